/*
 * Keeps a downloadable web client pack under the app's files directory and moves it into the
 * folder the app serves. On first launch, or after an app upgrade, the bundled asset files are
 * copied into the install folder by background tasks; otherwise a pack that is already unpacked is
 * swapped into place and the server configuration is fetched. Every task reports back through
 * handleCallback with a reference code, and the handlers track pending work in shared queues whose
 * non-emptiness makes isTaskExecuting block new runs. A newer server configuration leads to
 * downloading missing or changed zips, hash-checking and unzipping all listed zips into a
 * temporary folder, saving the configuration and setting a ready-for-install flag that the next
 * installClientPack call reads. Results reach a Handler as INSTALL_COMPLETED_MSG or
 * INSTALL_FAILED_MSG.
 */
package com.elrebex.clientpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.base.json.JsonUtil;
import com.base.task.ActivityCallback;
import com.base.task.AsyncTaskWithCallback;
import com.elrebex.clientpack.json.ClientPackConfig;
import com.elrebex.clientpack.json.ClientPackInfo;
import com.elrebex.clientpack.task.CopyAssetFileTask;
import com.elrebex.clientpack.task.DownloadClientPackTask;
import com.elrebex.clientpack.task.DownloadClientPackConfigTask;
import com.elrebex.clientpack.task.UnzipClientpackTask;
import com.elrebex.clientpack.util.FilesUtility;
import com.elrebex.clientpack.util.Paths;
import com.elrebex.clientpack.util.URLUtility;
import com.syrano.eshop.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per process, obtained through getInstance; the task classes report to it through
 * handleCallback using the reference codes below.
 */
public class ClientPackUpdater implements ActivityCallback {
	/**
	 * Preference key set true only after every zip has unpacked into the tmp folder and the
	 * configuration was written; installClientPack checks it before swapping folders.
	 */
	public final static String READY_FOR_INSTALL = "ready_for_install";
	/**
	 * Preference key that, together with an existing www folder, makes useDownloadClientPack
	 * return true.
	 */
	public static final String CLIENTPACK_INSTALLED = "clientpack_installed";
	public static final String CLIENTPACK_SHARE_PREF = "clientpack";
	static final String TAG = "ClientPackPush";
	/**
	 * Asset folder listed by executeFirstInstall and used as the prefix of each asset path it
	 * copies.
	 */
	public static final String ASSET_INSTALL_PATH = "www_install";
	private static ClientPackUpdater instance = null;
	/**
	 * Preference key for the saved versionCode; its absence (read as -1) marks a first launch.
	 */
	public static final String APP_VERSION = "app_version";
	public static final String CLIENT_PACK_RELATIVE_WWW_PATH = "download/www";
	public static final String CLIENT_PACK_RELATIVE_TMP_PATH = "download/www_tmp";
	public static final String CLIENT_PACK_RELATIVE_DOWNLOAD_PATH = "download";
	public static final String CLIENT_PACK_RELATIVE_INSTALL_PATH = "download/www_install";
	/**
	 * Message codes sent with Handler.sendEmptyMessage.
	 */
	public static final int INSTALL_FAILED_MSG = -1;
	public static final int INSTALL_COMPLETED_MSG = 1;
	/**
	 * Shared by all copy, download and unzip tasks, so at most 10 of them run at once.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors
			.newFixedThreadPool(10);
	
	/**
	 * All four paths lie under the files directory; www is the served folder, www_tmp takes unzip
	 * output, www_install holds zips and the saved config, and download is their common parent.
	 */
	String clientPackWwwPath = null;
	String clientPackInstallPath = null;
	String clientPackInstallTmpPath = null;
	String downloadFolder = null;
	/**
	 * File name taken from configUrl; the configuration is saved under this name in the install
	 * folder and read back from there.
	 */
	String configName = null;
	String configUrl = null;
	
	private ClientPackUpdater(Context ctx) {
		context = ctx;
		clientPackWwwPath = Paths.get(context.getFilesDir().getAbsolutePath(),
				CLIENT_PACK_RELATIVE_WWW_PATH);
		clientPackInstallPath = Paths.get(context.getFilesDir()
				.getAbsolutePath(), CLIENT_PACK_RELATIVE_INSTALL_PATH);
		clientPackInstallTmpPath = Paths.get(context.getFilesDir()
				.getAbsolutePath(), CLIENT_PACK_RELATIVE_TMP_PATH);
		downloadFolder=Paths.get(context.getFilesDir()
				.getAbsolutePath(), CLIENT_PACK_RELATIVE_DOWNLOAD_PATH);
		// Configuration URL comes from a string resource.
		configUrl=context.getString(R.string.content_url);
		configName = URLUtility.getFileNameFromUrl(configUrl);
	}

	/**
	 * Only the first caller's context is used, and only its application context is kept; the class
	 * lock makes concurrent first calls build a single instance.
	 */
	public static ClientPackUpdater getInstance(Context ctx) {
		synchronized (ClientPackUpdater.class) {
			if (instance == null) {
				instance = new ClientPackUpdater(ctx.getApplicationContext());
			}
			return instance;
		}
	}

	/* Reference codes passed back by the update tasks. */
	static final int DOWNLOAD_CLIENTPACK_CONFIG = 1;
	/**
	 * handleCallback switches on these codes to pick the matching handler.
	 */
	static final int DOWNLOAD_CLIENTPACK_ZIP = 2;
	static final int UNZIP_CLIENTPACK_ZIP = 3;
	static final int COPY_CLIENTPACK_ZIP = 4;

	/*
	 * 1. On the first launch (no app version saved in shared preferences),
	 * copy the bundled client pack from the assets. 2. Otherwise compare the
	 * current app version with the one saved in shared preferences; if the app
	 * was upgraded, clear the download folder and install from the assets again,
	 * else install any prepared client pack and check the server for updates.
	 */
	public void checkAppUpgrade(final Handler handler) throws Exception {
		// Returns without sending any Handler message, so a caller waiting for one gets nothing on
		// this path.
		if (isTaskExecuting()) {
			Log.d(TAG,
					"Client pack checking is in progress,do not execute it duplicate!");
			return;
		}
		int sharePreVersion = getSharedPreAppVersion();
		// -1 is the default of getSharedPreAppVersion, meaning no version was ever saved;
		// executeFirstInstall only starts tasks, so it runs on the calling thread.
		if (sharePreVersion == -1) {
			Log.d(TAG, "This is first time launch App");
			executeFirstInstall(handler);

		} else {
			Log.d(TAG, "This is not first time launch App");
			// The upgrade check and its file work run on a new thread; any exception there becomes
			// INSTALL_FAILED_MSG.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						int sharePreVersion = getSharedPreAppVersion();
						int currentAppVersion = getCurrentAppVersion();
						// Example: saved 5 and current 6 takes the upgrade branch; equal values,
						// or -1 from a failed package lookup, go to the else branch.
						if (currentAppVersion > sharePreVersion) {
							Log.d(TAG,
									"APP upgraded!,Remove all the content in download folder");
							// Removing download drops www, www_tmp and www_install together, and
							// both flags are cleared so none of the old state is used before the
							// assets are copied again.
							deleteOldFolder(downloadFolder);
							saveClientPackInstalledFlag(false);
							saveClientpackReadyForInstallFlag(false);
							executeFirstInstall(handler);
							
						} else {
							Log.d(TAG, "APP no upgrade!");
							// INSTALL_COMPLETED_MSG is sent right after these calls even when
							// nothing was ready to install, because fetchClientPackConfig only
							// starts a background task.
							installClientPack();
							fetchClientPackConfig();
							sendInstallFinishMsg(handler, INSTALL_COMPLETED_MSG);
						}
					} catch (Exception e) {
						Log.e(TAG, "install client pack error!");
						sendInstallFinishMsg(handler, INSTALL_FAILED_MSG);
					}
					

				}
			}).start();

		}

	}
	
	/**
	 * Uses the handler stored by executeFirstInstall and drops the message when none was stored.
	 */
	public void sendInstallFinishMsg(int code){
		if(handler!=null){
			sendInstallFinishMsg(handler,code);
		}
		
	}

	/**
	 * The handler must be non-null.
	 */
	public void sendInstallFinishMsg(Handler handler, int code) {
		handler.sendEmptyMessage(code);
	}

	/**
	 * Returns true only when the ready flag is set, www_tmp exists and the rename succeeds;
	 * otherwise false with nothing changed.
	 */
	public boolean installClientPack() {
		boolean success = false;

		if (isTaskExecuting()) {
			Log.d(TAG,
					"Client pack checking is in progress,do not execute it duplicate!");
			return false;
		}
		boolean clientpackReady=getClientPackInstallFlagInSharePref();
		if (clientpackReady) {
			File wwwTmp = new File(clientPackInstallTmpPath);
			if (wwwTmp.exists()) {
				// The old www is moved aside first so the rename target path is free.
				deleteOldFolder(clientPackWwwPath);
				success = wwwTmp.renameTo(new File(clientPackWwwPath));
				// Recording the rename result keeps useDownloadClientPack false after a failed
				// rename.
				saveClientPackInstalledFlag(success);
				Log.d(TAG, "Client pack hot code install success!");

			}

		}
		return success;
	}

	/**
	 * Renames the folder to its path plus the current millisecond count, so the original path is
	 * free at once while deletion runs on another thread.
	 */
	public void deleteOldFolder(String folder) {
		File oldFolder = new File(folder);
		if (oldFolder.exists()) {
			final String delete_folder = folder + new Date().getTime();
			File newDeleteFolder = new File(delete_folder);
			oldFolder.renameTo(newDeleteFolder);
			deleteFolderAsync(delete_folder);

		}
	}

	/**
	 * Runs the delete on a new thread; errors are only logged.
	 */
	public void deleteFolderAsync(final String delete_folder) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					FilesUtility.delete(delete_folder);
				} catch (Exception e) {
					Log.e(TAG, "delete folder error");

				}

			}
		}).start();

	}

	/**
	 * Skipped while tasks are pending; the new task joins downloadQueue so isTaskExecuting stays
	 * true until handleClientPackConfigTask removes it.
	 */
	public synchronized void fetchClientPackConfig() {
		if (isTaskExecuting()) {
			Log.d(TAG,
					"Client pack checking is in progress,do not execute it duplicate!");
			return;
		}                                                         
		DownloadClientPackConfigTask cmt = new DownloadClientPackConfigTask(
				this, DOWNLOAD_CLIENTPACK_CONFIG, configUrl);
		cmt.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		downloadQueue.add(cmt);
	}

	/**
	 * Synchronized with the handlers so both queue sizes are read consistently.
	 */
	public synchronized boolean isTaskExecuting() {
		return (downloadQueue.size() > 0 || unzipQueue.size() > 0);
	}

	/**
	 * downloadQueue holds copy, config and zip download tasks and unzipQueue holds unzip tasks; a
	 * batch counts as finished when its queue reaches size zero.
	 */
	ArrayList<AsyncTaskWithCallback> downloadQueue = new ArrayList<AsyncTaskWithCallback>();
	ArrayList<AsyncTaskWithCallback> unzipQueue = new ArrayList<AsyncTaskWithCallback>();
	/**
	 * Failures of the current batch; cleared after a failed batch so the next batch starts empty.
	 */
	ArrayList<AsyncTaskWithCallback> failTaskList = new ArrayList<AsyncTaskWithCallback>();
	/**
	 * Set by handleClientPackConfigTask, then read when unzipping and written to disk after every
	 * unzip succeeds.
	 */
	ClientPackConfig newClientPackConfig = null;
	Context context = null;
	/**
	 * Set only by executeFirstInstall; read by sendInstallFinishMsg(int).
	 */
	Handler handler = null;

	/**
	 * getError() == 1 marks a failed task; the outcome is decided once the last copy task returns.
	 */
	public synchronized void handleCopyClientPackTask(AsyncTaskWithCallback cmt) {

		downloadQueue.remove(cmt);
		if (cmt.getError() == 1) {
			failTaskList.add(cmt);
		}

		if (downloadQueue.size() == 0) {
			if (failTaskList.size() == 0) {
				// All asset copy tasks succeeded.
				Log.d(TAG, "All zip file copy and unzip success!");
				saveClientPackInstalledFlag(true);
				// Saving the version only on success means the next launch still counts as a first
				// launch after a failed copy, and the install is retried.
				saveAppVersionToSharePre();
				this.fetchClientPackConfig();
				sendInstallFinishMsg(INSTALL_COMPLETED_MSG);
			} else {
				Log.e(TAG, "Have copy task failed!");
				failTaskList.clear();
				// Nothing is saved here, so the installed flag and the version stay as they were.
				sendInstallFinishMsg(INSTALL_FAILED_MSG);
			}
		}

	}

	/**
	 * Any exception, including the thrown download error, ends the update with a log entry only.
	 */
	public synchronized void handleClientPackConfigTask(AsyncTaskWithCallback cmt) {
		try {
			downloadQueue.remove(cmt);
			if (cmt.getError() == 1) {
				throw new Exception("Download client pack configuration error!");

			}
			else{
				DownloadClientPackConfigTask configTask = (DownloadClientPackConfigTask) cmt;
				newClientPackConfig  = configTask.getResult();
				// Stale zips not listed in the new configuration are deleted before their hashes
				// are checked.
				verifyDownloadedZip(newClientPackConfig);
				ClientPackConfig existingClientPackConfig = getDownloadedClientPackConfig();
				// Release values must parse as longs. Any exception in this handler, including a
				// parse failure, ends the update with only a log entry. Without a saved
				// configuration the server's pack counts as newer.
				if (existingClientPackConfig == null || Long.parseLong(newClientPackConfig.getRelease()) > Long
						.parseLong(existingClientPackConfig.getRelease())) {
					Log.d(TAG,
							"The client pack in server is new than the one existing in app!");
					// Holds each listed record whose zip is missing or whose hash differs.
					ArrayList<ClientPackInfo> needDownloadClientPackList = this
							.startCheckingClientPack(existingClientPackConfig,
									newClientPackConfig);
					if (needDownloadClientPackList != null
							&& needDownloadClientPackList.size() != 0) {
						executeDownloadZipTask(needDownloadClientPackList);
					} else if (!existingConfigAlignWithServer(existingClientPackConfig,
								newClientPackConfig)) {
						Log.e(TAG, "There are some zip file did not unzip successful,so unzip again!");
						executeUnzipAllZipFileTask();
					} else {
						// All downloaded APP package same with server content.
						Log.d(TAG,
								"The client pack in server is same with the those existing in app!");
					}
				} else {
					Log.d(TAG,
							"The client pack version in server is not update with the one existing in app!");

				}
			}
		} catch (Exception e) {
			Log.e(TAG, "handleClientPackConfigTask exception!");
		}
	}
	
	/**
	 * A null saved configuration counts as not matching; otherwise the result comes from
	 * ClientPackConfig.same.
	 */
	public boolean existingConfigAlignWithServer(ClientPackConfig existConfig,
			ClientPackConfig newConfig){
		if(existConfig==null) return false;
		return newConfig.same(existConfig);
	}

	/**
	 * Zips that did download stay in the install folder, so the next check hashes them and
	 * downloads only those still missing or changed.
	 */
	public synchronized void handleClientPackDownloadTask(AsyncTaskWithCallback cmt) {
		downloadQueue.remove(cmt);
		if (cmt.getError() == 1) {
			failTaskList.add(cmt);
		}

		if (downloadQueue.size() == 0) {
			if (failTaskList.size() == 0) {
				// All download task executed success, unzip them all.
				Log.d(TAG, "All zip file download success!");
				// Unzips every zip listed in the configuration, not only the ones just downloaded.
				executeUnzipAllZipFileTask();

			} else {
				Log.e(TAG, "Have download task failed!");
				// Set flag to false, no to install clientpack.
				saveClientpackReadyForInstallFlag(false);
				failTaskList.clear();
			}
		}

	}

	public synchronized void handleUnzipClientPackTask(AsyncTaskWithCallback cmt) {
		try {
			unzipQueue.remove(cmt);
			if (cmt.getError() == 1) {
				failTaskList.add(cmt);
			}

			if (unzipQueue.size() == 0) {
				if (failTaskList.size() == 0) {
					// All zip files unzip to tmp folder success.
					Log.d(TAG, "All zip file unzip success!");
					// The configuration is saved only after all unzips succeed, so a saved config
					// implies complete tmp output and later compares equal in
					// existingConfigAlignWithServer.
					String saveConfigPathName = Paths.get(
							clientPackInstallPath, configName);
					FilesUtility.writeToFile(newClientPackConfig.toString(),
							saveConfigPathName);
					// Set flag to true, ready to install clientpack.
					saveClientpackReadyForInstallFlag(true);
					if(handler==null){
						Log.d(TAG, "Handler is null");
					}
					else{
						Log.d(TAG, "Handler is not null");
					}
					
				} else {
					Log.e(TAG, "Have unzip task failed!");
					// Set flag to false, no to install clientpack.
					saveClientpackReadyForInstallFlag(false);
					failTaskList.clear();

				}

			}
		} catch (Exception e) {
			// Covers failures such as writing the configuration file; the ready flag is cleared so
			// a partial tmp folder is not installed.
			e.printStackTrace();
			Log.e(TAG, "Have unzip task have Exception!");
			
			saveClientpackReadyForInstallFlag(false);
		}

	}

	/**
	 * The three overloads write to the same private preferences file; commit writes synchronously
	 * and returns whether it succeeded.
	 */
	public boolean saveKeyValueToSharePre(String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public boolean saveKeyValueToSharePre(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public boolean saveKeyValueToSharePre(String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public void saveClientpackReadyForInstallFlag(boolean value) {
		saveKeyValueToSharePre(READY_FOR_INSTALL, value);
	}

	public void saveClientPackInstalledFlag(boolean value) {
		saveKeyValueToSharePre(CLIENTPACK_INSTALLED, value);
	}

	/**
	 * Reads READY_FOR_INSTALL, not CLIENTPACK_INSTALLED, defaulting to false.
	 */
	public boolean getClientPackInstallFlagInSharePref() {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		return sp.getBoolean(READY_FOR_INSTALL, false);
	}

	public boolean clientPackIsInstalled() {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		return sp.getBoolean(CLIENTPACK_INSTALLED, false);
	}

	/**
	 * -1 when no version has been saved.
	 */
	public int getSharedPreAppVersion() {
		SharedPreferences sp = context.getSharedPreferences(
				CLIENTPACK_SHARE_PREF, Context.MODE_PRIVATE);
		return sp.getInt(APP_VERSION, -1);
	}

	/**
	 * versionCode of the running package, or -1 when the package lookup fails.
	 */
	public int getCurrentAppVersion() {
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public boolean saveAppVersionToSharePre() {
		int version = getCurrentAppVersion();
		return saveKeyValueToSharePre(APP_VERSION, version);
	}

	/**
	 * Stores the handler for later messages and starts one copy task per asset file; an empty
	 * asset folder starts no task, so no message is ever sent.
	 */
	public synchronized void executeFirstInstall(Handler handler) throws Exception {
		this.handler = handler;
		AssetManager assetManager = context.getAssets();
		String[] files = assetManager.list(ASSET_INSTALL_PATH);
		// The install folder must exist before the copy tasks write into it.
		FilesUtility.ensureDirectoryExists(this.clientPackInstallPath);
		for (String fileName : files) {
			CopyAssetFileTask cmt = new CopyAssetFileTask(this,
					COPY_CLIENTPACK_ZIP, ASSET_INSTALL_PATH + "/" + fileName,
					Paths.get(clientPackInstallPath, fileName),
					clientPackWwwPath);
			cmt.executeOnExecutor(LIMITED_TASK_EXECUTOR, context);
			downloadQueue.add(cmt);
		}
	}

	/**
	 * A null or empty list returns without touching the ready flag.
	 */
	public synchronized void executeDownloadZipTask(
			ArrayList<ClientPackInfo> needDownloadClientPackList) {
		if (needDownloadClientPackList == null
				|| needDownloadClientPackList.size() == 0)
			return;

		// Set flag to false, no to install clientpack.
		saveClientpackReadyForInstallFlag(false);

		for (final ClientPackInfo ci : needDownloadClientPackList) {
			DownloadClientPackTask cmt = new DownloadClientPackTask(this,
					DOWNLOAD_CLIENTPACK_ZIP, ci, clientPackInstallPath);
			cmt.executeOnExecutor(LIMITED_TASK_EXECUTOR);
			downloadQueue.add(cmt);
		}

	}

	/**
	 * Two passes: every zip is hash-checked before any unzip starts, so one mismatch stops the
	 * whole batch.
	 */
	public synchronized void executeUnzipAllZipFileTask() {
		ArrayList<ClientPackInfo> allDownloadedClientPack = newClientPackConfig
				.getResource();

		for (final ClientPackInfo ci : allDownloadedClientPack) {
			String zipPathName = Paths.get(clientPackInstallPath,
					URLUtility.getFileNameFromUrl(ci.getFile()));
			if (!zipMatchesConfig(ci, zipPathName)) {
				Log.e(TAG, "Zip file hash does not match configuration!");
				// Deleting the mismatched zip makes the next check see it as missing and download
				// it again.
				new File(zipPathName).delete();
				// Set flag to false, no to install clientpack.
				saveClientpackReadyForInstallFlag(false);
				return;
			}
		}

		// Clears earlier partial output, since all unzip tasks extract into the same tmp folder.
		FilesUtility.delete(clientPackInstallTmpPath);
		for (final ClientPackInfo ci : allDownloadedClientPack) {
			String configFileName = URLUtility.getFileNameFromUrl(ci.getFile());
			String zipPathName = Paths.get(clientPackInstallPath,
					configFileName);

			// Unzip all downloaded file to tmp folder.
			UnzipClientpackTask cmt = new UnzipClientpackTask(this,
					UNZIP_CLIENTPACK_ZIP, zipPathName, clientPackInstallTmpPath);
			cmt.executeOnExecutor(LIMITED_TASK_EXECUTOR);
			unzipQueue.add(cmt);

		}

	}

	/**
	 * False when the configuration has no hash or hashing throws; the comparison ignores case.
	 */
	private boolean zipMatchesConfig(ClientPackInfo ci, String zipPathName) {
		try {
			String zipHash = FilesUtility.calculateFileHash(zipPathName);
			return ci.getHash() != null && ci.getHash().equalsIgnoreCase(zipHash);
		} catch (Exception e) {
			Log.e(TAG, "hash zip file error");
			return false;
		}
	}

	/**
	 * Deletes each .zip file, extension matched ignoring case, whose name is absent from the new
	 * configuration; other files such as the saved config are kept. A missing folder is only
	 * logged.
	 */
	public void verifyDownloadedZip(ClientPackConfig newClientPackConfig) {
		File installFolder = new File(clientPackInstallPath);
		if (!installFolder.exists()) {
			Log.d(TAG, "www_install folder not exist!");
		} else {
			File[] files = installFolder.listFiles();
			for (File file : files) {
				if (file.getName().toLowerCase().endsWith(".zip")
						&& !fileInConfig(newClientPackConfig, file.getName())) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Matches by the file name taken from each record's URL, ignoring case; any exception returns
	 * false, which makes verifyDownloadedZip delete the file.
	 */
	public boolean fileInConfig(ClientPackConfig newClientPackConfig,
			String localFilename) {
		ArrayList<ClientPackInfo> zipList;
		String fileName;
		try {
			zipList = newClientPackConfig
					.getResource();
			for (ClientPackInfo record : zipList) {
				fileName = URLUtility
						.getFileNameFromUrl(record.getFile());

				if (fileName.equalsIgnoreCase(localFilename)) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));

		}
		return false;

	}

	/**
	 * Example: the config lists a.zip and b.zip, a.zip is absent and b.zip exists with a matching
	 * hash, so the result is [a.zip]. A record that throws, such as one with a null hash, is
	 * logged and left out.
	 */
	public ArrayList<ClientPackInfo> startCheckingClientPack(
			ClientPackConfig existConfig, ClientPackConfig newConfig) {
		
		ArrayList<ClientPackInfo> needDownloadClientPackList = new ArrayList<ClientPackInfo>();
		ArrayList<ClientPackInfo> resourceList = newConfig.getResource();
		String zipHash;
		String fileName;
		for (ClientPackInfo record : resourceList) {
			try {
				fileName = URLUtility.getFileNameFromUrl(record.getFile());
				String path = Paths.get(clientPackInstallPath, fileName);
				File file = new File(path);
				if (!file.exists()) {
					needDownloadClientPackList.add(record);
					continue;
				}
				// Hash clientpack
				zipHash = FilesUtility.calculateFileHash(path);
				if (!record.getHash().equalsIgnoreCase(zipHash)) {
					needDownloadClientPackList.add(record);
					continue;
				} else {
					Log.d(TAG,
							fileName
									+ " file no changes,no need download,just use existing zip file");
					continue;
				}

			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));

			}
		}

		return needDownloadClientPackList;

	}

	/**
	 * Returns null when the saved file is absent; an unreadable file is deleted and null is
	 * returned as well.
	 */
	public ClientPackConfig getDownloadedClientPackConfig() {
		String pathname = null;
		ClientPackConfig configInServer = null;
		try {
			pathname = Paths.get(clientPackInstallPath, configName);

			String tmp = "";
			File file = new File(pathname);

			if (!file.exists()) {
				// No local cached configuration, need to download.
				return null;
			}
			tmp = FilesUtility.readFromFile(file);

			configInServer = JsonUtil.getObjectFromJson(tmp,
					ClientPackConfig.class);

		} catch (IOException iex) {
			// Unreadable local configuration, remove it.
			FilesUtility.delete(pathname);
			Log.e(TAG, String.valueOf(iex.getMessage()));
		}
		return configInServer;

	}

	/**
	 * Dispatches by reference code; unknown codes are ignored.
	 */
	@Override
	public void handleCallback(AsyncTaskWithCallback cmt, int tag) {
		switch (tag) {
		case DOWNLOAD_CLIENTPACK_CONFIG:
			handleClientPackConfigTask(cmt);
			break;
		case DOWNLOAD_CLIENTPACK_ZIP:
			handleClientPackDownloadTask(cmt);
			break;
		case UNZIP_CLIENTPACK_ZIP:
			handleUnzipClientPackTask(cmt);
			break;
		case COPY_CLIENTPACK_ZIP:
			handleCopyClientPackTask(cmt);
			break;
		default:
			break;

		}

	}

	public boolean wwwFolderExist() {
		File www = new File(clientPackWwwPath);
		return www.exists();
	}

	public String getClientPackBasePath() {
		return "file://" + clientPackWwwPath + "/";
	}

	/**
	 * Needs both the installed flag and an existing www folder.
	 */
	public boolean useDownloadClientPack() {

		return (clientPackIsInstalled() && wwwFolderExist());
	}

	/**
	 * clearCache(true) also removes disk-cached files, so pages load from the newly installed
	 * folder.
	 */
	public static void resetWebView(WebView webView) {
		webView.clearHistory();
		webView.clearCache(true);

	}

	/**
	 * The dialog can't be closed by the back key or an outside touch; the caller shows it.
	 */
	public static Dialog alertClientPackInstallDialog(Context ctx) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
		dialogBuilder
				.setTitle("更新")
				.setMessage("APP更新已下载，是否安装？")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;

	}

	public static Dialog clientPackInstallFailedDialog(final Activity ctx) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
		dialogBuilder
				.setTitle("资源安装出错")
				.setMessage("资源安装出错，请重试！")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Closes the activity the dialog was built for.
								ctx.finish();

							}
						});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;

	}

}
