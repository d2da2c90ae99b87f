/*
 * Opens ImageShowerActivity for the page's data string, passing it as the "url" extra along with
 * the page's "callbackjs" parameter.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.elrebex.entity.photoview.imageshow.ImageShowerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShowAction extends HookGetJsDataAction {

	@Override
	public void dataProcess(Context context, WebView webview,Handler mHandler, String dataValue,
			JSONObject jo) throws JSONException, HookException {
		// Null, empty, and the literal "undefined" that a page sends for an unset value all return
		// before the parameters are checked, so no HookException is thrown for them.
		if(dataValue==null||dataValue.equals("")||dataValue.equals("undefined")) return;
		this.webview=webview;
		java.util.Map<String,String> map=this.getParams();
		if (map==null) {
			throw new HookException();
		}
		String callbackJs=map.get("callbackjs");
		Intent intent=new Intent(context,ImageShowerActivity.class);
		intent.putExtra("url", dataValue);
		intent.putExtra("callbackjs", callbackJs);
		context.startActivity(intent);
	}

}
