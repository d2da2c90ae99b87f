/*
 * Runs the app's backend jobs (client pack download and install, forced app update, device
 * reporting, unread messages and the proxy link) against a BackendServer started for each test on
 * port 8089, with temporary folders for its packs and app configurations. Each test drives the app
 * through AppRunner, which resets ClientPackUpdater's singleton and starts the launcher activity
 * as a new process would. It then polls with await until background threads have written the
 * expected files, preferences or server state. pack writes the zip the server hands out, and
 * appConfig writes the per-flavour JSON that drives the update dialog.
 */
package com.syrano.eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.clientpack.ClientPackUpdater;
import com.elrebex.clientpack.json.ClientPackConfig;
import com.syrano.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The jobs that need the backend, against the stand-in on the configured port. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

	/**
	 * Each test gets fresh folders, so a pack or configuration written by one test never reaches
	 * the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final File download = new File(app.getFilesDir(), "download");
	private BackendServer server;
	private File packs;
	private File appConfig;

	@Before
	public void startServer() throws Exception {
		packs = tmp.newFolder("clientpack");
		appConfig = tmp.newFolder("app");
		// The server serves zips from packs and flavour configurations from appConfig.
		server = new BackendServer(8089, packs, appConfig);
		server.start();
	}

	@After
	public void stopServer() {
		// Stopping after every test frees port 8089 for the next test's server.
		server.stop();
	}

	/** A client pack zip whose logon page says which version it is, released at the given second. */
	private File pack(String version, long releaseSecond) throws Exception {
		File zip = new File(packs, "www.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("authentication/new_logon.html"));
			out.write(("<h1>" + version + "</h1>").getBytes(StandardCharsets.UTF_8));
		}
		// setLastModified takes milliseconds, so 2000000000 seconds becomes 2000000000000 ms. The
		// tests treat that as newer than the app's release and 1 as the same release.
		zip.setLastModified(releaseSecond * 1000);
		return zip;
	}

	/**
	 * Retries every 50 ms and rethrows the last AssertionError after 101 tries (i runs 0 to 100),
	 * so it waits about 5 s. Any other exception escapes at once.
	 */
	private static void await(Runnable check) throws Exception {
		for (int i = 0; ; i++) {
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	private boolean readyForInstall() {
		// Reads false when the updater never wrote the flag.
		return app.getSharedPreferences("clientpack", Context.MODE_PRIVATE).getBoolean("ready_for_install", false);
	}

	@Test
	public void aNewerClientPackIsDownloadedThenInstalledAtTheNextStart() throws Exception {
		pack("v2", 2000000000L);
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		await(() -> assertTrue(readyForInstall()));
		File tmpPage = new File(download, "www_tmp/authentication/new_logon.html");
		assertEquals("<h1>v2</h1>", new String(Files.readAllBytes(tmpPage.toPath()), StandardCharsets.UTF_8));
		runner.tap("start_btn");
		assertTrue(runner.current() instanceof AdminLogonActivity);

		// A new AppRunner clears the statics, so this launch behaves like the next process start,
		// which installs the waiting pack.
		runner = new AppRunner(null).launch(AppFlag.syrano);
		String page = runner.lastLoaded();
		assertTrue(page.endsWith("/download/www/authentication/new_logon.html"));
		assertEquals("<h1>v2</h1>", new String(Files.readAllBytes(new File(page.substring(7)).toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void theSameReleaseDownloadsNothing() throws Exception {
		pack("v1", 1);
		new AppRunner(null).launch(AppFlag.syrano);
		// The sleep gives a download time to begin, and settle then waits while the updater's task
		// runs before the flag is checked.
		Thread.sleep(500);
		new AppRunner(null).settle();
		assertFalse(readyForInstall());
		assertFalse(new File(download, "www_tmp").exists());
	}

	@Test
	public void withoutASavedConfigurationTheServersPackIsDownloaded() throws Exception {
		new AppRunner(null).launch(AppFlag.syrano);
		// The first launch leaves a saved configuration. Deleting it makes even a release-1 pack
		// count as new.
		assertTrue(new File(download, "www_install/config.json").delete());
		pack("v2", 1);
		new AppRunner(null).launch(AppFlag.syrano);
		await(() -> assertTrue(readyForInstall()));
	}

	@Test
	public void aZipWhoseHashDiffersIsDeletedAndNothingInstalled() throws Exception {
		new AppRunner(null).launch(AppFlag.syrano);
		pack("v3", 2000000000L);
		// The listed hash does not match the zip served, so the download must be rejected.
		ClientPackConfig wrong = ClientPackConfig.fromJson("{\"release\":\"9\",\"resource\":[{\"file\":\""
				+ server.getUrl() + "/clientpack/www.zip\",\"hash\":\"00000000000000000000000000000000\"}]}");
		ClientPackUpdater.getInstance(app).executeDownloadZipTask(wrong.getResource());
		File zip = new File(download, "www_install/www.zip");
		// A rejected zip is deleted from www_install.
		await(() -> assertFalse(zip.exists()));
		new AppRunner(null).settle();
		assertFalse(readyForInstall());
	}

	/**
	 * forceUpdate "1" asks for an update. The three context lines become the dialog's message, and
	 * forceUpdateLink is the download the positive button opens.
	 */
	private void appConfig(String flavour, String forceUpdate, String version, String cancel) throws Exception {
		Files.write(new File(appConfig, flavour + ".json").toPath(), ("{\"forceUpdate\":\"" + forceUpdate
				+ "\",\"forceUpdateVersion\":\"" + version + "\",\"forceUpdateLink\":\"" + server.getUrl()
				+ "/eshop.apk\",\"forceVersionContextOne\":\"修复问题\",\"forceVersionContextTwo\":\"新功能\","
				+ "\"forceVersionContextThree\":\"体验优化\",\"forceUpdateCancel\":\"" + cancel + "\"}")
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void forceUpdateAsksWhenTheHomeScreenFirstShows() throws Exception {
		appConfig("meia", "1", "1.1", "1");
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		// No dialog shows during the splash; it appears only once start_btn leads to the home
		// screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		runner.tap("start_btn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		assertEquals("本次更新\n修复问题\n新功能\n体验优化", shadowOf(dialog).getMessage());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runner.settle();
		// The apk link opens in another app, so AppRunner records it in outside rather than
		// starting it.
		Intent download = runner.outside.get(runner.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.getUrl() + "/eshop.apk", download.getDataString());
	}

	@Test
	public void forceUpdateAsksOnReturnFromTheBackgroundAlsoAfterAWindowInFront() throws Exception {
		// No update is asked for at first; the configuration changes only after the home screen
		// has shown.
		appConfig("meia", "0", "9.9", "0");
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		appConfig("meia", "1", "1.1", "1");
		// The pause and resume, as for a window in front, come before leaving the app, so the
		// check on return must still run after them.
		runner.pause();
		runner.resume();
		runner.leaveAndReturn();
		assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void noForceUpdateWhenTheConfigurationSaysNoneOrTheAppIsCurrent() throws Exception {
		appConfig("meia", "0", "9.9", "0");
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		assertTrue(runner.current() instanceof MainActivity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		appConfig("syrano", "1", "1.0", "0");
		new AppRunner(null).launch(AppFlag.syrano);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theDeviceReportsItselfAndKeepsItsId() throws Exception {
		File idFile = new File(Environment.getExternalStorageDirectory(), "sysdevice.txt");
		// The device id file is written to external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new AppRunner(null).launch(AppFlag.meia);
		await(() -> assertTrue(idFile.isFile()));
		String id = new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8);
		Map<String, String> device = server.getDevice(id);
		assertNotNull(device);
		// The app reports its version as 1.0, which is why "1.1" asks for an update and "1.0" does
		// not.
		assertEquals("1.0", device.get("clientVersion"));
		assertNull(device.get("session"));

		new NameValueStore(app).setAttribute("session", "s1");
		new AppRunner(null).launch(AppFlag.meia);
		await(() -> assertEquals("s1", server.getDevice(id).get("session")));
		// The second launch reuses the stored id, so the server still holds one device.
		assertEquals(1, server.getDeviceCount());
	}

	@Test
	public void unreadMessagesFromTheServerAndTheProxyLink() throws Exception {
		server.addUnreadMessages("s1", 3);
		new NameValueStore(app).setAttribute("session", "s1");
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		MainActivity main = (MainActivity) runner.current();
		// settle runs inside the retry because the unread count arrives from a background thread
		// and updates the tab on the main looper.
		await(() -> {
			runner.settle();
			assertEquals(R.drawable.tabbg_message,
					shadowOf(main.mTabHost.getTabWidget().getChildAt(3).getBackground()).getCreatedFromResId());
		});

		String url = server.getUrl() + "/api/message/flag.do?session=s1";
		// datajs=form makes the app ask the page for its form data. The returned script calls
		// setProxyData, and the next line plays the page answering through the hook.
		String script = runner.link("meia://function=Proxy&url=" + java.net.URLEncoder.encode(url, "UTF-8")
				+ "&method=POST&datajs=form&callbackjs=done");
		runner.hook().setProxyData(url, "POST", "done", "{}");
		await(() -> {
			runner.settle();
			// The callback receives the server's JSON as one escaped string argument, with the
			// server's 3 unread messages.
			assertEquals("javascript:done(\"{\\\"body\\\":{\\\"msgFlags\\\":{\\\"MESSAGE_TOTAL\\\":3}}}\")", runner.lastLoaded());
		});
		assertTrue(script.contains("setProxyData"));

		main.mTabHost.setCurrentTab(3);
		// Opening tab 3 marks the messages read on the server, so a fresh request reports 0.
		await(() -> assertEquals("{\"body\":{\"msgFlags\":{\"MESSAGE_TOTAL\":0}}}",
				new String(fetch(url), StandardCharsets.UTF_8)));
	}

	/**
	 * Sends a POST with no body. Failures become AssertionError so that await retries them.
	 */
	private static byte[] fetch(String url) {
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			conn.setRequestMethod("POST");
			return conn.getInputStream().readAllBytes();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
