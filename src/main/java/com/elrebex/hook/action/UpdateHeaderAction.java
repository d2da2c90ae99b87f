/*
 * Updates the activity's header from page parameters: title text, right button text and
 * visibility, and a click handler that calls a page function. Each part runs in its own try and
 * ignores its own errors, so a missing view or non-Activity context for one key does not stop the
 * others. Only a missing parameter map reports failure, and no success callback is loaded.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.syrano.eshop.R;

import java.util.Map;

//更新顶部栏
public class UpdateHeaderAction extends HookURLAction {

	@Override
	public void execute(final Context context, WebView webview, Hook hook) {
		Map<String, String> map;
		try {
			map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
			// Returning here keeps the later blocks from reading an unset map.
			return;
		}

		try {
			String title = map.get("title");
			if (title != null) {
				TextView tv_head_title=(TextView)(((Activity) context).findViewById(R.id.headTitle));
				tv_head_title.setText(title);
			}
			
			
		} catch (Exception e) {
		}
		
		
		
		try {
			// Setting rightText also shows the button; a showRight in the same call is applied
			// afterwards and wins.
			String rightText = map.get("rightText");
			if (rightText != null) {
				Button rightBtn=(Button)((Activity) context).findViewById(R.id.saveBtn);
						
				rightBtn.setText(rightText);
				rightBtn.setVisibility(View.VISIBLE);
			}
			
			
		} catch (Exception e) {
		}
		
		
		try {
			String showRight = map.get("showRight");
			if (showRight != null) {
				Button rightBtn=(Button)((Activity) context).findViewById(R.id.saveBtn);
				// Only the exact string "true" shows the button; any other value, such as "TRUE"
				// or "1", sets it INVISIBLE, which keeps its space in the layout.
				if (showRight.equals("true"))
				{
					rightBtn.setVisibility(View.VISIBLE);
				}else
				{
					rightBtn.setVisibility(View.INVISIBLE);
				}
					
			}
			
			
		} catch (Exception e) {
		}
		
		
		try {
		 final String rightCallback = map.get("rightCallback");
			if (rightCallback != null) {
				Button rightBtn=(Button)((Activity) context).findViewById(R.id.saveBtn);
				// Replaces any earlier click listener on saveBtn; each tap calls the page function
				// with no arguments.
				rightBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						webview.loadUrl("javascript:" + rightCallback + "()");
					}
				});
					
			}
			
			
		} catch (Exception e) {
		}
		
	}

}
