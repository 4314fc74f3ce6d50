/*
 * Shows one chat room's messages in a ListView, loading past messages over HTTP and live ones over
 * a SignalR hub connection. The constructor binds an adapter to a list that this class owns. It
 * then starts a background thread that builds the connection, waits for it to start, registers the
 * message receiver and joins the room. Past messages from requestGetChatAll and live hub messages
 * are both added to that list on the UI thread. The send listener passes the typed text to the hub
 * and puts it back in the box on failure. stopSignalClient sets a flag so that a connection still
 * starting is stopped once start returns.
 */
package jalveno.challenge.base.utils;

import jalveno.challenge.R;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeChatVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsChallengeChat {
	private String mRoomID = "";
	private String mUID = "";
	private BaseActivity mActivity;
	private ChallengeInfoVO mChallengeInfo;
	private ArrayList<ChallengeChatVO> mListChat;
	private ChatAdapter m_chatAdapter;

	private SignalRClient mSignalClient;
	ListView listView;
	EditText etSendMessage;
	
	private boolean mMentoringViewMode = false;
	/**
	 * stopSignalClient writes this flag on the caller's thread and the connecting thread reads it;
	 * volatile makes the write visible to that thread.
	 */
	private volatile boolean mStopped = false;

	public ClsChallengeChat(BaseActivity activity, ChallengeInfoVO info, ListView lvChat, EditText etInputChat, String roomID, String uid) {
		mActivity = activity;
		mChallengeInfo = info;
		listView = lvChat;
		etSendMessage = etInputChat;
		mRoomID = roomID;
		mUID = uid;
        mListChat = new ArrayList<ChallengeChatVO>();
        m_chatAdapter = new ChatAdapter(mActivity, mListChat, mChallengeInfo); 
		listView.setAdapter(m_chatAdapter);

		// 채팅 클라이언트
		mSignalClient = new SignalRClient();
		// The connection starts here, so live messages can reach the list before requestGetChatAll
		// adds the past messages.
		connectionToServer();
	}
	
	TextView tvChatCount; 
	public void setChatCountTextView(TextView tvChatCountView) {
		tvChatCount = tvChatCountView;
		setChatCount();
	}
	
	private void setChatCount() {
		// The count shows only when there is at least one message, so with an empty list the view
		// keeps its current text; 3 messages give "(3)".
		if (tvChatCount != null && m_chatAdapter != null && m_chatAdapter.getCount() > 0)
			tvChatCount.setText("(" + m_chatAdapter.getCount() +")");
	}
	
	/**
	 * @Example
	 * { "RoomID":"12" }
	 */
	public void requestGetChatAll() {
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("RoomID", mRoomID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper, so handleMessage and GetChatAllSuccess run on
		// the UI thread, whichever thread finishes the request.
		ClsMainUrl.GetChatAll(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					GetChatAllSuccess(response);
				} else {
					Toast.makeText(mActivity, "Failed to connect to server", Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObject);
	}

	/**
	 * 서버가져오기 대화 내용(처음)
	 * @param response
	 */
	private void GetChatAllSuccess(ClsResponseCode response) {
		// The body holds IsSuccess, Data and ErrorMsg; if any key is missing, getString throws and
		// the catch below skips the whole update.
		StringBuilder data = (StringBuilder) response.getData();
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			String IsSuccess = jsonObject.getString("IsSuccess");
			String Data = jsonObject.getString("Data");
			String ErrorMsg = jsonObject.getString("ErrorMsg");
			CommonFc.log(data.toString());

			if ("true".equals(IsSuccess)) {
				///////////////////////////////////////////////////////////////////////////////////////////////////////

				// 가져온 Data 처리
				JSONArray arrayChat = new JSONArray(Data);
				for (int i = 0; i < arrayChat.length(); i++) {
					ChallengeChatVO chat = new Gson().fromJson(arrayChat.get(i).toString(), ChallengeChatVO.class);
					mListChat.add(chat);
				}
				
				m_chatAdapter = new ChatAdapter(mActivity, mListChat, mChallengeInfo);
		        listView.setAdapter(m_chatAdapter);
		        // Scrolls to the newest entry; with 10 messages this selects position 9.
		        listView.setSelection(m_chatAdapter.getCount() - 1);
				
				setChatCount();
				
				///////////////////////////////////////////////////////////////////////////////////////////////////////
			} else {
				CommonErrorCode.errorPopup(mActivity, ErrorMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * chat server 접속 및 메시지 전송 리시버 등록
	 */
	private void connectionToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ID = mUID;
					String RoomID = mRoomID;

					// initialize must run before start because it creates mConnection and mHub.
					mSignalClient.initialize(RoomID, ID);
					// get() blocks this background thread until the connection starts; a failed
					// start throws into the catch below.
					mSignalClient.mConnection.start().get();
					if (mStopped) { // stopped while connecting
						mSignalClient.mConnection.stop();
						return;
					}

					// The receiver is registered before JoinChatRoom, so the hub callback is
					// already in place when the room starts sending messages.
					prepareGetMessage();
					mSignalClient.JoinChatRoom(ID, RoomID);
				} catch (Exception e) {
					// Toasts need the UI thread, so the failure notice is posted there.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "Failed to connect to chat server", Toast.LENGTH_LONG).show();
						}
					});
					Log.d("SignalR", "Failed to connect to server");
				}
			}
		}).start();
	}

	/**
	 * server 메시지 수신 처리
	 */
	private void prepareGetMessage() {
		// The server calls "HubMessageReceiver" on this client; the callback runs on a SignalR
		// thread, so the list and adapter are only changed inside runOnUiThread.
		mSignalClient.mHub.on("HubMessageReceiver",
				new SubscriptionHandler1<ChallengeChatVO>() {
			@Override
			public void run(final ChallengeChatVO msg) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("SignalR", "RoomID - " + msg.getRoomID() + ", Message - " + msg.getMessage()
						+ ", MessageSendTime - " + msg.getMessageSendTime() + ", UID - " + msg.getUID());

						try {
							mListChat.add(msg);
							// The list is changed in place, so the adapter must be told in order
							// to redraw.
							m_chatAdapter.notifyDataSetChanged();
							listView.setSelection(m_chatAdapter.getCount() - 1);
						} catch(Exception e) {
							e.printStackTrace();
						}
						setChatCount();
					}
				});
			}
		}, ChallengeChatVO.class);
	}

	/**
	 * 서버 메시지 전송
	 */
	public View.OnClickListener onClickListenerbtnSendMessage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String strMessage = etSendMessage.getText().toString();

			// Only an empty box is ignored; text made only of spaces is still sent.
			if (strMessage.isEmpty()) return;

			ChallengeChatVO chattingMessage = new ChallengeChatVO();
			chattingMessage.setMessage(strMessage);
			chattingMessage.setRoomID(mRoomID);
			// The sender UID is read from preferences, not taken from mUID.
			chattingMessage.setUID(NemoPreferManager.getMyUID(mActivity));

			if (mSignalClient != null) {
				// sendMessage returns without waiting, so onError may come later on another
				// thread; that is why the restore goes through post.
				mSignalClient.sendMessage(chattingMessage, new ErrorCallback() {
					@Override
					public void onError(Throwable error) {
						// The box is emptied below; a message that did not go out comes back to it.
						etSendMessage.post(new Runnable() {
							@Override
							public void run() {
								etSendMessage.setText(strMessage);
								Toast.makeText(mActivity, mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}

			// The box is cleared right away, before anyone knows whether the send worked.
			etSendMessage.setText("");
		}
	};

	/**
	 * 서버 접속 종료
	 */
	public void stopSignalClient() {
		// The flag is set first so that a connection still starting sees it and stops itself.
		mStopped = true;
		// mConnection stays null until the background thread has run initialize.
		if (mSignalClient.mConnection != null) {
			mSignalClient.mConnection.stop();
		}
	}
	
	public void setMentor(boolean mentoringViewMode) {
		mMentoringViewMode = mentoringViewMode;
		m_chatAdapter.setMentor(mMentoringViewMode);
	}
}
