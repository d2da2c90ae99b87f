/* Stand-in for the OpenIM (Alibaba IM) SDK's customer-service contact. */
package com.alibaba.mobileim.conversation;

public class EServiceContact {

	private final String name;
	private final int groupId;

	public EServiceContact(String name, int groupId) {
		this.name = name;
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}
}
