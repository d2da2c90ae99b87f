/*
 * Maps action names from HookConstants to the native action objects that carry them out, and
 * resolves incoming hook URLs or bare action names to those objects. The static initializer fills
 * the map once, when the class loads, so each action is a single instance shared by all calls.
 * resolve hands a URL and the map to HookURLResolver, which picks the action. resolveByFunction
 * looks a name up in the map directly.
 */
package com.elrebex.hook;

import com.base.hook.HookURLAction;
import com.base.hook.HookURLActionInterface;
import com.base.hook.HookURLResolver;
import com.base.log.MeiaLog;
import com.elrebex.hook.action.AddProductToCarAction;
import com.elrebex.hook.action.BackToHomeAction;
import com.elrebex.hook.action.CallTelAction;
import com.elrebex.hook.action.DisableTouchCheckAction;
import com.elrebex.hook.action.EnableTouchCheckAction;
import com.elrebex.hook.action.GenQRCodeAction;
import com.elrebex.hook.action.GetterAction;
import com.elrebex.hook.action.GetterObjectAction;
import com.elrebex.hook.action.GoBackAction;
import com.elrebex.hook.action.GoBackToRefreshAction;
import com.elrebex.hook.action.GoToAdminMainAction;
import com.elrebex.hook.action.GoToConsumSetting;
import com.elrebex.hook.action.GoToSyraNoHomeAction;
import com.elrebex.hook.action.GoToSyraNoHongBaoAction;
import com.elrebex.hook.action.GoToNextPageAction;
import com.elrebex.hook.action.HideHeaderAction;
import com.elrebex.hook.action.HideLoadingAction;
import com.elrebex.hook.action.HideMineHeaderAction;
import com.elrebex.hook.action.HideShopDetailTopAndBottomAction;
import com.elrebex.hook.action.ImagePickAction;
import com.elrebex.hook.action.MyFaceCaptureGetterAction;
import com.elrebex.hook.action.OpenImAction;
import com.elrebex.hook.action.OpenPreviewVideoAction;
import com.elrebex.hook.action.PhotoShowAction;
import com.elrebex.hook.action.PhotoViewAction;
import com.elrebex.hook.action.PlaySoundByTypeAction;
import com.elrebex.hook.action.PopupImageSelectorAction;
import com.elrebex.hook.action.PreviewOtherVideoAction;
import com.elrebex.hook.action.ProxyAction;
import com.elrebex.hook.action.ProxyJsonAction;
import com.elrebex.hook.action.RefreshDoneAction;
import com.elrebex.hook.action.RegisterPushAction;
import com.elrebex.hook.action.RegisterShakeListenerAction;
import com.elrebex.hook.action.ScanQRCodeAction;
import com.elrebex.hook.action.SetMeiLiTelAction;
import com.elrebex.hook.action.SetterAction;
import com.elrebex.hook.action.ShowAddedToastAction;
import com.elrebex.hook.action.ShowConsumSetting;
import com.elrebex.hook.action.ShowHeaderAction;
import com.elrebex.hook.action.ShowLoadingAction;
import com.elrebex.hook.action.ShowMineHeaderAction;
import com.elrebex.hook.action.ShowShopDetailTopAndBottomAction;
import com.elrebex.hook.action.UnionPayAction;
import com.elrebex.hook.action.UnregisterPushAction;
import com.elrebex.hook.action.UnregisterShakeListenerAction;
import com.elrebex.hook.action.UpdateHeaderAction;
import com.elrebex.hook.action.WeChatPayAction;
import com.elrebex.hook.action.WeChatPaySyraNoAction;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class HookURLResolverMeia{

	private static final Logger LOG = new MeiaLog(HookURLResolverMeia.class);
	/**
	 * Keys are the exact strings that pages send. No two entries below share a key, so none
	 * replaces another; a new entry with an existing key would silently replace the earlier
	 * action.
	 */
	private static final Map<String, HookURLAction> actionStrategies = new HashMap<String, HookURLAction>();

	static {
		// Several HookConstants names have no entry here, including SHOW_MAIN_LOADING,
		// HIDE_MAIN_LOADING, SCAN_BAR_CODE, WECHAT_SHARE_SYRANO and PARAMSTYPE, so those names
		// resolve to nothing.
		actionStrategies.put(HookConstants.UPDATEHEADER,
				new UpdateHeaderAction());// 更新上部APP层的头部
		actionStrategies.put(HookConstants.SHOW_LOADING,
				new ShowLoadingAction());// 显示WebView层的loading提示
		actionStrategies.put(HookConstants.HIDE_LOADING,
				new HideLoadingAction());// 隐藏WebView层的loading提示
		actionStrategies.put(HookConstants.GOTOADMINMAIN,
				new GoToAdminMainAction());// 进入管理首页
		actionStrategies.put(HookConstants.IMAGE_PICK,
				new ImagePickAction());// 获得相册图片
		actionStrategies.put(HookConstants.SHOW_SHOP_DETAIL_TOP_AND_BOTTOM,
				new ShowShopDetailTopAndBottomAction());// 显示回到主页和回到顶部按钮
		actionStrategies.put(HookConstants.HIDE_SHOP_DETAIL_TOP_AND_BOTTOM,
				new HideShopDetailTopAndBottomAction());// 隐藏回到主页和回到顶部按钮
		actionStrategies.put(HookConstants.MY_FACE_CAPTURE_GETTER,
				new MyFaceCaptureGetterAction());// 获取人脸
		actionStrategies.put(HookConstants.POPUP_IMAGE_SELECTOR,
				new PopupImageSelectorAction());// 浮入选择相册图片
		actionStrategies.put(HookConstants.GETTER,
				new GetterAction());// 获取本地属性
		actionStrategies.put(HookConstants.SETTER,
				new SetterAction());// 设置本地属性
		actionStrategies.put(HookConstants.PHOTO_SHOW,
				new PhotoShowAction());// 图片预览
		actionStrategies.put(HookConstants.PHOTO_VIEW,
				new PhotoViewAction());// 图片查看
		actionStrategies.put(HookConstants.GEN_QR_CODE,
				new GenQRCodeAction());// 生成二维码
		actionStrategies.put(HookConstants.SCAN_QR_CODE,
				new ScanQRCodeAction());// 扫描
		// Registered under GoToNextPage with a capital G, so a page sending goToNextPage matches
		// nothing.
		actionStrategies.put(HookConstants.GO_TO_NEXT_PAGE,
				new GoToNextPageAction());// 进入新页
		// Keys compare exactly, so only Proxy and ProxyJSON resolve; proxy or ProxyJson would find
		// no action.
		actionStrategies.put(HookConstants.PROXY,new ProxyAction());
		actionStrategies.put(HookConstants.PROXYJSON,new ProxyJsonAction());
		
		actionStrategies.put(HookConstants.BACK_TO_HOME,
		        new BackToHomeAction());
        actionStrategies.put(HookConstants.GO_BACK,
                new GoBackAction());
        actionStrategies.put(HookConstants.REFRESH_DONE,
                new RefreshDoneAction());
		// The key is wechatPay, which is distinct from the wechatpaymeihou key registered further
		// down, so the two pay actions never replace each other.
		actionStrategies.put(HookConstants.WECHAT_PAY,
				new WeChatPayAction());
        actionStrategies.put(HookConstants.GETTER_OBJECT,
                new GetterObjectAction());
		actionStrategies.put(HookConstants.GO_TO_CONSUM_SETTING,
				new GoToConsumSetting());
	   actionStrategies.put(HookConstants.GO_BACK_TO_REFRESH,
		        new GoBackToRefreshAction());

	   actionStrategies.put(HookConstants.ADD_PRODUCT_TO_CAR,
				new AddProductToCarAction());
	   actionStrategies.put(HookConstants.SHOW_ADDED_TOAST,
			   	new ShowAddedToastAction());
	   actionStrategies.put(HookConstants.SHOW_HEADER,
			   	new ShowHeaderAction());
	   actionStrategies.put(HookConstants.HIDE_HEADER,
			   	new HideHeaderAction());
	   actionStrategies.put(HookConstants.SHOW_MINE_HEADER,
			   	new ShowMineHeaderAction());
	   actionStrategies.put(HookConstants.HIDE_MINE_HEADER,
			   	new HideMineHeaderAction());
	   actionStrategies.put(HookConstants.CALL_TELEPHONE,
			   	new CallTelAction());
	   actionStrategies.put(HookConstants.SET_MEILI_TEL,
			   	new SetMeiLiTelAction());
	   
	   actionStrategies.put(HookConstants.SHOW_CONSUM_SETTING,
               new ShowConsumSetting());
	   actionStrategies.put(HookConstants.REGISTERPUSH,
               new RegisterPushAction());
	   actionStrategies.put(HookConstants.UNREGISTERPUSH,
               new UnregisterPushAction());
	 
	   actionStrategies.put(HookConstants.UNIONPAY,
	               new UnionPayAction());
	   // RegisterShakeListener, UnregisterShakeListener, PlaySoundByType, EnableTouchCheck,
	   // DisableTouchCheck and OpenimOnlineCustomer all start with a capital letter, and pages
	   // must send them in that casing.
	   actionStrategies.put(HookConstants.REGISTER_SHAKE_LISTENER,
	            new RegisterShakeListenerAction());
       actionStrategies.put(HookConstants.UNREGISTER_SHAKE_LISTENER,
                new UnregisterShakeListenerAction());
       actionStrategies.put(HookConstants.PLAY_SOUND_BY_TYPE,
			   	new PlaySoundByTypeAction());
       actionStrategies.put(HookConstants.ENABLE_TOUCH_CHECK,
			   	new EnableTouchCheckAction());
       actionStrategies.put(HookConstants.DISABLE_TOUCH_CHECK,
               new DisableTouchCheckAction());       
       actionStrategies.put(HookConstants.OPENIM_ONLINE_CUSTOMER,
               new OpenImAction());
		// These entries are keyed by the constants' values, goToSyraNoHome and gotomeihouhongbao;
		// a page must send those strings, not the constant names.
		actionStrategies.put(HookConstants.GOTOMEIHOUHOME,
				new GoToSyraNoHomeAction());
		actionStrategies.put(HookConstants.GOTOMEIHOUHONGBAO,
				new GoToSyraNoHongBaoAction());
		
        actionStrategies.put(HookConstants.WECHAT_PAY_SYRANO,
				new WeChatPaySyraNoAction());
        // OpenPreviewVideo and PreviewOtherVideo are separate keys with separate action instances.
        actionStrategies.put(HookConstants.OPEN_PREVIEW_VIDEO,
				new OpenPreviewVideoAction());
        actionStrategies.put(HookConstants.PREVIEW_OTHER_VIDEO,
				new PreviewOtherVideoAction());
	}

	/**
	 * HookURLResolver parses the URL and picks the action from this class's map; this method only
	 * supplies the map.
	 */
	public static HookURLAction resolve(String url) {
		return HookURLResolver.resolve(url, actionStrategies);
	}
	
	/**
	 * Looks an action name up directly, with no URL parsing. It returns null for an unregistered
	 * name, for a null name (the map lookup finds nothing and instanceof is false for null), and
	 * for a registered action that does not implement HookURLActionInterface. For example,
	 * resolveByFunction("goBack") returns the shared GoBackAction only if that class implements
	 * the interface.
	 */
	public static HookURLActionInterface resolveByFunction(String action) {
	  HookURLAction ac = actionStrategies.get(action);
	  if(ac instanceof HookURLActionInterface) {
	     return (HookURLActionInterface)ac;
	  }
	  return null;
	}

	private static class StrategiesHolder {
	}
}
