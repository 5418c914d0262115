/*
 * Wraps the multipart writer so its bytes pass through a counting stream that reports a running
 * total to a listener. Each writeTo call makes a fresh counter that starts at 0. The total is
 * whatever getContentLength reports at that moment. Callbacks run on the thread that writes the
 * entity.
 */
package com.alsavan.DataCollect.Net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带上传进度的 MultipartEntity：写出时统计已写字节数，通过 ProgressListener 报告（已传, 总长）。
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener, getContentLength()));
	}

	public static interface ProgressListener {
		void transferred(long num, long totalSize);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private final long totalSize;
		/**
		 * Running byte count for this one write pass.
		 */
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener, long totalSize) {
			super(out);
			this.listener = listener;
			this.totalSize = totalSize;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The whole array goes to out in one call instead of through FilterOutputStream's
			// byte-by-byte default. Each byte is then counted once, and the listener is called
			// once per chunk.
			out.write(b, off, len);
			this.transferred += len;
			if (listener != null) listener.transferred(this.transferred, totalSize);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			if (listener != null) listener.transferred(this.transferred, totalSize);
		}
	}
}
