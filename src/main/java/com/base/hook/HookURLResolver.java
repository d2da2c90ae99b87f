package com.base.hook;

import com.base.log.MeiaLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class HookURLResolver {
	private static final Logger LOG = new MeiaLog(HookURLResolver.class);
	
	/**
	 * Maps the "function" parameter to its action. Nothing shown adds entries, so lookups against
	 * it return null unless it is filled elsewhere.
	 */
	private static final Map<String, HookURLAction> actionStrategies = new HashMap<String, HookURLAction>();

	public static HookURLAction resolve(String url) {
		return resolve(url, actionStrategies);
	}

	/**
	 * Returns null when the function is unknown, or when its action does not implement
	 * HookURLActionInterface.
	 */
	public static HookURLActionInterface resolveByFunction(String function) {
        HookURLAction action = actionStrategies.get(function);

		if (action instanceof HookURLActionInterface) {
			return (HookURLActionInterface)action;
		}
		return null;
	}

	public static HookURLAction resolve(String url,
			Map<String, HookURLAction> map) {
		if (!url.startsWith("meia://")) {
			throw new IllegalArgumentException(String.format(
					"%s is not a valid Meia URL", url));
		}
		String paramsString = url.substring("meia://".length());
		Map<String, String> params = processParams(paramsString);

		HookURLAction action = null;

		if (params != null) {
			String function = params.get("function");
			action = map.get(function);
			if (action == null) {
				LOG.error("URL Action has no function");
			} else {
				// The params are stored on the shared action instance, so a later resolve of the
				// same function overwrites them.
				action.setParams(params);
			}
		} else {
			LOG.error("URL Action has no params");
		}

		return action;

	}

	/**
	 * Splits "a=1&function=x" into {a:"1", function:"x"}. Pairs without "=" are dropped, "k=" maps
	 * k to an empty string, and in "k=a=b" the value is only "a". Repeated keys keep the last
	 * value. The result is null if "function" is missing or a value does not decode.
	 */
	public static Map<String, String> processParams(String paramsString) {
		String[] paramsKVPairs = paramsString.split("&");
		Map<String, String> params = new HashMap<String, String>(
				paramsKVPairs.length);
		for (String keyValuePair : paramsKVPairs) {
			if (keyValuePair != null && keyValuePair.indexOf("=") != -1) {
				try {
					String[] kv = keyValuePair.split("=");
					String value = "";
					if (kv.length > 1) {
						value = kv[1];
					}
					String key = null;
					if (kv.length > 0) {
						key = kv[0];
						params.put(key, URLDecoder.decode(value, "UTF-8"));
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// A value that does not decode (a stray "%") rejects the whole URL.
					return null;
				}
			}
		}
		// function is a must
		if (params != null && !params.containsKey("function")) {
			params = null;
		}
		return params;
	}

	private static class StrategiesHolder {
	}

}
