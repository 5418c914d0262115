package stub.server;

import java.util.List;
import java.util.Map;

/** One call to the stand-in server: method, normalised path, headers and parameters. */
public class Request {
	public final String method;
	public final String path;
	public final Map<String, List<String>> headers;
	public final Params params;
	/** "http://host:port" the client used, for URLs handed back to it. */
	public final String base;

	Request(String method, String path, Map<String, List<String>> headers, Params params, String base) {
		this.method = method;
		this.path = path;
		this.headers = headers;
		this.params = params;
		this.base = base;
	}

	/** Trimmed parameter value, "" when absent. */
	public String param(String name) {
		return params.str(name);
	}
}
