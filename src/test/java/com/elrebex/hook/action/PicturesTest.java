package com.elrebex.hook.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.util.NameValueStore;
import com.base.util.oss.aliyun.CustomOSSServiceProvider;
import com.elrebex.activity.Constants;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.hook.MyInfoActivity;
import com.elrebex.adapter.captureImage.CropPictureActivity;
import com.elrebex.entity.photoview.imageshow.ImageShowerActivity;
import com.elrebex.service.file.AliyunOSSPost;
import com.elrebex.view.RoundProgressBar;
import com.elrebex.widget.photoview.ImageBrowserActivity;
import com.module.fileUpload.oss.aliyun.AliyunOSSMultiPost;
import com.module.fileUpload.oss.aliyun.entity.OSSResult;
import com.module.imagePick.widget.ImagePickActivity;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;
import com.syrano.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/** The device's picture gallery, as MediaStore would list it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the provider instance that Robolectric creates sees what the test adds; rows
		 * come back in insertion order, so the first path added becomes grid position 0.
		 */
		static final List<String> PATHS = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are all ignored, so every query lists every path in
			// PATHS under the single DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : PATHS) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * Every URI reports the same type; the gallery is read-only, so the write methods below
		 * change nothing and report zero rows.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private BackendServer server;
	private AppRunner runner;

	@Before
	public void start() throws Exception {
		// Port 8089 is the one the tests' URLs point at, and both directories are the target
		// folder.
		server = new BackendServer(8089, new File("target"), new File("target"));
		server.start();
		// Marks external storage as mounted so the picture code finds usable external directories,
		// such as the files dir and the storage root used below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Launches the syrano flavour; tapping start_btn moves past the first screen so the hook
		// links reach a page.
		runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
	}

	@After
	public void stop() {
		// Frees port 8089 for the next test's server and empties the gallery so no paths carry
		// over.
		server.stop();
		Gallery.PATHS.clear();
	}

	private static File picture(File file) throws Exception {
		// Creates missing parent directories first, because the cache and external dirs used by
		// the callers may not hold these paths yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes a real 64x48 PNG so image decoders and uploads get valid bytes; the same File is
		// returned so calls can be chained.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private void openShopPage() {
		// The GoToNextPage hook opens the mgt-shop page in a web view; the later hook links act on
		// that page.
		runner.link("meia://function=GoToNextPage&webTitle=店铺展示&weburl=mgt-shop&viewType=syrano");
	}

	/** What the page loads once it was told something after before. */
	private String awaitCallback(WebView page, String before) throws Exception {
		// Polls at most 200 times at 25 ms, about five seconds, and settles the runner on each
		// pass so work posted to the main looper by background uploads can run; it stops as soon
		// as the last loaded URL differs from before.
		for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl().equals(before); i++) {
			Thread.sleep(25);
			runner.settle();
		}
		// After a timeout this returns the unchanged URL, and the parsing in uploadedUrl then
		// fails the test.
		return shadowOf(page).getLastLoadedUrl();
	}

	/** The callback's first argument, whose (first) URL must serve an upload. */
	private String uploadedUrl(String script) {
		String urls = script.substring("javascript:done(\"".length(), script.indexOf('"', 20));
		String url = urls.split(",")[0];
		// Removes the server URL and its slash to get the server-side path, e.g. the server URL
		// plus /oss/eshop/face/c.jpg becomes oss/eshop/face/c.jpg, then asserts that the server
		// stored that file.
		assertNotNull(url + " was not uploaded", server.getFile(url.substring(server.getUrl().length() + 1)));
		// Returns the whole comma-joined list, not just the first URL that was checked.
		return urls;
	}

	@Test
	public void imagePickUploadsTheChosenPictures() throws Exception {
		// Registers the fake gallery under the media authority so MediaStore image queries reach
		// it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		Gallery.PATHS.add(picture(new File(dir, "a.png")).getPath());
		Gallery.PATHS.add(picture(new File(dir, "b.png")).getPath());
		openShopPage();
		WebView page = runner.webView();
		runner.link("meia://function=imagePick&callbackjs=done");
		Activity picker = runner.current();
		assertTrue(picker instanceof ImagePickActivity);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Selects both pictures by position; no item view is needed, so null is passed.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// Snapshot taken before tapping finish so awaitCallback can tell when the callback has
		// loaded.
		String before = shadowOf(page).getLastLoadedUrl();
		runner.tap("select_finish");
		String script = awaitCallback(page, before);
		String urls = uploadedUrl(script);
		assertEquals(2, urls.split(",").length);
		// Wraps the second URL in the same prefix and quote so uploadedUrl can parse it and check
		// that it was stored too.
		uploadedUrl("javascript:done(\"" + urls.split(",")[1] + "\"");
		// The callback receives the same comma-joined list as both of its arguments.
		assertEquals("javascript:done(\"" + urls + "\",\"" + urls + "\")", script);

		// Removing the active network sends the second pick down the no-network path, which shows
		// a toast instead of uploading.
		shadowOf((ConnectivityManager) picker.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		runner.link("meia://function=imagePick&callbackjs=done");
		grid = (GridView) runner.current().findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		runner.tap("select_finish");
		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupImageSelectorCropsAndUploadsAnAlbumPicture() throws Exception {
		openShopPage();
		Activity page = runner.current();
		// With datajs the hook asks the page for data; setData answers with the crop size, which
		// then shows up as outputX and outputY on the crop intent.
		runner.link("meia://function=popupImageSelector&datajs=cropSize&callbackjs=done");
		runner.hook().setData("{\"width\":300,\"height\":200}");
		runner.settle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		runner.settle();
		// The last entry of runner.outside is taken as the intent the app just launched.
		Intent pick = runner.outside.get(runner.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File chosen = picture(new File(page.getExternalCacheDir(), "chosen.png"));
		// Hands back the picked file as the result of that pick intent; the app answers by
		// launching a crop on the same URI.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		runner.settle();
		Intent crop = runner.outside.get(runner.outside.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(chosen), crop.getData());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		assertEquals(200, crop.getIntExtra("outputY", 0));

		// The crop result below carries only an extra and no image, so the picture expected to be
		// uploaded is written at this path beforehand.
		picture(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
		String before = runner.lastLoaded();
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropped", true));
		// Here page is the activity, so the web view to watch is fetched from the runner.
		String script = awaitCallback(runner.webView(), before);
		String url = uploadedUrl(script);
		assertEquals("javascript:done(\"" + url + "\",\"" + url + "\")", script);
	}

	@Test
	public void photoShowAndPhotoView() throws Exception {
		openShopPage();
		// A file: URI string of a real PNG in the activity's cache dir, which the show and browse
		// screens load.
		String one = picture(new File(runner.current().getCacheDir(), "1.png")).toURI().toString();
		runner.link("meia://function=photoshow&datajs=photoUrl");
		runner.hook().setData(one);
		runner.settle();
		Activity shower = runner.current();
		assertTrue(shower instanceof ImageShowerActivity);
		ImageView shown = (ImageView) shower.findViewById(R.id.imageView1);
		// The image loads asynchronously, so this polls for up to about 2.5 seconds until the
		// ImageView has a drawable.
		for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
			Thread.sleep(25);
			runner.settle();
		}
		assertNotNull(shown.getDrawable());
		// Closes the shower so the next hook link acts on the shop page again.
		shower.finish();
		runner.settle();

		runner.link("meia://function=photoview&datajs=photos");
		// Position is sent as the string "1"; the pager is zero-based while the label counts from
		// one, so item 1 of 3 reads 2/3.
		runner.hook().setData("{\"imageList\":[\"" + one + "\",\"" + one + "\",\"" + one + "\"],\"position\":\"1\"}");
		runner.settle();
		Activity browser = runner.current();
		assertTrue(browser instanceof ImageBrowserActivity);
		ViewPager pager = (ViewPager) browser.findViewById(R.id.imagebrowser_svp_pager);
		TextView page = (TextView) browser.findViewById(R.id.imagebrowser_ptv_page);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", page.getText().toString());
		// Moving to item 2 must update the label to 3/3 without any settle.
		pager.setCurrentItem(2);
		assertEquals("3/3", page.getText().toString());
	}

	@Test
	public void cropPictureAnswersMyInfoWithTheUploadedFace() throws Exception {
		runner.link("meia://function=GoToNextPage&webTitle=个人信息&weburl=myaccount&datajs=MyInfoActivity");
		MyInfoActivity myInfo = (MyInfoActivity) runner.current();
		WebView page = runner.webView();
		// Starts the crop screen from MyInfoActivity with request code 2, so the result goes back
		// to MyInfoActivity, which answers its page.
		myInfo.startActivityForResult(new Intent(myInfo, CropPictureActivity.class)
				.putExtra("jsondata", "{\"width\":320}").putExtra("callbackjs", "done"), 2);
		runner.settle();
		Activity crop = runner.current();
		assertTrue(crop instanceof CropPictureActivity);
		// The crop screen asks for a picture as soon as it starts; that pick intent is answered
		// next.
		Intent pick = runner.outside.get(runner.outside.size() - 1);
		File chosen = picture(new File(crop.getCacheDir(), "face.png"));
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// Asserted without settling, so the preview must be set while the result is being handled.
		assertNotNull(((ImageView) crop.findViewById(R.id.image)).getDrawable());
		String before = shadowOf(page).getLastLoadedUrl();
		runner.tap("confirm");
		String script = awaitCallback(page, before);
		String url = uploadedUrl(script);
		assertEquals("javascript:done(\"" + url + "\")", script);
		NameValueStore store = new NameValueStore(myInfo);
		// The uploaded URL from the callback is also kept under personalFaceImageURL, and a
		// non-empty value is kept under personalFaceImage64.
		assertEquals(url, store.getAttribute("personalFaceImageURL"));
		assertTrue(store.getAttribute("personalFaceImage64").length() > 0);
	}

	@Test
	public void ossUploadsStoreTheBytesAndReportTheirUrls() throws Exception {
		// Creates the bucket so uploads succeed; stored objects are then served under /oss/eshop/
		// followed by their key.
		server.createBucket("eshop");
		WebView web = runner.webView();
		Activity screen = runner.current();
		RoundProgressBar progress = new RoundProgressBar(screen);
		NameValueStore store = new NameValueStore(screen);
		// Two byte arrays go to two keys with matching types, and the store and the myFace prefix
		// name the attributes where the URLs are saved.
		new AliyunOSSPost(screen, new com.elrebex.service.file.AliyunOSSService(),
				new byte[][] { { 1, 2 }, { 3 } }, new String[] { "face/c.jpg", "face/t.jpg" },
				new String[] { "jpeg", "jpeg" }, store, "myFace", "done", web, progress).execute();
		String capture = server.getUrl() + "/oss/eshop/face/c.jpg";
		// Waits on the thumb URL without settling the main looper; the callback script is only
		// checked after the settle below.
		for (int i = 0; i < 200 && store.getAttribute("myFaceThumbURL").isEmpty(); i++) {
			Thread.sleep(25);
		}
		assertEquals(capture, store.getAttribute("myFaceCaptureURL"));
		// The first array holds two bytes, so the stored object is exactly two bytes long.
		assertEquals(2, server.getFile("oss/eshop/face/c.jpg").length);
		runner.settle();
		assertEquals("javascript:done(\"" + capture + "\",\"" + server.getUrl() + "/oss/eshop/face/t.jpg\")",
				shadowOf(web).getLastLoadedUrl());
		// Right after the upload the bar is still shown, and advancing the looper clock by 1000 ms
		// hides it.
		assertEquals("the bar shows the end for a second", View.VISIBLE, progress.getVisibility());
		runner.advance(1000);
		assertEquals(View.INVISIBLE, progress.getVisibility());

		final List<OSSResult> results = new ArrayList<OSSResult>();
		// The multi-upload reports its results to a listener, here results::addAll, instead of a
		// web view callback.
		AliyunOSSMultiPost multi = new AliyunOSSMultiPost(screen, new byte[][] { { 9 } }, new String[] { "shop/1.png" },
				new String[] { "image/png" }, results::addAll);
		multi.setRoundProgressBar(progress);
		multi.execute();
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			Thread.sleep(25);
			runner.settle();
		}
		assertEquals(server.getUrl() + "/oss/eshop/shop/1.png", results.get(0).getUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());
		runner.advance(1000);
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void ossRefusalsComeBackAsMessages() throws Exception {
		// No bucket was created in this test, so the upload is refused; this service returns a
		// pair of URL and message, with null URL and the message joined as code:message.
		String[] refused = new com.elrebex.service.file.AliyunOSSService().syncUpload(new byte[] { 1 }, "a.jpg", "jpeg");
		assertEquals(null, refused[0]);
		assertEquals("NoSuchBucket:The specified bucket does not exist.", refused[1]);
		// This service's OSSResult carries the message without the error code.
		OSSResult result = new com.module.fileUpload.oss.aliyun.AliyunOSSService().syncUpload(new byte[] { 1 }, "a.jpg",
				"image/jpeg");
		assertEquals("The specified bucket does not exist.", result.getErrorMessage());
		String host = Constants.HOST;
		// Port 1 on localhost refuses connections; the provider is initialised again so the next
		// upload uses this HOST.
		Constants.HOST = "http://localhost:1";
		try {
			CustomOSSServiceProvider.init(runner.current());
			result = new com.module.fileUpload.oss.aliyun.AliyunOSSService().syncUpload(new byte[] { 1 }, "a.jpg",
					"image/jpeg");
			assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("Connection refused"));
		} finally {
			Constants.HOST = host;
		}
	}
}
