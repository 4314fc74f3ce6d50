/*
 * Overrides two hooks of MainDashSingleFragment. requestGetChallengeDashboad still loads the
 * dashboard and, while the photo flag is set, also asks for the SINGLE challenge info. The reply
 * reaches requestGetChallengeInfoSuccess, which opens either the completed screen or the playing
 * screen with that info. The flag is cleared once it has been passed on, so only the next opening
 * goes to the photo tab.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.single.ChallengeSingleComplete;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 메인 대시보드의 스타 챌린지(SINGLE) 페이지. MainDashSingleFragment's page, whose graph opens the
 * star challenge screen; after a challenge notice (setGotoPhoto) that screen opens on its photo tab.
 */
public class MainDashStarChallengeFragment extends MainDashSingleFragment {

	private boolean mGotoPhoto = false;

	public MainDashStarChallengeFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge, int position) {
		super(mContext, myChallenge, position);
	}

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public MainDashStarChallengeFragment() {
	}

	public void setGotoPhoto(boolean gotoPhoto) {
		mGotoPhoto = gotoPhoto;
	}

	@Override
	public void requestGetChallengeDashboad() {
		super.requestGetChallengeDashboad();
		if (mGotoPhoto) {
			requestGetChallengeInfo("SINGLE");
		}
	}

	@Override
	protected void requestGetChallengeInfoSuccess(ClsResponseCode data, String challengeType) {
		try {
			JSONObject result = new JSONObject(data.getData().toString());
			// IsSuccess is compared as the string "true"; any other value shows ErrorMsg and opens
			// no screen.
			if (!"true".equals(result.getString("IsSuccess"))) {
				CommonErrorCode.errorPopup(getActivity(), result.getString("ErrorMsg"));
				return;
			}
			ChallengeInfoVO vo = new Gson().fromJson(result.getString("Data"), ChallengeInfoVO.class);
			// A JoinState of COMPLETE picks ChallengeSingleComplete; any other state, null
			// included, picks the playing screen.
			Intent i = new Intent(getActivity(), "COMPLETE".equals(vo.getJoinState()) ? ChallengeSingleComplete.class : ChallengeStarChallengePlaying.class);
			i.putExtra("DATA", vo);
			if (mGotoPhoto) {
				i.putExtra("GOTOPHOTO", "1");
				mGotoPhoto = false;
			}
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
