/*
 * Stand-in for the XG (Tencent) push SDK's record of a clicked notification, put in the opened
 * activity's "tag.tpush.NOTIFIC" extra.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
