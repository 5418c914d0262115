/*
 * Generic response envelope: a status block plus a payload of any type T, filled through setters.
 * state is a String, so checks must compare text such as "1", not numbers. Either part stays null
 * until its setter is called.
 */
package com.alsavan.DataCollect.UserInfo;

/**
 * 服务器返回的统一格式：{"messageInfo":{"state":"1","message":"..."},"object":T}
 * state 为 "1" 成功，"0" 失败，"-1" 后台异常。
 */
public class ContentInfo<T> {
	private MessageInfo messageInfo;	//返回状态
	private T object;	//返回数据

	public MessageInfo getMessageInfo() {
		return messageInfo;
	}
	public void setMessageInfo(MessageInfo messageInfo) {
		this.messageInfo = messageInfo;
	}
	public T getObject() {
		return object;
	}
	public void setObject(T object) {
		this.object = object;
	}

	/**
	 * 返回状态：state 状态码，message 提示信息
	 */
	public static class MessageInfo {
		private String state;
		private String message;

		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
}
