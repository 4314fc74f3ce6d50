/*
 * Shows one member's diary for a challenge and lets that member edit their contact number and open
 * the upload screen. The arguments give the member UID, challenge type and a diary position. Each
 * resume reloads the challenge info, and parseData then picks out the member, fills the list and
 * header, and adds the team, challenge and count extras to the upload Intent. Editing and
 * uploading stay available only when the member shown is the signed-in user and the join state is
 * not COMPLETE. requestEditContact relies on challenge info that a previous load has stored.
 */
package jalveno.challenge.ui.wta.diary_page;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.adapter.DiaryAdapter;
import jalveno.challenge.ui.wta.data.WTADiaryVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.upload_diary.UploadActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONObject;

public class IndividualDiaryFragment extends BaseFragment {
    private final String TAG = IndividualDiaryFragment.class.getSimpleName();
    private String mUID;
    private Bundle mBldReceiveData;
    private RecyclerView mRVDiary;
    private ArrayList<WTADiaryVO> mListDairyVO;
    private DiaryAdapter mAdptDiary;

    private ImageView ivDairyProfile;
    private TextView tvDiaryUserName;
    private Button btUploadDiary;
    private TextView tvUploadedContentNumber;
    private Button btEdit;
    private EditText etContactMobile;

    private ChallengeInfoVO mChallengeInfoVO;
    private WTAMemberVO mCurrentMember;
	private Intent mItnSendData;
	private String mProfileImage;
	private TextView tvUploadButtonText;
	private NestedScrollView nsContainer;
	private int mDiaryPosition;
	private String mUserName;
	private String challengeType;
	/**
	 * Parsed from the member's string counts; they are shown in the header and forwarded to the
	 * upload screen.
	 */
	private int mDocCount,mPhotoCount,mVideoCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setData();
		mListDairyVO = new ArrayList<>();
	}
	@Override
	public void onResume() {
		super.onResume();
		requestGetChallengeInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wta_challenge_individual_diary_frg, container, false);
		ivDairyProfile = view.findViewById(R.id.ibDairyProfile);
		// The oval background, together with outline clipping on API 21 and above, draws the
		// profile image as a circle.
		ivDairyProfile.setBackground(new ShapeDrawable(new OvalShape()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ivDairyProfile.setClipToOutline(true);
		}
		tvDiaryUserName = view.findViewById(R.id.tvDiaryUserName);
		btUploadDiary = view.findViewById(R.id.btUploadDiary);
		tvUploadedContentNumber = view.findViewById(R.id.tvUploadedContentNumber);
		nsContainer = view.findViewById(R.id.nsContainer);
		mRVDiary = view.findViewById(R.id.mRVDiary);
		btEdit = view.findViewById(R.id.btEdit);
		etContactMobile = view.findViewById(R.id.etContactMobile);
		tvUploadButtonText = view.findViewById(R.id.tvUploadButtonText);
		Log.d(TAG,mDiaryPosition+"");
		mRVDiary.setLayoutManager(new LinearLayoutManager(getContext()));
		mRVDiary.scrollToPosition(mDiaryPosition);
		// The Intent built in setData gets its team, challenge and count extras only after a
		// successful load. A tap before that starts the upload screen with just UID and
		// CHALLENGE_TYPE.
		btUploadDiary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(mItnSendData);
			}
		});
		btEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast instead of sending a request. Any non-empty text is
				// sent as entered.
				if (!etContactMobile.getText().toString().equals("")){
					requestEditContact();
					etContactMobile.clearFocus();
				}else{
					Toast.makeText(mContext, "Must fill the blank", Toast.LENGTH_LONG).show();
					etContactMobile.findFocus();}
			}
		});
		etContactMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// When focused the field takes the input-box drawable, and when unfocused a flat
				// fill, so it looks editable only while it is being edited.
				if(b){
					view.setBackgroundResource(R.drawable.wta_challenge_input_box);}
				else{
					view.setBackgroundColor(Color.parseColor("#efefefef"));}
			}
		});

		return view;
	}

	private void requestGetChallengeInfo() {
		CommonFc.loadingDialogOpen(getContext());
		JSONObject params = new JSONObject();
		JsonArray jsonArray = new JsonArray();
		try {
			params.putOpt("UID", mUID);
			params.putOpt("ChallengeType", challengeType);
			jsonArray.add(String.valueOf(params));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper, so the response is handled on the UI thread.
		// Returning early when getContext is null skips views that belong to a fragment that is no
		// longer attached.
		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				if (getContext() == null) {
					return;
				}
				ClsResponseCode resp = (ClsResponseCode) msg.obj;
				Log.d(TAG, NemoPreferManager.getMyUID(getContext()));
				if (resp.isSuccess()) {
					parseData(resp);
				} else {
					Toast.makeText(getContext(), resp.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}

	/**
	 * The response body is a JSON envelope with IsSuccess, Data and ErrorMsg read as strings, and
	 * only the exact text "true" counts as success. Any parse error, missing key or null field is
	 * caught and printed, which leaves the screen as it was.
	 */
	private void parseData(ClsResponseCode clsResponseCode) {
		StringBuilder data = (StringBuilder) clsResponseCode.getData();
		try {
			JSONObject jObj = new JSONObject(data.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String strData = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				mChallengeInfoVO = gson.fromJson(strData, ChallengeInfoVO.class);
				OnScreenLog.log(getActivity(), "data = " + strData);
				CommonFc.log(strData);
				Log.d(TAG, strData.toString());
				ArrayList<WTAMemberVO> list = new ArrayList<>();
				list.addAll(mChallengeInfoVO.MemberListWTA);

				// The list is emptied before each reload so repeated resumes do not add the
				// entries again. Every member whose UID matches adds its diaries, and the last
				// match becomes mCurrentMember.
				mListDairyVO.removeAll(mListDairyVO);
				for (int i=0; i<list.size(); i++){
					if (mUID.equals(list.get(i).UID)) {
						mCurrentMember = list.get(i);
						mListDairyVO.addAll(mCurrentMember.DiaryList);
					}
				}
				// A new adapter is created on each load rather than the old one being updated.
				mAdptDiary = new DiaryAdapter(mListDairyVO, getContext());
				mAdptDiary.setmTeamId(mChallengeInfoVO.getTeamID());
				mRVDiary.setAdapter(mAdptDiary);
				if (mDiaryPosition > 0){
					// scroll the outer container to the requested diary entry once laid out
					mRVDiary.post(() -> {
						View child = mRVDiary.getChildAt(mDiaryPosition);
						if (child == null) {
							return;
						}
						float y = mRVDiary.getY()+child.getY();
						nsContainer.smoothScrollTo(0, (int) y);
					});
				}

				mUserName = mCurrentMember.NickName;
				mDocCount = parseToInt(mCurrentMember.DiaryDocCount);
				mPhotoCount = parseToInt(mCurrentMember.DiaryImageCount);
				mVideoCount = parseToInt(mCurrentMember.DiaryVideoCount);
				mProfileImage = mCurrentMember.ProfileImage;

				tvDiaryUserName.setText(mUserName);
				// Bolds just the numbers, e.g. counts 3, 5 and 1 give "3 docs / 5 photos / 1
				// VideoURL" with each number in bold.
				tvUploadedContentNumber.setText(Html.fromHtml("<b>"+mDocCount+"</b> docs / <b>"+mPhotoCount+"</b> photos / <b>"+mVideoCount+"</b> VideoURL"));
				Glide.with(mContext)
						.load(mProfileImage)
						.asBitmap()
						.error(R.drawable.image_t_default_no_image)
						.into(ivDairyProfile);

				mItnSendData.putExtra("TEAM_ID", mChallengeInfoVO.getTeamID());
				mItnSendData.putExtra("COUNT_DOC", mDocCount);
				mItnSendData.putExtra("COUNT_IMAGE", mPhotoCount);
				mItnSendData.putExtra("COUNT_VIDEO", mVideoCount);
				mItnSendData.putExtra("CHALLENGE_ID", mChallengeInfoVO.getChallengeID());

				etContactMobile.setText(mCurrentMember.Mobile);
				etContactMobile.clearFocus();
				// Another member's diary, or any diary in a COMPLETE challenge, becomes read-only.
				// Nothing here makes these views visible again on a later reload.
				if (!mUID.equals(NemoPreferManager.getMyUID(mContext)) || mChallengeInfoVO.getJoinState().equals("COMPLETE")) {
					btEdit.setVisibility(View.GONE);
					btUploadDiary.setVisibility(View.GONE);
					tvUploadButtonText.setVisibility(View.GONE);
					etContactMobile.setEnabled(false);
				}
				if (mChallengeInfoVO.getJoinState().equals("COMPLETE")){
					tvUploadButtonText.setVisibility(View.GONE);
					btUploadDiary.setVisibility(View.GONE);
				}
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the signed-in user, not the member shown, in the last loaded member list to get the
	 * TeamID, and the last match wins. mChallengeInfoVO has to have been set by an earlier
	 * successful parseData.
	 */
	private void requestEditContact() {
		CommonFc.loadingDialogOpen(getContext());
		JSONObject params = new JSONObject();
		WTAMemberVO wtaMemberVO = null;
		for (WTAMemberVO member : mChallengeInfoVO.MemberListWTA){
			if (member.UID.equals(NemoPreferManager.getMyUID(mContext)))
				wtaMemberVO = member;
		}
		try {
			params.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
			params.putOpt("TeamID", wtaMemberVO.TeamID);
			params.putOpt("Mobile", etContactMobile.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.setMobileWTA(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode resp = (ClsResponseCode) msg.obj;
				Log.d(TAG, NemoPreferManager.getMyUID(getContext()));
				// Success only shows a toast. The member data held in this fragment keeps the old
				// number until the next reload.
				if (resp.isSuccess()) {
					Toast.makeText(mContext,"Edit Mobile Number Success",Toast.LENGTH_SHORT).show();
					Log.d(TAG, resp.getData().toString());
				} else {
					Toast.makeText(getContext(), resp.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}

	/**
	 * An empty string counts as zero, e.g. "" gives 0 and "12" gives 12. Any other text goes to
	 * Integer.parseInt.
	 */
	private int parseToInt(String string) {
		return string.equals("") ? 0 : Integer.parseInt(string);
	}

	private void setData() {
		mBldReceiveData = getArguments();
		mUID = mBldReceiveData.getString("UID");
		challengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
		mDiaryPosition = mBldReceiveData.getInt("DAIRY_PAGE");

		// The upload Intent carries the signed-in user's UID, not the UID of the diary being
		// shown.
		mItnSendData = new Intent(mContext, UploadActivity.class);
		mItnSendData.putExtra("UID", NemoPreferManager.getMyUID(mContext));
		mItnSendData.putExtra("CHALLENGE_TYPE", challengeType);
	}
}
