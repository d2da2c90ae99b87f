/* Stand-in for the OpenIM (Alibaba IM) SDK's message sender. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {

	void sendMessage(YWMessage message, long timeout, IWxCallback callback);
}
