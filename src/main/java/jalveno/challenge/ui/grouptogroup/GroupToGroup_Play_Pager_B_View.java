/*
 * Runs the chat page of a group-versus-group challenge: it inflates the chat layout and passes the
 * message list, input box, count label, team ID and current user's ID to a ClsChallengeChat, which
 * loads the existing messages and handles sending. The fragment holds no chat state of its own,
 * and onDestroy stops the helper's signal client. `data` must be assigned before the view is
 * created, because onCreateView reads its team ID.
 */
package jalveno.challenge.ui.grouptogroup;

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

public class GroupToGroup_Play_Pager_B_View extends BaseFragment {


	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;
	
	private ListView listView;
	private TextView tvChatCount;
	private EditText etSendMessage;
	private Button btnSendMessage;
	private View _view;
	private int mPosition = 0;
	private ClsChallengeChat mClsChallengeChat;

	public GroupToGroup_Play_Pager_B_View() {
	}
	public GroupToGroup_Play_Pager_B_View(int position) {
		mPosition=position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_group_to_group_playing_pager_b, container, false);

		listView = (ListView)_view.findViewById(R.id.listViewChat);
		tvChatCount = (TextView)_view.findViewById(R.id.tvChatCount);
		etSendMessage = (EditText)_view.findViewById(R.id.etSendMessage);
		btnSendMessage = (Button)_view.findViewById(R.id.btnSendMessage);
		// The helper is built on every view creation, and it needs both the challenge's team ID
		// and the stored user ID to know which conversation it serves.
		mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, data.getTeamID(), NemoPreferManager.getMyUID(mActivity));
		mClsChallengeChat.requestGetChatAll();
		mClsChallengeChat.setChatCountTextView(tvChatCount);
		// Sending uses the helper's own listener, so outgoing messages go through the same object
		// that loaded the history and updates the count label.
		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);


		return _view;
	}


	@Override
	public void onDestroy() {
		// The helper is only created in onCreateView, so this relies on the view having been
		// created at least once before the fragment is destroyed.
		mClsChallengeChat.stopSignalClient();

		super.onDestroy();
	}

	@Override
	public void reload() {

	}


}
