/*
 * Prints the stack trace of an OSS upload exception and derives a message from it. getMessage
 * chooses where the text comes from by exception type, while handleException only prints the trace
 * and reads the exception's fields.
 */
package com.module.fileUpload.oss.aliyun.exception;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

/**
 * 捕捉OSS上传错误信息
 *
 */
public class HandleOSSException {

	/**
	 * Local errors yield the exception's own message and service errors the message from the OSS
	 * response info. Any other type falls back to the exception's own message.
	 */
	public static String getMessage(OSSException e) {
		e.printStackTrace();
		String message;
		if(e.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
			e.getObjectKey();
			message = e.getMessage();
			e.getException();
		} else if (e.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
			e.getObjectKey();
			OSSResponseInfo ossRespInfo = e.getOssRespInfo();
			ossRespInfo.getStatusCode();
			ossRespInfo.getResponseInfoDom();
			ossRespInfo.getCode();
			ossRespInfo.getRequestId();
			ossRespInfo.getHostId();
			message = ossRespInfo.getMessage();
		} else {
			message = e.getMessage();
		}
		return message;
	}

	public static void handleException(OSSException e) {
		e.printStackTrace();
		if(e.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
			e.getObjectKey();
			e.getMessage();
			e.getException();
		} else if (e.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
			e.getObjectKey();
			OSSResponseInfo ossRespInfo = e.getOssRespInfo();
			ossRespInfo.getStatusCode();
			ossRespInfo.getResponseInfoDom();
			ossRespInfo.getCode();
			ossRespInfo.getRequestId();
			ossRespInfo.getHostId();
			ossRespInfo.getMessage();
		}
	}
}
