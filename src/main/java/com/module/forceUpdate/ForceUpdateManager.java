/*
 * Checks a remote JSON config for a forced app upgrade and, when one applies, shows a blocking
 * dialog that opens the download link. checkForceUpdate fetches the config and parses it into the
 * instance fields. It then asks isForceAppUpdate to compare the target version with the installed
 * versionName from getVersion. If an upgrade is due and alerts are wanted, it posts
 * popupAppUpgradeDialog to the UI thread, which reads the same fields to build the message, link
 * and optional cancel button. startDownloadThread runs the blocking check on a new thread, and the
 * held Activity supplies package info, the UI thread and the dialog context.
 */
package com.module.forceUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.base.application.BaseApplication;
import com.base.util.AppVersionComparator;
import com.base.util.StringUtil;
import com.elrebex.activity.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ForceUpdateManager {

    private Activity activity;

    /**
     * Values from the last parsed config: empty until checkForceUpdate reads them, then read by
     * the dialog methods. forceUpdate "1" requests a version check, and forceUpdateCancel "1" adds
     * a cancel button.
     */
    private String forceUpdate = "";
    private String forceUpdateVersion = "";
    private String forceUpdateLink = "";
    private String forceVersionContextOne = "";
    private String forceVersionContextTwo = "";
    private String forceVersionContextThree = "";
    private String forceUpdateCancel = "";

    public ForceUpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the check off the calling thread with alerts on; the boolean result is dropped.
     */
    public void startDownloadThread() {
        new Thread() {

            @Override
            public void run() {
                checkForceUpdate(true);
            }

        }.start();
    }

    /**
     * Does blocking network I/O. It returns true only when the whole config parsed and an upgrade
     * is due, and false when no upgrade is due or any step failed.
     */
    public boolean checkForceUpdate(boolean isAlert) {

        // 实例化HttpClient
        HttpClient httpClient = new DefaultHttpClient();
        StringBuilder builder = new StringBuilder();

        String downloadUrl;
        // The syrano app flag uses its own config URL; every other flag uses the meia URL.
        if (Constants.APP_FLAG == Constants.AppFlag.syrano)
            downloadUrl = Constants.getSyraNoAppConfigURL();
        else
            downloadUrl = Constants.getMeiaAppConfigURL();

        // 实例化HttpGet
        HttpGet httpGet = new HttpGet(downloadUrl);

        try {
            // 发送请求
            HttpResponse response = httpClient.execute(httpGet);
            BufferedReader mBufferedReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            // Lines are joined without newline characters, which JSON parsing does not need
            // between tokens.
            String line = mBufferedReader.readLine();
            while (line != null) {
                builder.append(line);
                line = mBufferedReader.readLine();
            }

            JSONObject mJSONObject = new JSONObject(builder.toString());
            // getString throws if a key is missing, so an absent key jumps to the catch and the
            // method returns false. Fields assigned before that point keep their new values.
            forceUpdate = mJSONObject.getString("forceUpdate");
            forceUpdateVersion = mJSONObject.getString("forceUpdateVersion");
            forceUpdateLink = mJSONObject.getString("forceUpdateLink");
            forceVersionContextOne = mJSONObject
                    .getString("forceVersionContextOne");
            forceVersionContextTwo = mJSONObject
                    .getString("forceVersionContextTwo");
            forceVersionContextThree = mJSONObject
                    .getString("forceVersionContextThree");
            forceUpdateCancel = mJSONObject.getString("forceUpdateCancel");

            // The dialog has to be built on the main thread, hence runOnUiThread. True is returned
            // at once, without waiting for the dialog, and the finally block still shuts down the
            // client.
            if (isForceAppUpdate(forceUpdate, forceUpdateVersion)) {
                // 弹出自动升级 对话框；对话框须在主线程创建

                if (isAlert)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupAppUpgradeDialog();
                        }
                    });

                return true;
            }
        } catch (Exception e) {
            // 请求异常
            e.printStackTrace();
            Log.d("demo", "Exception===" + e);
        } finally {
            // 关闭连接
            httpClient.getConnectionManager().shutdown();
        }

        // Reached when no upgrade is due or any step threw.
        return false;
    }

    /**
     * 直接获取版本名称
     *
     * @return
     */
    public String getVersion() {
        // Stays null if the package lookup throws, and isForceAppUpdate then reports no upgrade.
        String version = null;

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = activity.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * 判断软件是否被强制升级更新
     *
     * @param forceUpdate
     * @param forceUpdateTargetVersion
     * @return
     */
    public boolean isForceAppUpdate(String forceUpdate,
                                    String forceUpdateTargetVersion) {
        boolean isForceUpdate = false;
        String appVersion = getVersion();

        // Only "1" leads to a comparison; "0" and any other value give false.
        if (forceUpdate.equals("0"))
            return false;

        if (forceUpdate.equals("1")) {
            // 进行版本更新

            if (StringUtil.isNullOrEmpty(appVersion)
                    || StringUtil.isNullOrEmpty(forceUpdateTargetVersion))
                return false;

            // A positive result is taken to mean the target is newer than the installed version.
            // Zero or a negative result leaves false, and an empty target or installed version
            // already returned false above.
            int mIfUpdateTemp = AppVersionComparator.compareVersion(
                    forceUpdateTargetVersion, appVersion);
            if (mIfUpdateTemp > 0) {
                isForceUpdate = true;
            }
        }

        return isForceUpdate;
    }

    /**
     * 弹出应用升级对话框
     */
    public void popupAppUpgradeDialog() {
        // Puts the three context lines under a fixed header, one per line; empty config values
        // still leave blank lines.
        String message = "本次更新\n"
                + forceVersionContextOne
                + '\n'
                + forceVersionContextTwo
                + '\n'
                + forceVersionContextThree;

        String title = "版本更新";
        String button = "确定";

        popupAppUpgradeDialog(forceUpdateLink, message, title, button);
    }

    /**
     * 弹出应用升级对话框
     *
     * @param forceUpdateLink
     * @param forceUpdateMessage
     * @param forceUpdateTitle
     * @param forceUpdatePositiveButton
     */
    private void popupAppUpgradeDialog(final String forceUpdateLink,
                                       String forceUpdateMessage, String forceUpdateTitle,
                                       String forceUpdatePositiveButton) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        String defaultButton = "确定";

        dialog.setTitle(forceUpdateTitle);

        String dialogPositiveButtonString;
        // Null or empty text falls back to the default label; the public overload always passes a
        // non-empty one.
        if (StringUtil.isNullOrEmpty(forceUpdatePositiveButton)) {
            dialogPositiveButtonString = defaultButton;
        } else {
            dialogPositiveButtonString = forceUpdatePositiveButton;
        }

        dialog.setMessage(forceUpdateMessage);
        dialog.setPositiveButton(dialogPositiveButtonString,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        // Opens the link, then cleans up activities and kills the app. The
                        // activity's Application must be a BaseApplication or the cast throws.
                        startDownload(forceUpdateLink);
                        ((BaseApplication) activity.getApplication())
                                .cleanActivity();
                        ((BaseApplication) activity.getApplication())
                                .killApplication();
                    }
                });

        // The cancel button appears only when the config sets forceUpdateCancel to "1"; otherwise
        // the positive button is the only way out.
        if ("1" .equals(forceUpdateCancel)) {
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        // Neither the back key nor a touch outside dismisses the dialog; the outside-touch flag is
        // set on the dialog returned by show().
        dialog.setCancelable(false);
        dialog.show().setCanceledOnTouchOutside(false);
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it.
     */
    public void startDownload(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Changes which activity later package lookups, UI posts and dialogs use.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    /**
     * A later checkForceUpdate overwrites whatever these setters stored.
     */
    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public String getForceUpdateLink() {
        return forceUpdateLink;
    }

    public void setForceUpdateLink(String forceUpdateLink) {
        this.forceUpdateLink = forceUpdateLink;
    }
}
