/*
 * Hosts the team chat for a challenge. onCreateView hands the message list, the input box, data's
 * team ID and the user's UID to a ClsChallengeChat. It then loads all messages, binds the count
 * label and sends send-button clicks to that object. onDestroy stops its signal client. The public
 * data field must be set before the view is created.
 */
package jalveno.challenge.ui.community;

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

public class Community_Play_Pager_B_View extends BaseFragment
{
    public BaseActivity mBaseActivity;
	
	private int mPosition = 0;
	private View _view;

    private ClsChallengeChat mClsChallengeChat;

	private ListView listView;
	private TextView tvChatCount;
	private EditText etSendMessage;
	private Button btnSendMessage;
	
	public ChallengeInfoVO data;
	
	
	public Community_Play_Pager_B_View() {	}
	
	public Community_Play_Pager_B_View(int position) {
		super();
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.challenge_community_playing_pager_b, container, false);



		listView = (ListView)_view.findViewById(R.id.listViewChat);
        tvChatCount = (TextView)_view.findViewById(R.id.tvChatCount);
        etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
        btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);

        // data is read here for the team ID, so it must be non-null by now.
        mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage,
                data.getTeamID(), NemoPreferManager.getMyUID(mActivity));
        // The history is requested first, and then the count label is bound, in that order.
        mClsChallengeChat.requestGetChatAll();
        mClsChallengeChat.setChatCountTextView(tvChatCount);
        btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

		return _view;
	}

    @Override
    public void onDestroy() {
        // disconnect chatClient
        mClsChallengeChat.stopSignalClient();

        // This relies on onCreateView having run, because mClsChallengeChat is only created there.
        // The client is stopped before the base class is torn down.
        super.onDestroy();
    }

	@Override
	public void reload() {

	}
}
