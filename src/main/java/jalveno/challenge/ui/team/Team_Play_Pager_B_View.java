/*
 * Hosts the team chat page. It inflates the chat list, count label, input field and send button,
 * then hands them to a ClsChallengeChat built for the team of data and the current user's UID.
 * That object loads all messages, keeps the count label updated and handles sending. The public
 * fields data and mMentoringViewMode must be set before onCreateView. onDestroy stops the chat's
 * signal client.
 */
package jalveno.challenge.ui.team;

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

public class Team_Play_Pager_B_View extends BaseFragment {

	private View _view;

	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;
	/**
	 * Passed to the chat object through setMentor before the first load.
	 */
	public boolean mMentoringViewMode = false;

	private int mPosition = 0;
	private ClsChallengeChat mClsChallengeChat;
	private ListView listView;
	private TextView tvChatCount;
	private EditText etSendMessage;
	private Button btnSendMessage;

	public Team_Play_Pager_B_View() {
	}

	public Team_Play_Pager_B_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.challenge_team_playing_pager_b,
				container, false);
		listView = (ListView) _view.findViewById(R.id.listViewChat);

		tvChatCount = (TextView) _view.findViewById(R.id.tvChatCount);
		etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
		btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);

		// data must be non-null here; the chat is scoped to its team ID.
		mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView,
				etSendMessage, data.getTeamID(),
				NemoPreferManager.getMyUID(mActivity));
		// Set before requestGetChatAll so the mentor mode already applies to the first load.
		mClsChallengeChat.setMentor(mMentoringViewMode);
		mClsChallengeChat.requestGetChatAll();

		mClsChallengeChat.setChatCountTextView(tvChatCount); // 채팅목록 총 수량

		// 메시지 보내기 버튼 클릭시 이벤트와, 서버에 채팅 메시지 전송하는 이벤트 추가
		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

		return _view;
	}

	@Override
	public void onDestroy() {
		// Relies on onCreateView having run, since mClsChallengeChat is created only there. The
		// client is stopped before the superclass teardown.
		mClsChallengeChat.stopSignalClient();
		super.onDestroy();
	}

	@Override
	public void reload() {

	}

}
