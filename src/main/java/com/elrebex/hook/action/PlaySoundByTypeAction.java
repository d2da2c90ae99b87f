/*
 * Reads the page's hook parameters, maps the type to a sound number and asks the current
 * red-packet screen to play it, then runs the page's callbackjs if one is given. Any failure, from
 * missing parameters to an unknown type or a screen without sounds, ends in the hook's failure
 * callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.LaiseeActivity;
import com.elrebex.activity.hook.SyraNoHongBaoActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 按类型播放声音：type 为 shake_match、shake_nomatch 或 shake_sound_male，在红包页面播放后回调页面。
 */
public class PlaySoundByTypeAction extends HookURLAction {

	/** The sound numbers the red-packet screens load them under, from 1. */
	private static final List<String> SOUNDS = Arrays.asList("shake_match", "shake_nomatch", "shake_sound_male");

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			}
			// Stored on the hook before the checks below run.
			hook.setMap(map);
			// indexOf is -1 for an unknown or missing type, which gives 0 here; "shake_nomatch"
			// gives 1 + 1 = 2.
			int sound = SOUNDS.indexOf(map.get("type")) + 1;
			if (sound == 0) {
				throw new HookException("unknown sound " + map.get("type"));
			}
			if (context instanceof LaiseeActivity) {
				((LaiseeActivity) context).playSound(sound, 0);
			} else if (context instanceof SyraNoHongBaoActivity) {
				((SyraNoHongBaoActivity) context).playSound(sound, 0);
			} else {
				throw new HookException("no sounds on this screen");
			}
			String callbackjs = map.get("callbackjs");
			if (callbackjs != null) {
				// The callback is called with null as its data.
				webview.loadUrl(getCallbackJs(callbackjs, null));
			}
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
