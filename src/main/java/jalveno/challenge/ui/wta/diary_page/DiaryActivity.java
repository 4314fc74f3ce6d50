/*
 * Opens a diary screen for one challenge: it reads the launching Intent's extras, copies the ones
 * the diary fragments need into a Bundle, and shows either the team diary or one member's diary
 * depending on the IS_TEAM flag. setData has to run before the fragment is chosen, because it
 * fills both the flag and the Bundle. The fragment is added only on first creation. The back
 * button behaves like the system back action, and the info button is hidden.
 */
package jalveno.challenge.ui.wta.diary_page;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DiaryActivity extends BaseActivity {
	private final String TAG = DiaryActivity.class.getSimpleName();
	protected Button btInfo;
	protected Button btBack;
	protected TextView tvPageTitle;

	private boolean isTeamDiary;
	private Intent mItnReceiveData;
	private Bundle mBldSendData;
	private String mUID;
	private int mDiaryPosition;
	private String mUserName;
	private String challengeType;
	private String mTeamId;
	private String mChallengeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wta_challenge_act);

		btInfo = findViewById(R.id.btInfo);
		btBack = findViewById(R.id.btBack);
		tvPageTitle = findViewById(R.id.tvPageTitle);

		// Must come before the branch below, which reads isTeamDiary, mUserName and mBldSendData.
		setData();

		FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment;
			if (isTeamDiary){
				tvPageTitle.setText("Team Diary");
				fragment = new TeamDiaryFragment();
			}else{
				tvPageTitle.setText(mUserName+"'s Diary");
				fragment = new IndividualDiaryFragment();
			}
			fragment.setArguments(mBldSendData);
			// On recreation the fragment manager restores the fragment added earlier, so adding
			// only when there is no saved state stops a second copy from being stacked in the
			// container.
			if (savedInstanceState == null) {
				ft.add(R.id.challengeFragmentContainer, fragment);
				ft.commit();
			}

		btInfo.setVisibility(View.INVISIBLE);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * USER_NAME and IS_TEAM are read for the title and the branch but are not passed on. IS_TEAM
	 * defaults to false, so an Intent without it opens the individual diary, and a missing
	 * DAIRY_PAGE gives position 0.
	 */
	private void setData() {
		mBldSendData = new Bundle();
		mItnReceiveData = getIntent();
		challengeType = mItnReceiveData.getStringExtra("CHALLENGE_TYPE");
		mUID = mItnReceiveData.getStringExtra("UID");
		mUserName = mItnReceiveData.getStringExtra("USER_NAME");
		isTeamDiary = mItnReceiveData.getBooleanExtra("IS_TEAM",false);
		mDiaryPosition = mItnReceiveData.getIntExtra("DAIRY_PAGE",0);
		mTeamId = mItnReceiveData.getStringExtra("TEAM_ID");
		mChallengeID = mItnReceiveData.getStringExtra("CHALLENGE_ID");
		mBldSendData.putString("CHALLENGE_TYPE", challengeType);
		mBldSendData.putInt("DAIRY_PAGE", mDiaryPosition);
		mBldSendData.putString("UID", mUID);
		mBldSendData.putString("TEAM_ID", mTeamId);
		mBldSendData.putString("CHALLENGE_ID", mChallengeID);
	}
}
