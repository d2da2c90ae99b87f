package com.module.fileUpload.oss.aliyun.entity;

/** One upload's outcome: the URL that serves the file, or why it failed. */
public class OSSResult {

	private final String url;
	private final String errorMessage;

	/**
	 * AliyunOSSService always fills one of the two and passes null for the other.
	 */
	public OSSResult(String url, String errorMessage) {
		this.url = url;
		this.errorMessage = errorMessage;
	}

	public String getUrl() {
		return url;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
