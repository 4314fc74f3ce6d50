/*
 * Lets the user fill in or change a mentor's name, ID and mobile for a challenge, then sends them
 * to the server as a one-element JSON array. The intent picks the mode. "EDIT" prefills from one
 * member object and locks the ID; any other value prefills from the first entry of a mentor list.
 * For a TEAM challenge a checkbox reveals extra purchase inputs: ID, SKU, invoice, watch serial,
 * purchase date and a yes/no registration choice. Every text watcher, the checkbox, the toggles
 * and the date picker rerun checkData, so the submit button is enabled only while the required
 * inputs are filled.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.WtaChallengeAddMentorEditInformationBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMentorEditInformationActivity extends BaseActivity {

	/**
	 * Request code a caller can use when starting this screen for a result; nothing in this class
	 * reads it.
	 */
	public static final int REQUEST_CODE = 12321;

	private WtaChallengeAddMentorEditInformationBinding mBinding;

	private String mChallengeType;
	/**
	 * Set only in edit mode, where it supplies UID and TeamID for the request.
	 */
	private WTAMemberVO mUserInfoVO;
	private ChallengeInfoVO mChallengeInfoVO;

	/**
	 * Set only in add mode; only element 0 is ever read, so the list passed in the intent must
	 * hold at least one entry.
	 */
	private ArrayList<ChallengeUserInfoVO> mListMentor;

	private boolean mIsEdit = false;
	private DatePickerDialog mDatePickerDialog;

	/**
	 * Chosen purchase date, starting at the moment the activity is created; the picker opens on it
	 * and setWatchBuyDate copies it into the year, month and day labels.
	 */
	private Calendar mCalInBodyWATCH = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = WtaChallengeAddMentorEditInformationBinding.inflate(getLayoutInflater());
		setContentView(mBinding.getRoot());

		// initLayout runs first so the watchers are already attached when initialize writes the
		// prefilled text, and each of those setText calls re-evaluates the submit button.
		initLayout();
		initialize();
	}

	private void initialize() {
		mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
		mChallengeInfoVO = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		// setChallenge reads mChallengeInfoVO, so it must come after the DATA extra is loaded.
		setChallenge();
		// Any TYPE other than "EDIT", including a missing extra, selects add mode.
		mIsEdit  = "EDIT".equals(getIntent().getStringExtra("TYPE"));

		if(mIsEdit) {
			mUserInfoVO = (WTAMemberVO) getIntent().getSerializableExtra("MEMBER_DATA");
			mBinding.etMentorName.setText(mUserInfoVO.UserName);
			mBinding.etMentorAmwayID.setText(mUserInfoVO.ABO);
			mBinding.etMentorAmwayID.setEnabled(false);
			mBinding.etMentorMobile.setText(mUserInfoVO.Mobile);
		} else {
			mBinding.btnEdit.setText(R.string.wta_challenge_106);

			mListMentor = (ArrayList<ChallengeUserInfoVO>) getIntent().getSerializableExtra("MEMBER_DATA");
			mBinding.etMentorName.setText(mListMentor.get(0).NickName);
			mBinding.etMentorAmwayID.setText(mListMentor.get(0).AmwayID);
			// The ID input stays editable only when the first mentor has no ID to prefill; a
			// prefilled ID is locked.
			mBinding.etMentorAmwayID.setEnabled(TextUtils.isEmpty(mListMentor.get(0).AmwayID));
		}
	}

	private void setChallenge() {
		if("TEAM".equals(mChallengeType)) {
			mBinding.chkTeamMember.setVisibility(View.VISIBLE);
			// The checkbox can be ticked only while the team's member list holds fewer than 4
			// entries: 3 members enable it, 4 disable it.
			mBinding.chkTeamMember.setEnabled(mChallengeInfoVO.MemberListWTA.size() < 4);
		}
	}

	private void initLayout() {
		mBinding.btBack.setOnClickListener(v -> finish());
		mBinding.layoutTimeInBodyWATCT.setOnClickListener(v -> showDatePickerDialog());

		mBinding.etMentorName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etMentorAmwayID.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etMentorMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etID.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etSKU.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etInvoice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.etRegisterSerialInBodyWATCH.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBinding.btnEdit.setEnabled(checkData());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBinding.btnEdit.setOnClickListener(v -> requestSetChallengeMember_WTA());

		// Sets the button's starting state; with every input still empty at this point it comes
		// out disabled.
		mBinding.btnEdit.setEnabled(checkData());

		// Ticking shows the extra group and makes checkData demand its inputs; unticking hides the
		// group, and its inputs stop counting even though their text stays.
		mBinding.chkTeamMember.setOnCheckedChangeListener((buttonView, isChecked) -> {
			mBinding.groupAddMember.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			mBinding.btnEdit.setEnabled(checkData());
		});


		mBinding.tvBodyfitRegistrationYes.setOnClickListener(v -> clickBodyfit(v));
		mBinding.tvBodyfitRegistrationNo.setOnClickListener(v -> clickBodyfit(v));
	}

	/**
	 * Makes the two registration labels act as a single choice: both are cleared, then only the
	 * tapped view is selected, which is what checkData and the request read.
	 */
	private void clickBodyfit(View view) {
		mBinding.tvBodyfitRegistrationYes.setActivated(true);
		mBinding.tvBodyfitRegistrationNo.setActivated(true);
		mBinding.tvBodyfitRegistrationYes.setSelected(false);
		mBinding.tvBodyfitRegistrationNo.setSelected(false);
		view.setSelected(true);
		mBinding.btnEdit.setEnabled(checkData());
	}

	/**
	 * True when name, ID and mobile are non-blank after trimming. A ticked team box also requires
	 * ID, SKU, invoice, serial, one selected registration label and non-blank year, month and day
	 * labels. Example: the three base fields filled with the box unticked gives true even if no
	 * date was picked.
	 */
	private boolean checkData() {
		return !TextUtils.isEmpty(mBinding.etMentorName.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.etMentorAmwayID.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.etMentorMobile.getText().toString().trim())
				&& (!mBinding.chkTeamMember.isChecked() || (!TextUtils.isEmpty(mBinding.etSKU.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.etID.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.etInvoice.getText().toString().trim())
				&& (mBinding.tvBodyfitRegistrationYes.isSelected() || mBinding.tvBodyfitRegistrationNo.isSelected()) && !TextUtils.isEmpty(mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.tvRegisterYear.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.tvRegisterDay.getText().toString().trim()) && !TextUtils.isEmpty(mBinding.tvRegisterMonth.getText().toString().trim())));
	}

	private void requestSetChallengeMember_WTA() {
		// The loading dialog is closed again in handleMessage once the server answers.
		CommonFc.loadingDialogOpen(mContext);

		JSONArray jos = new JSONArray();

		try {
			JSONObject jo = new JSONObject();
			// Both branches send the same base fields and differ only in where UID and TeamID come
			// from.
			if(mIsEdit) {
				jo.putOpt("UID", mUserInfoVO.UID);
				jo.putOpt("ChallengeID", mChallengeInfoVO.ChallengeID);
				jo.putOpt("TeamID", mUserInfoVO.TeamID);
				jo.putOpt("Mobile", mBinding.etMentorMobile.getText().toString().trim());
				jo.putOpt("ABO", mBinding.etMentorAmwayID.getText().toString().trim());
				jo.putOpt("IsMentor", true);
				jo.putOpt("ChallengeType", mChallengeType);
				jo.putOpt("UserName", mBinding.etMentorName.getText().toString().trim());
			} else {
				jo.putOpt("UID", mListMentor.get(0).UID);
				jo.putOpt("ChallengeID", mChallengeInfoVO.ChallengeID);
				jo.putOpt("TeamID", mChallengeInfoVO.TeamID);
				jo.putOpt("Mobile", mBinding.etMentorMobile.getText().toString().trim());
				jo.putOpt("ABO", mBinding.etMentorAmwayID.getText().toString().trim());
				jo.putOpt("IsMentor", true);
				jo.putOpt("ChallengeType", mChallengeType);
				jo.putOpt("UserName", mBinding.etMentorName.getText().toString().trim());

                // Purchase details are sent only in add mode and only while the team box is
                // ticked.
                if(mBinding.chkTeamMember.isChecked()) {
					jo.putOpt("IdentityID", mBinding.etID.getText().toString().trim());
					jo.putOpt("SKU", mBinding.etSKU.getText().toString().trim());
					jo.putOpt("Invoice", mBinding.etInvoice.getText().toString().trim());
					// Formats the stored date as four-digit year, two-digit month and two-digit
					// day, separated by hyphens.
					jo.putOpt("WatchBuyDate", new SimpleDateFormat("yyyy-MM-dd").format(mCalInBodyWATCH.getTime()));
					jo.putOpt("WatchSerial", mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim());
					// True only when the Yes label is selected; a selected No gives false.
					jo.putOpt("IsBodyFitReg", mBinding.tvBodyfitRegistrationYes.isSelected());
				}
			}
			jos.put(jo);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper, so the callback may touch views and finish the
		// activity.
		ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode ret = (ClsResponseCode) msg.obj;
				// isSuccess reports the transport result; the body carries its own IsSuccess flag,
				// which responseSuccess checks.
				if (ret.isSuccess()) {
					responseSuccess(ret);
				} else {
					Toast.makeText(mContext, ret.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}

			private void responseSuccess(ClsResponseCode ret) {
				// The response data must be a StringBuilder holding the JSON body, or the cast
				// throws.
				StringBuilder sbOutMsg = (StringBuilder)ret.getData();
				JSONObject jObject;
				String strIsSuccess = "";
				String strErrorMsg = "";
				try {
					jObject = new JSONObject(sbOutMsg.toString());
					strIsSuccess = jObject.getString("IsSuccess");
					// getString throws when a key is absent, so a reply lacking Data or ErrorMsg
					// lands in the catch and nothing is shown to the user.
					jObject.getString("Data");
					strErrorMsg = jObject.getString("ErrorMsg");

					// Only the exact string "true" counts as success; the caller then receives
					// RESULT_OK.
					if("true".equals(strIsSuccess)) {
						setResult(RESULT_OK);
						finish();
					} else {
						CommonErrorCode.errorPopup(mContext, strErrorMsg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, jos);
	}

	private void showDatePickerDialog() {
		// A new dialog is built on every tap, opening on the last chosen date.
		mDatePickerDialog = new DatePickerDialog(
				mContext,
				(view, year, month, dayOfMonth) -> {
					mCalInBodyWATCH.set(Calendar.YEAR, year);
					// The picker's month is zero-based, like Calendar.MONTH, so it is stored
					// unchanged.
					mCalInBodyWATCH.set(Calendar.MONTH, month);
					mCalInBodyWATCH.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					setWatchBuyDate();
				},
				mCalInBodyWATCH.get(Calendar.YEAR),
				mCalInBodyWATCH.get(Calendar.MONTH),
				mCalInBodyWATCH.get(Calendar.DATE));

		mDatePickerDialog.show();
	}

	private void setWatchBuyDate() {
		mBinding.tvRegisterYear.setText(String.valueOf(mCalInBodyWATCH.get(Calendar.YEAR)));
		// Calendar months are zero-based, so 1 is added before padding: a stored 0 becomes "01"
		// and 11 becomes "12".
		mBinding.tvRegisterMonth.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.MONTH)+1));
		mBinding.tvRegisterDay.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.DAY_OF_MONTH)));
		// Rechecks because the date labels count toward checkData while the team box is ticked.
		mBinding.btnEdit.setEnabled(checkData());
	}
}
