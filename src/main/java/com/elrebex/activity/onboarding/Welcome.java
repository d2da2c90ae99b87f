/*
 * Splash screen that picks one of two layouts by app flag and starts a client pack upgrade check
 * whose result comes back as handler messages. A completed install leads to navigation after at
 * least two seconds; a failed one shows a dialog. Meanwhile a background thread reports device
 * details to a server, reusing a device id kept in a file on external storage. The session strings
 * are read in onCreate before that thread starts, and the file field is set by
 * httpPostSetDeviceInfo before the read and write helpers use it.
 */
package com.elrebex.activity.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.base.util.NameValueStore;
import com.base.util.oss.aliyun.CustomOSSServiceProvider;
import com.elrebex.activity.Constants;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.clientpack.ClientPackUpdater;
import com.elrebex.util.DeviceInfoUtil;
import com.syrano.eshop.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Welcome extends Activity {

	/**
	 * Static references to the latest instance, set in onCreate; update_shop_pic uses context to
	 * open the store.
	 */
	public static Activity activity;
	/**
	 * Device-id file; stays null until httpPostSetDeviceInfo picks a name by app flag, so
	 * readDeviceIdFromFile and writeDeviceIdToSd depend on that call coming first.
	 */
	File file = null;
	/**
	 * Set by httpPostSetDeviceInfo and reused as-is by httpPostSetSessionDeviceInfo.
	 */
	String deviceInfoUrl ="";
	public static Context context;
	private String syraNoSession;
	private String meiaSession;
	private String shopId;

	/**
	 * Filled from ClientPackUpdater only when the install-completed message arrives; empty before
	 * that.
	 */
	public static String CLIENT_PACK_BASE_PATH = "";

	/**
	 * Value sent as clientDeviceId by both report methods.
	 */
	String deviceId = null;
	String sessionDeviceId=null;//有session时使用
	/**
	 * Taken in onCreate so delayDisplayNextPage can subtract the time the client pack check used.
	 */
	long startTime = 0;
	Handler handler = null;

	/**
	 * Runs the report on its own thread because it does blocking HTTP and file I/O.
	 */
	private void deviceInfoThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("demo","deviceInfoThread()>>>>>>>>>>>>>>>");
				httpPostSetDeviceInfo();
			}
		}).start();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Constants.APP_FLAG == AppFlag.syrano) {
			setContentView(R.layout.syrano_onboarding_welcome);
		} else {

			setContentView(R.layout.meia_onboarding_welcome);
		}
		context = this;

		activity = this;

		CustomOSSServiceProvider.init(this.getApplicationContext());
		try {
			startTime = new Date().getTime();

			// The handler must exist before checkAppUpgrade receives it, since its messages are
			// the only route to delayDisplayNextPage.
			setHandler();
			ClientPackUpdater clientpackUtil = ClientPackUpdater.getInstance(this.getApplicationContext());
			clientpackUtil.checkAppUpgrade(handler);
		} catch (Exception e) {
			// An exception here shows the failure dialog, and with no completed message nothing
			// navigates away.
			ClientPackUpdater.clientPackInstallFailedDialog(this).show();
			e.printStackTrace();
		}
		// 设备信息线程要用到登录状态，启动前先读出
		NameValueStore tstore = new NameValueStore(this);
		// The device thread chooses its endpoint from these values, so they must be loaded before
		// it starts.
		syraNoSession = tstore.getAttribute("adminSession");
		meiaSession = tstore.getAttribute("session");
		deviceInfoThread();

	}

	/**
	 * Keeps the splash visible for at least 2000 ms in total: a check that took 700 ms waits
	 * another 1300 ms, one that took 2500 ms leaves the delay at 0.
	 */
	public void delayDisplayNextPage() {

		long consumeTime = new Date().getTime() - startTime;
		long time = 0;

		Log.d("ClientPackPush", "Init clientpack consume time:" + consumeTime);
		if (consumeTime < 2000L) {
			time = 2000L - consumeTime;
		}


		// Session values are re-read here at navigation time, and shopId is loaded only here.
		NameValueStore tstore = new NameValueStore(this);
		String onBoardingPageShow = tstore.getAttribute("onboardingPageShowed");

		syraNoSession = tstore.getAttribute("adminSession");
		meiaSession = tstore.getAttribute("session");
		shopId = tstore.getAttribute("shopId");

		Log.d("demo", "syraNoSession=="+(syraNoSession != null && !"".equals(syraNoSession)));
		Log.d("demo", "meiaSession=="+(tstore.getAttribute("session") != null && !"".equals(tstore.getAttribute("session"))));

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Only the value "false", in any case, counts as a returning user; any other
				// stored value leads to the onboarding pages.
				if ("false".equalsIgnoreCase(onBoardingPageShow)) {
					// 用户已使用过，前往主页面或登录页面
					startActivity(mainPageIntent(Welcome.this, syraNoSession, shopId));
				} else {
					// 用户第一次使用，前往OnBoardingPages页面
					Intent intent = new Intent(Welcome.this,OnBoardingPages.class);
					startActivity(intent);
				}
				// Finishing removes the splash, so Back from the next screen does not return to
				// it.
				finish();
			}
		}, time);

	}

	/** The screen after the splash for a returning user (OnBoardingPages opens the same one). */
	public static Intent mainPageIntent(Context context, String syraNoSession, String shopId) {
		// For syrano, both the admin session and shopId must be non-empty to reach
		// AdminTabMainActivity, otherwise the logon screen opens; every other flag goes to
		// MainActivity whatever the session.
		Intent intent = null;
		if (Constants.APP_FLAG == AppFlag.syrano) {
			if (syraNoSession==null || syraNoSession.equals("") || shopId==null||shopId.equals("")) {
				intent = new Intent(context,AdminLogonActivity.class);
			}else{
				intent = new Intent(context,AdminTabMainActivity.class);
			}
		}else{
			intent = new Intent(context,MainActivity.class);
		}
		return intent;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the one that first
		// started the activity.
		setIntent(intent);
	}

	/**
	 * An empty session selects the anonymous login endpoint, otherwise the statistic one; meia and
	 * the other flag differ in host and file name. If the file already holds an id, the session
	 * report is sent instead; otherwise a new 32-character id is posted and saved only on HTTP
	 * 200, so a failed post leaves no id and the next launch generates another.
	 */
	public void httpPostSetDeviceInfo() {
		if(Constants.APP_FLAG == AppFlag.meia){
			if("".equals(meiaSession)){
				deviceInfoUrl = Constants.getApiHost() + "/anonymity/login.do?";//未登录时使用
			}else {
				deviceInfoUrl = Constants.getApiHost() + "/user/statistic.do?";//有session时使用
			}

			file = new File(Environment.getExternalStorageDirectory(),"sysdevice.txt");
		}else{
			if("".equals(syraNoSession)){
				deviceInfoUrl = Constants.getApiHostDeviceInfo() + "/anonymity/login.do?";//未登录时使用
			}else {
				deviceInfoUrl = Constants.getApiHostDeviceInfo() + "/user/statistic.do?";//有session时使用
			}

			file = new File(Environment.getExternalStorageDirectory(),"sysdevice_home.txt");
			Log.d("demo", "deviceInfoUrl==="+deviceInfoUrl);
		}

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Connect and read each time out after 1000 ms; a timeout lands in the catch below and
			// is only logged.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000);

			if (!"".equals(readDeviceIdFromFile(this))) {
				deviceId = readDeviceIdFromFile(this);
				httpPostSetSessionDeviceInfo();
			} else {
				deviceId = DeviceInfoUtil.randomString(32);//随机生成deviceid
				Log.d("demo", "deviceId==" + deviceId);
				String url = deviceInfoUrl;
				Log.d("demo", "url==" + url);
				// Only spaces are escaped; other characters in the URL pass unchanged.
				url = url.replaceAll(" ", "%20");
				HttpPost postMethod = new HttpPost(url);


				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("clientDeviceId", deviceId));
				params.add(new BasicNameValuePair("clientType", DeviceInfoUtil.isTabletDevice(this)));
				params.add(new BasicNameValuePair("clientVersion", DeviceInfoUtil.getVersionName(this)));
				params.add(new BasicNameValuePair("phoneSimCardid", DeviceInfoUtil.getSimAndType(this, 0)));
				params.add(new BasicNameValuePair("clientScreen", DeviceInfoUtil.getWidthAndHeight(this)));
				params.add(new BasicNameValuePair("clientMacAddress", DeviceInfoUtil.getLocalMacAddressFromWifiInfo(this, 0)));
				params.add(new BasicNameValuePair("clientNetwork",  DeviceInfoUtil.getNetworkType(this)));
				params.add(new BasicNameValuePair("clientDeviceName", DeviceInfoUtil.getSimAndType(this, 1)));
				params.add(new BasicNameValuePair("clientOs", DeviceInfoUtil.getOperatingSystem()));
				params.add(new BasicNameValuePair("loginIp", DeviceInfoUtil.getLocalMacAddressFromWifiInfo(this, 1)));

				// Fields go as a UTF-8 form-encoded body.
				postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(postMethod);

				Log.d("demo", "code==" + response.getStatusLine().getStatusCode());
				Log.d("demo", "code==200" );
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.d("demo", "success!");

					HttpEntity entity = response.getEntity();
					String result = EntityUtils.toString(entity);
					Log.d("demo", "result===="+result);
					writeDeviceIdToSd(this, deviceId);
				}
			}



		} catch (Exception e) {
			Log.d("demo", "Exception==="+e);
		} finally {
			// Runs on success and on failure, releasing this client's connections; the session
			// report opens and closes its own client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void writeDeviceIdToSd(Context context, String device_id) {
		Log.d("demo", "writeDeviceIdToSd===="+device_id);
		Log.d("demo", "writeDeviceIdToSd===="+file);
		// With storage not mounted, nothing is written and the next launch finds no id.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {            //判断SDcard是否存在
			try {
				FileOutputStream fos = new FileOutputStream(file);//写入SDcard
				fos.write(device_id.getBytes());
				fos.close();
			} catch (Exception e) {
				Log.d("demo", "Exception==="+e.toString());
			}
		}
	}

	private String readDeviceIdFromFile(Context context) {
		String s = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {            //判断SDcard是否存在
			// Reads the whole file by its available() size; a missing file or any other error
			// returns "", which callers treat as no stored id.
			try (FileInputStream fis = new FileInputStream(file)) {     //找到指定文件下
				byte[] b = new byte[fis.available()];
				fis.read(b);
				s = new String(b);    //返回保存的deviceid
			} catch (Exception e) {
			}
		}
		return s;
	}

	/**
	 * Deletes depth-first: plain files at once, directories only after each child has been
	 * deleted; a path that is neither does nothing.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
			}
		}
	}

	public void httpPostSetSessionDeviceInfo() {
		// Runs when either session string is non-empty.
		if(!"".equals(syraNoSession)||!"".equals(meiaSession)) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000);
				Log.d("demo", "readDeviceIdFromFile(this)===" + readDeviceIdFromFile(this));
				// sessionDeviceId is the stored id or a fresh random one; the posted
				// clientDeviceId is the deviceId field set by the caller, while sessionDeviceId is
				// what gets written back after a 200.
				if (!"".equals(readDeviceIdFromFile(this))) {
					sessionDeviceId = readDeviceIdFromFile(this);
				} else {
					sessionDeviceId = DeviceInfoUtil.randomString(32);//session时生成新的deviceid，用于服务器替换老设备
				}
				Log.d("demo", "sessionDeviceId==" + sessionDeviceId);

				String url = deviceInfoUrl;
				Log.d("demo", "url==" + url);
				url = url.replaceAll(" ", "%20");

				HttpPost postMethod = new HttpPost(url);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("clientDeviceId", deviceId));
				params.add(new BasicNameValuePair("clientType", DeviceInfoUtil.isTabletDevice(this)));
				params.add(new BasicNameValuePair("clientVersion", DeviceInfoUtil.getVersionName(this)));
				params.add(new BasicNameValuePair("phoneSimCardid", DeviceInfoUtil.getSimAndType(this, 0)));
				params.add(new BasicNameValuePair("clientScreen", DeviceInfoUtil.getWidthAndHeight(this)));
				params.add(new BasicNameValuePair("clientMacAddress", DeviceInfoUtil.getLocalMacAddressFromWifiInfo(this, 0)));
				params.add(new BasicNameValuePair("clientNetwork", DeviceInfoUtil.getNetworkType(this)));
				params.add(new BasicNameValuePair("clientDeviceName", DeviceInfoUtil.getSimAndType(this, 1)));
				params.add(new BasicNameValuePair("clientOs", DeviceInfoUtil.getOperatingSystem()));
				params.add(new BasicNameValuePair("loginIp", DeviceInfoUtil.getLocalMacAddressFromWifiInfo(this, 1)));
				//有session时使用
				params.add(new BasicNameValuePair("session", syraNoSession+meiaSession));

				postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(postMethod);

				Log.d("demo", "code==" + response.getStatusLine().getStatusCode());
				Log.d("demo", "code==200");
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.d("demo", "success!");

					HttpEntity entity = response.getEntity();
					String result = EntityUtils.toString(entity);
					Log.d("demo", "result====" + result);

					writeDeviceIdToSd(this, sessionDeviceId);
				}

			} catch (Exception e) {
				Log.d("demo", "Exception===" + e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Fetches the shop logo only while the stored shop_pic is empty: a GET with shopId and the
	 * admin session, then body.shopInfo.logo is saved as a string. Any network or JSON error is
	 * logged and leaves shop_pic unchanged.
	 */
	private void update_shop_pic(){
		NameValueStore store = new NameValueStore(Welcome.this);
		Log.d("demo", ">>>>>>>>>>>"+store.getAttribute("shop_pic"));
		if("".equals(store.getAttribute("shop_pic"))){
			try {
				Log.d("demo", "-----------------" );
				HttpClient httpClient = new DefaultHttpClient(); 
				String url = "http://sapi.shop-api.example/v2/queryShopInfo.do?shopId="+shopId+"&session="+syraNoSession;
				url = url.replaceAll(" ", "%20");
				HttpGet getMethod = new HttpGet(url);
				HttpResponse response = httpClient.execute(getMethod);
				Log.d("demo", "-----------------" +response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = response.getEntity();
					String retSrc = EntityUtils.toString(entity);
					Log.d("demo", "retSrc==============="+retSrc);

					JSONObject jsonObject = new JSONObject(retSrc);

					JSONObject jso = jsonObject.getJSONObject("body");
					JSONObject shopInfo = jso.getJSONObject("shopInfo");
					Log.d("demo", "logo==============="+shopInfo.get("logo"));

					NameValueStore tstore = new NameValueStore(context);
					tstore.setAttribute("shop_pic", ""+shopInfo.get("logo"));
				}
			} catch (Exception e) {
				Log.d("demo", "exception=="+e.toString());
			}
		}
	}

	public void setHandler() {
		// Built on the main thread, the handler uses its looper, so handleMessage can show dialogs
		// and start activities.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 客户端包就绪，显示下一页面
				if (msg.what == ClientPackUpdater.INSTALL_COMPLETED_MSG) {
					ClientPackUpdater clientpackUtil = ClientPackUpdater.getInstance(Welcome.this.getApplicationContext());
					// Captured before navigation so later screens can read the installed pack
					// location.
					CLIENT_PACK_BASE_PATH = clientpackUtil.getClientPackBasePath();

					delayDisplayNextPage();
				}else if (msg.what == ClientPackUpdater.INSTALL_FAILED_MSG) { 
					ClientPackUpdater.clientPackInstallFailedDialog(Welcome.this).show();
				}
			}
		};

	}

}
