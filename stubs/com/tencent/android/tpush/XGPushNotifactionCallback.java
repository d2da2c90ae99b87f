/* Stand-in for the XG (Tencent) push SDK's hook that sees each notification before it is shown. */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {

	void handleNotify(XGNotifaction notifaction);
}
