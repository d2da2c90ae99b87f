/*
 * Lets a web page store a name/value pair in the app's NameValueStore through a hook URL, then
 * calls the page's callback; any exception goes to the hook's fail callback. The class also holds
 * a device-report path. httpPostSetSessionDeviceInfo picks an endpoint and a device-id file by app
 * flag, then reads a saved device id or makes a random 32-character one. It collects device
 * details through DeviceInfoUtil and posts them, with the session, as URL-encoded query
 * parameters. Only on HTTP 200 is the id written to external storage, so later reports reuse it.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.util.DeviceInfoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

// web向本地存储数据
public class SetterAction extends HookURLAction {
	
	/**
	 * Assigned at the start of httpPostSetSessionDeviceInfo and then read by readDeviceIdFromFile
	 * and writeDeviceIdToSd, so those helpers rely on being called after that assignment.
	 */
	File file = null;
	String deviceInfoUrl = "";

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			// A missing parameter map becomes an exception so the catch reports failure to the
			// page.
			if (map == null) throw new HookException();
			hook.setMap(map);
			String callbackjs = map.get("callbackjs");
			String name = map.get("name");
			String value = map.get("value");
			NameValueStore tstore = new NameValueStore(context);
			// The store write and the success callback both happen before name is compared, so a
			// null name reaches the catch only after the callback has already been loaded.
			tstore.setAttribute(name, value);
			webview.loadUrl("javascript:" + callbackjs + "()");
			if (name.equals("adminSession")) {
			}else if (name.equals("session")) {
			}
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
	
	/**
	 * Reports only for a non-empty session, and uses the static Welcome context rather than a
	 * caller's context.
	 */
	private void sendDeviceInfo(String sessionValue){
	
		if (! "".equals(sessionValue)) {
			httpPostSetSessionDeviceInfo(Welcome.context, sessionValue);
		}
		
	
	}
	
	/**
	 * 向服务器发送用户设备信息
	 * @param context
	 * @param sessionValue
	 */
	public  void httpPostSetSessionDeviceInfo(Context context, String sessionValue){
		// The meia flag posts to the anonymous login endpoint and keeps its id in sysdevice.txt;
		// every other flag uses the statistics endpoint and sysdevice_home.txt, so the two keep
		// separate device ids.
		if (Constants.APP_FLAG==Constants.AppFlag.meia) {// 美啊派
				deviceInfoUrl = Constants.getApiHost()+"/anonymity/login.do?";
				file = new File(Environment.getExternalStorageDirectory(), "sysdevice.txt");
			}else {
				deviceInfoUrl = Constants.getApiHostDeviceInfo()+"/user/statistic.do?";
				file = new File(Environment.getExternalStorageDirectory(), "sysdevice_home.txt");
			}

		HttpClient httpClient = new DefaultHttpClient();  
		
		try {
			String deviceId 	= "";
			String clientType	= "";// 0手机、1平板
			String clientVersion= "";// 客户端版本号
			String clientSimCard= "";// SIM卡号+类型
			String clientScreen = "";// 分辨率
			String clientMacAddress = "";// 客户端Mac地址
			String clientNetwork= "";// 网络类型wifi、2G
			String clientDeviceName = "";// 设备名称
			String clientOs		= "";// 操作系统
			String loginIp		= "";// 客户仅ip地址
			
			// An empty result covers no file, unmounted storage or a read error; a fresh random id
			// is then used and is saved only if the post succeeds.
			if (! "" .equals(readDeviceIdFromFile(context))) {
				deviceId = readDeviceIdFromFile(context);
			}else {
				deviceId = DeviceInfoUtil.randomString(32);
			}
			Log.d("demo","deviceId=="+deviceId);
			clientType 		= DeviceInfoUtil.isTabletDevice(context);
			clientVersion 	= DeviceInfoUtil.getVersionName(context);
			// getSimAndType and getLocalMacAddressFromWifiInfo are each called twice, with
			// selector 0 or 1, to fill two different fields.
			clientSimCard 	= DeviceInfoUtil.getSimAndType(context,0);
			clientScreen 	= DeviceInfoUtil.getWidthAndHeight(Welcome.activity);
			clientMacAddress= DeviceInfoUtil.getLocalMacAddressFromWifiInfo(context, 0);
			clientNetwork 	= DeviceInfoUtil.getNetworkType(context);
			clientDeviceName= DeviceInfoUtil.getSimAndType(context,1);
			clientOs 		= DeviceInfoUtil.getOperatingSystem();
			loginIp  		= DeviceInfoUtil.getLocalMacAddressFromWifiInfo(context, 1);
			// Each value passes through encode, so a value such as "a&b" is sent as "a%26b" and
			// stays inside its own parameter.
			String url = deviceInfoUrl +"clientDeviceId="+encode(deviceId) +"&clientType="+encode(clientType) +
					"&clientVersion="+encode(clientVersion)+"&phoneSimCardid="+encode(clientSimCard)+
					"&clientScreen="+encode(clientScreen)+"&clientMacAddress="+encode(clientMacAddress) +
					"&clientNetwork="+encode(clientNetwork)+"&clientDeviceName="+encode(clientDeviceName)+
					"&clientOs="+encode(clientOs)+"&loginIp="+encode(loginIp);
					
			// session不写入日志
			Log.d("demo","url=="+url);
			url = url+"&session="+encode(sessionValue);
			
			// URLEncoder already turns spaces into '+', so this replacement only affects spaces in
			// deviceInfoUrl itself.
			url = url.replaceAll(" ", "%20");
			HttpPost postMethod = new HttpPost(url);
			HttpResponse response = httpClient.execute(postMethod);
			Log.d("demo","code=="+response.getStatusLine().getStatusCode());
			Log.d("demo","code=="+HttpStatus.SC_OK);
			// Only a 200 response saves the id, so after a failed post a newly generated id is not
			// stored and the next call makes another.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.d("demo","success!");
				writeDeviceIdToSd(context, deviceId);
			}
		} catch (Exception e) {
			Log.d("demo","Exception==="+e);
		} finally {
			// Runs in finally so the client's connections are released whether the post succeeded
			// or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/** 参数值按URL编码，保留字符（&、+等）不会拆开或改变参数 */
	private static String encode(String value) throws UnsupportedEncodingException {
		// String.valueOf turns null into the text "null", so a missing value is sent as "null"
		// instead of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * 写入文件
	 * @param context
	 * @param deviceId
	 */
	private void writeDeviceIdToSd(Context context, String deviceId){
		// 判断是否已经挂载SD卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						// Overwrites the file with the id's bytes in the platform default charset;
						// any write error is ignored.
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(deviceId.getBytes());
						fos.close();
					} catch (Exception e) {
					}
				}
	}
	
	/**
	 * 读取文件
	 * @param context
	 * @return
	 */
	private String readDeviceIdFromFile(Context context){
		String s = "";
		// 判断是否已经挂载SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try (FileInputStream  fis = new FileInputStream(file)) {
				// available() on a local file stream gives the remaining size, so one read is
				// expected to load the whole id, decoded with the same default charset used for
				// writing.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				s = new String(buffer);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	 /**
	  * Deletes a file, or a directory tree children first and then the directory; a directory
	  * whose listFiles is null or empty is deleted directly, and delete results are not checked.
	  */
	 public static void delete (File file) {    
		 if (file.isFile()) {     
			 file.delete();     
			 return ;    }        if (file.isDirectory()) {           
				 File[] childFiles = file.listFiles();        
				 if (childFiles == null || childFiles.length == 0) {           
					 file.delete();         
					 return ;    
				 }        
				 for (int i = 0; i < childFiles.length; i++) {         
					 delete(childFiles[i]);    
				 } 
			 file.delete();   
		 }

	}
	
}
