/*
 * Builds the parameters of one request through parse: the query string is always URL-decoded as
 * UTF-8, and an empty body stops there. A multipart body with a boundary is split on "--boundary",
 * and each part's headers end at the first blank line. Parts with a filename become FileParts;
 * other parts become values decoded in their own charset or the request's. A form body, or one
 * with no content type, is kept as rawBody and also decoded into pairs; any other body is only
 * kept as rawBody. Repeated names keep all of their values in arrival order, and get returns the
 * first.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters of one call: the query string, a form body
 * (application/x-www-form-urlencoded, as loopj RequestParams and Volley getParams send it)
 * and multipart/form-data bodies (text parts become parameters, file parts become {@link FilePart}s).
 */
public class Params {

	/** One uploaded file of a multipart body. */
	public static class FilePart {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] data;

		FilePart(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
	private final List<FilePart> files = new ArrayList<FilePart>();
	private String rawBody = "";

	/** First value of the parameter, or null. */
	public String get(String name) {
		List<String> l = values.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	/** First value trimmed, or "" when absent. */
	public String str(String name) {
		String v = get(name);
		return v == null ? "" : v.trim();
	}

	public List<String> all(String name) {
		List<String> l = values.get(name);
		return l == null ? Collections.<String>emptyList() : l;
	}

	public boolean has(String name) {
		return values.containsKey(name);
	}

	public Map<String, List<String>> asMap() {
		return values;
	}

	public List<FilePart> files() {
		return files;
	}

	/** The body as text (for bodies that are neither form nor multipart, e.g. JSON). */
	public String rawBody() {
		return rawBody;
	}

	void add(String name, String value) {
		List<String> l = values.get(name);
		if (l == null) {
			l = new ArrayList<String>();
			values.put(name, l);
		}
		l.add(value);
	}

	static Params parse(String query, String contentType, byte[] body) {
		Params p = new Params();
		Charset cs = charsetOf(contentType);
		if (query != null && !query.isEmpty()) {
			p.addEncoded(query, StandardCharsets.UTF_8);
		}
		if (body == null || body.length == 0) {
			return p;
		}
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.startsWith("multipart/form-data")) {
			String boundary = attribute(contentType, "boundary");
			if (boundary != null) {
				p.addMultipart(body, boundary, cs);
			}
		} else if (ct.startsWith("application/x-www-form-urlencoded") || ct.isEmpty()) {
			p.rawBody = new String(body, cs);
			p.addEncoded(p.rawBody, cs);
		} else {
			p.rawBody = new String(body, cs);
		}
		return p;
	}

	private void addEncoded(String s, Charset cs) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(decode(k, cs), decode(v, cs));
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs.name());
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static Charset charsetOf(String contentType) {
		String c = attribute(contentType, "charset");
		try {
			return c == null ? StandardCharsets.UTF_8 : Charset.forName(c);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	/** Value of a "; name=value" attribute of a header, quotes removed. */
	static String attribute(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String part : header.split(";")) {
			String t = part.trim();
			if (t.toLowerCase().startsWith(name.toLowerCase() + "=")) {
				String v = t.substring(name.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private void addMultipart(byte[] body, String boundary, Charset cs) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--" after the boundary ends the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipCrlf(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the CRLF before the next boundary belongs to it
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			readPart(body, start, end, cs);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end, Charset cs) {
		byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int h = indexOf(body, sep, start);
		if (h < 0 || h > end) {
			return;
		}
		String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
		String disposition = null;
		String type = null;
		for (String line : headers.split("\r\n")) {
			int c = line.indexOf(':');
			if (c < 0) {
				continue;
			}
			String k = line.substring(0, c).trim().toLowerCase();
			String v = line.substring(c + 1).trim();
			if ("content-disposition".equals(k)) {
				disposition = v;
			} else if ("content-type".equals(k)) {
				type = v;
			}
		}
		String name = attribute(disposition, "name");
		if (name == null) {
			return;
		}
		String filename = attribute(disposition, "filename");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(body, h + sep.length, Math.max(0, end - h - sep.length));
		if (filename != null) {
			files.add(new FilePart(name, filename, type, out.toByteArray()));
		} else {
			Charset pc = type == null ? cs : charsetOf(type);
			add(name, new String(out.toByteArray(), pc));
		}
	}

	private static int skipCrlf(byte[] b, int i) {
		if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
			return i + 2;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
