/*
 * Hosts the chat tab of a one-to-one challenge. onCreateView builds a ClsChallengeChat from the
 * challenge data, the team ID and the current user's UID, loads the chat history, attaches the
 * count label and wires the send button. The chat's signal client is stopped in onDestroy. data
 * must be assigned before the view is created; if it is null, the empty layout is returned and no
 * chat is set up.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.ClsChallengeChat;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * '01.챌린지'-1:1 챌린지 채팅 화면
 */
public class OneToOne_Play_Pager_B_View extends BaseFragment{

    private View _view;

    public BaseActivity mBaseActivity;

    public ChallengeInfoVO data;//챌린지 전체 정보

    /**채팅*/
    private ListView listView;
    private TextView tvChatCount; //채팅수
    private EditText etSendMessage; //메세지 입력창
    private Button btnSendMessage; //메세지 전송버튼
    /**
     * Stays null when data was null at view creation, which is why onDestroy checks it before use.
     */
    private ClsChallengeChat mClsChallengeChat;

    /**
     * 파라미터
     *
     *
     */
    private int mPosition = 0;//탭 위치

    /**
     * 생성자
     *
     */
    public OneToOne_Play_Pager_B_View() {}

    @SuppressLint("ValidFragment")
    public OneToOne_Play_Pager_B_View(int position) {
        mPosition = position;
    }

    /**
     * 생명주기
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_one_to_one_playing_pager_b, container, false);

        /**채팅*/
        listView = (ListView)_view.findViewById(R.id.listViewChat);
        tvChatCount = (TextView)_view.findViewById(R.id.tvChatCount);
        etSendMessage = (EditText)_view.findViewById(R.id.etSendMessage);
        btnSendMessage = (Button)_view.findViewById(R.id.btnSendMessage);

        //채팅자바코드
        if (data == null) return _view;
        // The chat object receives the list and input views directly and, from the wiring below,
        // handles loading, showing and sending messages itself.
        mClsChallengeChat = new ClsChallengeChat(mActivity,data,listView,etSendMessage,data.getTeamID(),NemoPreferManager.getMyUID(mActivity));
        mClsChallengeChat.requestGetChatAll();//채팅이력 불러오기
        mClsChallengeChat.setChatCountTextView(tvChatCount);
        btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);


        return _view;
    }

    @Override
    public void onDestroy() {
        // The signal client is stopped before super.onDestroy, and only if a chat object was
        // created.
        if (mClsChallengeChat != null) mClsChallengeChat.stopSignalClient();
        super.onDestroy();
    }

    @Override
    public void reload() {

    }
}
