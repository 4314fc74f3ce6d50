/*
 * Lists the invitations carried in the ChallengeInfoVO passed as "DATA" and shows how many there
 * are. Every way out returns a ChallengeInfoVO to the caller with RESULT_OK. Back returns the
 * original object unchanged, while goMain fetches fresh challenge info of type "ONE" and returns
 * that instead. If that fetch fails, the screen stays open and nothing is returned.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeOneToOneInvitation extends BaseActivity {

	private ListView lvInvitation;
	private TextView tvCompetitor;
	
	private ChallengeOneToOneStartAdapter mInvitationAdapter;

	/**
	 * Starts as an empty list, so the header shows 0 when the challenge has no invitation list. It
	 * is used only for that count, because the adapter receives teamInfoData itself.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	private ChallengeInfoVO teamInfoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.challenge_one_to_one_start_vs_invitation);
		// Read after setContentView but before setLayout, which dereferences it.
		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();
		
		ImageView btnBack = (ImageView) this.findViewById(R.id.btn_common_ui_header_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the header back button through onBackPressed, so it returns the same
				// result as the system back key.
				onBackPressed();
			}
		});

		setLayout();
		init();
		
		try{
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch(Exception e){
			Log.d("", "Exception");
		}
		
	}
	
	@Override
	public void onBackPressed() {
			
		Intent resultIntent = new Intent();
		resultIntent.putExtra("DATA", teamInfoData);
		// Back always reports RESULT_OK with the unchanged challenge, so the caller cannot tell
		// this exit from a refreshed one by the result code alone.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void setLayout(){

		lvInvitation = (ListView) findViewById(R.id.lvInvitation);
		
		if (teamInfoData.getInvitationList() != null) {
			mDataArray = teamInfoData.getInvitationList();
		}
		// The adapter gets the whole challenge plus this class's simple name, not mDataArray.
		mInvitationAdapter = new ChallengeOneToOneStartAdapter(mContext, teamInfoData, getClass().getSimpleName());
		lvInvitation.setAdapter(mInvitationAdapter);
       
	}
	
	
	private void init(){

		tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);

		String format = getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation);
		// String.format fills the resource's format specifier with the invitation count, for
		// example 2 when the list holds two entries.
		String str = String.format(format, mDataArray.size());
		tvCompetitor.setText(str);
	}	
	
	/**
	 * Refreshes with the fixed type "ONE"; the activity finishes only if that request succeeds.
	 */
	public void goMain(){
		
		requestGetChallengeInfo("ONE");
	}
	
	private void requestGetChallengeInfo(final String challengeType){
		CommonFc.log(challengeType, challengeType);
		loadingDialogOpen();
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			json.putOpt("ChallengeType",challengeType);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if(res.isSuccess()){
					requestGetChallengeInfoSuccess(res,challengeType);
				}else{
					Toast.makeText(mContext, res.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		},json);		
	}
	
	/**
	 * Reads the same IsSuccess, Data and ErrorMsg envelope. Bad JSON or a missing key is only
	 * printed, which leaves the activity open. On success the newly parsed challenge replaces the
	 * original as the result.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode res, String challengeType){
		CommonFc.log("challengeType: " + challengeType);
		
		final StringBuilder data1 = (StringBuilder) res.getData();
		try{
			JSONObject obj = new JSONObject(data1.toString());
			String IsSuccess = obj.getString("IsSuccess");
			String result = obj.getString("Data");
			String ErrorMsg = obj.getString("ErrorMsg");				
			
			if("true".equals(IsSuccess))
			{
				final ChallengeInfoVO data = new Gson().fromJson(result, ChallengeInfoVO.class);

				OnScreenLog.log(this, "data = " + result);
				CommonFc.log(result);
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra("DATA", data);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			else
			{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
