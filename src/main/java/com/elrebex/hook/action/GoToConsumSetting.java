/*
 * Opens GestureEditActivity for result code 20 and passes it two boolean flags parsed from the
 * request parameters. It then closes the calling activity, so the gesture screen takes its place.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.personal.GestureEditActivity;
import com.syrano.eshop.R;

import java.util.Map;

public class GoToConsumSetting extends HookURLAction {


	@Override
	public void execute(Context context, WebView webview,Hook hook) {
		try {
			// 解析参数
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String resetPwd = map.get("resetPwd");
			String toConsumption = map.get("toConsumption");
			Boolean resetPwdFlag=false;
			Boolean toConsumptionFlag=false;
			// A flag is set only by the exact text "true"; a missing parameter, "TRUE" or "1" all
			// leave it false.
			if(resetPwd!=null&&resetPwd.equals("true")){
				resetPwdFlag = true;
			}
			if(toConsumption!=null&&toConsumption.equals("true")){
				toConsumptionFlag = true;
			}
			// The screen starts with the right-left slide, and finish() runs only after the start
			// call, so the caller is gone from the back stack once the gesture screen opens.
			Intent intent = new Intent(context,GestureEditActivity.class);
			intent.putExtra("resetPwd", resetPwdFlag);
			intent.putExtra("toConsumption", toConsumptionFlag);
			((Activity) context).startActivityForResult(intent, 20);
			((Activity) context).overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
			((Activity) context).finish();
		
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

	
}
