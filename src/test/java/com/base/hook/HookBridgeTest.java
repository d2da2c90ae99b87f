package com.base.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.activity.admin.MeiaHouHomeActivity;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.hook.MyInfoActivity;
import com.elrebex.activity.hook.StoreItemDetailActivity;
import com.elrebex.activity.hook.SyraNoHongBaoActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.activity.onboarding.Welcome;
import com.module.pushMessage.xg.ContentActivity;
import com.sun.net.httpserver.HttpServer;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;
import com.tencent.android.tpush.XGPushManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HookBridgeTest {

	/**
	 * Taken from HookURLAction, so the assertions follow the failure script's actual text.
	 */
	private static final String FAIL = HookURLAction.gethookAPIFailCallScript();
	private HttpServer server;

	/**
	 * Runs after every test, so a server is stopped even when an assertion failed. The field stays
	 * null in tests that never call startServer, because each test gets a fresh instance.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static AppRunner logonScreen() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		return runner;
	}

	private static AppRunner mainScreen() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		return runner;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesOpenAndCloseScreens() throws Exception {
		AppRunner runner = logonScreen();
		// The admin session and shop id are set through setter links before goToAdminMain, and the
		// test then expects the admin main screen.
		runner.link("meia://function=setter&name=adminSession&value=s1&callbackjs=done");
		runner.link("meia://function=setter&name=shopId&value=1001&callbackjs=done");
		runner.link("meia://function=goToAdminMain");
		assertTrue(runner.current() instanceof AdminTabMainActivity);

		// The page name is expected to resolve under /download/www/ with .html appended. Clicking
		// the right button loads rightCallback wrapped as javascript:create().
		runner.link("meia://function=GoToNextPage&webTitle=员工管理&weburl=admin_employee_home&viewType=syrano"
				+ "&rightText=建档&rightCallback=create");
		Activity next = runner.current();
		assertTrue(next instanceof GoToNextActivity);
		assertEquals("员工管理", text(next, R.id.headTitle));
		assertTrue(runner.lastLoaded().endsWith("/download/www/admin_employee_home.html"));
		Button right = (Button) next.findViewById(R.id.rightBtn);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("建档", right.getText().toString());
		right.performClick();
		assertEquals("javascript:create()", runner.lastLoaded());

		// A second page is opened so that goBackToRefresh has a screen to return from. It must
		// land back on next and reload its web view exactly once.
		runner.link("meia://function=GoToNextPage&webTitle=详情&weburl=admin_unknown");
		int reloads = shadowOf(runner.webView()).getReloadInvocations();
		runner.link("meia://function=goBackToRefresh");
		assertSame(next, runner.current());
		assertEquals(reloads + 1, shadowOf(runner.webView()).getReloadInvocations());
		runner.link("meia://function=goBack");
		assertTrue(runner.current() instanceof AdminTabMainActivity);
		// An unknown function name yields FAIL.
		assertEquals(FAIL, runner.link("meia://function=noSuchFunction"));

		// These links switch screens in turn, and backToHome ends on the admin logon screen.
		runner.link("meia://function=gotomeihouhongbao");
		assertTrue(runner.current() instanceof SyraNoHongBaoActivity);
		runner.link("meia://function=goToSyraNoHome");
		assertTrue(runner.current() instanceof MeiaHouHomeActivity);
		runner.link("meia://function=backToHome");
		assertTrue(runner.current() instanceof AdminLogonActivity);
	}

	@Test
	public void goToNextPageOpensTheScreenDatajsNames() throws Exception {
		AppRunner runner = mainScreen();
		// A datajs that names no screen class fails and leaves MainActivity in front, while a
		// known simple class name opens that activity.
		assertEquals(FAIL, runner.link("meia://function=GoToNextPage&webTitle=x&weburl=myaccount&datajs=NoSuchScreen"));
		assertTrue(runner.current() instanceof MainActivity);
		runner.link("meia://function=GoToNextPage&webTitle=个人信息&weburl=myaccount&datajs=MyInfoActivity");
		assertTrue(runner.current() instanceof MyInfoActivity);
		assertTrue(runner.lastLoaded().endsWith("/download/www/myaccount.html"));
		// An absolute address in weburl is loaded as given instead of being mapped under
		// /download/www/.
		runner.link("meia://function=GoToNextPage&webTitle=订单&weburl=http://localhost:8089/orders.html");
		assertEquals("http://localhost:8089/orders.html", runner.lastLoaded());
		Activity first = runner.current();
		// toLogon=true is expected to finish the screen that was in front. The check accepts
		// either finishing or destroyed, whichever state it has reached.
		runner.link("meia://function=GoToNextPage&webTitle=登录&weburl=mine_logon&toLogon=true");
		assertTrue(first.isFinishing() || first.isDestroyed());
	}

	@Test
	public void outsideAddressesOpenInTheBrowser() throws Exception {
		AppRunner runner = mainScreen();
		// null stands for the starting screen, and each other entry is first opened by its simple
		// class name.
		for (String screen : new String[] { null, "GoToNextActivity", "StoreItemDetailActivity", "ShowRoomActivity",
				"ToHomeBeautifulActivity", "LaiseeActivity" }) {
			if (screen != null) {
				runner.link("meia://function=GoToNextPage&webTitle=x&weburl=myorder&datajs=" + screen);
				assertEquals(screen, runner.current().getClass().getSimpleName());
			}
			String page = runner.lastLoaded();
			runner.link("https://example.com/a.html");
			// An outside https link must leave the screen's page unchanged and instead appear as
			// the last ACTION_VIEW intent in runner.outside with the same address. The screen name
			// serves as the assertion message.
			assertEquals(screen, page, runner.lastLoaded());
			Intent browse = runner.outside.get(runner.outside.size() - 1);
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals("https://example.com/a.html", browse.getDataString());
		}
		// An address inside the app's own client pack path is not sent out, and link returns it
		// unchanged.
		String own = Welcome.CLIENT_PACK_BASE_PATH + "myorder.html";
		assertEquals(own, runner.link(own));
		Activity last = runner.current();
		// Even with a datajs screen named, an outside weburl goes to an outside intent and opens
		// no new screen.
		runner.link("meia://function=GoToNextPage&webTitle=x&weburl=https://example.com/b.html&datajs=ShowRoomActivity");
		assertSame(last, runner.current());
		assertEquals("https://example.com/b.html", runner.outside.get(runner.outside.size() - 1).getDataString());
	}

	@Test
	public void headerAndLoadingLinksChangeTheScreen() throws Exception {
		AppRunner runner = mainScreen();
		// updateHeader on this page changes the title and the saveBtn label, and clicking saveBtn
		// loads the callback as javascript:confirm().
		runner.link("meia://function=GoToNextPage&webTitle=到家美&weburl=meili-daojiamei-yuyue");
		Activity screen = runner.current();
		runner.link("meia://function=updateHeader&title=预约&rightText=确认&rightCallback=confirm");
		assertEquals("预约", text(screen, R.id.headTitle));
		Button save = (Button) screen.findViewById(R.id.saveBtn);
		assertEquals("确认", save.getText().toString());
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		assertEquals("javascript:confirm()", runner.lastLoaded());
		// showRight=false hides the button with INVISIBLE, so it keeps its layout space.
		runner.link("meia://function=updateHeader&showRight=false");
		assertEquals(View.INVISIBLE, save.getVisibility());

		// hideHeader and showHeader toggle the header container between GONE and VISIBLE, and
		// answer with the bare callback.
		assertEquals("javascript:done()", runner.link("meia://function=hideHeader&callbackjs=done"));
		assertEquals(View.GONE, screen.findViewById(R.id.ft_head_ref).getVisibility());
		runner.link("meia://function=showHeader&callbackjs=done");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ft_head_ref).getVisibility());

		// showLoading and hideLoading act on the shared static HookActivity.customProgress dialog.
		runner.link("meia://function=showLoading&callbackjs=done");
		assertTrue(HookActivity.customProgress.isShowing());
		runner.link("meia://function=hideLoading&callbackjs=done");
		assertFalse(HookActivity.customProgress.isShowing());

		// callTelephone is expected to open the dialer with ACTION_DIAL and the tel: number, which
		// needs no call permission.
		runner.link("meia://function=callTelephone&telephone=4000000000");
		Intent dial = runner.outside.get(runner.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}

	@Test
	public void storageLinksKeepWhatPagesSet() throws Exception {
		AppRunner runner = mainScreen();
		// The setter value arrives percent-encoded, and getter hands it back decoded as a quoted
		// string argument. getterObject inserts the stored JSON unquoted, as an object literal.
		runner.link("meia://function=setter&name=nick&value=%E5%B0%8F%E7%BE%8E&callbackjs=done");
		assertEquals("javascript:done(\"小美\")", runner.link("meia://function=getter&name=nick&callbackjs=done"));
		runner.link("meia://function=setter&name=user&value=%7B%22id%22%3A7%7D&callbackjs=done");
		assertEquals("javascript:done({\"id\":7})", runner.link("meia://function=getterObject&name=user&callbackjs=done"));
		// A setter link without a name fails.
		assertEquals(FAIL, runner.link("meia://function=setter&value=1&callbackjs=done"));

		// Values written directly into NameValueStore are passed to the callback by
		// myFaceCaptureGetter, capture URL first and thumbnail second.
		NameValueStore store = new NameValueStore(RuntimeEnvironment.getApplication());
		store.setAttribute("myFaceCaptureURL", "http://x/c.jpg");
		store.setAttribute("myFaceThumbURL", "http://x/t.jpg");
		assertEquals("javascript:app.face(\"http://x/c.jpg\",\"http://x/t.jpg\")",
				runner.link("meia://function=myFaceCaptureGetter&callbackjs=app.face"));
		// app.face shows that a dotted callback name is accepted, while one with parentheses and
		// an argument is rejected with FAIL.
		assertEquals(FAIL, runner.link("meia://function=myFaceCaptureGetter&callbackjs=alert(1)"));
	}

	/** An echo server: replies {"method":..,"body":..} (the query for a GET), or plain text at /text. */
	private String startServer() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back for the returned
		// base address. Backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// A GET has no body, so its raw query is echoed instead. Double quotes are swapped for
			// single quotes so the echoed text cannot break the JSON reply.
			String sent = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
					: body.toString("UTF-8");
			byte[] reply = (exchange.getRequestURI().getPath().equals("/text") ? "plain"
					: "{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\"" + sent.replace("\"", "'")
							+ "\"}").getBytes("UTF-8");
			// The exact length is declared before writing, and closing the body stream ends the
			// exchange.
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort();
	}

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, for the web view to load something other
	 * than before, calling settle between waits. On timeout it returns whatever is current, which
	 * may still equal before.
	 */
	private static String awaitScript(AppRunner runner, String before) throws Exception {
		for (int i = 0; i < 100 && runner.lastLoaded().equals(before); i++) {
			Thread.sleep(20);
			runner.settle();
		}
		return runner.lastLoaded();
	}

	@Test
	public void proxyLinksFetchForThePage() throws Exception {
		String host = startServer();
		AppRunner runner = mainScreen();
		// The Proxy link only returns a script that gathers the page's form data and calls
		// window.hook.setProxyData. The test plays the page's part by calling setProxyData itself.
		String script = runner.link("meia://function=Proxy&url=" + host + "/form&method=POST&datajs=form&callbackjs=done");
		assertTrue(script, script.contains("form()") && script.contains("window.hook.setProxyData("));
		// JSON form data is sent as a form-encoded body, so "1 2" is echoed as q=1+2. The echo
		// reaches done as one escaped string argument.
		runner.hook().setProxyData(host + "/form", "POST", "done", "{\"q\":\"1 2\"}");
		assertEquals("javascript:done(\"{\\\"method\\\":\\\"POST\\\",\\\"body\\\":\\\"q=1+2\\\"}\")",
				awaitScript(runner, script));

		// ProxyJSON hands the reply to the callback as a raw object instead of a string, and a GET
		// sends the data as the query, echoed as a=1.
		script = runner.link("meia://function=ProxyJSON&url=" + host + "/json&method=GET&datajs=form&callbackjs=done");
		assertTrue(script.contains("window.hook.setProxyJsonData("));
		runner.hook().setProxyJsonData(host + "/json", "GET", "done", "a=1");
		assertEquals("javascript:done({\"method\":\"GET\",\"body\":\"a=1\"})", awaitScript(runner, script));
		// A reply that is not JSON, from /text, produces FAIL. awaitScript waits for anything
		// after the previous script.
		runner.hook().setProxyJsonData(host + "/text", "POST", "done", "{}");
		assertEquals(FAIL, awaitScript(runner, runner.lastLoaded()));

		// Without a url, the Proxy link fails at once.
		assertEquals(FAIL, runner.link("meia://function=Proxy&datajs=form&callbackjs=done"));
	}

	@Test
	public void shopDetailLinks() throws Exception {
		AppRunner runner = mainScreen();
		// StoreItemDetailActivity is opened through datajs so the shop-only links below have their
		// screen.
		runner.link("meia://function=GoToNextPage&webTitle=商家服务&weburl=shop/list&datajs=StoreItemDetailActivity");
		Activity shop = runner.current();
		assertTrue(shop instanceof StoreItemDetailActivity);
		// Records the id of each view added to the decor view, to catch the view that the cart
		// link adds to the window.
		final List<Integer> added = new ArrayList<Integer>();
		((ViewGroup) shop.getWindow().getDecorView()).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) {
						added.add(child.getId());
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
		assertEquals("javascript:done()", runner.link("meia://function=addProductToCar&callbackjs=done"));
		// The first view added must carry id Integer.MAX_VALUE, which the assertion message ties
		// to the product flying to the cart.
		assertEquals("the product flies to the cart", Integer.valueOf(Integer.MAX_VALUE), added.get(0));
		runner.link("meia://function=showAddedToast&callbackjs=done");
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
		// hideShopDetail and showShopDetail toggle the same header container as hideHeader and
		// showHeader.
		runner.link("meia://function=hideShopDetail");
		assertEquals(View.GONE, shop.findViewById(R.id.ft_head_ref).getVisibility());
		runner.link("meia://function=showShopDetail");
		assertEquals(View.VISIBLE, shop.findViewById(R.id.ft_head_ref).getVisibility());
	}

	@Test
	public void pushedPageOpensInContentActivity() throws Exception {
		// The app is launched before pushing. Each notification's saved content intent, read from
		// the shadow NotificationManager, is then used to build ContentActivity.
		new AppRunner(null).launch(AppFlag.syrano);
		Application app = RuntimeEnvironment.getApplication();
		// openTitle becomes the header title and openUrl, a page name, is expected under
		// /download/www/. The right button is expected to read 预约台.
		assertTrue(XGPushManager.push(app, "预约", "新的预约", "{\"openTitle\":\"预约确认\",\"openUrl\":\"admin_booking_confirm\"}",
				ContentActivity.class.getName()));
		Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		Activity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
		assertEquals("预约确认", text(content, R.id.headTitle));
		assertEquals("预约台", text(content, R.id.rightBtn));
		assertTrue(shadowOf((android.webkit.WebView) content.findViewById(R.id.webView)).getLastLoadedUrl()
				.endsWith("/download/www/admin_booking_confirm.html"));

		// Empty custom content gives no page to open, so ContentActivity is expected to finish at
		// once.
		XGPushManager.push(app, "公告", "无页面", "", ContentActivity.class.getName());
		open = shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(1).contentIntent).getSavedIntent();
		// Notifications are read by index, one more per push, so the order of the pushes matters.
		assertTrue(Robolectric.buildActivity(ContentActivity.class, open).setup().get().isFinishing());

		// An outside openUrl is not loaded in the app. ContentActivity finishes and starts another
		// activity carrying that address.
		XGPushManager.push(app, "活动", "外站", "{\"openTitle\":\"活动\",\"openUrl\":\"https://example.com/\"}",
				ContentActivity.class.getName());
		open = shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(2).contentIntent).getSavedIntent();
		content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
		assertTrue(content.isFinishing());
		assertEquals("https://example.com/", shadowOf(content).getNextStartedActivity().getDataString());
	}
}
