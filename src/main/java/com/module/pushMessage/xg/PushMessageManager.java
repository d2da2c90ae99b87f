/*
 * Static helpers around the XG push library. setPushConfig enables debug logging only in the
 * testing environment and sets the access id and key. registerPush binds the device to an account,
 * taking the one saved in NameValueStore or a default name, and saves that account once
 * registration succeeds; unregisterPush clears the saved account on success.
 * setNotifactionCallback logs each incoming notification before the library displays it, and
 * openUrl opens a page through the navigation helper that matches the app flag.
 */
package com.module.pushMessage.xg;

import android.content.Context;

import com.base.log.MeiaLog;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.hook.HookConstants;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import org.slf4j.Logger;

/**
 * 信鸽消息推送 服务入口
 */
public class PushMessageManager {

    private static final Logger LOG = new MeiaLog(PushMessageManager.class);
    /**
     * Account used when none is stored, so registration still goes ahead before any account has
     * been saved.
     */
    private static final String register_account_default_name = "__defXGAccount0x__";
    /**
     * NameValueStore key that holds the last successfully registered account.
     */
    private static final String register_account_store_key = "kXGPushAccount";
    

    public static void setPushConfig(Context context) {


        //设置调试模式
        if (Constants.ENV_FLAG == Constants.EnvFlag.testing){
            XGPushConfig.enableDebug(context, true);//开放测试输出Log
        }else if (Constants.ENV_FLAG == Constants.EnvFlag.demo){
            XGPushConfig.enableDebug(context, false);//关闭测试输出Log
        }else if (Constants.ENV_FLAG == Constants.EnvFlag.release){
            XGPushConfig.enableDebug(context, false);//关闭测试输出Log
        }else{
            XGPushConfig.enableDebug(context, false);//关闭测试输出Log
        }

        //设置信鸽AccessID
        XGPushConfig.setAccessId(context, Constants.getXGAccessID());
        //设置信鸽AccessKey
        XGPushConfig.setAccessKey(context, Constants.getXGAccessKey());

    }

    public static void setNotifactionCallback() {

        XGPushManager
                .setNotifactionCallback(new XGPushNotifactionCallback() {

                    @Override
                    public void handleNotify(XGNotifaction xGNotifaction) {
                        // Each notification is logged, then doNotify hands it to the library to
                        // display.
                        LOG.debug("处理信鸽通知：" + xGNotifaction);
                        xGNotifaction.getTitle();
                        xGNotifaction.getContent();
                        xGNotifaction.getCustomContent();
                        // 弹出通知
                        xGNotifaction.doNotify();
                    }
                });
    }

    public static void registerPush(Context context) {
        NameValueStore store = new NameValueStore(context);
        String account = null;

        // If the lookup throws, account stays null and is passed on unchanged.
        try {
            account = store.getAttribute(register_account_store_key);
            if (account == null || account.equals("")) {
                account = register_account_default_name;
            }
        } catch (Exception e) {

        }

        registerPush(context, account);
    }

    /**
     * The account is saved only in onSuccess, so a failed registration keeps the previously stored
     * value. A registration under the default name stores that name too.
     */
    public static void registerPush(final Context context, final String account) {
        XGPushManager.registerPush(context,
                account,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        LOG.debug("==registerPush success!");
                        NameValueStore tstore = new NameValueStore(context);
                        tstore.setAttribute(register_account_store_key, account);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LOG.debug("==registerPush failure!");
                    }
                });
    }

    public static void unregisterPush(final Context context) {
        XGPushManager.unregisterPush(context,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        NameValueStore tstore = new NameValueStore(context);
                        // Clears the stored account, so the next registerPush(Context) falls back
                        // to the default name if the store then returns null or empty.
                        tstore.setAttribute(register_account_store_key, null);
                        LOG.debug("==unregisterPush success!");
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LOG.debug("==unregisterPush failure!");
                    }
                });
    }

    /**
     * Only the meia and syrano flags navigate; any other app flag does nothing.
     */
    public static void openUrl(Context context, String openTitle, String openUrl) {
        if (Constants.APP_FLAG == Constants.AppFlag.meia) {
            HookConstants.goToMeiaNextPage(context, openTitle, openUrl, null, null, "", null);
        }else if(Constants.APP_FLAG == Constants.AppFlag.syrano){
            HookConstants.goToSyraNoNextPage(context, openTitle, openUrl, null, null, "", null);
        }
    }
}
