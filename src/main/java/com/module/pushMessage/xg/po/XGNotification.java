package com.module.pushMessage.xg.po;

/** A push notification the application keeps for later (BaseApplication.setNotific). */
public class XGNotification {
}
