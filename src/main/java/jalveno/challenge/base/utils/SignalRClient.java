/*
 * Wraps a SignalR hub connection for one chat room and user. initialize builds the connection with
 * a query string and creates the hub proxy, and the caller must then start the connection.
 * sendMessage returns at once and reports failures through its callback, while JoinChatRoom blocks
 * until the server replies.
 */
package jalveno.challenge.base.utils;

import jalveno.challenge.base.vo.ChallengeChatVO;

import android.util.Log;

import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

public class SignalRClient {
	HubConnection mConnection; //chat
	HubProxy mHub; //chat

	public void initialize(String RoomID,  String UID) {
        // The Android platform component is loaded before any HubConnection is built, so the
        // client uses Android's networking support.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
		String serverUrl = "http://chat.example/signalr"; //Server Path url
		// RoomID "12" and UID "u1" give "RoomID=12&UID=u1".
		String qs = "RoomID=" + RoomID + "&UID=" + UID; //queryString
		// With false, the URL is used as given, and the client does not add its default path.
		mConnection = new HubConnection(serverUrl, qs, false,  new Logger() {
			@Override
			public void log(String message, LogLevel level) {
				System.out.println(message);
			}
		});
		mHub = mConnection.createHubProxy("AmwayChatHub"); //server hub name
	}

	public void sendMessage(ChallengeChatVO chattingData, final ErrorCallback onFail) {
		try {
			// invoke returns a future without waiting; an async failure reaches onError, and a
			// thrown exception, such as mHub still null, reaches the catch; both paths call
			// onFail.
			mHub.invoke("SendMessageGroupAll", chattingData).onError(new ErrorCallback() { //server method name and parameter
				@Override
				public void onError(Throwable error) {
					Log.e("SignalR", "Fail to send message");
					onFail.onError(error);
				}
			});
		} catch (Exception e) {
			Log.e("SignalR", "Fail to send message");
			onFail.onError(e);
		}
	}

	public void JoinChatRoom(String UID, String RoomID) {
		try {
			// get() blocks until the server finishes the call; failures are only logged, so the
			// caller carries on as if the join worked.
			mHub.invoke("JoinChatRoom", UID, RoomID).get(); //server method name and parameters
		} catch (Exception e) {
			Log.e("SignalR", "Fail to send message");
		}
	}
}
