/*
 * Serializable holder for one chat message, carrying sender UID, room ID, send time and text as
 * strings behind plain getters and setters.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;

public class ChallengeChatVO implements Serializable{
	private static final long serialVersionUID = -2570845648641328239L;
	
	/**
	 * The empty-string initializers, repeated in the no-argument constructor, mean a default
	 * instance returns "" rather than null from every getter.
	 */
	private String UID = "";
	private String RoomID = "";
	private String MessageSendTime = "";
	private String Message = "";
	
	
	
	public ChallengeChatVO()
	{
		this.UID = "";
		this.RoomID = "";
		this.MessageSendTime = "";
		this.Message = "";
	}
	
	/**
	 * Stores the four arguments as given, in the order UID, room, send time, message; a null
	 * argument stays null.
	 */
	public ChallengeChatVO(String puid, String troom_id, String tmsg_send_time, String tmessage)
	{
		this.UID = puid;
		this.RoomID = troom_id;
		this.MessageSendTime = tmsg_send_time;
		this.Message = tmessage;
	}
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getRoomID() {
		return RoomID;
	}
	public void setRoomID(String roomID) {
		RoomID = roomID;
	}
	public String getMessageSendTime() {
		return MessageSendTime;
	}
	public void setMessageSendTime(String messageTime) {
		MessageSendTime = messageTime;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String msg) {
		Message = msg;
	}
}
