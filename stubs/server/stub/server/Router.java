package stub.server;

import java.util.HashMap;
import java.util.Map;

/** Path → route table; each area handler adds its own paths. */
public class Router {
	private final Map<String, Route> routes = new HashMap<String, Route>();

	public void add(String path, Route route) {
		routes.put(normalise(path), route);
	}

	/** An exact path, else a path registered as "parent/*" (an id as the last segment). */
	public Route find(String path) {
		String p = normalise(path);
		Route r = routes.get(p);
		return r != null || p.lastIndexOf('/') < 0 ? r : routes.get(p.substring(0, p.lastIndexOf('/')) + "/*");
	}

	/** Collapses repeated slashes (the app sends e.g. "/gdpm2//mobile/...") and drops a trailing one. */
	static String normalise(String path) {
		String p = path == null ? "/" : path.replaceAll("/{2,}", "/");
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}
