package com.elrebex.service.file;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.base.util.oss.aliyun.CustomOSSServiceProvider;
import com.elrebex.exception.HandleException;

/** Uploads to the app's OSS bucket. */
public class AliyunOSSService {

	/** {url, null} when stored under filePath, {null, error message} when not. */
	public String[] syncUpload(byte[] data, String filePath, String format) {
		OSSClient oss = CustomOSSServiceProvider.getService();
		try {
			// format becomes the MIME subtype: "jpeg" gives image/jpeg.
			oss.putObject(CustomOSSServiceProvider.BUCKET, filePath, data, "image/" + format);
			return new String[] { oss.presignPublicObjectURL(CustomOSSServiceProvider.BUCKET, filePath), null };
		} catch (OSSException e) {
			return new String[] { null, HandleException.handleException(e) };
		}
	}
}
