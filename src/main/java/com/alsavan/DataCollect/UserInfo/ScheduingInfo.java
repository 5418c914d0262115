/*
 * Serializable holder for one notice as received: every field is a String with a plain getter and
 * setter, and nothing is parsed, checked or defaulted, so a missing value stays null. Implementing
 * Serializable lets an instance be written whole with Java serialization.
 */
package com.alsavan.DataCollect.UserInfo;

import java.io.Serializable;

/**
 * 通知公告（调度信息）。hadRead 为 "0" 时未读；msgTypeCode 为 "MSG_01" 时表示有数据更新。
 */
public class ScheduingInfo implements Serializable {
	private String id;
	private String broTitle;	//标题
	private String broContent;	//内容
	/**
	 * Stored as the text received; no date parsing happens here.
	 */
	private String broTime;	//发布时间
	private String fromUserName;	//发布人
	private String toUserName;	//接收对象
	/**
	 * Kept as text, so callers compare it with the code "0" by equals rather than testing a
	 * boolean.
	 */
	private String hadRead;	//是否已读
	private String msgTypeCode;	//消息类型

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBroTitle() {
		return broTitle;
	}
	public void setBroTitle(String broTitle) {
		this.broTitle = broTitle;
	}
	public String getBroContent() {
		return broContent;
	}
	public void setBroContent(String broContent) {
		this.broContent = broContent;
	}
	public String getBroTime() {
		return broTime;
	}
	public void setBroTime(String broTime) {
		this.broTime = broTime;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public String getToUserName() {
		return toUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public String getHadRead() {
		return hadRead;
	}
	public void setHadRead(String hadRead) {
		this.hadRead = hadRead;
	}
	public String getMsgTypeCode() {
		return msgTypeCode;
	}
	public void setMsgTypeCode(String msgTypeCode) {
		this.msgTypeCode = msgTypeCode;
	}
}
