/*
 * Read-only holder for one queued body-composition upload. getDataByJSONObject parses the stored
 * text on every call, so each call returns a new JSONObject.
 */
package jalveno.base.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One body-composition upload kept for later: the measurement time (the row key), the request URL
 * and the JSON body.
 */
public class OfflineInBodyVO {
	private String date;
	private String url;
	private String data;

	public OfflineInBodyVO(String date, String url, String data) {
		this.date = date;
		this.url = url;
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}

	public String getData() {
		return data;
	}

	/**
	 * The stored body as a JSON object, or null when it does not parse.
	 */
	public JSONObject getDataByJSONObject() {
		// A null body gives null without attempting a parse.
		if (data == null) {
			return null;
		}
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			// Malformed JSON is printed and becomes null, so callers must check for null in both
			// cases.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return "OfflineInBodyVO{date=" + date + ", url=" + url + ", data=" + data + "}";
	}
}
