/*
 * Server image record. Its only logic is toFileUrl, which turns the stored relative path into a
 * path that starts with a slash.
 */
package com.alsavan.DataCollect.UserInfo;

/**
 * 服务器返回的一张图片：文件路径和描述。
 */
public class ImageItem {
	private String id;
	private String fileName;	//文件名
	private String filePath;	//服务器上的相对路径
	private String describe;	//描述

	/**
	 * 图片在服务器上的地址（以 / 开头，拼在服务器地址之后）
	 */
	public String toFileUrl() {
		if (filePath == null) {
			return "";
		}
		// Backslashes become slashes, and a leading slash is added if missing. For example,
		// img\a.jpg gives /img/a.jpg and /x/b.png is unchanged. A null path gives an empty string.
		String p = filePath.replace('\\', '/');
		return p.startsWith("/") ? p : "/" + p;
	}


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
