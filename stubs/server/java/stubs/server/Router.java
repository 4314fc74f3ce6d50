package stubs.server;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: the route table. Every host the code names is this one server,
 * so a route is the method and the path alone (double slashes folded, as in "//Challenge/...").
 * A GET of the root is the connectivity probe on every host.
 */
public final class Router {

	/** One endpoint: reads the request (and the store) and returns the JSON body of a 200 reply. */
	public interface Endpoint {
		JsonElement handle(Request request) throws Exception;
	}

	/** Thrown by an endpoint to answer with another status than 200. */
	public static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int status;

		public HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Map<String, Endpoint> routes = new HashMap<>();

	public Router post(String path, Endpoint endpoint) {
		return add("POST", path, endpoint);
	}

	public Router get(String path, Endpoint endpoint) {
		return add("GET", path, endpoint);
	}

	private Router add(String method, String path, Endpoint endpoint) {
		String key = method + " " + normalise(path);
		if (routes.put(key, endpoint) != null) {
			throw new IllegalStateException("route registered twice: " + key);
		}
		return this;
	}

	Endpoint find(String method, String path) {
		return routes.get(method + " " + normalise(path));
	}

	static String normalise(String path) {
		String p = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}
