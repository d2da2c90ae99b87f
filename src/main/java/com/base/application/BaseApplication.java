/*
 * Holds the application-wide state: a static instance and context, two settings read at startup,
 * and foreground/background tracking through activity lifecycle callbacks. In the process that
 * SysUtil.isTCMSServiceProcess reports, onCreate does nothing beyond binding SysUtil, so the
 * static fields stay null there. Elsewhere it stores the instance, reads settings, registers the
 * callbacks and sets up push messaging. A started-minus-stopped counter detects the move to
 * background, and the next resume marks the return. Both the first resume of the main activity and
 * each return from background may run a force-update check, but never twice in one resume.
 */
package com.base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.wxlib.util.SysUtil;
import com.base.log.MeiaLog;
import com.elrebex.activity.Constants;
import com.elrebex.openim.InitHelper;
import com.syrano.eshop.R;
import com.module.forceUpdate.ForceUpdateManager;
import com.module.pushMessage.xg.PushMessageManager;
import com.module.pushMessage.xg.po.XGNotification;
import com.tencent.android.tpush.XGPushManager;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;

public class BaseApplication extends Application {

	private static final Logger LOG = new MeiaLog(BaseApplication.class);	//debug

    /**
     * Set on every resume and never cleared on pause or destroy, so it can point to an activity
     * that is no longer visible.
     */
    public Activity currentActivity;
    private XGNotification notific;

    public Activity topActivity;

    /**
     * Count of activities started but not yet stopped.
     */
    private long activityActiveCount = 0;
    /**
     * Wall-clock milliseconds of the most recent move to background.
     */
    private long runInBackgroundTime = 0;
    /**
     * True from the stop that empties the counter until the next resume.
     */
    public boolean runInBackground = false;

	private static final String CONFIGURATION = "configuration";
	/**
	 * Assigned only outside the TCMS service process, so it stays null there.
	 */
	private static Context sContext;
    private static final String SHARED_PREFS = "shared_prefs";
	private static final int CONFIG_TASK_REF = 1;
	private boolean allowAllSSL = false;
    /**
     * True from onCreate until the first activity resume.
     */
    private boolean isOpenApp = false;
    private boolean hasEnterMainActivity = false;
    /**
     * Reset on every resume and set only when that resume ran the main-activity update check, so
     * the background-return check in the same resume is skipped.
     */
    boolean checkforceUpdate = false;

    /**
     * Like sContext, assigned only outside the TCMS service process.
     */
    protected static BaseApplication theUniqueApplicationInstance;

    /**
     * Iteration follows insertion order, which fixes the order in which cleanActivity finishes
     * activities.
     */
    public LinkedHashMap<String, Activity> activityStack = new LinkedHashMap<String, Activity>();
    public LinkedHashMap<String, Activity> runningActivityStack = new LinkedHashMap<String, Activity>();


	public static Context getContext() {
		return sContext;
	}

	public boolean getAllowAllSSL() {
		return allowAllSSL;
	}

	/**
	 * Only the exact resource text "1" turns the flag on; any other value, including an empty one,
	 * turns it off.
	 */
	private void initAllowAllSSL() {
		String allowSSLStr = getString(R.string.allow_ssl);
		if ("1".equals(allowSSLStr)) {
			allowAllSSL = true;
		} else {
			allowAllSSL = false;
		}
	}
	
	/**
	 * Release builds (not debuggable) get level 0; debuggable builds keep the logger's default
	 * level.
	 */
	private void initLogLevel() {
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			MeiaLog.setLOG_LEVEL(0);
		}
		
	}
	

	/**
	 * Returns null before onCreate has run, and always in the TCMS service process.
	 */
	public static BaseApplication getInstance() {
		LOG.debug("get BaseApplication instance");
		return theUniqueApplicationInstance;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        SysUtil.setApplication(this);

    	    if (!SysUtil.isTCMSServiceProcess(this)) {
            sContext = getApplicationContext();
            InitHelper.initYWSDK(this);

            //debug
            LOG.debug("==application create!");

            // State is reset here because the application object is created once per process.
            hasEnterMainActivity = false;
            isOpenApp = true;
            activityActiveCount = 0;
            theUniqueApplicationInstance = this;

            // Settings are read before callbacks are registered, so they are ready before the
            // first activity resumes.
            initAllowAllSSL();
            initLogLevel();

            //application life cycle
            registerLifecycle();


            PushMessageManager.setPushConfig(getApplicationContext());
            // Push config and registration run in every process that reaches this point, but the
            // notification callback is set only in the main process.
            if (isMainProcess()) {
                PushMessageManager.setNotifactionCallback();
            }
            PushMessageManager.registerPush(getApplicationContext());
    	    }

    }

    /**
     * Finishes every stored activity; a failure on one is logged and the loop continues. The map
     * itself is not cleared.
     */
    public void cleanActivity()
    {
        for (String key : activityStack.keySet()) {

            try {
                Activity activity = activityStack.get(key);
                if (activity != null ) {
                    activity.finish();
                } else {
                    LOG.debug("activity is null");
                }
            }catch (Exception e) {
                LOG.error("cleanActivity error");
            }
        }
    }

    /**
     * Killing its own pid ends this process, so nothing after this call runs.
     */
    public void killApplication() {
        String packName = getPackageName();
        ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityMgr.restartPackage(packName);
        activityMgr.killBackgroundProcesses(packName);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Matches this pid against the process whose name equals the package name; secondary processes
     * carry a suffixed name and so return false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

	@Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        LOG.warn("System is low memory!!");
    }

    @Override
    public ComponentName startService(Intent service) {

        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {

        return super.stopService(name);
    }


    //run in background, enter background, back to front, stop, on resume, on pause
    public void registerLifecycle() {

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted, so switching A to B goes 1, then
                // 2 (B started), then 1 (A stopped), and never reaches 0. It reaches 0 only when
                // the last visible activity stops.
                activityActiveCount --;
                // The result depends only on the counter, which is 0 once the last visible
                // activity has stopped.
                if (isApplicationBroughtToBackground(activity)) {
                    runInBackground = true;
                    runInBackgroundTime = System.currentTimeMillis();
                    applicationDidEnterBackground();
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityActiveCount ++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                currentActivity=activity;
                // Must be reset before the main-activity branch so a stale true from an earlier
                // resume cannot suppress the background check.
                checkforceUpdate = false;
                if(isOpenApp){
                    isOpenApp =false;
                }
                // Runs at most once per process, on the first resume of an activity that
                // Constants.isMainActivity accepts.
                if(!hasEnterMainActivity){
                    if(Constants.isMainActivity(activity)){
                        hasEnterMainActivity = true;
                        checkforceUpdate = true;
                        final ForceUpdateManager forceUpdateManager = new ForceUpdateManager(activity);
                        if (forceUpdateManager.checkForceUpdate(false)) {
                            LOG.debug("----force update:from MainActivity");
                            forceUpdateManager.popupAppUpgradeDialog();
                        }
                    }
                }

                // A resume after a background move reports the return exactly once, then clears
                // the flag.
                if (runInBackground) {
                    runInBackground = false;
                    applicationDidBecomeActive(activity);
                }

                // The push library is notified on resume and pause, not on the matching start and
                // stop callbacks.
                XGPushManager.onActivityStarted(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                XGPushManager.onActivityStoped(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });



    }

    /**
     * The activity argument is ignored; only the started/stopped counter decides.
     */
    public boolean isApplicationBroughtToBackground(Activity activity) {
        if (0 == activityActiveCount) {
            return true;
        }
        return false;
    }

    /**
     * Only logs, including each null entry in activityStack.
     */
    private void applicationDidEnterBackground() {
        LOG.debug("app run in background");
        for (String key : activityStack.keySet()) {
            Activity activity = activityStack.get(key);
            if (activity == null ) {
                LOG.debug("activity is null");
            }
        }
    }

    /**
     * If the main-activity check already ran in this resume, the check here is skipped.
     */
    private void applicationDidBecomeActive(Activity activity) {

        LOG.debug("app back to foreground");

        final ForceUpdateManager forceUpdateManager = new ForceUpdateManager(activity);
        if (!checkforceUpdate && forceUpdateManager.checkForceUpdate(false)) {
            LOG.debug("----force update:from background");
            forceUpdateManager.popupAppUpgradeDialog();
        }

    }

    public XGNotification getNotific() {
        return notific;
    }

    public void setNotific(XGNotification notific) {
        this.notific = notific;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isOpenApp() {
        return isOpenApp;
    }

    public void setOpenApp(boolean openApp) {
        isOpenApp = openApp;
    }

    public boolean isHasEnterMainActivity() {
        return hasEnterMainActivity;
    }

    public void setHasEnterMainActivity(boolean hasEnterMainActivity) {
        this.hasEnterMainActivity = hasEnterMainActivity;
    }

    /**
     * Same object as getInstance, typed as Context and without the debug log.
     */
    public static Context getAppContext() {
        return theUniqueApplicationInstance;
    }

    /**
     * Compares the package of the top task's top activity with this package; an empty task list
     * gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
