/*
 * Turns an Alibaba Cloud OSS exception into a short error message after printing its stack trace.
 */
package com.elrebex.exception;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

public class HandleException {
	public static String handleException(OSSException ossException){
		String errorMsg = null;
		ossException.printStackTrace();
		// A local exception yields its own message. A service exception yields the service code
		// and message joined by a colon, for example NoSuchKey:The specified key does not exist.
		// If the type matches neither, the result is null.
		if(ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION){
			ossException.getObjectKey();
			errorMsg = ossException.getMessage();
			ossException.getException();
		}else if(ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION){
			ossException.getObjectKey();
			OSSResponseInfo ossRespInfo = ossException.getOssRespInfo();
			ossRespInfo.getStatusCode();
			ossRespInfo.getResponseInfoDom();
			String code = ossRespInfo.getCode();
			ossRespInfo.getRequestId();
			ossRespInfo.getHostId();
			String message = ossRespInfo.getMessage();
			errorMsg =code+":"+message;
		}
		return errorMsg;
	}
}
