/*
 * Shows a team screen for a group-to-group challenge. It takes a ChallengeInfoVO from the
 * launching intent's "DATA" extra, fills the header and banner, and hosts two fragments in a
 * two-page pager switched by custom tab rows. Both fragments get this activity and the same info
 * object before the adapter is attached. Every onResume fetches the group challenge info again; on
 * success the first page's data is replaced and the pages are rebuilt, or, when the team creator
 * comes back empty, control passes to ChallengeGroupToGroupStart and this screen closes.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeGroupToGroupStartTeam extends BaseActivity {

	//팀멤버 정보담는 그릇
	private ChallengeInfoVO teamInfoData;

	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageButton btn_desc;
	private ImageView iv_banner;

	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;

	private PagerAdapter mAdapter;
	public BaseFragment[] mFragments;
	private NonScrollViewPager viewPager;

	private int REQUEST_CODE_DESC = 1050;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_team);

		Intent intent = getIntent();
		// Later lines read teamInfoData's fields without a null check, so the launching intent
		// must carry a ChallengeInfoVO under "DATA".
		teamInfoData = (ChallengeInfoVO) intent.getSerializableExtra("DATA");

		//--------------------------------------------------------------[S] layout 설정 -------------------------------------------------------------
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);


		//배너정보 설정세팅
		Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);

		//현지화 설정값을 가지고 온다
		NemoPreferManager.getLanguage(mContext);

		tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));
		tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		btn_desc.setVisibility(View.GONE);


		// tap 배경을 변경하기 위한 텍스트 선언
		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

		//--------------------------------------------------------------[E] layout 설정 -------------------------------------------------------------


		// 페이지 프래그먼트 추가
		mFragments = new BaseFragment[2];

		// The adapter's getItem returns these instances by index, so index 0 is tab A and index 1
		// is tab B; the page listener and tab clicks depend on that mapping.
		mFragments[0] = new GroupToGroup_Start_Team_Pager_A_View(0);
		mFragments[1] = new GroupToGroup_Start_Team_Pager_B_View(1);
		useRestoredPages(mFragments);

		((GroupToGroup_Start_Team_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Start_Team_Pager_A_View)mFragments[0]).teamInfoData = teamInfoData;

		((GroupToGroup_Start_Team_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Start_Team_Pager_B_View)mFragments[1]).data = teamInfoData;


		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments attached whichever page is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 highlights tab A with white text and a visible underline, while tab B's
				// text drops to 0x66 alpha (about 40% opaque white) and its line goes INVISIBLE,
				// which keeps its space so the tabs don't shift.
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
					//트랙킹
					try {
						// Tracking failures are caught and logged so they can never interrupt a
						// tab switch.
						sendActivityTrackEvent("GroupToGroup_Start_Team_Pager_A_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}


				} else {
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);

					//트랙킹
					try {
						sendActivityTrackEvent("GroupToGroup_Start_Team_Pager_B_View");
					} catch (Exception e) {
						Log.d("", "Exception");
					}
				}

				// Restyling runs first, then the selected fragment reloads; position indexes
				// mFragments directly, so the page count must match the array length.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab rows only move the pager with a smooth scroll; styling and reloading
				// happen in onPageSelected.
				viewPager.setCurrentItem(0, true);
			}
		});

		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});

		setTitle();
		//트랙킹
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate and each return from
		// another screen.
		requestGetChallengeInfo();
	}

	/**
	 * 챌린지 그룹 정보를 조회한다
	 */
	private void requestGetChallengeInfo() {
		// The dialog opened here is closed by the handler on both the success and the failure
		// path.
		loadingDialogOpen();

		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			params.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper so its callback can touch views, toasts and
		// popups; msg.obj must be a ClsResponseCode.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				// This checks only the transport result; the server's own IsSuccess flag inside
				// the JSON body is checked in requestGetChallengeInfoSuccess.
				if (responseCode.isSuccess()) {
					requestGetChallengeInfoSuccess(responseCode);
				} else {
					Toast.makeText(mContext, responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.GetChallengeInfo(handler, params);
	}

	/**
	 * 챌린지 그룹 정보를 조회
	 *
	 * @param responseCode
	 */
	private void requestGetChallengeInfoSuccess(final ClsResponseCode responseCode) {
		// getData is expected to hold the raw JSON text as a StringBuilder. getString throws if
		// IsSuccess, Data or ErrorMsg is missing, and the catch at the end then swallows it,
		// leaving the screen unchanged.
		StringBuilder result = (StringBuilder) responseCode.getData();
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			String isSuccess = jsonObject.getString("IsSuccess");
			String dataJson = jsonObject.getString("Data");
			String errorMsg = jsonObject.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				ChallengeInfoVO data = new Gson().fromJson(dataJson, ChallengeInfoVO.class);

				CommonFc.log(dataJson);
				Intent intent = new Intent();
				intent.putExtra("DATA", data);

				//첫번째 페이지의 팀 정보도 업데이트한다
				((GroupToGroup_Start_Team_Pager_A_View) mFragments[0]).teamInfoData = data;

				// Only an empty creator redirects. A null creator fails "".equals and falls
				// through to the page refresh.
				if("".equals(data.getTeamCreator())){
					//팀 생성자가 없다면 시작 화면으로 보낸다.
					try {
						Intent launchIntent = new Intent(ChallengeGroupToGroupStartTeam.this, ChallengeGroupToGroupStart.class);
						// SINGLE_TOP reuses the start screen if it is already on top, and finish
						// removes this team screen from the back stack.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						launchIntent.putExtra("DATA", data);
						startActivity(launchIntent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					//페이지를 갱신한다
					mAdapter.notifyDataSetChanged();
				}

			} else {
				//에러처리
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_DESC) {
				// Only the activity's own field is replaced; neither fragment's reference changes
				// here.
				teamInfoData = (ChallengeInfoVO) data.getSerializableExtra("DATA");
			}
		}
	}

	/**
	 * Serves the fixed fragments held in mFragments instead of creating new ones per position.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int index) {
			return mFragments[index];
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes
			// the pager remove both pages and add them again through getItem. That is how page A
			// redraws with the refreshed data.
			return POSITION_NONE;
		}
	}
}
