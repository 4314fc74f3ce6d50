/*
 * Read-only holder for one queued exercise upload. It keeps the body as raw text and offers no
 * JSON parsing. toString shows all three fields for logging.
 */
package jalveno.base.interfaces;

/**
 * One exercise upload kept for later: the time it was queued (the row key), the request URL and
 * the JSON body.
 */
public class OfflineSportsVO {
	private String date;
	private String url;
	private String data;

	public OfflineSportsVO(String date, String url, String data) {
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

	@Override
	public String toString() {
		return "OfflineSportsVO{date=" + date + ", url=" + url + ", data=" + data + "}";
	}
}
