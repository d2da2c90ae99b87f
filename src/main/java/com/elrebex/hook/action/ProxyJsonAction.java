package com.elrebex.hook.action;

/**
 * action to request JSON data from server by java proxy: the page's data goes as a JSON body and
 * the JSON reply comes back to the callback as a value.
 */
public class ProxyJsonAction extends ProxyAction {

	@Override
	protected String hookMethod() {
		// Only this page method name differs from ProxyAction.
		return "setProxyJsonData";
	}
}
