/*
 * Shows the diary upload choices and forwards the challenge and team ids to a photo, document or
 * video upload screen. Each choice starts its screen with that screen's request code. An OK result
 * from any of them is passed back with RESULT_OK and closes this screen too, while a cancelled
 * child leaves it open for another choice.
 */
package jalveno.challenge.ui.wta.upload_my_diary;

import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryActivityBinding;

import android.content.Intent;
import android.os.Bundle;

public class UploadMyDiaryActivity extends BaseActivity {

    private WtaChallengeUploadMyDiaryActivityBinding mBinding;

    public static final int REQUEST_CODE = 3434;
    private String mChallengeID;
    private String mTeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeUploadMyDiaryActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initLayout();
        // The ids are read after the listeners are set; this works because each listener reads the
        // fields only when tapped.
        initialize();
    }

    private void initLayout() {
        mBinding.btBack.setOnClickListener((view) -> finish());
        mBinding.btCamera.setOnClickListener((view)->goPhoto(false));
        mBinding.btPhotoLibrary.setOnClickListener((view)->goPhoto(true));
        mBinding.btFile.setOnClickListener((view)->goUploadFile());
        mBinding.btVideoURL.setOnClickListener((view)->goUploadVideo());
    }

    /**
     * type false opens the photo screen for the camera and true for the photo library, passed on
     * as GO_LIBRARY.
     */
    private void goPhoto(boolean type){
        Intent intent = new Intent();
        intent.putExtra("CHALLENGE_ID", mChallengeID);
        intent.putExtra("TEAM_ID", mTeamID);
        intent.putExtra("GO_LIBRARY", type);
        goActivity(UploadMyDiaryPhotoActivity.class, intent, UploadMyDiaryPhotoActivity.REQUEST_CODE);
    }

    private void goUploadFile() {
        Intent intent = new Intent();
        intent.putExtra("CHALLENGE_ID", mChallengeID);
        intent.putExtra("TEAM_ID", mTeamID);
        goActivity(UploadMyDiaryDocActivity.class, intent, UploadMyDiaryDocActivity.REQUEST_CODE);
    }

    private void goUploadVideo() {
        Intent intent = new Intent();
        intent.putExtra("CHALLENGE_ID", mChallengeID);
        intent.putExtra("TEAM_ID", mTeamID);
        goActivity(UploadMyDiaryVideoActivity.class, intent, UploadMyDiaryVideoActivity.REQUEST_CODE);
    }

    private void initialize() {
        mChallengeID = getIntent().getStringExtra("CHALLENGE_ID");
        mTeamID = getIntent().getStringExtra("TEAM_ID");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three branches act the same; a new upload screen needs its own branch here, or its
        // success would not close this menu.
        if(requestCode == UploadMyDiaryVideoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if(requestCode == UploadMyDiaryDocActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if(requestCode == UploadMyDiaryPhotoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
