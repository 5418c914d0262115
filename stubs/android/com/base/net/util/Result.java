package com.base.net.util;

import java.io.Serializable;

/**
 * Stand-in for the small base library's reply type. Only the nested MessageInfo is used: Gson
 * fills it from the reply's "messageInfo" {"state":"1","message":"..."}.
 */
public class Result {

	public static class MessageInfo implements Serializable {
		private String state;
		private String message;

		public String getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}
	}
}
