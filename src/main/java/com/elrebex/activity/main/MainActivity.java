package com.elrebex.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.base.activities.HookFragmentActivity;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.hook.action.ScanQRCodeAction;
import com.syrano.eshop.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 美啊，程序主界面
 * 
 */
@SuppressLint("MainActivity")
public class MainActivity extends HookFragmentActivity {

	// 美丽、我模块的登录状态及美丽模块的店铺绑定状态
	private boolean meiliIsLogon = false;
	
	/**
	 * These two flags hold the login and shop-binding state seen at the last switch to the second
	 * tab. That tab's page reloads only when one of them changes.
	 */
	private boolean meiliIsBindShop = false;
	
	private boolean mineIsLogon = false;
	
	/**
	 * TabHost
	 */
	public FragmentTabHost mTabHost;
	/**
	 * Fragement数组界面
	 */
	private Class[] fragmentArray = { MeiaFragment.class, MeiLiFragment.class, MeiGouFragment.class, MineFragment.class };
	/**
	 * 自定义每一个Tab的View 用与显示在TabHost里面的Item
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 每个Tab对应的imageView数组
	 */
	private int mImageViewArray[] = { R.drawable.meia_main_menu_meia_btn, R.drawable.meia_main_menu_meili_btn, R.drawable.meia_main_menu_meigou_btn,
			R.drawable.meia_main_menu_mine_btn };
	/**
	 * Tab选项卡的文字
	 */
	private String mTextviewArray[] = { "美啊", "美丽", "美购", "我" };
	
	
	public String storeTel;

	/** 相机不可用对话框的文字（ScanBarCodeAction） */
	public String ok = "确定";

	public String cameraUnavailableDialogMsg = "相机不可用";

	/**
	 * This is reset on every tab change and set to true only when the fourth tab is chosen. The
	 * message receiver reads it so it does not mark a tab the user is already on.
	 */
	public static boolean isMine = false; 
	
	private NameValueStore tstore;
	
	public boolean isEnableTouchCheck = false;

	private Handler handler;
	
	
	
	/**
	 * When true, the next MessageTask calls the update endpoint with type=1 instead of the flag
	 * query. The task reads it on its worker thread.
	 */
	private boolean updateMessage = false;
	
	private MeiaMessageBroadcast meia_message_broadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meia_main);
		createHandler();
		initView();
	}
	
	public void enableTouchCheck(){
		isEnableTouchCheck = true;
	}
	
	public void disableTouchCheck(){
		isEnableTouchCheck = false;
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);

		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Setup must come before addTab. Fragments are shown inside R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// 得到fragment的个数
		int count = fragmentArray.length;
		 
		// The arrays are indexed together: tab i uses mTextviewArray[i] as its tag,
		// mImageViewArray[i] as its icon and fragmentArray[i] as its content. onTabChanged
		// compares tags with mTextviewArray[1] and [3], and child index 3 is the fourth tab.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tabbg);
		}

		tstore = new NameValueStore(MainActivity.this);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				
				// Any exception in this listener is swallowed, so the state flags keep whatever
				// was set before the failure.
				try {
				
					isMine = false;
					
					boolean isLogin = false;
					// The user counts as logged in only when the stored "session" is non-null and
					// non-empty.
					String session = tstore.getAttribute("session");
					if (session != null && !session.equals(""))
						isLogin = true;
	
					
					if (tabId.equals(mTextviewArray[1])) {
						MeiLiFragment meili = (MeiLiFragment) mTabHost.getCurrentFragment();
						
						// isReload stops a second reload when login and shop binding both change
						// on the same switch.
						boolean isReload = false;
						//登录状态改变时刷新
						if ((isLogin && !meiliIsLogon) || (!isLogin && meiliIsLogon)) {
							isReload = true;
							meili.webview.reload();
						}
						meiliIsLogon = isLogin;
						
						
						//判断绑定店铺
						isLogin = false;
						// From here isLogin holds whether a non-empty "shopId" is stored.
						session = tstore.getAttribute("shopId");
						if(session != null && !session.equals(""))
							isLogin = true;
						
						//绑定店铺状态改变时，刷新
						if ((isLogin && !meiliIsBindShop) || (!isLogin && meiliIsBindShop)) {
							if(!isReload)
								meili.webview.reload();
						}
						
						meiliIsBindShop = isLogin;
							
						
					}else if(tabId.equals(mTextviewArray[3])){
						
						isMine = true;
						
						// Opening the fourth tab sends the update request and restores the plain
						// tab background.
						updateMessage = true;
						
						checkNewMessage();
						Log.d("demo", "我的我的我的我的我的我的我的我的");
						mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tabbg);
						MineFragment mine = (MineFragment) mTabHost.getCurrentFragment();
						mine.webview.reload();
						mineIsLogon = isLogin;
					}
				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * 
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.meia_main_tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

		imageView.setImageResource(mImageViewArray[index]);

		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request code 11 passes the scan result to the registered scanQRCode action, together
		// with this activity's handler.
		case 11:
			ScanQRCodeAction hookAction = (ScanQRCodeAction) HookURLResolverMeia.resolveByFunction("scanQRCode");
			if (hookAction != null) {
				hookAction.onActionResult(this, this.handler, resultCode, intent);
			}
			break;
		//刷新当前页面
		case 20:
			try {
				if (mTabHost.getCurrentFragment() instanceof MineFragment) {
                    MineFragment mine = (MineFragment) mTabHost.getCurrentFragment();
                    mine.webview.reload();
                }  else if(mTabHost.getCurrentFragment() instanceof MeiaFragment){
                	MeiaFragment meiafragment = (MeiaFragment)mTabHost.getCurrentFragment();
                	if(intent.getExtras().getString("refresh").equals("true")){
                		meiafragment.webview.reload();
                	}
                }else if(mTabHost.getCurrentFragment() instanceof MeiLiFragment){
                   MeiLiFragment meiLi = (MeiLiFragment)mTabHost.getCurrentFragment();
                   if(intent.getExtras().getString("refresh").equals("true")){
                   }
                   
                }else if(mTabHost.getCurrentFragment() instanceof MeiGouFragment){
                	MeiGouFragment meiGou = (MeiGouFragment)mTabHost.getCurrentFragment();
                	if(intent.getExtras().getString("refresh").equals("true")){
                		meiGou.webview.reload();
                	}
                }
			} catch (Exception e) {
			}
			
			break;
		}
	}
	
	public void setTel(String tel){
		storeTel = tel;
	}
	
	/**
	 * 创建自己的Handler对象
	 */
	public void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// No message codes are handled, so every message is ignored.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					
					}
				}
			}
		};
	}
	
	
	
	/**
	 * 更新当前Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // onNewIntent does not replace the stored intent, so setIntent makes later getIntent calls
        // return the newest one.
        setIntent(intent);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered once per activity instance, on the first onStart, and
		// unregistered in onDestroy. That first start also runs the initial message check.
		if(meia_message_broadcast == null){
			
			meia_message_broadcast = new MeiaMessageBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.elrebex.activity.main.MeiaMessageBroadcast");
			registerReceiver(meia_message_broadcast, filter);
			
			checkNewMessage();
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(meia_message_broadcast);
		
	}

	private void checkNewMessage(){
		new MessageTask().execute();
	}
	
	public class MeiaMessageBroadcast extends   BroadcastReceiver{

		@Override
		public void onReceive(Context content, Intent intent) {
			
			Log.d("demo", "成功接收到通知！");
			if(intent.getAction().equals("com.elrebex.activity.main.MeiaMessageBroadcast")){
				Log.d("demo", "收到通知的次数");
				// The fourth tab gets the message background unless it is the selected tab.
				if(!isMine ){
					mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tabbg_message);
				}
				
			}
		}
		
	}
	
	/**
	 * Each task posts to the message endpoint with 10000 ms connect and read timeouts. It returns
	 * the body on HTTP 200 and null otherwise.
	 */
	private class MessageTask extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			
				// 网络请求
				HttpClient httpClient = new DefaultHttpClient();
				try {
					NameValueStore tstore = new NameValueStore(MainActivity.this);
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
					String url ;
					if(!updateMessage){
						url =  Constants.getApiHost() + "/message/flag.do?session=" + tstore.getAttribute("session");
					}else{
						url =  Constants.getApiHost() + "/message/flag/update.do?session=" + tstore.getAttribute("session") + "&type=1";
					}
					// The flag is cleared as soon as the URL is chosen, so each visit to the
					// fourth tab sends one update request.
					updateMessage = false;
					// Only the part before "?" is logged, which keeps the session out of the log.
					// The URL always contains "?".
					Log.d("demo", "url==" + url.substring(0, url.indexOf("?")));
					// Spaces are encoded because HttpPost rejects a URI that contains them.
					url = url.replaceAll(" ", "%20");
					HttpPost postMethod = new HttpPost(url);
					HttpResponse response = httpClient.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.d("demo", "success!");
						return EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
				} finally {
					// A new client is built for every request, so it is shut down on every path.
					httpClient.getConnectionManager().shutdown();
				}
			
			return null;
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.d("demo", "result!=====" + result);
			
			// The expected shape is {"body":{"msgFlags":{"MESSAGE_TOTAL":n}}}. A null result makes
			// JSONObject throw, and that exception is only logged.
			try {
				JSONObject body ;
				body = new JSONObject(result);
				JSONObject object = body.getJSONObject("body");
				JSONObject jsonObject = object.getJSONObject("msgFlags");
				
				if(jsonObject.toString().indexOf("MESSAGE_TOTAL") != -1){
					
					String messageNums = ""+jsonObject.get("MESSAGE_TOTAL");
					Log.d("demo", "messageNums!=====" + messageNums);
					
					// Any total other than "0" marks the fourth tab. The mark is cleared only by
					// selecting that tab.
					if(!messageNums.equals("0")){
						
						mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tabbg_message);
					}
					
				}
			} catch (Exception e) {
				Log.d("demo", "Exception===" + e.toString());
			}
			

		}
	}

	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first Back press shows a toast and opens a 2000 ms window. A second press inside
			// the window exits the process. For example, presses at t=0 and t=1500 exit, while t=0
			// and t=2500 show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出美啊", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				this.finish();
				System.exit(0);
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
