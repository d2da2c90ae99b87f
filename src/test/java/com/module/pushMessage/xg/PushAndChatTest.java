/*
 * Robolectric tests for push registration and for the customer-service chat login, both reading
 * and writing one NameValueStore on the test application. The push test shows registerPush taking
 * the account stored under kXGPushAccount, and the page hooks setting, narrowing and clearing both
 * the push account and the stored value. The chat test starts a BackendServer and stores an admin
 * session and shop id through setter hooks. It then opens the chat and checks that the login
 * details are cached in the store. It finally stops the server to show that the cached details
 * alone still open the chat.
 */
package com.module.pushMessage.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.ui.ChattingActivity;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants.AppFlag;
import com.syrano.eshop.AppRunner;
import com.syrano.server.BackendServer;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAndChatTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The store wraps the application context, so it sees the same values the app's screens write.
	 */
	private final NameValueStore store = new NameValueStore(app);

	@Test
	public void pushRegistrationFollowsTheStoredAccountAndThePage() throws Exception {
		// The account stored beforehand is the one registerPush uses.
		store.setAttribute("kXGPushAccount", "shop-1001");
		PushMessageManager.registerPush(app);
		assertEquals("shop-1001", XGPushManager.getAccount());

		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		// A page registration replaces the push account and also writes it to the store.
		assertEquals("javascript:done()", runner.link("meia://function=registerPush&account=13800000000&callbackjs=done"));
		assertEquals("13800000000", XGPushManager.getAccount());
		assertEquals("13800000000", store.getAttribute("kXGPushAccount"));
		assertEquals("javascript:ok()", runner.link("meia://function=unregisterPush&account=13800000000&callbackjs=ok"));
		// Unregistering with an account leaves the push manager's account at "*".
		assertEquals("*", XGPushManager.getAccount());
		// Unregistering with no account clears the push account to null and empties the stored
		// value.
		assertEquals("javascript:done()", runner.link("meia://function=unregisterPush&callbackjs=done"));
		assertNull(XGPushManager.getAccount());
		assertEquals("", store.getAttribute("kXGPushAccount"));
		// push returns false once the device is unregistered.
		assertTrue("an unregistered device gets no pushes", !XGPushManager.push(app, "t", "c", "", "x"));
	}

	@Test
	public void customerServiceChatLogsInWithTheShopsImAccount() throws Exception {
		// Started inside this test only, since the push test needs no server.
		BackendServer server = new BackendServer(8089, new File("target"), new File("target"));
		server.start();
		try {
			AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
			runner.tap("start_btn");
			String session = "0123456789ABCDEF0123456789ABCDEF01234567890";
			// Session and shop id are stored through the setter hook, which the admin screen and
			// the chat login read.
			runner.link("meia://function=setter&name=adminSession&value=" + session + "&callbackjs=done");
			runner.link("meia://function=setter&name=shopId&value=1001&callbackjs=done");
			// The server answers with this logo for shop 1001, and the login keeps it under
			// shop_pic.
			server.setShopLogo("1001", server.getUrl() + "/files/logo.png");
			runner.link("meia://function=goToAdminMain");
			runner.link("meia://function=OpenimOnlineCustomer");
			assertTrue(runner.current() instanceof ChattingActivity);
			// The chat's title row joins the IM user id, shop plus the shop id, with the support
			// side's name.
			assertEquals("shop1001 ↔ 美后支持", ((TextView) ((ViewGroup) runner.current()
					.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			String password = store.getAttribute("openImUserPassword");
			assertEquals("shop1001", store.getAttribute("openImUserId"));
			assertTrue(password.length() > 0);
			assertEquals(server.getUrl() + "/files/logo.png", store.getAttribute("shop_pic"));

			// With the server gone, a second login can only use the user id and password already
			// in the store.
			server.stop();
			runner.current().finish();
			runner.settle();
			runner.link("meia://function=OpenimOnlineCustomer");
			// The stored password is unchanged, so the cached account was reused, not a new one
			// fetched.
			assertTrue("the cached account still logs in", runner.current() instanceof ChattingActivity);
			assertEquals(password, store.getAttribute("openImUserPassword"));
		} finally {
			// Stops the server even when an assertion fails, so port 8089 is free for later tests.
			server.stop();
		}
	}
}
