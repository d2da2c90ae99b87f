/*
 * Downloads a client pack configuration from a URL; JsonDownloader does the transfer, and this
 * class turns the text into a ClientPackConfig.
 */
package com.elrebex.clientpack.network;

import com.elrebex.clientpack.json.ClientPackConfig;

public class ClientPackConfigDownloader extends JsonDownloader<ClientPackConfig>{

	public ClientPackConfigDownloader(String url) {
		super(url);
	}

	@Override
	protected ClientPackConfig createInstance(String jsonString) {
		return ClientPackConfig.fromJson(jsonString);
	}

}
