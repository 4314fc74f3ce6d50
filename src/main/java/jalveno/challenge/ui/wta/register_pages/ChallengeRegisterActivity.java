/*
 * Shows a form to register for a challenge, or to edit an existing member's entry, and sends it to
 * the server. onCreate attaches listeners in initLayout first; then initialize reads the intent
 * extras and user info, sets up sections by challenge type and, when member data is passed,
 * pre-fills the form. Text watchers, the two yes/no pairs and the date picker re-evaluate whether
 * the submit button is enabled. An embedded WebView validates the Amway ID and calls back through
 * a JavaScript bridge, which for VN replaces the ID and party ID sent later. Submit either creates
 * a team entry or updates the existing member, and each server reply is handled on the main
 * thread.
 */
package jalveno.challenge.ui.wta.register_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.WebViewUtil;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.databinding.WtaChallengeRegisterActivityBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.register_complete_pages.GroupRegisterCompleteFragment;
import jalveno.challenge.ui.wta.register_complete_pages.IndividualRegisterCompleteFragment;
import jalveno.challenge.ui.wta.weight_in_pages.WeightInCompleteFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeRegisterActivity extends BaseActivity {
    public static final int REQUEST_CODE = 1232;
    /**
     * The country code is appended to this address when the validation page opens. Its host is
     * also the only host isValidationPage accepts for bridge callbacks.
     */
    private static final String AMWAY_ID_VALIDATION_URL = "https://api.example/Challenge/AuthService/AmwayIDValidation?Country=";
    /**
     * Main-looper handler that the JavaScript bridge uses to move its callback onto the UI thread
     * before it touches views and fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WtaChallengeRegisterActivityBinding mBinding;
    private DatePickerDialog mDatePickerDialog;
    private String mCountryCode;
    /**
     * Challenge type from the intent. The code compares it against YOUNG, TEAM and SINGLE, and it
     * decides which sections show, which checks apply and which fields are sent.
     */
    private String mChallengeType;
    /**
     * Challenge passed in as DATA. Its ID, and its TeamID on update, go into each request. After a
     * create it is replaced by the challenge the server returns.
     */
    private ChallengeInfoVO mChallengeData;
    /**
     * Existing member passed as MEMBER_DATA. When present, the form is pre-filled and submit
     * updates that member instead of creating a team.
     */
    private WTAMemberVO mMemberData;

    private Fragment mFrgNext;
    /**
     * Both start from the signed-in user's info and are sent as ABO and PartyID. For VN, the
     * bridge replaces both after validation.
     */
    private String mAmwayID;
    private String mPartyID;

    /**
     * Watch purchase date shared by the picker, the three date views and the yyyy-MM-dd value in
     * each request. It starts at the current time.
     */
    private Calendar mCalInBodyWATCH = Calendar.getInstance();
    /**
     * Page-load bookkeeping for the WebView client. mIsLoadingFinish is false while a page loads,
     * and mIsRedirect marks that a new navigation began before the previous load finished.
     */
    private boolean mIsLoadingFinish = true;
    private boolean mIsRedirect = false;

    /**
     * True only when the TYPE extra is EDIT. It must be set before setChallenge reads it.
     */
    private boolean mIsEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = WtaChallengeRegisterActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Listeners are attached before initialize runs. setMemberData fires setText and
        // performClick, and these only reach the text watchers, clickNewLeader and clickBodyfit
        // once the listeners are in place.
        initLayout();
        initialize();
    }

    private void initialize(){
        mCountryCode = BodykeyChallengeApp.MainData.getUserInfo().getCountry();

        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        mChallengeData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        mMemberData = (WTAMemberVO) getIntent().getSerializableExtra("MEMBER_DATA");
        // Any other TYPE value, including a missing extra, leaves edit mode off.
        mIsEditMode = "EDIT".equals(getIntent().getStringExtra("TYPE"));

        mAmwayID = BodykeyChallengeApp.MainData.getUserInfo().getAmwayID();
        mPartyID = BodykeyChallengeApp.MainData.getUserInfo().getPartyID();

        setChallenge();

        // The signed-in user's Amway ID is shown first. setMemberData overwrites this view with
        // the member's ABO when member data is passed.
        mBinding.tvRegisterAmwayID.setText(mAmwayID);

        if(mMemberData != null) {
            setMemberData();
        }
    }

    private void setChallenge(){
        // YOUNG shows the young-blood and mentor sections. TEAM shows young-blood and team, then
        // hides young-blood again in edit mode. Any other type, such as SINGLE, leaves all three
        // at their layout visibility. Comparing from the literal means a missing CHALLENGE_TYPE
        // falls through both branches.
        if("YOUNG".equals(mChallengeType)){

            mBinding.tvChallengeName.setText(R.string.wta_challenge_126);

            mBinding.layoutYoungBlood.setVisibility(View.VISIBLE);
            mBinding.layoutMentor.setVisibility(View.VISIBLE);
        }else if("TEAM".equals(mChallengeType)){

            mBinding.tvChallengeName.setText(R.string.wta_challenge_131);

            mBinding.layoutYoungBlood.setVisibility(View.VISIBLE);
            mBinding.layoutTeam.setVisibility(View.VISIBLE);

            if(mIsEditMode) {
                mBinding.layoutYoungBlood.setVisibility(View.GONE);
            }
        }
    }

    private void setMemberData() {

        // mChallengeData must also be non-null here, since the team name comes from the challenge
        // rather than the member.
        mBinding.etTeamName.setText(mChallengeData.TeamName);

        mBinding.etRegisterName.setText(mMemberData.UserName);
        mBinding.tvRegisterAmwayID.setText(mMemberData.ABO);
        mBinding.etRegisterID.setText(mMemberData.IdentityID);
        mBinding.etRegisterSKU.setText(mMemberData.SKU);
        mBinding.etRegisterInvoice.setText(mMemberData.Invoice);
        mBinding.etRegisterContactableMobile.setText(mMemberData.Mobile);

        try {
            // If the stored date does not match yyyy-MM-dd, the exception is logged, the calendar
            // keeps its current value and this call does not fill the date views.
            mCalInBodyWATCH.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mMemberData.WatchBuyDate));
            setWatchBuyDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mBinding.etRegisterSerialInBodyWATCH.setText(mMemberData.WatchSerial);

        // Switches the submit label to a different string, which matches the update path taken
        // while member data exists.
        mBinding.btnRegisterChallenge.setText(R.string.wta_challenge_25);

        // performClick runs clickNewLeader or clickBodyfit, so the stored answer ends up selected,
        // both views in the pair are activated and the button state is re-checked, just as a tap
        // would do.
        if(mMemberData.IsNewLeader) {
            mBinding.tvNewLeaderYes.performClick();
        } else {
            mBinding.tvNewLeaderNo.performClick();
        }

        if(mMemberData.IsBodyFitReg) {
            mBinding.tvBodyfitRegistrationYes.performClick();
        } else {
            mBinding.tvBodyfitRegistrationNo.performClick();
        }

        mBinding.etMentorName.setText(mMemberData.MentorName);
        mBinding.etMentorAmwayID.setText(mMemberData.MentorABO);
        mBinding.etMentorContactableMobile.setText(mMemberData.MentorMobile);
    }

    private void initLayout(){

        // Back Button
        mBinding.btBack.setOnClickListener(v -> onBackPressed());

        mBinding.layoutTimeInBodyWATCT.setOnClickListener(v -> showDatePickerDialog());

        addTextChangedListener();

        // AmwayID Button
        mBinding.tvRegisterAmwayID.setOnClickListener(v -> {
            // Tapping the ID opens validation only while the view is empty; see
            // checkConfirmAmwayID.
            checkConfirmAmwayID();
        });

        // confirm webview client
        CommonFc.setWebviewSetting(mBinding.webView);
        // The client keeps every navigation inside the embedded view and shows a loading dialog
        // while pages load. It uses the two flags so that a redirect does not close the dialog
        // early.
        mBinding.webView.setWebViewClient(new WebViewClient() {
                /**
                 * 페이지 이동
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // A new navigation while the previous page is still loading counts as a
                    // redirect, so the interrupted page's onPageFinished will not close the
                    // loading dialog.
                    if (!mIsLoadingFinish) {
                        mIsRedirect = true;
                    }
                    mIsLoadingFinish = false;
                    // The request is loaded in this same WebView and true is returned, so links
                    // and redirects stay in the embedded view where the bridge is attached.
                    mBinding.webView.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mIsLoadingFinish = false;
                    CommonFc.loadingDialogOpen(mContext);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only a load not marked as a redirect clears the loading state and closes the
                    // dialog. A marked load just resets the flag and leaves the dialog open for
                    // the load that replaced it.
                    if (!mIsRedirect) {
                        mIsLoadingFinish = true;
                        CommonFc.loadingDialogClose();
                    } else {
                        mIsRedirect = false;
                    }
                }
            }
        );
        mBinding.webView.setWebChromeClient(new WebChromeClient());
        // Exposes InbodyWebBridge to page scripts as the global object InBody, so the validation
        // page can call InBody.callAndroid.
        mBinding.webView.addJavascriptInterface(new InbodyWebBridge(), "InBody");

        // registration (next)
        mBinding.btnRegisterChallenge.setOnClickListener(v -> {
            // If member data exists, the form edits that member and sends an update; otherwise it
            // creates a new team entry.
            if(mMemberData != null) {
                requestSetChallengeMember_WTA();
            } else {
                requestCreateTeamWTA();
            }
        });

        mBinding.tvNewLeaderYes.setOnClickListener(v -> clickNewLeader(v));
        mBinding.tvNewLeaderNo.setOnClickListener(v -> clickNewLeader(v));

        mBinding.tvBodyfitRegistrationYes.setOnClickListener(v -> clickBodyfit(v));
        mBinding.tvBodyfitRegistrationNo.setOnClickListener(v -> clickBodyfit(v));
    }

    private void clickBodyfit(View v) {
        mBinding.tvBodyfitRegistrationYes.setActivated(true);
        mBinding.tvBodyfitRegistrationNo.setActivated(true);

        // Both selections are cleared before the tapped view is selected, which leaves one answer
        // selected at a time, as in a radio group. The Yes view's selection is the value sent.
        mBinding.tvBodyfitRegistrationYes.setSelected(false);
        mBinding.tvBodyfitRegistrationNo.setSelected(false);

        v.setSelected(true);

        checkInputData();
    }

    private void clickNewLeader(View v) {
        mBinding.tvNewLeaderYes.setActivated(true);
        mBinding.tvNewLeaderNo.setActivated(true);

        // Same radio-style handling as clickBodyfit, applied to the new-leader pair.
        mBinding.tvNewLeaderYes.setSelected(false);
        mBinding.tvNewLeaderNo.setSelected(false);

        v.setSelected(true);

        checkInputData();
    }

    private void addTextChangedListener() {
        // The team name is watched for every type, although checkInputData requires it only for
        // YOUNG. onTextChanged fires on each edit, including the setText calls in setMemberData.
        ArrayList<EditText> editTextList = new ArrayList<>();
        editTextList.add(mBinding.etTeamName);
        editTextList.add(mBinding.etRegisterName);
        editTextList.add(mBinding.etRegisterID);
        editTextList.add(mBinding.etRegisterSKU);
        editTextList.add(mBinding.etRegisterInvoice);
        editTextList.add(mBinding.etRegisterContactableMobile);
        editTextList.add(mBinding.etRegisterSerialInBodyWATCH);

        for (EditText editText : editTextList) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { checkInputData(); }
                @Override public void afterTextChanged(Editable s) { }
            });
        }
    }

    private void setInflation(String type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(type.equals("WEIGHT_IN") && mChallengeData.IsAllWeighIn) {
            mFrgNext = new WeightInCompleteFragment();
            mBinding.tvPageTitle.setText("Wight-in complete");
            mFrgNext = new WeightInCompleteFragment();
        } else if (mChallengeType.equals("SINGLE")) { //private
            if (type.equals("NOT") || type.equals("JOIN")) {
                mFrgNext =  new RegisterIndividualFragment();
            } else {
                mFrgNext = new IndividualRegisterCompleteFragment();
            }
        } else { //team
            if (type.equals("NOT")) {
                mFrgNext =  new RegisterGroupFragment();
            } else {
                mFrgNext = new GroupRegisterCompleteFragment();
            }
        }

        fragmentTransaction.add(R.id.challengeFragmentContainer,mFrgNext);
        fragmentTransaction.commit();
    }

    // date picker dialog
    private void showDatePickerDialog(){

        // The picker's month is zero-based, like Calendar.MONTH, so values are stored unchanged.
        // The picker opens on the calendar's current value: either the current date or the
        // member's stored purchase date.
        mDatePickerDialog = new DatePickerDialog(mContext, (view, year, month, day) -> {
            mCalInBodyWATCH.set(Calendar.YEAR, year);
            mCalInBodyWATCH.set(Calendar.MONTH, month);
            mCalInBodyWATCH.set(Calendar.DATE, day);
            setWatchBuyDate();
            checkInputData();
        }, mCalInBodyWATCH.get(Calendar.YEAR), mCalInBodyWATCH.get(Calendar.MONTH), mCalInBodyWATCH.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    private void setWatchBuyDate(){
        mBinding.tvRegisterYear.setText(String.valueOf(mCalInBodyWATCH.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so one is added, and DecimalFormat("00") pads to two
        // digits. For example, month index 2 shows as 03 and day 5 shows as 05.
        mBinding.tvRegisterMonth.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.MONTH) + 1));
        mBinding.tvRegisterDay.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.DATE)));
    }

    //데이터 체크
    private void checkInputData(){
        // For TEAM, isActivated() on the Yes views only records that one of each pair has been
        // tapped, since either click activates both. Which answer was chosen is read with
        // isSelected() when sending. Only the fields watched in addTextChangedListener, the two
        // choice pairs and the date picker re-run this check. The Amway ID view and the mentor
        // fields do not.
        mBinding.btnRegisterChallenge.setEnabled(
            !mBinding.etRegisterName.getText().toString().trim().isEmpty() &&
                !mBinding.tvRegisterAmwayID.getText().toString().trim().isEmpty() &&
                !mBinding.etRegisterID.getText().toString().trim().isEmpty() &&
                !mBinding.etRegisterSKU.getText().toString().trim().isEmpty() &&
                !mBinding.etRegisterInvoice.getText().toString().trim().isEmpty() &&
                !mBinding.etRegisterContactableMobile.getText().toString().trim().isEmpty() &&
                !mBinding.tvRegisterDay.getText().toString().trim().isEmpty() &&
                !mBinding.tvRegisterMonth.getText().toString().trim().isEmpty() &&
                !mBinding.tvRegisterYear.getText().toString().trim().isEmpty() &&
                !mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim().isEmpty() &&

                (!"YOUNG".equals(mChallengeType) || !mBinding.etTeamName.getText().toString().trim().isEmpty()) &&

                (!"TEAM".equals(mChallengeType) || mBinding.tvNewLeaderYes.isActivated()) &&

                (!"TEAM".equals(mChallengeType) || mBinding.tvBodyfitRegistrationYes.isActivated()) );
    }

    // webview amway id confirm
    private void checkConfirmAmwayID(){
        // Once an ID is shown, whether from user info or an earlier validation, tapping does
        // nothing. The page opens only while the view is blank.
        if(!TextUtils.isEmpty(mBinding.tvRegisterAmwayID.getText().toString().trim())){
            return;
        }
        mBinding.webView.setVisibility(View.VISIBLE);
        String url = AMWAY_ID_VALIDATION_URL + mCountryCode;
        // The WebView and its cookies are reset through WebViewUtil before each load of the
        // validation page.
        WebViewUtil.clearWebView(mBinding.webView);
        WebViewUtil.clearCookieWebview(mContext);
        mBinding.webView.loadUrl(url);
    }

    private boolean isValidationPage(String pageUrl) {
        // getUrl can return null before any page has loaded, and that counts as not being on the
        // validation page.
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String host = Uri.parse(AMWAY_ID_VALIDATION_URL).getHost();
        // Accepts only https pages whose host equals the validation URL's host, compared without
        // case. A null host on either side rejects the call.
        return "https".equalsIgnoreCase(page.getScheme()) && host != null && host.equalsIgnoreCase(page.getHost());
    }

    private boolean isCheckSamePartyId(String partyId){
        String myPartyId = BodykeyChallengeApp.MainData.getUserInfo().getPartyID();
        return !TextUtils.isEmpty(myPartyId) && partyId.equals(myPartyId);
    }

    // service abo id도 확인
    private boolean isCheckSameAboId(String aboId){
        String myAboId = BodykeyChallengeApp.MainData.getUserInfo().getABONo();
        return aboId.equals(myAboId) || myAboId.isEmpty();
    }

    private void requestCreateTeamWTA() {
        // The loading dialog opened here is closed in handleMessage, whatever the transport
        // result.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonParams = new JSONObject();
        try {
            // putOpt skips null values, so a null UID, ID or other value is left out of the
            // payload rather than sent as null.
            jsonParams.putOpt("UID", NemoPreferManager.getMyUID(mContext));

            jsonParams.putOpt("ChallengeID", mChallengeData.getChallengeID());

            jsonParams.putOpt("UserName", mBinding.etRegisterName.getText().toString().trim());
            jsonParams.putOpt("SKU", mBinding.etRegisterSKU.getText().toString().trim());
            jsonParams.putOpt("Invoice", mBinding.etRegisterInvoice.getText().toString().trim());
            jsonParams.putOpt("Mobile", mBinding.etRegisterContactableMobile.getText().toString().trim());
            jsonParams.putOpt("ABO", mAmwayID);
            jsonParams.putOpt("PartyID", mPartyID);
            jsonParams.putOpt("IdentityID", mBinding.etRegisterID.getText().toString().trim());
            // Sent in the yyyy-MM-dd pattern from the shared calendar; setMemberData parses the
            // same pattern.
            jsonParams.putOpt("WatchBuyDate", new SimpleDateFormat("yyyy-MM-dd").format(mCalInBodyWATCH.getTime()));
            jsonParams.putOpt("WatchSerial", mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim());
            jsonParams.putOpt("ChallengeType", mChallengeType);
            jsonParams.putOpt("TeamName", mBinding.etTeamName.getText().toString().trim());
            jsonParams.putOpt("MentorName", mBinding.etMentorName.getText().toString().trim());
            jsonParams.putOpt("MentorABO", mBinding.etMentorAmwayID.getText().toString().trim());
            jsonParams.putOpt("MentorMobile", mBinding.etMentorContactableMobile.getText().toString().trim());

            // The two yes/no answers are sent only for TEAM. Each is true when its Yes view is the
            // selected one.
            if("TEAM".equals(mChallengeType)) {
                jsonParams.putOpt("IsNewLeader", mBinding.tvNewLeaderYes.isSelected());
                jsonParams.putOpt("IsBodyFitReg", mBinding.tvBodyfitRegistrationYes.isSelected());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This handler, tied to the main looper, is passed to ClsMainUrl. The reply's Message obj
        // is read as a ClsResponseCode on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                // response.isSuccess covers the request itself. The body carries its own
                // IsSuccess, which responseSuccess checks.
                if (response.isSuccess()) {
                    responseSuccess (response);
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess (ClsResponseCode response) {
                StringBuilder responseData = (StringBuilder) response.getData();

                try {
                    JSONObject jsonObject = new JSONObject(responseData.toString());
                    // getString throws if IsSuccess, Data or ErrorMsg is missing, which ends in
                    // the catch with only a log and no popup. IsSuccess is compared as text
                    // against "true".
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String errorMsg = jsonObject.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {
                        Gson gson = new Gson();
                        // The server's returned challenge replaces the one passed in. It is handed
                        // to the completion screen with the challenge type, and then this screen
                        // finishes.
                        mChallengeData = gson.fromJson(data, ChallengeInfoVO.class);
                        Intent intent = new Intent(mContext, ChallengeRegisterCompleteActivity.class);
                        intent.putExtra("DATA", mChallengeData);
                        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
                        // If the completion activity already exists in the task, this flag brings
                        // it to the front instead of starting another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);

                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ClsMainUrl.createTeamWTA(handler, jsonParams);
    }

    private void requestSetChallengeMember_WTA() {
        CommonFc.loadingDialogOpen(mContext);

        // The update call takes a JSON array holding a single member object, unlike the single
        // object sent by the create call.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));

            jsonObject.putOpt("ChallengeID", mChallengeData.ChallengeID);
            // TeamID identifies which team's member is updated. It is not part of the create
            // request.
            jsonObject.putOpt("TeamID", mChallengeData.TeamID);

            jsonObject.putOpt("UserName", mBinding.etRegisterName.getText().toString().trim());
            jsonObject.putOpt("SKU", mBinding.etRegisterSKU.getText().toString().trim());
            jsonObject.putOpt("Invoice", mBinding.etRegisterInvoice.getText().toString().trim());
            jsonObject.putOpt("Mobile", mBinding.etRegisterContactableMobile.getText().toString().trim());
            jsonObject.putOpt("ABO", mAmwayID);
            jsonObject.putOpt("PartyID", mPartyID);
            jsonObject.putOpt("IdentityID", mBinding.etRegisterID.getText().toString().trim());
            jsonObject.putOpt("WatchBuyDate", new SimpleDateFormat("yyyy-MM-dd").format(mCalInBodyWATCH.getTime()));
            jsonObject.putOpt("WatchSerial", mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim());

            if(mMemberData != null) {
                // IsMentor is copied from the member data, or sent as false when there is none.
                // This form has no field that changes it.
                jsonObject.putOpt("IsMentor", mMemberData.IsMentor);
            } else {
                jsonObject.putOpt("IsMentor", false);
            }

            jsonObject.putOpt("ChallengeType", mChallengeType);
            jsonObject.putOpt("TeamName", mBinding.etTeamName.getText().toString().trim());
            jsonObject.putOpt("MentorName", mBinding.etMentorName.getText().toString().trim());
            jsonObject.putOpt("MentorABO", mBinding.etMentorAmwayID.getText().toString().trim());
            jsonObject.putOpt("MentorMobile", mBinding.etMentorContactableMobile.getText().toString().trim());

            // Same rule as the create request: sent only for TEAM, true when the Yes view is
            // selected.
            if("TEAM".equals(mChallengeType)) {
                jsonObject.putOpt("IsNewLeader", mBinding.tvNewLeaderYes.isSelected());
                jsonObject.putOpt("IsBodyFitReg", mBinding.tvBodyfitRegistrationYes.isSelected());
            }

            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    responseSuccess (response);
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess (ClsResponseCode response) {
                StringBuilder responseData = (StringBuilder) response.getData();

                try {
                    JSONObject jsonObject = new JSONObject(responseData.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    // Data is read and discarded, but a missing key still throws into the catch,
                    // just as in the create reply.
                    jsonObject.getString("Data");
                    String errorMsg = jsonObject.getString("ErrorMsg");

                    if ("true".equals(isSuccess)) {
                        // RESULT_OK is the only thing returned to the activity that started this
                        // screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ClsMainUrl.setChallengeMemberWTA(handler, jsonArray);
    }

    /**
     * Object exposed to the validation page as InBody. Its single method receives the validated
     * IDs.
     */
    private class InbodyWebBridge{
        @JavascriptInterface
        public void callAndroid(final String url) {
            handler.post(new Runnable() {
                public void run() {
                    // The callback is dropped unless the WebView is currently on the validation
                    // host over https.
                    if (!isValidationPage(mBinding.webView.getUrl())) {
                        return;
                    }
                    try{
                        JSONObject jsonData = new JSONObject(url);

                        // VN경우만 처리
                        if(mCountryCode.equals("VN")) {
                            // The ID and party ID are replaced and the WebView hidden only for VN.
                            // For other countries the JSON is parsed and nothing changes.
                            mAmwayID = jsonData.getString("AmwayID");
                            mPartyID = jsonData.getString("PartyID");

                            mBinding.tvRegisterAmwayID.setText(mAmwayID);
                            mBinding.webView.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        // Bad JSON, or a missing AmwayID or PartyID, ends here with a
                        // network-error toast. A field assigned before the failure keeps its new
                        // value.
                        e.printStackTrace();
                        Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
