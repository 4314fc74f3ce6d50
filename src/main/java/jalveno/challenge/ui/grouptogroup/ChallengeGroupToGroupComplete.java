/*
 * Shows a finished group-versus-group challenge from a ChallengeInfoVO passed in the launching
 * intent. It fills the header, banner and D-day graph, and hosts two prebuilt fragments in a pager
 * whose tab labels restyle on each page change. Both fragments share the activity and the VO, and
 * the first also gets a finishType derived from WinResult. The description row opens
 * ChallengeCommonDescription, and its returned VO replaces data. When the period is complete,
 * touching the graph posts a restart request; on server success the shared app challenge state is
 * flagged for a GROUP restart and the activity closes.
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
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.ChallengeCommonDescription;
import jalveno.challenge.ui.graph.GraphDday;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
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

import org.json.JSONObject;

public class ChallengeGroupToGroupComplete extends BaseActivity {
	
	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	private BaseFragment[] mFragments;
	/**
	 * Request code used to recognise the description screen's result in onActivityResult.
	 */
	private int REQUEST_CODE_DESC = 1050;		// 챌린지 설명
	
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private LinearLayout ll_tab_a;

	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;
	private LinearLayout ll_tab_b;

	private ChallengeInfoVO data;
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;

	private ImageButton btn_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_playing);
		
		// The intent must carry a ChallengeInfoVO under "DATA"; it is dereferenced at once for the
		// banner, title and WinResult with no null check.
		data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");
		setTitle();
		tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday); 
		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
		
		btn_desc = (ImageButton)findViewById(R.id.btn_desc);
		// Only the button icon is hidden for an empty title; the li_desc row below stays clickable
		// either way.
		if(data.getChallengeTitle().equals("")) {
			btn_desc.setVisibility(View.GONE);
		}
		
		((LinearLayout)findViewById(R.id.li_desc)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					// The current header text is copied into navigationTitle before the VO is
					// handed to the description screen.
					data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
					CommonFc.log("title: "+data.navigationTitle);
					Intent mintent = new Intent();
					mintent.putExtra("DATA", data);
					mintent.setClass(mContext, ChallengeCommonDescription.class);
					startActivityForResult(mintent, REQUEST_CODE_DESC);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ll_tab_a = (LinearLayout)findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
		
		ll_tab_b = (LinearLayout)findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);

		mFragments = new BaseFragment[2];
		mFragments[0] = new GroupToGroup_Play_Pager_A_View(0);
		mFragments[1] = new GroupToGroup_Play_Pager_B_View(1);
		useRestoredPages(mFragments);
		((GroupToGroup_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_A_View)mFragments[0]).data = data;
		((GroupToGroup_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_B_View)mFragments[1]).data = data;

		// Matching is case-insensitive and by substring, tried in order: "win" gives 1, "fin" or
		// "los" gives 2, anything else gives -1. A value containing both "win" and "los" therefore
		// yields 1.
		if(data.WinResult.toLowerCase().contains("win")){
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 1;
		}else if(data.WinResult.toLowerCase().contains("fin")){
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 2;
		}else if(data.WinResult.toLowerCase().contains("los")){
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 2;
		}else{
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = -1;
		}
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments attached instead of recreating
		// them on a switch.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		// The selected tab gets white text and its underline, while the other gets 0x66ffffff
		// (white at partial alpha) and a hidden underline.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66ffffff);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);

					try {
						sendActivityTrackEvent("GroupToGroup_Play_Pager_A_View");
					} catch (Exception e) {
						Log.d("","Exception");
					}
					
				}else{
					tv_tab_a.setTextColor(0x66ffffff);
					tv_tab_b.setTextColor(Color.WHITE);
					
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);

					try {
						sendActivityTrackEvent("GroupToGroup_Play_Pager_B_View");
					} catch (Exception e) {
						Log.d("","Exception");
					}
				}
				// Every selection, including a return to an already visited page, asks that
				// fragment to reload.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		viewPager.setPagingDisabled();

		NemoPreferManager.getLanguage(mContext);

		tv_main_ui_challengeinfo_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title));
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		// A negative start duration takes the first branch and draws the graph in the "TM" mode
		// with zero progress. Otherwise progress is startDt share of the whole: startDt 3 and
		// endDt 7 give total 10 and progress 30. Both 0 gives 0/0f = NaN, which the int cast turns
		// into 0.
		int startDt = Util.strToInt(data.getStartDuration());
		int endDt = Util.strToInt(data.getEndDuration());
		if (startDt < 0) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		} else {
			int total = endDt + startDt;
			int progress = (int)((float)startDt / total * 100.0f);
			String joinState = data.getJoinState();
			// A COMPLETE join state forces the graph total to 0 whatever the durations are.
			graph_main_ui_maindash_adapter_dday.total = ("COMPLETE".equals(joinState)) ? 0 : total;
			graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), progress);

			graph_main_ui_maindash_adapter_dday.kbn = "GROUP";
			// The leader flag is set only when the stored UID equals the team creator's ID.
			if (NemoPreferManager.getMyUID(this).equals(data.getTeamCreator())) {
				graph_main_ui_maindash_adapter_dday.bLeader = true;
			} else {
				graph_main_ui_maindash_adapter_dday.bLeader = false;
			}
			// A finished challenge can be restarted by touching the graph
			if (total == 0 || "COMPLETE".equals(joinState)) {
				graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Masking the action lets only the initial press trigger a request.
						// Returning true consumes the whole gesture, so move and up events start
						// nothing.
						if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
							requestRestartChallenge();
						}
						return true;
					}
				});
			}
			// Redraw so the graph picks up the total, kbn and leader fields set directly above.
			graph_main_ui_maindash_adapter_dday.invalidate();
		}

		try {
			this.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("","Exception");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter shadows the field, hence this.data; the VO is replaced only for an OK
		// result from the description request.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_DESC){
			this.data = (ChallengeInfoVO)data.getSerializableExtra("DATA");
		}
	}
	
	/**
	 * Serves the prebuilt mFragments array rather than creating pages. It reports zero pages while
	 * the array is null.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter{
		
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}
		
		@Override
		public int getCount() {
			if (mFragments == null)
				return 0;
			
			return mFragments.length;
		}
		
		@Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes any notifyDataSetChanged drop and re-add every page.
	        return POSITION_NONE;
	    }
	}

	private void requestRestartChallenge() {
		// The loading dialog opened here is closed in the handler before the outcome is checked,
		// so it closes on both success and failure.
		CommonFc.loadingDialogOpen(this);
		JSONObject reqData = new JSONObject();
		// If building the body fails, the exception is only printed and the request is still sent
		// with whatever keys were set.
		try {
			reqData.putOpt("UID", NemoPreferManager.getMyUID(ChallengeGroupToGroupComplete.this));
			reqData.putOpt("ChallengeID", data.getChallengeID());
			reqData.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler is bound to the main looper so the toast, dialog and finish run on the UI
		// thread.
		ClsMainUrl.RestartChallenge(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess()) {
					RestartChallengeSuccess(rc);
				} else {
					Toast.makeText(ChallengeGroupToGroupComplete.this, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, reqData);
	}

	private void RestartChallengeSuccess(ClsResponseCode code) {
		JSONObject result = null;
		// The response body arrives as a StringBuilder holding JSON.
		StringBuilder responseData = (StringBuilder) code.getData();
		try {
			result = new JSONObject(responseData.toString());
			// IsSuccess, Data and ErrorMsg must all be present, because getString throws on a
			// missing key. That exception is caught below, so a malformed reply produces no popup
			// and no restart.
			String is_success = result.getString("IsSuccess");
			result.getString("Data");
			String errorMsg = result.getString("ErrorMsg");

			// IsSuccess is compared as the string "true". On success the global challenge state is
			// marked changed and set to restart as GROUP before this screen closes. Otherwise the
			// server's ErrorMsg is shown through CommonErrorCode.
			if ("true".equals(is_success)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");
				finish();
			} else {
				CommonErrorCode.errorPopup(ChallengeGroupToGroupComplete.this, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
