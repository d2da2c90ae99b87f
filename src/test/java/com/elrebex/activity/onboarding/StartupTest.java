/*
 * Checks startup for both flavours. Welcome installs the bundled www pack under files/download on
 * first start, or when app_version in the clientpack preferences differs. It shows a splash
 * coloured per flavour, then moves on to onboarding or straight to the saved destination. The
 * first test also checks that push and IM were set up by the application before any screen.
 * AppRunner.start stops on Welcome, while launch runs on past it.
 */
package com.elrebex.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.openim.LoginSampleHelper;
import com.syrano.eshop.AppRunner;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder the pack goes into. Tests also block it with a plain file, or delete the zip
	 * copied into it.
	 */
	private final File download = new File(app.getFilesDir(), "download");

	/**
	 * The background colour of the first child of the content view, which is the splash
	 * background.
	 */
	private static int splashColor(AppRunner runner) {
		ViewGroup content = (ViewGroup) runner.current().findViewById(android.R.id.content);
		return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
	}

	@Test
	public void firstStartInstallsTheBundledPackThenShowsOnboarding() throws Exception {
		// The default push account is registered and also saved under kXGPushAccount.
		assertEquals("__defXGAccount0x__", XGPushManager.getAccount());
		assertEquals("__defXGAccount0x__", new NameValueStore(app).getAttribute("kXGPushAccount"));
		// A one-element array lets the callback record its result. It is read right after
		// login_Sample returns, so the callback must have run by then.
		final String[] login = new String[1];
		LoginSampleHelper.getInstance().initIMKit("im-user", LoginSampleHelper.APP_KEY);
		LoginSampleHelper.getInstance().login_Sample("im-user", "pw", LoginSampleHelper.APP_KEY, new IWxCallback() {
			public void onSuccess(Object... results) {
				login[0] = "ok";
			}

			public void onProgress(int progress) {
			}

			public void onError(int errorCode, String errorMessage) {
				login[0] = errorMessage;
			}
		});
		assertEquals("the IM SDK was set up by the application", "ok", login[0]);

		AppRunner runner = new AppRunner(null).start(AppFlag.syrano);
		assertTrue(runner.current() instanceof Welcome);
		assertEquals(0xFF37474F, splashColor(runner));
		assertTrue(new File(download, "www_install/www.zip").isFile());
		assertTrue(new File(download, "www/authentication/new_logon.html").isFile());
		// app_version becomes 1 once the pack is installed; the upgrade test sets it to 0 to force
		// a reinstall.
		assertEquals(1, app.getSharedPreferences("clientpack", Context.MODE_PRIVATE).getInt("app_version", -1));
		assertEquals("file://" + new File(download, "www").getPath() + "/", Welcome.CLIENT_PACK_BASE_PATH);
		// Advancing the clock by 2000 ms moves from the splash to onboarding.
		runner.advance(2000);
		assertTrue(runner.current() instanceof OnBoardingPages);
	}

	@Test
	public void meiaShowsItsOwnSplash() throws Exception {
		AppRunner runner = new AppRunner(null).start(AppFlag.meia);
		assertEquals(0xFFD81E5B, splashColor(runner));
	}

	@Test
	public void failedInstallSaysSo() throws Exception {
		// A plain file named download stands where the folder must go, so the install fails and
		// the error dialog appears.
		assertTrue(download.createNewFile());
		new AppRunner(null).start(AppFlag.syrano);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("资源安装出错", shadowOf(dialog).getTitle());
	}

	@Test
	public void onboardingOpensWhatWelcomeWouldAndIsNotShownAgain() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		// After start_btn the flag holds "false". With no admin session, the syrano flavour opens
		// AdminLogonActivity.
		assertEquals("false", new NameValueStore(app).getAttribute("onboardingPageShowed"));
		assertTrue(runner.current() instanceof AdminLogonActivity);

		// With the copied zip deleted, a later launch must not copy it again, because the version
		// is already current.
		new File(download, "www_install/www.zip").delete();
		// With an admin session and shop stored, syrano launches into AdminTabMainActivity, which
		// loads syrano_home.html from the installed pack.
		new NameValueStore(app).setAttribute("adminSession", "s1");
		new NameValueStore(app).setAttribute("shopId", "1001");
		runner = new AppRunner(null).launch(AppFlag.syrano);
		assertTrue(runner.current() instanceof AdminTabMainActivity);
		assertFalse("a later start copies nothing", new File(download, "www_install/www.zip").exists());
		String page = runner.lastLoaded();
		assertTrue(page, page.endsWith("/download/www/authentication/syrano_home.html"));
		assertTrue(new File(page.substring("file://".length())).isFile());

		runner = new AppRunner(null).launch(AppFlag.meia);
		assertTrue(runner.current() instanceof MainActivity);
	}

	@Test
	public void anUpgradeInstallsTheBundledPackAgain() throws Exception {
		new AppRunner(null).launch(AppFlag.syrano);
		// A stray file in www must be gone after the reinstall, so the upgrade clears the folder
		// before unpacking.
		File stale = new File(download, "www/stale.html");
		assertTrue(stale.createNewFile());
		// commit writes synchronously, so the next launch reads version 0 and installs again.
		app.getSharedPreferences("clientpack", Context.MODE_PRIVATE).edit().putInt("app_version", 0).commit();
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		assertFalse(stale.exists());
		assertTrue(new File(download, "www/authentication/new_logon.html").isFile());
		assertEquals(1, app.getSharedPreferences("clientpack", Context.MODE_PRIVATE).getInt("app_version", -1));
		assertTrue(runner.current() instanceof OnBoardingPages);
	}
}
