/*
 * Hosts one of three edit forms for a challenge participant. onCreate reads the launching intent's
 * extras, copies them into one argument Bundle, picks a fragment from the FROM_MENTOR extra and
 * adds it to the container, so every fragment reads the same keys. The back button leaves without
 * setting a result; the fragments set RESULT_OK and finish this activity after a successful save.
 */
package jalveno.challenge.ui.wta.edit_pages;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.utils.EditType;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class EditActivity extends BaseActivity {

    private Bundle mBldSendData;
    private boolean mHasMentor;
    private EditMemberVO mEditMemberVO;
    private int mEditType; //0: member / 1: mentor / 2: user /
    private String mChallengeType;
    private String age;
    private String gender;
    private int mRemainMemberCount;

    private Button btBack;
    private Button btInfo;
    private TextView tvPageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wta_challenge_act);

        btBack = findViewById(R.id.btBack);
        btInfo = findViewById(R.id.btInfo);
        tvPageTitle = findViewById(R.id.tvPageTitle);
        tvPageTitle.setText("Edit Information");

        //Get Intents
        Intent intent = getIntent();
        // Becomes the arguments of whichever fragment is chosen below, so every key written here
        // must match the key a fragment reads.
        mBldSendData = new Bundle();
        mHasMentor = intent.getBooleanExtra("HAS_MENTOR", false);
        mEditMemberVO = (EditMemberVO) intent.getSerializableExtra("EDIT_MEMBER");
        // The edit type arrives under FROM_MENTOR and falls back to EditType.MEMBER when the extra
        // is absent, so a caller that sends nothing gets the member form.
        mEditType = intent.getIntExtra("FROM_MENTOR", EditType.MEMBER);
        mChallengeType = intent.getStringExtra("CHALLENGE_TYPE");
        age = intent.getStringExtra("AGE");
        gender = intent.getStringExtra("GENDER");
        // Defaults to 0 when the caller omits it; this activity does not use it and only passes it
        // on.
        mRemainMemberCount = intent.getIntExtra("REMAIN_MEMBER_COUNT", 0);

        mBldSendData.putInt("REMAIN_MEMBER_COUNT", mRemainMemberCount);
        mBldSendData.putString("CHALLENGE_TYPE", mChallengeType);
        mBldSendData.putString("AGE", age);
        mBldSendData.putString("GENDER", gender);
        mBldSendData.putBoolean("HAS_MENTOR", mHasMentor);
        // The member read above is stored back under the same key, and all three fragments
        // read it from here.
        mBldSendData.putSerializable("EDIT_MEMBER", mEditMemberVO);
        // Defaults to 0 when absent; of the three fragments, only EditMentorFragment reads it.
        mBldSendData.putInt("IF_SINGLE_EDIT", intent.getIntExtra("IF_SINGLE_EDIT", 0));

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses normal back handling, so no result is set and the caller receives the
                // platform default, RESULT_CANCELED.
                onBackPressed();
            }
        });

        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChallengeWebViewActivity.class);
                // The challenge ID comes from the edit member, so the info page matches the
                // challenge being edited.
                intent.putExtra("URL", "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID="+mEditMemberVO.getChallengeID());
                startActivity(intent);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (mEditType) {
            case EditType.MEMBER: {
                fragment = new EditMemberFragment();
                break;
            }
            case EditType.MENTOR: {
                fragment = new EditMentorFragment();
                break;
            }
            case EditType.USER: {
                fragment = new EditUserFragment();
                break;
            }
        }

        // Arguments must be attached before the fragment is added, because the fragments read them
        // through getArguments during their own setup.
        fragment.setArguments(mBldSendData);
        transaction.add(R.id.challengeFragmentContainer, fragment);
        transaction.commit();

    }

}
