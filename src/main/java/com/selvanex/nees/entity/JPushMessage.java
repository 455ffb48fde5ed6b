/*
 * Message record combining fields read from the push payload with local state: a read flag, an id
 * and a time. Gson serializes it for storage and leaves out the transient selection flag.
 */
package com.selvanex.nees.entity;

/**
 * 推送消息（极光推送自定义消息的 JSON），以 Gson 存在 SharedPreferences 中。
 * type 为 "1" 时是订单消息（order_type、oid），否则 id 为消息 id。
 * jid（推送消息 id）、time（毫秒）、isSee（已读）、isSelect（编辑时选中）在本地设置。
 */
public class JPushMessage {

	/**
	 * transient keeps Gson from writing this flag, so after a reload every message starts
	 * unselected, while isSee is saved and restored.
	 */
	private transient boolean isSelect;
	private boolean isSee;

	private String jid;
	private long time;

	private String id;
	private String type;
	private String order_type;
	private String oid;
	private String title;
	private String content;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isSee() {
		return isSee;
	}

	public void setSee(boolean isSee) {
		this.isSee = isSee;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getOid() {
		return oid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
