/*
 * Describes one file part of a multipart upload: its file name, form field name, content type and
 * content, given either as a byte array or as a File. SocketHttpRequester reads these getters to
 * write the part header and copies getInStream into the request body.
 */
package com.alsavan.DataCollect.Common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的一个文件：文件名、内容（文件或字节）、表单参数名、内容类型。
 * 由 SocketHttpRequester 作为 multipart 的一个文件部分发送。
 */
public class FormFile {
	/* 上传文件的数据 */
	private byte[] data;
	private File file;
	/* 文件名称 */
	private String filname;
	/* 请求参数名称 */
	private String parameterName;
	/* 内容类型 */
	private String contentType = "application/octet-stream";

	public FormFile(String filname, byte[] data, String parameterName, String contentType) {
		this.data = data;
		this.filname = filname;
		this.parameterName = parameterName;
		// Passing null keeps the application/octet-stream default.
		if (contentType != null) this.contentType = contentType;
	}

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.parameterName = parameterName;
		this.file = file;
		if (contentType != null) this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * 文件内容的输入流，调用方负责关闭
	 */
	public InputStream getInStream() throws FileNotFoundException {
		// A set File takes precedence over the byte array.
		if (file != null) {
			return new FileInputStream(file);
		}
		// Null data reads as an empty stream, so the part is sent with no content.
		return new ByteArrayInputStream(data == null ? new byte[0] : data);
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
