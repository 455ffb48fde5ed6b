// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
