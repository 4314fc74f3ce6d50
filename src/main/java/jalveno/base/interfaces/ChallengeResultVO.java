/*
 * Carries one challenge result record: an identifier, a type, level-up text, a gain key and a
 * link, plus a local read flag. All of it is reached through pass-through accessors, and the class
 * is Serializable.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeResultVO implements Serializable {
	/**
	 * An explicit 1L keeps stream compatibility tied to this value rather than to one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String ResultID;
	private String ResultType;
	private String LevelUp;
	private String GainKey;
	private String LinkURL;
	
	/**
	 * Starts false on every new instance and changes only through setbRead; its getter is spelled
	 * isbRead.
	 */
	private boolean bRead = false;
	
	public String getResultID() {
		return ResultID;
	}
	public void setResultID(String resultID) {
		ResultID = resultID;
	}
	public String getResultType() {
		return ResultType;
	}
	public void setResultType(String resultType) {
		ResultType = resultType;
	}
	public String getLevelUp() {
		return LevelUp;
	}
	public void setLevelUp(String levelUp) {
		LevelUp = levelUp;
	}
	public String getGainKey() {
		return GainKey;
	}
	public void setGainKey(String gainKey) {
		GainKey = gainKey;
	}
	public String getLinkURL() {
		return LinkURL;
	}
	public void setLinkURL(String linkURL) {
		LinkURL = linkURL;
	}
	public boolean isbRead() {
		return bRead;
	}
	public void setbRead(boolean bRead) {
		this.bRead = bRead;
	}
	
	
}
