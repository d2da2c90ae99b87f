/* Stand-in for the OpenIM (Alibaba IM) SDK's chat message. */
package com.alibaba.mobileim.conversation;

public interface YWMessage {
}
