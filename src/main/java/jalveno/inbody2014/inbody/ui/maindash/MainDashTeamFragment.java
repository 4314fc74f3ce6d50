/*
 * Shows one team challenge on a dashboard page. The page fetches the team dashboard from the
 * server, parses it with Gson into a ChallengeInfoDashboardVO, and fills the title, d-day, team
 * symbol, rank badge, team graph and up to four member figures. The reply handler stores
 * ChallengeData and calls setData(). That calls setTab, which stores an achievement rate on each
 * member for the steps or body-fat tab and then calls setMember to draw the figures. The
 * two-argument dashboard request turns on mentoring view mode. requestGetChallengeInfo sends its
 * stored IDs again when the user taps the graph, rank icon or crown button, and the reply opens a
 * crown, complete, regional or playing screen.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoDashboardVO;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.graph.GraphMainDashSingleTeam;
import jalveno.challenge.ui.graph.GraphPerson;
import jalveno.challenge.ui.rank.ChallengeTeamRanking;
import jalveno.challenge.ui.rank.StarChallengeAdviceView;
import jalveno.challenge.ui.team.ChallengeTeamComplete;
import jalveno.challenge.ui.team.ChallengeTeamPlaying;
import jalveno.challenge.ui.team_crown.CrownChallengeDashboard;
import jalveno.challenge.ui.wta.young_blood.YoungBloodPlaying;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashTeamFragment extends Fragment implements OnClickListener {

	/**
	 * Set by the argument constructor, or by onAttach when the no-argument constructor was used.
	 * Every request, intent, toast and dialog in this class uses it.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Challenge list, indexed by position in the START_TM checks of setTab and setMember.
	 */
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;

	private ImageView ivRank;
	private TextView title;

	private TextView tvDday;
	private GraphMainDashSingleTeam graph;

	private TextView tvTeamName;
	private LinearLayout llMemberLayout;

	private LinearLayout llMyRank;
	private TextView tvMyRank, tvTotalRank;
	private TextView tvSteps, tvBodyFat;
	private ImageViewWithTarget ivSymbol;

	private ImageView iv_complete;
	private ImageView imgGoCrownChallenge;
	private LinearLayout layoutAdvice;

	/**
	 * Parsed dashboard reply, null until GetChallengeDashboadSuccess stores one. setTab and
	 * setMember skip their data work while it is null, and the advice and ranking taps return
	 * early.
	 */
	private ChallengeInfoDashboardVO ChallengeData;

	/**
	 * Index of this page's challenge inside myChallenge.
	 */
	private int position = 0;

	/**
	 * Sized to the challenge list by setData(ArrayList), together with tmpDataIndex.
	 */
	private LinearLayout[] tmpDataGraph = null;
	private int[] tmpDataIndex;
	/**
	 * Set only by the mentoring overload of requestGetChallengeDashboard, and sent again by
	 * requestGetChallengeInfo while mMentoringViewMode is true.
	 */
	private String mMentoringViewModeChallengeID, mMentoringViewModeTeamID;
	private boolean mMentoringViewMode = false;
	/**
	 * Sum of only the negative body-fat changes of all members, recomputed in the body-fat branch
	 * of setTab before setMember divides by it. For example, changes of -2, 1 and -0.5 give -2.5.
	 */
	float realTotalBodyfatValue = 0.0f;

	public MainDashTeamFragment() {
	}

	/**
	 * Stores the context, challenge list and page index, and sizes the helper arrays through
	 * setData(ArrayList). No request is sent here; the caller must call a
	 * requestGetChallengeDashboard overload.
	 */
	public MainDashTeamFragment(Context context, ArrayList<ChallengeChallengeInfoVO> mMyChallenge, int position) {
		mContext = context;
		myChallenge = mMyChallenge;
		this.position = position;
		setData(myChallenge);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) {
			mContext = context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());

		View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_team, null);
		mInflater = inflater;
		BaseSetTitle.inFragment(this);

		setLayout(v);

		return v;
	}

	/**
	 * Finds the views and wires the click listeners, then selects the steps tab. ChallengeData is
	 * normally still null at this point, so setTab only styles the tabs and setMember returns at
	 * once.
	 */
	private void setLayout(View v) {
		ivRank = (ImageView) v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		title = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		tvDday = (TextView) v.findViewById(R.id.tvDday);
		graph = (GraphMainDashSingleTeam) v.findViewById(R.id.graph);
		graph.setOnClickListener(this);
		ivSymbol = (ImageViewWithTarget) v.findViewById(R.id.ivSymbol);
		// The target lets setData() download the team symbol into this view through
		// Util.setDownloadImgWithTarget.
		ivSymbol.setTarget(new CommonImageTarget(mContext, ivSymbol));
		tvTeamName = (TextView) v.findViewById(R.id.tvTeamName);
		llMemberLayout = (LinearLayout) v.findViewById(R.id.ll_main_ui_maindash_adapter_team_member);
		tvBodyFat = (TextView) v.findViewById(R.id.tvBodyFat);
		tvBodyFat.setOnClickListener(this);
		tvSteps = (TextView) v.findViewById(R.id.tvSteps);
		tvSteps.setOnClickListener(this);
		llMyRank = (LinearLayout) v.findViewById(R.id.llMyRank);
		llMyRank.setOnClickListener(this);
		tvMyRank = (TextView) v.findViewById(R.id.tvMyRank);
		tvTotalRank = (TextView) v.findViewById(R.id.tvTotalRank);
		iv_complete = (ImageView) v.findViewById(R.id.iv_complete);

		imgGoCrownChallenge = (ImageView) v.findViewById(R.id.imgGoCrownChallenge);
		layoutAdvice = (LinearLayout) v.findViewById(R.id.layoutAdvice);
		imgGoCrownChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the team challenge info with isCrownGo set, so the reply opens
				// CrownChallengeDashboard instead of the regular team screens.
				requestGetChallengeInfo("TEAM", true);
			}
		});

		// The crown button and the advice panel are shown or hidden together, following the stored
		// crown-challenge flag.
		if (NemoPreferManager.getIsCrownChallenge(mContext)) {
			imgGoCrownChallenge.setVisibility(View.VISIBLE);
			layoutAdvice.setVisibility(View.VISIBLE);
		} else {
			imgGoCrownChallenge.setVisibility(View.GONE);
			layoutAdvice.setVisibility(View.GONE);
		}

		// The advice screen always gets the start date and the TEAM flag, but gets the challenge
		// ID only when it is present.
		layoutAdvice.setOnClickListener(view -> {
			if (ChallengeData == null) {
				return;
			}
			Intent intent = new Intent(mContext, StarChallengeAdviceView.class);
			if (ChallengeData.getChallengeID() != null) {
				intent.putExtra("CHALLENGE_ID", ChallengeData.getChallengeID());
			}
			intent.putExtra("StartDate", ChallengeData.getStartDate());
			intent.putExtra("TEAM", true);

			mContext.startActivity(intent);
		});

		setTab(true);
	}

	/**
	 * Copies the parsed dashboard into the header views, then redraws the graph and members for
	 * the tab that is already selected, so a refresh keeps the user's choice.
	 */
	private void setData() {
		CommonFc.log("==================================================");
		CommonFc.log("-----> setData");
		CommonFc.log("==================================================");
		CommonFc.log("-----> " + ChallengeData.JoinState);
		if (ChallengeData.JoinState.equals("COMPLETE")) {
			iv_complete.setVisibility(View.VISIBLE);
		} else {
			iv_complete.setVisibility(View.GONE);
		}
		ivRank.setOnClickListener(this);
		title.setText(ChallengeData.getChallengeTitle());
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The resource is a format string filled with the start and end durations.
		String dday = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(),
				ChallengeData.getEndDuration());
		tvDday.setText(dday);
		// The default logo is set before the download starts and is also passed as the fallback
		// resource.
		ivSymbol.setImageResource(R.drawable.image_t_logo_image);
		Util.setDownloadImgWithTarget(mContext, ChallengeData.getTeamSymbol(), ivSymbol.getTarget(), R.drawable.image_t_logo_image);
		tvTeamName.setText(ChallengeData.getTeamName());
		// The rank badge reads as the team's rank followed by "/N", where N is the joined team
		// count.
		tvTotalRank.setText("/" + ChallengeData.getTeamJoinedCount());

		setTab(tvSteps.isSelected());
	}

	/**
	 * Rebuilds the member row with at most four GraphPerson figures, each drawn with a percentage,
	 * a color from getColor and a profile bitmap. On the steps tab the percentage is the member's
	 * steps times 100 over the team's steps, capped at 100; 3000 of 12000 gives 25. On the
	 * body-fat tab it is the member's share of realTotalBodyfatValue, so setTab must have run the
	 * body-fat pass first.
	 */
	private void setMember(boolean isStep) {
		if (ChallengeData == null) {
			return;
		}
		float percent = 0;
		llMemberLayout.removeAllViews();
		// Starts at the four slots and is decremented per member, so the leftover count becomes
		// the spacer weight below.
		int count = 4; // 최대 4개
		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llparams.weight = 1f;

		if (ChallengeData.getMemberList() != null) {
			int memberCount = ChallengeData.getMemberList().size();

			if (memberCount > count) {
				memberCount = count;
			}

			// An empty team step total is treated as "0".
			String teamStep = ChallengeData.getTeamSteps().equals("") ? "0" : ChallengeData.getTeamSteps();
			CommonFc.log("-----> member size: " + memberCount);

			for (int i = 0; i < memberCount; i++) {
				LinearLayout llMember = (LinearLayout) mInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_member, null);
				llMember.setLayoutParams(llparams);
				GraphPerson graph = (GraphPerson) llMember.findViewById(R.id.graph_main_ui_maindash_adapter_member_person);
				TextView name = (TextView) llMember.findViewById(R.id.tv_main_ui_maindash_adapter_member_name);
				TextView data = (TextView) llMember.findViewById(R.id.tv_main_ui_maindash_adapter_member_data);
				ChallengeInfoMemberVO mData = ChallengeData.getMemberList().get(i);

				if (isStep) {
					String mGoal;
					String mStep;
					if (mData.getStepsGoal().equals(""))
						mGoal = "0";
					else
						mGoal = mData.getStepsGoal();

					if (mData.getSteps().equals(""))
						mStep = "0";
					else
						mStep = mData.getSteps();

					// A member with "0" steps gets 0 without dividing.
					if (mStep.equals("0")) {
						percent = 0f;
					} else {
						percent = Float.parseFloat(mStep) * 100 / Float.parseFloat(teamStep);

						if (percent > 100) {
							percent = 100f;
						}
					}

				} else {
					String mFatLost;
					float fatLostPercent;

					if (mData.getBodyFatLost().equals("")) {
						mFatLost = "0";
					} else {
						mFatLost = mData.getBodyFatLost();
					}

					// A change of zero or more means no fat was lost, and such a figure gets the
					// fixed value 1.
					if (Float.parseFloat(mFatLost) >= 0f) {
						fatLostPercent = Float.parseFloat("1");
					} else {
						// The member's change and realTotalBodyfatValue are both negative, so the
						// share is positive. For example, -1.5 of -3 gives 50, and a lone losing
						// member gives 100, which is lowered to 99.9.
						fatLostPercent = Float.parseFloat(mFatLost) * 100f / realTotalBodyfatValue;

						if (fatLostPercent >= 100f) {
							fatLostPercent = Float.parseFloat("99.9");
						}
					}

					CommonFc.log("Member[" + i + "] fatLost [" + mFatLost + "] percent [" + fatLostPercent + "] realTotalBodyfatValue [" + realTotalBodyfatValue + "]");

					percent = fatLostPercent;
				}
				int color = getColor(i);

				// Copied into a final local because the Picasso target callbacks capture it.
				final float finalPercent = percent;

				// Both branches draw the figure only when Picasso calls back, with the loaded
				// bitmap or with null on failure. Members without a profile image load the default
				// no-image drawable.
				if (!"".equals(mData.getProfileImage())) {
					Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							graph.setData(false, finalPercent, color, bitmap);
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							graph.setData(false, finalPercent, color, null);
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {

						}
					};
					// Keeps a strong reference to the target on the view while the load runs,
					// because Picasso holds targets only weakly.
					graph.setTag(target);
					Picasso.get().load(mData.getProfileImage()).into(target);
				} else {
					Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							graph.setData(false, finalPercent, color, bitmap);
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							graph.setData(false, finalPercent, color, null);
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {

						}
					};
					graph.setTag(target);
					Picasso.get().load(R.drawable.image_default_no_image).into(target);
				}
				name.setText(mData.getNickName());

				data.setTextColor(color);
				// On the body-fat tab the label shows "-" while the challenge is in START_TM or
				// the member has an InBody count of "0". On the steps tab it shows "-" for "0"
				// steps.
				if (tvBodyFat.isSelected()) {
					if (myChallenge != null && myChallenge.get(position) != null && "START_TM".equals(ChallengeData.JoinState)) {
						data.setText("-");
					} else {
						if ("0".equals(mData.getInBodyCount())) {
							data.setText("-");
						} else {
							data.setText(mData.getBodyFatLost());
						}
					}
				} else {
					if ("0".equals(mData.getSteps())) {
						data.setText("-");
					} else {
						data.setText(mData.getSteps());
					}
				}
				llMemberLayout.addView(llMember);
				count--;
			}
			// Fills the unused slots with one zero-width layout weighted by their count. Two
			// members plus a weight-2 spacer keep the figures spaced as in a full row of four.
			if (count > 0) {
				llparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				llparams.weight = count;
				LinearLayout empty = new LinearLayout(mContext);
				empty.setLayoutParams(llparams);
				llMemberLayout.addView(empty);
			}
		}

	}

	/**
	 * Switches the tab styling, subtitle and rank badge. When data is loaded, stores an
	 * achievement rate on every member, not only the four drawn, and passes the list and team
	 * total to the graph. It then rebuilds the figures through setMember and invalidates the
	 * graph.
	 */
	private void setTab(boolean isSteps) {

		if (isSteps) {
			tvBodyFat.setSelected(false);
			tvSteps.setSelected(true);
			graph.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_team_steps));
			llMyRank.setBackgroundResource(R.drawable.badge_ranking_steps);
			tvMyRank.setSelected(true);
			tvTotalRank.setSelected(true);

			// 스텝
			if (ChallengeData != null) {
				ChallengeInfoMemberVO mData = ChallengeData.getMemberList().get(0);

				tvMyRank.setText(ChallengeData.getTeamStepsRanking());

				int len = ChallengeData.getMemberList().size();
				float percent = 0;
				String mGoal, mStep;
				ArrayList<ChallengeInfoMemberVO> list = ChallengeData.getMemberList();
				for (int i = 0; i < len; i++) {
					ChallengeInfoMemberVO member = list.get(i);

					// The step rate is the member's steps over the team steps goal, times 100,
					// capped at 100; 5000 of a 20000 goal gives 25. An empty goal forces 0 below.
					if (ChallengeData.getTeamStepsGoal().equals(""))
						mGoal = "0";
					else
						mGoal = ChallengeData.getTeamStepsGoal();

					if (member.getSteps().equals(""))
						mStep = "0";
					else
						mStep = member.getSteps();

					if (mStep.equals("0")) {
						percent = 0f;
					} else {
						percent = (Float.parseFloat(mStep) / Float.parseFloat(mGoal)) * 100;

						if (percent > 100) {
							percent = 100f;
						}
					}

					// 목표가 없을때
					if (ChallengeData.getTeamStepsGoal().isEmpty()) {
						percent = 0f;
					}

					CommonFc.log("----------> step rate: " + percent + "%");
					list.get(i).setAchievementRate(percent);
				}
				// A team step total of "0" shows "-" as the graph's main value.
				if ("0".equals(ChallengeData.getTeamSteps())) {
					graph.setData(list, "-", "", "", null, -1);
				} else {
					graph.setData(ChallengeData.getMemberList(), ChallengeData.getTeamSteps(), "", "", null, -1);
				}
			}

		} else {
			// bodyfat
			tvBodyFat.setSelected(true);
			tvSteps.setSelected(false);
			graph.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_team_body_fat_sub));
			llMyRank.setBackgroundResource(R.drawable.badge_ranking_bodyfat);
			tvMyRank.setSelected(false);
			tvTotalRank.setSelected(false);

			if (ChallengeData != null) {
				ChallengeInfoMemberVO mData = ChallengeData.getMemberList().get(0);

				tvMyRank.setText(ChallengeData.TeamBodyFatLostRanking);
				float mGoal;

				if (!ChallengeData.getTeamBodyFatLostGoal().isEmpty()) {
					mGoal = Float.parseFloat(ChallengeData.getTeamBodyFatLostGoal());
				} else {
					mGoal = 0f;
				}

				// The first pass sums every change into TotalFatLostVal and only the negative ones
				// into realTotalBodyfatValue. It also records the index of the lowest change, the
				// largest loss. minFatLost starts at 1000, and a tie keeps the earlier member.
				float tmpFatLost;
				float TotalFatLostVal = 0;
				float memberFatLost;
				int minFatIndex = -1;
				float minFatLost = 1000f;
				int index = 0;
				realTotalBodyfatValue = 0.0f; // 총 체지방 감소량 (-) 위해 선언

				for (ChallengeInfoMemberVO temp : ChallengeData.getMemberList()) {
					// Like the next loop, this one maps "" to 0.
					tmpFatLost = temp.getBodyFatLost().equals("") ? 0f : Float.parseFloat(temp.getBodyFatLost());
					memberFatLost = tmpFatLost;

					TotalFatLostVal += memberFatLost;

					if (memberFatLost < 0) {
						realTotalBodyfatValue += memberFatLost;
					}

					// 최소 감소량 찾기
					if (minFatLost > memberFatLost) {
						minFatLost = memberFatLost;

						minFatIndex = index;
					}

					index++;
				}

				int len = ChallengeData.getMemberList().size();
				float percent = 0;
				float fatLost;

				for (int i = 0; i < len; i++) {
					String mFatLost;
					if (ChallengeData.getMemberList().get(i).getBodyFatLost().equals("")) {
						mFatLost = "0";
					} else {
						mFatLost = ChallengeData.getMemberList().get(i).getBodyFatLost();
					}
					fatLost = Float.parseFloat(mFatLost);

					// 체지방 팀 설정 감소량이 (-)일때와 총 합산 감소량이 (-)일때 계산
					if (mGoal >= 0f || TotalFatLostVal >= 0f) {
						// 가장 큰 감소량을 가진 멤버는 무조건 1
						if (i == minFatIndex) {
							percent = 1f;
						} else {
							percent = 0f;
						}
					} else { // 설정과 합산 값이 모두 (-)일때 계산
						if (fatLost >= 0) { // 감소하지 않은 멤버는 0
							percent = 0f;
						} else { // 감소한 멤버는 그 양에 맞게 계산
							percent = (fatLost * 100f / realTotalBodyfatValue) * (TotalFatLostVal * 100f / mGoal) / 100f;
						}

					}

					// 목표가 없을때
					if (ChallengeData.getTeamBodyFatLostGoal().isEmpty()) {
						percent = 0f;
					}

					ChallengeData.getMemberList().get(i).setAchievementRate(percent);
					CommonFc.log("Team[" + i + "] fatLost [" + fatLost + "] percent [" + percent + "]");
				}

				// In the START_TM state, or when the team has no InBody count, the graph gets no
				// member list and "-". Otherwise it gets the members and the team's body-fat loss.
				if (myChallenge != null && myChallenge.get(position) != null && "START_TM".equals(ChallengeData.JoinState)) {
					graph.setData(null, "-", "", "", null, -1);
				} else {
					if ("0".equals(ChallengeData.getTeamInBodyCount())) {
						graph.setData(null, "-", "", "", null, -1);
					} else {
						graph.setData(ChallengeData.getMemberList(), ChallengeData.getTeamBodyFatLost(), "", "", null, -1);
					}
				}
			}
		}

		setMember(isSteps);
		graph.invalidate();
	}

	/**
	 * Replaces the challenge list and reallocates the two helper arrays to its size.
	 */
	public void setData(ArrayList<ChallengeChallengeInfoVO> mMyChallenge) {
		myChallenge = mMyChallenge;

		tmpDataGraph = new LinearLayout[myChallenge.size()];
		tmpDataIndex = new int[myChallenge.size()];

		for (LinearLayout layout : tmpDataGraph) {
		}
		for (int i : tmpDataIndex) {
		}
	}

	/**
	 * Picks the figure color by member slot. Slots 1 to 3 have their own RGB values, and slot 0 or
	 * any other value gets the first one.
	 */
	private int getColor(int position) {
		int color = Color.rgb(141, 198, 63);

		if (position == 1) {
			color = Color.rgb(248, 177, 71);
		} else if (position == 2) {
			color = Color.rgb(37, 197, 193);
		} else if (position == 3) {
			color = Color.rgb(206, 62, 206);
		}

		return color;
	}

	@Override
	public void onClick(View v) {

		// The graph and rank icon open the regular team challenge screens. The rank badge opens
		// team ranking for the selected tab's type, and the two tab labels switch tabs.
		switch (v.getId()) {
		case R.id.graph:
		case R.id.iv_main_ui_maindash_adapter_rank:
			requestGetChallengeInfo("TEAM", false);

			break;
		case R.id.llMyRank:
			if (ChallengeData == null)
				return;

			Intent rankingIntent = new Intent(mContext, ChallengeTeamRanking.class);
			rankingIntent.putExtra("CHALLENGE_ID", ChallengeData.getChallengeID());

			if (tvBodyFat.isSelected()) {
				rankingIntent.putExtra("CHALLENGE_TYPE", "BodyFatLost");
			} else {
				rankingIntent.putExtra("CHALLENGE_TYPE", "Steps");
			}

			mContext.startActivity(rankingIntent);
			break;
		case R.id.tvBodyFat:
			setTab(false);
			break;
		case R.id.tvSteps:
			setTab(true);
			break;


		default:
			break;
		}

	}

	/**
	 * Requests the dashboard of the user's team challenge. The shared loading dialog opens here
	 * and closes in the reply handler, and a failed reply shows the network error toast.
	 */
	public void requestGetChallengeDashboard() {
		CommonFc.log("==================================================");
		CommonFc.log("-----> requestGetChallengeDashboad");
		CommonFc.log("==================================================");

		CommonFc.loadingDialogOpen(mContext);
		JSONObject param = new JSONObject();
		try {
			param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			param.putOpt("ChallengeType", "TEAM");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler runs on the main looper, so the reply can update views directly.
		ClsMainUrl.GetChallengeDashboard(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					GetChallengeDashboadSuccess(responseCode);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, param);
	}

	/**
	 * Mentoring overload: turns on view mode and stores the challenge and team IDs before sending.
	 * They stay set for later requestGetChallengeInfo calls from this fragment.
	 */
	public void requestGetChallengeDashboard(final String aChallengeID, final String aTeamID) {
		mMentoringViewMode = true;
		mMentoringViewModeChallengeID = aChallengeID;
		mMentoringViewModeTeamID = aTeamID;

		CommonFc.loadingDialogOpen(mContext);
		JSONObject param = new JSONObject();
		try {
			param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			param.putOpt("ChallengeType", "TEAM");
			param.putOpt("ChallengeID", mMentoringViewModeChallengeID);
			param.putOpt("TeamID", mMentoringViewModeTeamID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeDashboard(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					GetChallengeDashboadSuccess(responseCode);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, param);
	}

	/**
	 * The reply body is a StringBuilder holding JSON with IsSuccess, Data and ErrorMsg, where Data
	 * is itself a JSON string. A missing key or a parse error is printed and leaves the views as
	 * they were.
	 */
	private void GetChallengeDashboadSuccess(ClsResponseCode response) {
		StringBuilder sb = (StringBuilder) response.getData();
		try {
			CommonFc.log("-----> " + sb.toString());

			JSONObject object = new JSONObject(sb.toString());
			String isSuccess = object.getString("IsSuccess");
			String strData = object.getString("Data");
			String errorMsg = object.getString("ErrorMsg");

			OnScreenLog.log(null, strData);

			// IsSuccess is compared as the string "true".
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeData = gson.fromJson(strData, ChallengeInfoDashboardVO.class);

				setData();

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses this fragment's own progress dialog rather than CommonFc's. In mentoring view mode the
	 * stored IDs are added so the reply describes that team.
	 */
	private void requestGetChallengeInfo(final String challengeType, final boolean isCrownGo) {
		CommonFc.log(challengeType, challengeType);

		loadingDialogOpen();
		JSONObject param = new JSONObject();
		try {
			param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			param.putOpt("ChallengeType", challengeType);
			if (mMentoringViewMode) {
				param.putOpt("ChallengeID", mMentoringViewModeChallengeID);
				param.putOpt("TeamID", mMentoringViewModeTeamID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					requestGetChallengeInfoSuccess(responseCode, challengeType, isCrownGo);
				} else {
					Toast.makeText(mContext, responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, param);
	}

	/**
	 * Routes the parsed ChallengeInfoVO as "DATA". isCrownGo opens CrownChallengeDashboard with
	 * CLEAR_TOP. Otherwise COMPLETE opens ChallengeTeamComplete, country "VN" opens
	 * YoungBloodPlaying with the view mode and TEAM type, and anything else opens
	 * ChallengeTeamPlaying.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType, boolean isCrownGo) {
		CommonFc.log("challengeType: " + challengeType);
		StringBuilder sb = (StringBuilder) response.getData();
		try {
			CommonFc.log("team member -----> " + sb.toString());
			JSONObject object = new JSONObject(sb.toString());
			String isSuccess = object.getString("IsSuccess");
			String strData = object.getString("Data");
			String errorMsg = object.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {

				Gson gson = new Gson();
				ChallengeInfoVO vo = gson.fromJson(strData, ChallengeInfoVO.class);

				OnScreenLog.log(getActivity(), "data = " + strData);

				CommonFc.log(strData);

				// 크라운챌린지 돌입
				if (isCrownGo) {
					Intent crownDashboard = new Intent(mContext, CrownChallengeDashboard.class);
					crownDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					crownDashboard.putExtra("DATA", vo);

					mContext.startActivity(crownDashboard);

				} else {
					if ("COMPLETE".equals(vo.getJoinState())) {
						Intent intent = new Intent(mContext, ChallengeTeamComplete.class);
						intent.putExtra("DATA", vo);
						startActivity(intent);
					} else if ("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
						Intent intent = new Intent(mContext, YoungBloodPlaying.class);
						intent.putExtra("DATA", vo);
						intent.putExtra("VIEW_MODE", mMentoringViewMode);
						intent.putExtra("CHALLENGE_TYPE", "TEAM");
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ChallengeTeamPlaying.class);
						intent.putExtra("DATA", vo);
						startActivity(intent);
					}
				}
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaced by each loadingDialogOpen call and dismissed by loadingDialogClose, so an open must
	 * come before each close.
	 */
	private Dialog progressDialog;

	/**
	 * Builds a styled dialog whose only content is an indeterminate ProgressBar drawn with the
	 * loading drawable.
	 */
	protected void loadingDialogOpen() {
		progressDialog = new Dialog(mContext, R.style.NewDialog);
		ProgressBar p = new ProgressBar(mContext);
		p.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
		progressDialog.addContentView(p, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	protected void loadingDialogClose() {
		progressDialog.dismiss();
	}

}
