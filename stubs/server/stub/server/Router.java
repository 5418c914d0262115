package stub.server;

import java.util.HashMap;
import java.util.Map;

/** Path → route table; each area handler adds its own paths. */
public class Router {
	private final Map<String, Route> routes = new HashMap<String, Route>();

	public void add(String path, Route route) {
		routes.put(normalise(path), route);
	}

	public Route find(String path) {
		Route r = routes.get(normalise(path));
		// a path ending in an id (".../find/{id}") goes to a route added as ".../find/*"
		String p = normalise(path);
		return r != null || p.lastIndexOf('/') <= 0 ? r : routes.get(p.substring(0, p.lastIndexOf('/')) + "/*");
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
