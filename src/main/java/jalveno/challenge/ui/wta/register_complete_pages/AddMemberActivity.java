/*
 * Hosts the challenge member-registration screen. onCreate reads the challenge identifiers and
 * counts from the launching Intent into a Bundle, then places a SearchFragement in
 * challengeFragmentContainer with that Bundle as its arguments. The info button opens
 * ChallengeWebViewActivity on a description page for the challenge ID, and the back button calls
 * onBackPressed. btBack is public so that a shown fragment, such as AddMemberFragment, can replace
 * its listener.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class AddMemberActivity extends BaseActivity {
    // backbutton
    public Button btBack;
    // information button
    private Button btInfo;

    /**
     * setData builds this Bundle once, and every call to inflateSearchFragment reuses it.
     */
    private Bundle mBldSending;
    private String mChallengeID;
    private String mChallengeType;
    private String mSearchType;
    private String mTeamId;
    private int mIfFromSingle;
    private int mRemainMemberCount;

    private Intent mItnReceiveData;

    private static final String TAG = "AddMemberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wta_challenge_act);

        btBack = (Button) findViewById(R.id.btBack);
        btInfo = (Button) findViewById(R.id.btInfo);

        // setData must run before inflateSearchFragment, or the fragment would receive null
        // arguments.
        setData();
        inflateSearchFragment();

        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // challenge에 대한 정보를 webview로 처리
                Intent itnDescription = new Intent(v.getContext(), ChallengeWebViewActivity.class);
                // The challenge ID read in setData is appended as the query value.
                itnDescription.putExtra("URL", "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + mChallengeID);
                startActivity(itnDescription);
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 챌린지 멤버 등록 Fragment를 화면에 띄워주는 함수
    public void inflateSearchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment searchFragment = new SearchFragement();

        // The same Bundle instance is given to each new search fragment, including when
        // AddMemberFragment's back button calls this method.
        searchFragment.setArguments(mBldSending);

        // replace removes whatever fragment is currently in the container, for example
        // AddMemberFragment when going back from it.
        transaction.replace(R.id.challengeFragmentContainer, searchFragment);
        transaction.commit();
    }

    private void setData(){

        mItnReceiveData = getIntent();

        mChallengeID = mItnReceiveData.getStringExtra("CHALLENGE_ID");
        mChallengeType = mItnReceiveData.getStringExtra("CHALLENGE_TYPE");
        mSearchType = mItnReceiveData.getStringExtra("SEARCH_TYPE");
        mTeamId = mItnReceiveData.getStringExtra("TEAM_ID");
        // A missing count extra defaults to 1 and a missing IF_SINGLE_EDIT defaults to 0, while
        // missing string extras come back as null.
        mRemainMemberCount = mItnReceiveData.getIntExtra("REMAIN_MEMBER_COUNT",1);

        mIfFromSingle = mItnReceiveData.getIntExtra("IF_SINGLE_EDIT",0);

        mBldSending = new Bundle();
        mBldSending.putInt("IF_SINGLE_EDIT",mIfFromSingle);
        mBldSending.putInt("REMAIN_MEMBER_COUNT", mRemainMemberCount);
        mBldSending.putString("TEAM_ID", mTeamId);
        mBldSending.putString("CHALLENGE_ID", mChallengeID);
        mBldSending.putString("CHALLENGE_TYPE", mChallengeType);
        mBldSending.putString("SEARCH_TYPE", mSearchType);

    }




}
