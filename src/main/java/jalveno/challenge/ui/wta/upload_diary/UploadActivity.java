/*
 * Hosts the diary upload flow for one challenge. It reads the challenge id, team id and
 * already-used counts from the launching intent, turns the counts into remaining allowances, and
 * hands them in a bundle to an UploadSelectFragment added to the container. The header's info
 * button opens a web view page for the current challenge, and the back button acts like the system
 * back.
 */
package jalveno.challenge.ui.wta.upload_diary;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class UploadActivity extends BaseActivity {

    protected Button btBack, btInfo;
    protected TextView tvPageTitle;

    private final String TAG = "UploadActivity";
    private final String tagWhich = "Challenge";

    private Intent mItnReceiveData;

    private String mChallengeId, mTeamId;
    private Bundle mBldSendData;
    /**
     * Per-kind allowances before setData subtracts the counts already used; after setData each
     * holds what is still left.
     */
    private int mRemainDoc = 10, mRemainVideo = 10, mRemainImage = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wta_challenge_act);

        //상단
        btInfo = findViewById(R.id.btInfo);
        btBack = findViewById(R.id.btBack);
        tvPageTitle = findViewById(R.id.tvPageTitle);
        tvPageTitle.setText("Upload my Diary");

        setData();

        // setData has to run first, because this fragment's arguments are the bundle that setData
        // builds. A screen the system made anew has its fragments back already.
        if (savedInstanceState == null) {
            Fragment baseFragment = new UploadSelectFragment();
            baseFragment.setArguments(mBldSendData);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.challengeFragmentContainer, baseFragment)
                    .commit();
        }

        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ChallengeWebViewActivity.class);
                // The challenge id is appended as a query parameter; if the intent had no
                // CHALLENGE_ID, string concatenation writes the text null.
                intent.putExtra("URL",
                        "https://api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + mChallengeId);
                startActivity(intent);
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the launching intent once. Missing counts default to 0, so the full allowance is
     * passed on, and missing ids stay null.
     */
    private void setData() {
        mItnReceiveData = getIntent();
        mChallengeId = mItnReceiveData.getStringExtra("CHALLENGE_ID");
        mTeamId = mItnReceiveData.getStringExtra("TEAM_ID");
        // Example: COUNT_DOC 3 leaves mRemainDoc at 10 - 3 = 7.
        mRemainDoc -= mItnReceiveData.getIntExtra("COUNT_DOC", 0);
        mRemainVideo -= mItnReceiveData.getIntExtra("COUNT_VIDEO", 0);
        mRemainImage -= mItnReceiveData.getIntExtra("COUNT_IMAGE", 0);

        // The bundle reuses the intent's key names, but under the COUNT_ keys it carries remaining
        // amounts, not used ones.
        mBldSendData = new Bundle();
        mBldSendData.putString("TEAM_ID", mTeamId);
        mBldSendData.putString("CHALLENGE_ID", mChallengeId);
        mBldSendData.putInt("COUNT_DOC", mRemainDoc);
        mBldSendData.putInt("COUNT_VIDEO", mRemainVideo);
        mBldSendData.putInt("COUNT_IMAGE", mRemainImage);
    }
}
