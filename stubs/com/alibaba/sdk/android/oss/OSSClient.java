/*
 * Stand-in for the Aliyun OSS (object storage) client: putObject stores the bytes with an HTTP PUT
 * to endpoint/bucket/key, which the backend stand-in (stubs/com/syrano/server) keeps and serves at
 * the same URL. A refusal comes back as JSON {"Code","Message","RequestId","HostId"}.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {

	private final String endpoint;
	private final String accessKeyId;

	public OSSClient(String endpoint, String accessKeyId) {
		this.endpoint = endpoint;
		this.accessKeyId = accessKeyId;
	}

	public void putObject(String bucket, String key, byte[] data, String contentType) throws OSSException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(presignPublicObjectURL(bucket, key)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", contentType);
			// Only the key id is sent in this header, with no signature. The real SDK signs each
			// request with the access key secret.
			conn.setRequestProperty("Authorization", "OSS " + accessKeyId);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			if (status / 100 == 2) {
				return;
			}
			InputStream in = conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			String text = body.toString("UTF-8");
			JSONObject error = new JSONObject(text);
			throw new OSSException(key, new OSSResponseInfo(status, text, error.optString("Code"),
					error.optString("RequestId"), error.optString("HostId"), error.optString("Message")));
		} catch (OSSException e) {
			throw e;
		} catch (Exception e) {
			throw new OSSException(key, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String presignPublicObjectURL(String bucket, String key) {
		return endpoint + "/" + bucket + "/" + key;
	}
}
