/*
 * Prints the stack trace of an OSS exception, then reads its fields by kind. For a local error it
 * reads the key, message and cause; for a service error it reads the response's status, code,
 * request and host IDs and message. It returns nothing.
 */
package com.module.fileUpload.oss.aliyun.demo;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

public class HandleException {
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
