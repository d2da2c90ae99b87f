/*
 * Tests the gesture password screens for consumption against a local BackendServer on port 8089,
 * which holds one password per session. Each test stores session s1 and opens MainActivity. The
 * showConsumSetting link then opens the editor when no password is stored and the verify screen
 * when one is. draw feeds touches to the pad. Server checks finish off the main thread, so
 * awaitScreen and awaitTip poll with short sleeps and settle calls. One test points Constants.HOST
 * at a slow local HttpServer to show that the screen does not block, and to read the request
 * format.
 */
package com.elrebex.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.hook.GestureVerifyActivity;
import com.elrebex.activity.hook.GoToNextActivity;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;
import com.sun.net.httpserver.HttpServer;
import com.syrano.server.BackendServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest {

	private BackendServer server;
	private AppRunner runner;

	@Before
	public void start() throws Exception {
		// Stopped in @After so the next test can bind port 8089 again.
		server = new BackendServer(8089, new File("target"), new File("target"));
		server.start();
		new NameValueStore(RuntimeEnvironment.getApplication()).setAttribute("session", "s1");
		runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Draws the code (node numbers 1 to 9) on the screen's gesture pad. */
	private void draw(String code) throws Exception {
		ViewGroup pad = (ViewGroup) ((ViewGroup) runner.current().findViewById(R.id.gesture_container)).getChildAt(0);
		// Nodes are children 0 to 8 of the pad, and child 9 takes the touches. A code digit minus
		// '1' picks the node, so "1478" touches children 0, 3, 6 and 7 at their centres.
		View line = pad.getChildAt(9);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < code.length(); i++) {
			View node = pad.getChildAt(code.charAt(i) - '1');
			float x = (node.getLeft() + node.getRight()) / 2f, y = (node.getTop() + node.getBottom()) / 2f;
			// The first point is ACTION_DOWN and later points are ACTION_MOVE. An ACTION_UP at the
			// last point ends the drawing.
			line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == code.length() - 1) {
				line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		runner.settle();
	}

	private void awaitScreen(Class<?> screen) throws Exception {
		// Polls up to 100 times, 25 ms apart (about 2.5 s), settling so posted results and new
		// activities are handled. On timeout the message names the screen actually shown.
		for (int i = 0; i < 100 && !screen.isInstance(runner.current()); i++) {
			Thread.sleep(25);
			runner.settle();
		}
		assertTrue(String.valueOf(runner.current()), screen.isInstance(runner.current()));
	}

	private String tip() {
		return ((TextView) runner.current().findViewById(R.id.text_tip)).getText().toString();
	}

	/** The tip once the screen's check with the server is answered. */
	private String awaitTip(String before) throws Exception {
		// Stops as soon as the tip differs from before, or after the same 100 rounds.
		for (int i = 0; i < 100 && tip().equals(before); i++) {
			Thread.sleep(25);
			runner.settle();
		}
		return tip();
	}

	@Test
	public void settingThePasswordTakesTheSamePatternTwice() throws Exception {
		runner.link("meia://function=showConsumSetting");
		assertTrue(runner.current() instanceof GestureEditActivity);
		draw("123");
		// Three nodes are too few, so the pattern is rejected.
		assertEquals("至少连接4个点，请重新绘制", tip());
		// Advancing 1300 ms lets the pad clear the rejected pattern before the next draw.
		runner.advance(1300);
		draw("1235");
		assertEquals("请再次绘制以确认", tip());
		// A different second pattern drops the first one, so the next two draws start over.
		draw("1478");
		assertEquals("与上一次绘制不一致，请重新设置", tip());
		runner.advance(1300);
		draw("1478");
		draw("1478");
		// The save reaches the server asynchronously, so this polls the server's state directly.
		for (int i = 0; i < 100 && server.getConsumptionPassword("s1") == null; i++) {
			Thread.sleep(25);
		}
		assertEquals("1478", server.getConsumptionPassword("s1"));
		awaitScreen(com.elrebex.activity.main.MainActivity.class);
	}

	@Test
	public void verifyingOpensTheRecordsOrThePasswordEditor() throws Exception {
		server.setConsumptionPassword("s1", "7412");
		runner.link("meia://function=showConsumSetting");
		Activity verify = runner.current();
		assertTrue(verify instanceof GestureVerifyActivity);
		assertEquals("验证美容消费密码", ((TextView) verify.findViewById(R.id.headTitle)).getText().toString());
		draw("1234");
		// The tip leaves its initial text only when the server's answer arrives.
		assertEquals("密码错误", awaitTip("请输入美容消费密码"));
		ViewGroup pad = (ViewGroup) ((ViewGroup) verify.findViewById(R.id.gesture_container)).getChildAt(0);
		// A wrong pattern paints node 0 with gesture_node_wrong, and 1300 ms later it is back to
		// normal.
		assertEquals(R.drawable.gesture_node_wrong, shadowOf(((ImageView) pad.getChildAt(0)).getDrawable()).getCreatedFromResId());
		runner.advance(1300);
		assertEquals(R.drawable.gesture_node_normal, shadowOf(((ImageView) pad.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// From this entry the right pattern opens the editor. With isEditPwd false it opens the
		// records page instead.
		draw("7412");
		awaitScreen(GestureEditActivity.class);

		runner.current().startActivity(new Intent(runner.current(), GestureVerifyActivity.class).putExtra("isEditPwd", false));
		runner.settle();
		draw("7412");
		awaitScreen(CosmetologyRecordActivity.class);
		assertEquals("美容消费", ((TextView) runner.current().findViewById(R.id.headTitle)).getText().toString());
		assertTrue(runner.lastLoaded().endsWith("/download/www/consumption_record.html"));
	}

	@Test
	public void verifyingAsksTheServerOffTheMainThreadWithThePasswordInTheBody() throws Exception {
		server.setConsumptionPassword("s1", "7412");
		runner.link("meia://function=showConsumSetting");
		CountDownLatch answer = new CountDownLatch(1);
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free loopback port. The handler records the query and
		// body, then holds its "verifyPwd":"0" reply until the latch opens or 3 s pass.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			try {
				answer.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] reply = "{\"body\":{\"verifyPwd\":\"0\"}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		slow.start();
		String host = Constants.HOST;
		// HOST is static, so it is restored in finally for the other tests.
		Constants.HOST = "http://localhost:" + slow.getAddress().getPort();
		try {
			String asking = tip();
			draw("1234");
			// The tip is unchanged right after draw while the server still holds its reply, so the
			// check did not block the main thread.
			assertEquals("the screen does not wait for the server", asking, tip());
			answer.countDown();
			assertEquals("密码错误", awaitTip(asking));
			// getRawQuery is null when there is no query, which is why the entry starts with
			// "null". Session and password travel as a form body.
			assertEquals("no query, a form body", "null session=s1&password=1234", asked.get(0));
		} finally {
			Constants.HOST = host;
			slow.stop(0);
		}
	}

	@Test
	public void forgottenPasswordOpensTheResetPageWhichResetsIt() throws Exception {
		server.setConsumptionPassword("s1", "7412");
		runner.link("meia://function=showConsumSetting");
		runner.tap("text_forget_gesture");
		assertTrue(runner.current() instanceof GoToNextActivity);
		assertEquals("重设美容密码", ((TextView) runner.current().findViewById(R.id.headTitle)).getText().toString());
		assertTrue(runner.lastLoaded().endsWith("/download/www/resetConsumePwd.html"));
		// The reset page's link reopens the editor. After two matching draws, the records screen
		// opens and the server holds the new pattern.
		runner.link("meia://function=goToConsumSetting&resetPwd=true&toConsumption=true");
		assertTrue(runner.current() instanceof GestureEditActivity);
		assertEquals("重设美容消费密码", ((TextView) runner.current().findViewById(R.id.headTitle)).getText().toString());
		draw("9632");
		draw("9632");
		awaitScreen(CosmetologyRecordActivity.class);
		assertEquals("9632", server.getConsumptionPassword("s1"));
	}
}
