package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend: one request as the endpoints see it. The body is parsed as JSON
 * (object or top-level array), or as form fields when it is form-urlencoded and not JSON.
 */
public final class Request {

	public final String method;
	public final String host;
	public final String path;
	public final String query;
	public final String rawBody;
	public final JsonElement body;

	Request(String method, String host, String path, String query, String contentType, String rawBody) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.query = query;
		this.rawBody = rawBody;
		this.body = parse(contentType, rawBody);
	}

	private static JsonElement parse(String contentType, String raw) {
		if (raw == null || raw.trim().isEmpty()) {
			return new JsonObject();
		}
		String start = raw.trim().substring(0, 1);
		if (!"{".equals(start) && !"[".equals(start) && contentType != null && contentType.toLowerCase().contains("x-www-form-urlencoded")) {
			JsonObject form = new JsonObject();
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
			return form;
		}
		JsonElement parsed = new Gson().fromJson(raw, JsonElement.class);
		return parsed == null ? JsonNull.INSTANCE : parsed;
	}

	/** The body as an object; an empty object when it is not one. */
	public JsonObject obj() {
		return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
	}

	/** The body as a top-level array; an empty array when it is not one. */
	public JsonArray arr() {
		return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
	}

	/** The first of the given keys present in the body, as a string; "" when none is. */
	public String str(String... keys) {
		return Json.str(obj(), keys);
	}

	/** True when one of the keys is present with a non-null value. */
	public boolean has(String... keys) {
		JsonObject o = obj();
		for (String key : keys) {
			JsonElement e = o.get(key);
			if (e != null && !e.isJsonNull()) {
				return true;
			}
		}
		return false;
	}

	/** A query-string parameter ("" when absent), for GET routes. */
	public String param(String name) {
		if (query == null) {
			return "";
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (key.equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
