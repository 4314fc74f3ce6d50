package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/**
 * Stand-in for the app's backend: the reply shapes its callers parse. Scalars go out as strings,
 * since the callers read them with getString and parse numbers themselves.
 *
 * A: {"IsSuccess","Data","ErrorMsg"}  (only "true" counts as success; Data may be nested JSON)
 * B: flat {"Result":"1"|"0","Msg",...}
 */
public final class Json {

	private Json() {
	}

	/** Shape A, success. */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSuccess", true);
		o.add("Data", value(data));
		o.addProperty("ErrorMsg", "");
		return o;
	}

	/** Shape A, refused with the code or text the caller shows. */
	public static JsonObject fail(String errorMsg) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSuccess", false);
		o.addProperty("Data", "");
		o.addProperty("ErrorMsg", errorMsg);
		return o;
	}

	/** Shape B: {"Result":"1"|"0","Msg":msg}. */
	public static JsonObject result(boolean success, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", success ? "1" : "0");
		o.addProperty("Msg", msg);
		return o;
	}

	/** An object from key/value pairs; values become strings unless already JSON. */
	public static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.add(String.valueOf(keyValues[i]), value(keyValues[i + 1]));
		}
		return o;
	}

	public static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** JSON values stay as they are, null becomes "", anything else its string form. */
	public static JsonElement value(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		return new JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	/** The first of the keys present with a non-null value, as a string; "" when none is. */
	public static String str(JsonObject o, String... keys) {
		for (String key : keys) {
			JsonElement e = o == null ? null : o.get(key);
			if (e != null && !e.isJsonNull()) {
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
		}
		return "";
	}

	/** A number held as a string, or the fallback when it is missing or not a number. */
	public static double num(JsonObject o, String key, double fallback) {
		try {
			return Double.parseDouble(str(o, key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Copies every scalar field of from into to as a string (nested values are kept as JSON). */
	public static void copyInto(JsonObject from, JsonObject to) {
		for (String key : from.keySet()) {
			JsonElement e = from.get(key);
			if (e == null || e.isJsonNull()) {
				continue;
			}
			to.add(key, e.isJsonPrimitive() ? new JsonPrimitive(e.getAsString()) : e.deepCopy());
		}
	}
}
