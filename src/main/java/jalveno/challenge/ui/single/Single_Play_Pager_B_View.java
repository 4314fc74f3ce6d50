/*
 * Hosts the challenge chat. The view is inflated, and the list, the input field and data are
 * handed to ClsChallengeChat. That object loads all messages, keeps the count view updated and
 * handles the send button. The fragment stops the chat's signal client in onDestroy.
 */
package jalveno.challenge.ui.single;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.ClsChallengeChat;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class Single_Play_Pager_B_View extends BaseFragment {

	/**
	 * Passed to ClsChallengeChat in onCreateView, so it must be assigned before the view is
	 * created.
	 */
	public ChallengeInfoVO data;
	public BaseActivity mBaseActivity;
	private View _view;
	private ListView listView;
	private EditText etSendMessage;
	private Button btnSendMessage;
	private ClsChallengeChat mClsChallengeChat;
	private int mPosition = 0;

	public Single_Play_Pager_B_View() {
	}

	public Single_Play_Pager_B_View(int position) {
		this.mPosition = position;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_single_playing_pager_b, container, false);

		//채팅 시작
		listView = _view.findViewById(R.id.listViewChat);

		tvChatCount = _view.findViewById(R.id.tvChatCount);

		etSendMessage = _view.findViewById(R.id.etSendMessage);
		btnSendMessage = _view.findViewById(R.id.btnSendMessage);

		// The user's UID from NemoPreferManager is passed for both of the last two arguments.
		mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, NemoPreferManager.getMyUID(mActivity), NemoPreferManager.getMyUID(mActivity));
		mClsChallengeChat.requestGetChatAll();

		mClsChallengeChat.setChatCountTextView(tvChatCount);

		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

		return _view;
	}

	@Override
	public void onDestroy() {
		// The signal client is stopped before the base class finishes destruction.
		mClsChallengeChat.stopSignalClient();
		super.onDestroy();
	}

	private TextView tvChatCount;
}
