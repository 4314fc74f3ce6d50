/*
 * Shows a challenge's chat as one pager page. It inflates a message list, a chat counter and a
 * message box, then hands them to a ClsChallengeChat that requests the full chat and handles
 * sending. The challenge record in data must be in place by onCreateView, because it is passed to
 * the chat helper there. onDestroy stops the helper's signal client.
 */
package jalveno.challenge.ui.starchallenge;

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

/**
 * Chat page of the star challenge pager. The owner must assign data before the view is created. It
 * is a plain field, not a fragment argument, so the page keeps it in its saved state for when the
 * system rebuilds the fragment through the no-argument constructor.
 */
public class Star_Challenge_Play_Pager_B_View extends BaseFragment {

    private View _view;

    public BaseActivity mBaseActivity;
    private ListView listView;
    private EditText etSendMessage;
    private Button btnSendMessage;
    public ChallengeInfoVO data;
    private TextView tvChatCount;
    /**
     * Page index from the one-argument constructor; it stays 0 when the no-argument constructor is
     * used.
     */
    private int mPosition = 0;
    private ClsChallengeChat mClsChallengeChat;

    public Star_Challenge_Play_Pager_B_View() {
        super();
    }

    public Star_Challenge_Play_Pager_B_View(int position) {
        super();
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved copy is read only when the owner has not already assigned data, so a value set
        // before onCreate takes priority.
        if (savedInstanceState != null && data == null) {
            data = (ChallengeInfoVO) savedInstanceState.getSerializable("DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putSerializable("DATA", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_star_challenge_playing_pager_b, container, false);

        listView = _view.findViewById(R.id.listViewChat);
        tvChatCount = _view.findViewById(R.id.tvChatCount);
        etSendMessage = _view.findViewById(R.id.etSendMessage);
        btnSendMessage = _view.findViewById(R.id.btnSendMessage);

        // The current user's UID is passed for both of the last two parameters, and data is handed
        // over exactly as it is at this point.
        mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, NemoPreferManager.getMyUID(mActivity), NemoPreferManager.getMyUID(mActivity));
        mClsChallengeChat.requestGetChatAll();
        mClsChallengeChat.setChatCountTextView(tvChatCount);
        // The helper owns the send logic and was given etSendMessage above, so the button needs no
        // handler of its own.
        btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

        return _view;
    }


    @Override
    public void onDestroy() {
        // The signal client is stopped before the fragment's own teardown runs.
        mClsChallengeChat.stopSignalClient();
        super.onDestroy();
    }

}
