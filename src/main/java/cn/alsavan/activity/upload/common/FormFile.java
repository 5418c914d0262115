/*
 * Wraps the parent multipart form-file type under this package; both constructors only forward the
 * file name, the content (a File or a byte array), the form field name and the MIME type to the
 * superclass.
 */
package cn.alsavan.activity.upload.common;

import java.io.File;

/**
 * 类名：FormFile<br />
 * 类功能描述：多部分表单中的一个文件, 同 com.alsavan.DataCollect.Common.FormFile<br />
 */
public class FormFile extends com.alsavan.DataCollect.Common.FormFile {

	public FormFile(String filname, File file, String parameterName, String contentType) {
		super(filname, file, parameterName, contentType);
	}

	public FormFile(String filname, byte[] data, String parameterName, String contentType) {
		super(filname, data, parameterName, contentType);
	}
}
