package com.elrebex.clientpack.json;

import com.google.gson.annotations.Expose;

/** One zip of the client pack configuration: where to download it and its hash. */
public class ClientPackInfo {

	@Expose
	String file;
	@Expose
	String hash;

	public String getFile() {
		return file;
	}

	/**
	 * Compared, ignoring case, with the lower-case MD5 hex of the downloaded file.
	 */
	public String getHash() {
		return hash;
	}
}
