/*
 * Hosts a MainDashTeamFragment showing the challenge and team named by the WTAMentoringVO passed
 * as CHALLENGE_DATA. Without that extra the activity finishes at once, and both the back button
 * and system back close it.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.databinding.WtaChallengeMentoringViewActivityBinding;
import jalveno.challenge.ui.wta.data.WTAMentoringVO;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class MentoringViewActivity extends BaseActivity {
	
	private MainDashTeamFragment teamFragment;
	private WtaChallengeMentoringViewActivityBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		binding = WtaChallengeMentoringViewActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		
		initLayout();
		initialize();
	}

	protected void initLayout() {
		binding.btBack.setOnClickListener(v -> finish());
	}
	
	protected void initialize() {
		
		WTAMentoringVO data = (WTAMentoringVO)getIntent().getSerializableExtra("CHALLENGE_DATA");

		if (data == null) {
			finish();
			return;
		}
		// The dashboard request is started on the new fragment before the transaction commits, so
		// the fragment relies on the activity's mContext passed to its constructor.
		teamFragment = new MainDashTeamFragment(mContext, BodykeyChallengeApp.MainData.getChallengeInfo(), 0);
		teamFragment.requestGetChallengeDashboard(data.ChallengeID, data.TeamID);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.layoutContent, teamFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super pops the fragment added to the back stack, and finish then closes the activity
		// anyway, so a single back press leaves this screen.
		finish();
	}
	
}
