/*
 * Mutable holder that starts as a failed, empty result; whoever produces it sets the three fields
 * one by one before sending it.
 */
package jalveno.challenge.base.network;

/**
 * Result of one request, handed to the caller's Handler in Message.obj. On success data holds the
 * response body as a StringBuilder; on failure data is null and errorMsg says why.
 */
public class ClsResponseCode {
	private boolean success = false;
	private Object data = null;
	private String errorMsg = null;

	public ClsResponseCode() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		// data prints through its own toString, so a success result puts the whole response body
		// in this text; null fields print as null.
		return "ClsResponseCode{success=" + success + ", errorMsg=" + errorMsg + ", data=" + data + "}";
	}
}
