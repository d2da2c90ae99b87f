/*
 * Stand-in for the Aliyun OSS SDK's upload failure: LOCAL_EXCEPTION when the request could not be
 * made, OSS_EXCEPTION when the storage service refused it (see getOssRespInfo).
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum ExceptionType {
		LOCAL_EXCEPTION, OSS_EXCEPTION
	}

	private final ExceptionType exceptionType;
	private final String objectKey;
	private final Exception exception;
	private final OSSResponseInfo ossRespInfo;

	public OSSException(String objectKey, Exception exception) {
		super(exception.getMessage(), exception);
		this.exceptionType = ExceptionType.LOCAL_EXCEPTION;
		this.objectKey = objectKey;
		this.exception = exception;
		this.ossRespInfo = null;
	}

	public OSSException(String objectKey, OSSResponseInfo ossRespInfo) {
		super(ossRespInfo.getMessage());
		this.exceptionType = ExceptionType.OSS_EXCEPTION;
		this.objectKey = objectKey;
		this.exception = null;
		this.ossRespInfo = ossRespInfo;
	}

	public ExceptionType getExceptionType() {
		return exceptionType;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public Exception getException() {
		return exception;
	}

	public OSSResponseInfo getOssRespInfo() {
		return ossRespInfo;
	}
}
