package com.elrebex.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.base.util.NameValueStore;
import com.base.view.pulltorefresh.PullToRefreshWebView;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * The page each tab loads from the downloaded www folder, in tab order.
	 */
	private static final String[] PAGES = { "meia-home.html", "meili-home.html", "meigou-home.html", "mine_logon.html" };
	private AppRunner runner;
	private MainActivity main;

	@Before
	public void openMainScreen() throws Exception {
		runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		main = (MainActivity) runner.current();
	}

	/**
	 * Settling after setCurrentTab lets the fragment attach and start loading before it is
	 * returned.
	 */
	private WebViewFragment showTab(int index) {
		main.mTabHost.setCurrentTab(index);
		runner.settle();
		return (WebViewFragment) main.mTabHost.getCurrentFragment();
	}

	private static int reloads(WebViewFragment tab) {
		return shadowOf(tab.webview).getReloadInvocations();
	}

	/**
	 * The resource ID that the tab background was created from, which tells the plain background
	 * from the unread-message one.
	 */
	private int tabBackground(int index) {
		return shadowOf(main.mTabHost.getTabWidget().getChildAt(index).getBackground()).getCreatedFromResId();
	}

	@Test
	public void fourTabsOfPages() {
		Class<?>[] fragments = { MeiaFragment.class, MeiLiFragment.class, MeiGouFragment.class, MineFragment.class };
		assertEquals(4, main.mTabHost.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(fragments[i].isInstance(showTab(i)));
			assertTrue(runner.lastLoaded().endsWith("/download/www/" + PAGES[i]));
		}
		// The loop ends with tab 3, 我, current.
		WebViewFragment mine = (WebViewFragment) main.mTabHost.getCurrentFragment();
		int mineReloads = reloads(mine);
		showTab(0);
		showTab(3);
		// Leaving tab 3 and showing it again costs exactly one reload.
		assertEquals("我 reloads whenever shown", mineReloads + 1, reloads(mine));

		WebViewFragment meili = showTab(1);
		int meiliReloads = reloads(meili);
		showTab(0);
		showTab(1);
		// Showing tab 1 again with nothing changed does not reload it. Changing session, then
		// shopId, adds one reload each, so the counts go +1 and then +2.
		assertEquals(meiliReloads, reloads(meili));
		new NameValueStore(main).setAttribute("session", "s1");
		showTab(0);
		showTab(1);
		assertEquals("login changed", meiliReloads + 1, reloads(meili));
		new NameValueStore(main).setAttribute("shopId", "1001");
		showTab(0);
		showTab(1);
		assertEquals("shop binding changed", meiliReloads + 2, reloads(meili));
	}

	@Test
	public void pullToRefreshUntilThePageSaysDone() {
		// Only tabs 0 to 2 are pulled; 我 is left out.
		for (int tab = 0; tab < 3; tab++) {
			WebViewFragment fragment = showTab(tab);
			PullToRefreshWebView pull = (PullToRefreshWebView) fragment.getView().findViewById(R.id.pull_refresh_webview);
			int before = reloads(fragment);
			long t = SystemClock.uptimeMillis();
			// A drag from y=10 down to y=300, with every event sharing one timestamp, must start a
			// refresh that reloads the page once.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
			assertTrue(pull.isRefreshing());
			assertEquals(before + 1, reloads(fragment));
			// The view keeps refreshing until the page sends refreshDone.
			runner.link("meia://function=refreshDone");
			assertFalse(pull.isRefreshing());
		}
	}

	@Test
	public void unreadMessagesMarkTheMineTab() {
		assertEquals(R.drawable.tabbg, tabBackground(3));
		// The broadcast swaps tab 3 to tabbg_message, and showing that tab swaps it back.
		main.sendBroadcast(new Intent("com.elrebex.activity.main.MeiaMessageBroadcast"));
		runner.settle();
		assertEquals(R.drawable.tabbg_message, tabBackground(3));
		showTab(3);
		assertEquals("seen once 我 is open", R.drawable.tabbg, tabBackground(3));
	}

	@Test
	public void tabPageLinks() {
		// runner.link returns the JavaScript the hook loaded; here it is the callback with no
		// arguments.
		runner.link("meia://function=EnableTouchCheck&callbackjs=done");
		assertTrue(main.isEnableTouchCheck);
		assertEquals("javascript:done()", runner.link("meia://function=DisableTouchCheck&callbackjs=done"));
		assertFalse(main.isEnableTouchCheck);
		runner.link("meia://function=setMeiLiTel&telephone=4000000000&callbackjs=done");
		assertEquals("4000000000", main.storeTel);
		assertEquals("javascript:done()", runner.link("meia://function=showMineHeader&callbackjs=done"));
		assertEquals("javascript:done()", runner.link("meia://function=hideMineHeader&callbackjs=done"));

		runner.link("meia://function=scanQRCode&callbackjs=done");
		Activity scanner = runner.current();
		assertTrue(scanner instanceof ScanQRCodeActivity);
		// Simulates the scanner's reply. callbackjs comes back in the result intent, and the
		// scanned text is passed to it as a quoted string.
		scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("result", "会员 1001").putExtra("callbackjs", "done"));
		scanner.finish();
		runner.settle();
		assertEquals("javascript:done(\"会员 1001\")", runner.lastLoaded());

		WebViewFragment home = (WebViewFragment) main.mTabHost.getCurrentFragment();
		int before = reloads(home);
		runner.link("meia://function=GoToNextPage&webTitle=店铺&weburl=shop/list");
		// After going to another page, goBackToRefresh reloads the current tab exactly once.
		runner.link("meia://function=goBackToRefresh");
		assertEquals(before + 1, reloads(home));
	}

	@Test
	public void longPressSavesAPageImage() throws Exception {
		// A three-byte file in the cache folder is offered as the image under the long press, so
		// the saved copy must be 3 bytes long.
		File image = new File(main.getCacheDir(), "photo.png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		WebView web = runner.webView();
		WebView.HitTestResult hit = new WebView.HitTestResult();
		hit.setType(WebView.HitTestResult.IMAGE_TYPE);
		hit.setExtra(image.toURI().toString());
		shadowOf(web).setHitTestResult(hit);
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		web.createContextMenu(menu);
		assertEquals("保存图片到手机", menu.getItem(0).getTitle().toString());
		menu.performItemAction(menu.getItem(0), 0);
		// Saving finishes off the main thread, so this polls for the toast up to 100 times, 20 ms
		// apart, settling in between.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			runner.settle();
		}
		// Exactly one file must land in the public Pictures folder, and the toast names its path.
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertEquals(3, saved[0].length());
		assertEquals("图片已保存至" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		// The first back is consumed: it shows the toast and the activity stays open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出美啊", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back calls System.exit. This manager turns that into a SecurityException
		// carrying the status, and its empty checkPermission lets every other check pass. It is
		// removed in finally so later tests run without it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
