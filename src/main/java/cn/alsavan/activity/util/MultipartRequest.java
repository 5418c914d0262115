/*
 * A Volley request that POSTs a multipart form built with Apache's MultipartEntityBuilder and
 * hands the response body to a listener as a String. The constructor builds the whole entity once.
 * Volley then reads its content type and serialized bytes through getBodyContentType and getBody,
 * and parseNetworkResponse decodes the reply before deliverResponse passes it on.
 */
package cn.alsavan.activity.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Volley 多部分表单上传: 文本参数 + 同名的多个文件
 */
public class MultipartRequest extends Request<String> {

	private final Response.Listener<String> listener;
	/**
	 * Built once in the constructor. Its boundary appears in both the content type and the body,
	 * so both must come from this same object.
	 */
	private final HttpEntity entity;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, List<File> files, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName("UTF-8"));
		ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Entries with a null key are skipped, and a null value is sent as an empty
				// string.
				if (e.getKey() != null) {
					builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
				}
			}
		}
		if (files != null) {
			for (File f : files) {
				// Missing files are skipped silently. Every file is sent under the same part name
				// and labelled image/jpeg, whatever its real type.
				if (f != null && f.exists()) {
					builder.addBinaryBody(filePartName, f, ContentType.create("image/jpeg"), f.getName());
				}
			}
		}
		// The entity is fixed here, so later changes to the files or params lists do not affect
		// the body.
		entity = builder.build();
		// 上传较慢, 放宽超时且不重发
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The whole body, including every file's bytes, is held in memory as one array.
			entity.writeTo(bos);
		} catch (Exception e) {
			// Volley's getBody declares only AuthFailureError, so I/O failures are wrapped in it.
			throw new AuthFailureError("multipart body: " + e.getMessage());
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset from the Content-Type header, or UTF-8 if none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
