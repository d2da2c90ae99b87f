/*
 * Puts a byte array into the shared bucket under the given object key, using the client from
 * CustomOSSServiceProvider. It returns an OSSResult holding either the object's public URL or a
 * message derived from an OSSException. Other exception types propagate to the caller.
 */
package com.module.fileUpload.oss.aliyun;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.base.util.oss.aliyun.CustomOSSServiceProvider;
import com.module.fileUpload.oss.aliyun.entity.OSSResult;
import com.module.fileUpload.oss.aliyun.exception.HandleOSSException;

/** Uploads to the app's OSS bucket, one result per file. */
public class AliyunOSSService {

	public OSSResult syncUpload(byte[] data, String file, String contentType) {
		OSSClient oss = CustomOSSServiceProvider.getService();
		try {
			oss.putObject(CustomOSSServiceProvider.BUCKET, file, data, contentType);
			return new OSSResult(oss.presignPublicObjectURL(CustomOSSServiceProvider.BUCKET, file), null);
		} catch (OSSException e) {
			return new OSSResult(null, HandleOSSException.getMessage(e));
		}
	}
}
