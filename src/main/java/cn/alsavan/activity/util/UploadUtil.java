/*
 * Uploads one file plus text fields as a multipart POST on a new background thread and reports the
 * outcome to a listener. The singleton holds a single listener, which uploadFile captures at call
 * time. A missing file is reported at once on the calling thread. Otherwise the thread builds the
 * body with MultipartEntityBuilder, writes it through HttpURLConnection and maps the result to one
 * of the three codes.
 */
package cn.alsavan.activity.util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 单个文件的多部分表单上传, 在后台线程执行, 结果经监听返回(在后台线程回调)
 */
public class UploadUtil {

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器或网络出错 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static UploadUtil instance;
	/**
	 * One listener is shared by every caller of the singleton, so set it before calling
	 * uploadFile.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * 上传 file, 文件字段名 fileKey, 其余参数作文本字段
	 */
	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, Object> param) {
		// Because the listener is captured here, a later setOnUploadProcessListener does not
		// redirect the results of this upload.
		final OnUploadProcessListener listener = onUploadProcessListener;
		if (file == null || !file.exists()) {
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					// Browser-compatible mode with UTF-8 keeps non-ASCII field values and file
					// names readable to ordinary form handlers.
					builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					builder.setCharset(Charset.forName("UTF-8"));
					ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
					if (param != null) {
						for (Map.Entry<String, Object> e : param.entrySet()) {
							// Entries whose key or value is null are skipped, not sent as empty
							// fields.
							if (e.getKey() != null && e.getValue() != null) {
								builder.addTextBody(e.getKey(), e.getValue().toString(), text);
							}
						}
					}
					// The file part is always labelled image/jpeg, whatever the file holds, and
					// carries the file's own name.
					builder.addBinaryBody(fileKey, file, ContentType.create("image/jpeg"), file.getName());
					HttpEntity entity = builder.build();

					conn = (HttpURLConnection) new URL(requestURL).openConnection();
					// Connecting may take up to 10 s, and each read may wait up to 30 s.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					// The Content-Type header has to come from the entity, because it carries the
					// multipart boundary the server needs to split the parts.
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream os = conn.getOutputStream();
					entity.writeTo(os);
					os.close();

					int code = conn.getResponseCode();
					// For status 400 and above the body is read from the error stream. That stream
					// may be null, and the body then stays empty.
					InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					if (is != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = is.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						is.close();
					}
					String body = new String(bos.toByteArray(), "UTF-8");
					// Only 200 counts as success, and only then is the server body passed on. Any
					// other status, including other 2xx codes, reports the code number instead.
					if (code == HttpURLConnection.HTTP_OK) {
						done(listener, UPLOAD_SUCCESS_CODE, body);
					} else {
						done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败: " + code);
					}
				} catch (Exception e) {
					// Connection, timeout and write failures end here. All callbacks from the
					// thread arrive on that background thread, not the UI thread.
					done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败: " + e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static void done(OnUploadProcessListener listener, int code, String msg) {
		if (listener != null) {
			listener.onUploadDone(code, msg);
		}
	}

	public interface OnUploadProcessListener {
		/**
		 * @param responseCode 1 成功, 其它失败
		 * @param message 成功时为服务器应答
		 */
		void onUploadDone(int responseCode, String message);
	}
}
