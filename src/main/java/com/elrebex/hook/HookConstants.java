/*
 * Defines the action names that web pages send to the native app, plus helpers that open a web
 * page in a new activity. The String constants are the keys that HookURLResolverMeia looks up. The
 * goTo methods all lead into goToWebPage, which turns a bare page name into a client pack file
 * path and picks LaiseeActivity or GoToNextActivity. It then passes the page data as intent extras
 * and plays a right-to-left slide.
 */
package com.elrebex.hook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.hook.LaiseeActivity;
import com.elrebex.activity.onboarding.Welcome;
import com.syrano.eshop.R;

public class HookConstants {
    /**
     * Pages send these exact strings, and the resolver compares them as HashMap keys, so the match
     * is case-sensitive.
     */
    public static final String DISABLE_TOUCH_CHECK = "DisableTouchCheck";
    public static final String ENABLE_TOUCH_CHECK = "EnableTouchCheck";
	public static final String UPDATEHEADER = "updateHeader";
	public static final String SHOW_LOADING = "showLoading";
	public static final String SHOW_MAIN_LOADING = "showMainLoading";
	public static final String HIDE_LOADING = "hideLoading";
	public static final String HIDE_MAIN_LOADING = "hideMainLoading";
	public static final String REFRESH_DONE = "refreshDone";
	public static final String GOTOADMINMAIN = "goToAdminMain";
	public static final String GOTOMEIHOUHONGBAO = "gotomeihouhongbao";
	public static final String IMAGE_PICK = "imagePick";
	public static final String SHOW_SHOP_DETAIL_TOP_AND_BOTTOM = "showShopDetail";
	public static final String HIDE_SHOP_DETAIL_TOP_AND_BOTTOM = "hideShopDetail";
	public static final String MY_FACE_CAPTURE_GETTER = "myFaceCaptureGetter";
	public static final String GETTER = "getter";
	public static final String SETTER = "setter";
	public static final String PARAMSTYPE = "paramsType";
	public static final String PARAMSTYPE_BUNDLE = "bundle";
	public static final String POPUP_IMAGE_SELECTOR = "popupImageSelector";
	public static final String PHOTO_SHOW = "photoshow";
	public static final String PHOTO_VIEW = "photoview";
	public static final String SCAN_QR_CODE = "scanQRCode";
	public static final String SCAN_BAR_CODE = "scanBarCode";
    /**
     * The values' casing is inconsistent, but pages send the string values, so changing a value
     * breaks existing pages.
     */
    public static final String GO_TO_NEXT_PAGE = "GoToNextPage";
	public static final String GEN_QR_CODE = "genQRCode";
	public static final String BACK_TO_HOME = "backToHome";	
	public static final String GO_BACK = "goBack";
	public static final String GO_BACK_TO_REFRESH = "goBackToRefresh";
    public static final String WECHAT_PAY = "wechatPay";
    public static final String WECHAT_PAY_SYRANO = "wechatpaymeihou";
    public static final String WECHAT_SHARE_SYRANO = "wechatsharemeihou";
    public static final String UNIONPAY = "unionpay";
	public static final String GETTER_OBJECT ="getterObject";
	public static final String GO_TO_CONSUM_SETTING ="goToConsumSetting";
	public static final String PROXY = "Proxy";
	public static final String PROXYJSON = "ProxyJSON";
    public static final String ADD_PRODUCT_TO_CAR ="addProductToCar";
    public static final String SHOW_ADDED_TOAST ="showAddedToast";
    public static final String SHOW_HEADER ="showHeader";
    public static final String HIDE_HEADER ="hideHeader";
    public static final String SHOW_MINE_HEADER ="showMineHeader";
    public static final String HIDE_MINE_HEADER ="hideMineHeader";
	public static final String SHOW_CONSUM_SETTING ="showConsumSetting";
	public static final String CALL_TELEPHONE ="callTelephone";	
	public static final String SET_MEILI_TEL ="setMeiLiTel";	    
	public static final String REGISTERPUSH = "registerPush" ;
	public static final String UNREGISTERPUSH = "unregisterPush";
	public static final String REGISTER_SHAKE_LISTENER ="RegisterShakeListener";
	public static final String UNREGISTER_SHAKE_LISTENER ="UnregisterShakeListener";
	public static final String PLAY_SOUND_BY_TYPE ="PlaySoundByType";
	public static final String PREVIEW_OTHER_VIDEO ="PreviewOtherVideo";
	public static final String OPEN_PREVIEW_VIDEO ="OpenPreviewVideo";
	public static final String OPENIM_ONLINE_CUSTOMER="OpenimOnlineCustomer";
	
	/**
	 * The value goToSyraNoHome differs in spelling from the constant name; the resolver registers
	 * its action under this value.
	 */
	public static final String GOTOMEIHOUHOME="goToSyraNoHome";
	
	/**
	 * Opens the next page in GoToNextActivity with viewType meia.
	 */
	public static void goToMeiaNextPage(Context context, String headers,
			String url, String cbTitle, String cb, String vid, String vh) {
		goToNextPage(context, headers, url, cbTitle, cb, vid, vh,"meia");
	}

	/**
	 * Opens the next page in GoToNextActivity with viewType syrano.
	 */
	public static void goToSyraNoNextPage(Context context, String headers,
			String url, String cbTitle, String cb, String vid, String vh) {
		goToNextPage(context, headers, url, cbTitle, cb, vid, vh,"syrano");
	}

    /**
     * Opens the page in LaiseeActivity with viewType syrano.
     */
    public static void goToLaiseePage(Context context, String headers,
            String url, String cbTitle, String cb, String vid, String vh) {
        goToWebPage(context, headers, url, cbTitle, cb, vid, vh,"syrano","laisee");
    }

	/**
	 * Opens a page in GoToNextActivity and passes cameFrom on as the viewType extra.
	 */
	public static void goToNextPage(Context context, String headers,
			String url, String cbTitle, String cb, String vid, String vh,String cameFrom) {
	    goToWebPage(context, headers, url, cbTitle, cb, vid, vh,cameFrom,"next");
	}
	
    public static void goToWebPage(Context context, String headers,
            String url, String cbTitle, String cb, String vid, String vh,String cameFrom, String targetPage) {
        // A URL that starts with neither file: nor http is treated as a client pack page name:
        // shop/detail becomes CLIENT_PACK_BASE_PATH + shop/detail.html. https URLs keep their form
        // because they also start with http. A null url passes through unchanged and goes into the
        // intent as null.
        if(url!=null && !url.startsWith("file:") && !url.startsWith("http") )
        {
            url=Welcome.CLIENT_PACK_BASE_PATH+url+".html";
        }
        Intent intent = null;
        // Only the exact target laisee opens LaiseeActivity; any other target, including next,
        // opens GoToNextActivity. targetPage must not be null, or equals throws.
        if(targetPage.equals("laisee")) {
            intent = new Intent(context, LaiseeActivity.class);
        }else {
            intent = new Intent(context, GoToNextActivity.class);
        }
        // cbTitle and cb travel as the rightText and rightCallback extras, and cameFrom travels as
        // viewType.
        intent.putExtra("headers", headers);
        intent.putExtra("url", url);
        intent.putExtra("rightText", cbTitle);
        intent.putExtra("rightCallback", cb);
        intent.putExtra("viewType", cameFrom);
        // The context must be an Activity, because the slide transition after startActivity casts
        // it; any other Context type throws ClassCastException.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.page_in_rightleft,R.anim.page_out_rightleft);
    }
}
