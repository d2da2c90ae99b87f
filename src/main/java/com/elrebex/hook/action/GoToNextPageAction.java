/*
 * Opens a new page in response to a web request. It resolves the web URL, picks the activity class
 * named by the datajs parameter (GoToNextActivity by default) and passes every page setting on as
 * intent extras. One fixed screen title is handled differently: nothing new opens, and the
 * right-hand button text and callback of the GoToNextActivity already shown are updated instead.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.onboarding.Welcome;
import com.syrano.eshop.R;

import java.util.Map;

public class GoToNextPageAction extends HookURLAction {

	/**
	 * Right-button callback and text from the last fixed-title call; they stay on the action after
	 * execute returns.
	 */
	public String rightCallback_;

	public String rightText_;

	/**
	 * WebView from the most recent call.
	 */
	public WebView webView;

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			webView = webview;
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String firstPageData = map.get("datajs");
			String callbackjs = map.get("callbackjs");
			String headers = map.get("webTitle");
			String url = map.get("weburl");
			if(url!=null){
				// Relative names get the base path in front and .html at the end; for example,
				// order/list becomes CLIENT_PACK_BASE_PATH + "order/list.html". A null url is
				// passed on unchanged.
				if(!url.startsWith("http")){
					//若跳转到业务网页，如果业务网页不是以http开头，则在其前面补齐路径
					url=Welcome.CLIENT_PACK_BASE_PATH + url+".html";
					Log.d("demo", "url===" + url);
				}
			}
			String viewType = map.get("viewType");
			String refresh=map.get("refresh");
			String toLogon=map.get("toLogon");//为"true"时跳转后结束当前页面
			String rightText=map.get("rightText");
			String rightCallback=map.get("rightCallback");
			String show_s = map.get("showSaveBtn");
			Boolean showSaveBtn=false;
			// The save button shows only for the exact text "true"; anything else, including a
			// missing value, hides it.
			if(show_s!=null&&show_s.equals("true")){
				showSaveBtn=true;
			}else{
				showSaveBtn=false;
			}
			
			//添加员工排班特殊处理
			if(GoToNextActivity.header_title_text.equals("考勤排班")){
				try {
					rightText_=map.get("rightText");
					rightCallback_=map.get("rightCallback");
					Log.d("demo", "rightText_===" + rightText_);
					GoToNextActivity.rightBtn.setText(rightText_);
					GoToNextActivity.rightCallback_ = rightCallback_;
					return;
				} catch (Exception e) {
				}
			}
			String activityName = "GoToNextActivity";

			if (firstPageData != null) {
				activityName = firstPageData;
			}
			// The name is always looked up in com.elrebex.activity.hook. An unknown name throws
			// ClassNotFoundException, and the check below rejects any class that is not an
			// Activity; both lead to the failure callback.
			Class<?> target = Class.forName("com.elrebex.activity.hook." + activityName);
			if (!Activity.class.isAssignableFrom(target)) {
				throw new HookException();
			}
			Intent intent = new Intent(context, target);
			intent.putExtra("headers", headers); // 获取网页标题
			intent.putExtra("url", url);  //获取业务画面
			intent.putExtra("rightText", rightText);  //获取右上角按钮文本
			intent.putExtra("rightCallback", rightCallback);  //获取右上角点击后的回调函数名
			intent.putExtra("datajs", firstPageData);
			intent.putExtra("callbackjs", callbackjs);
			intent.putExtra("viewType", viewType);
			intent.putExtra("refresh", refresh);
			intent.putExtra("toLogon", toLogon);
			intent.putExtra("showSaveBtn", showSaveBtn);
			((Activity) context).startActivityForResult(intent, 20);
			((Activity) context).overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
			// When toLogon is "true" the caller is finished, so pressing back does not return to
			// it.
			if("true".equals(toLogon)){
				((Activity) context).finish();
			}
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}

	}

}
