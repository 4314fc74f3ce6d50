/*
 * Shows the weigh-in or weigh-out measurements of a challenge's members and lets the user start
 * the challenge. onCreate binds the layout, initLayout reads the intent flags and sets up the
 * list, web view and start button, and initialize then asks the server for the challenge info. The
 * response is parsed into mChallengeInfo, which bindWeighInData turns into a highlighted
 * start-date line, one list row per member (setResultData, getUserName), a description page and
 * leader-only controls. The start button shows a confirmation, then requestStartChallenge sends
 * mChallengeInfo's ChallengeID and, on success, finishes with RESULT_OK. Both requests answer
 * through Handlers on the main looper.
 */
package jalveno.challenge.ui.wta.weigh_in_complete;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.WtaChallengeWeighInCompleteActivityBinding;
import jalveno.challenge.ui.wta.data.WTAWeightInDataVO;
import jalveno.challenge.ui.wta.data.WeighInUserVO;
import jalveno.challenge.ui.wta.data.WeightInResultVO;
import jalveno.challenge.ui.wta.weigh_in_complete.adapter.WeightInUserAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class WeighInCompleteActivity extends BaseActivity {

    public static final int REQUEST_CODE = 2233;

    private WtaChallengeWeighInCompleteActivityBinding mBinding;
    private WeightInUserAdapter mAdapter;

    /**
     * Challenge type from the intent. It is sent with both requests and compared with "YOUNG" and
     * "TEAM" in setChallenge. It is null if the extra is absent.
     */
    private String mChallengeType;
    /**
     * When true, groupOnlyResult is hidden, the title is replaced, the leader check in
     * bindWeighInData is skipped, and every member's data is listed.
     */
    private boolean mOnlyResult;
    /**
     * Chooses the OUT_ fields over the IN_ fields in setResultData and the weigh-out title, and is
     * passed to the adapter.
     */
    private boolean mIsWeighOut;
    /**
     * Null until the GetChallengeInfo response reports success. bindWeighInData, setResultData,
     * getUserName and requestStartChallenge all read it.
     */
    private ChallengeInfoVO mChallengeInfo;

    /**
     * Parses the server's WeightInDate text. mSdfFormat below writes the shifted date back out in
     * day.month.two-digit-year form.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mSdfFormat = new SimpleDateFormat("dd.MM.yy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeWeighInCompleteActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // initLayout must run first, because setChallenge and the request both read
        // mChallengeType, which initLayout takes from the intent.
        initLayout();
        initialize();
    }

    private void initLayout() {
        mBinding.btBack.setOnClickListener(v -> finish());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        // Missing boolean extras default to false, so a plain launch shows the weigh-in data with
        // the layout's own title.
        mOnlyResult = getIntent().getBooleanExtra("ONLY_RESULT", false);
        mIsWeighOut = getIntent().getBooleanExtra("IS_WEIGH_OUT", false);

        if (mOnlyResult) {
            mBinding.groupOnlyResult.setVisibility(View.GONE);
            if (mIsWeighOut) {
                mBinding.tvPageTitle.setText(R.string.wta_challenge_120);
            } else {
                mBinding.tvPageTitle.setText(R.string.wta_challenge_37);
            }
        }

        // The adapter is created only after mIsWeighOut is read, because the flag is passed in. It
        // stays empty until bindWeighInData calls update.
        mAdapter = new WeightInUserAdapter(mContext, mIsWeighOut);
        mBinding.recyclerView.setAdapter(mAdapter);

        // WebView Setup
        mBinding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mBinding.webView.getSettings().setJavaScriptEnabled(false);
        mBinding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBinding.webView.getSettings().setAllowFileAccess(false);
        mBinding.webView.getSettings().setLoadWithOverviewMode(false); // 페이지 시작을 100% 퍼센트로
        mBinding.webView.getSettings().setUseWideViewPort(false);
        mBinding.webView.getSettings().setSupportMultipleWindows(true);
        mBinding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 웹뷰 캐시
        mBinding.webView.getSettings().setDomStorageEnabled(true);
        mBinding.webView.getSettings().setSupportZoom(false); // 줌가능 여부
        mBinding.webView.getSettings().setBlockNetworkImage(false);
        mBinding.webView.getSettings().setLoadsImagesAutomatically(true);
        mBinding.webView.getSettings().setAllowContentAccess(true);
        mBinding.webView.getSettings().setAppCacheEnabled(true);

        // Links followed inside the description page are not loaded in place.
        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is handed to an external ACTION_VIEW intent, and returning true keeps
                // the WebView where it is. If no app can open it, the exception is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Passes the error to the default WebViewClient handling, which cancels the load.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 에러시 ssl 에러 내용을 처리한다
                super.onReceivedSslError(view, handler, error);
            }
        });

        // The start button does not call the server directly; startChallenge first asks for
        // confirmation.
        mBinding.btnStartChallenge.setOnClickListener(v -> {
            startChallenge();
        });
    }

    private void initialize() {
        setChallenge();
        requestGetChallengeInfo();
    }

    /**
     * Only YOUNG and TEAM get a different button label; other types, null included, keep the
     * layout's text.
     */
    private void setChallenge() {
        if ("YOUNG".equals(mChallengeType) || "TEAM".equals(mChallengeType)) {
            mBinding.btnStartChallenge.setText(R.string.wta_challenge_40);
        }
    }

    private void requestGetChallengeInfo() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a key whose value is null, so a null challenge type is simply left out
            // of the body.
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("ChallengeType", mChallengeType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs on the main thread, so it can touch views and show Toasts. The loading
        // dialog opened above is closed first on every outcome.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                // Success is checked twice: once for the transport here, and again through the
                // IsSuccess field of the body in requestSuccess.
                if (responseCode.isSuccess()) {
                    requestSuccess(responseCode);
                } else {
                    Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode responseCode) {
                StringBuilder sbData = (StringBuilder) responseCode.getData();
                try {
                    JSONObject json = new JSONObject(sbData.toString());
                    // getString throws when a key is missing. Although ErrorMsg is read and
                    // discarded, its absence still lands in the catch, with nothing shown.
                    String isSuccess = json.getString("IsSuccess");
                    String data = json.getString("Data");
                    json.getString("ErrorMsg");
                    // IsSuccess is compared as text. getString turns a JSON boolean into "true",
                    // so a boolean true also matches.
                    if ("true".equals(isSuccess)) {
                        Gson gson = new Gson();
                        // Data holds the challenge as JSON text, which Gson maps onto
                        // ChallengeInfoVO before the screen is filled.
                        mChallengeInfo = gson.fromJson(data, ChallengeInfoVO.class);
                        bindWeighInData();
                    } else {
                        Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, jsonObject);
    }

    /**
     * Runs only after mChallengeInfo is set. It fills the date line, the member list, the
     * description page and the leader-dependent views.
     */
    private void bindWeighInData() {
        // 시작일
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the error is logged and the calendar keeps the current time, so
            // the shown date becomes today plus four days.
            calendar.setTime(mSdf.parse(mChallengeInfo.WeightInData.WeightInDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries past the month end. For example, day 28 of a 30-day month plus 4
        // becomes day 2 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 4);

        String beforeDateText = mContext.getString(R.string.wta_challenge_109);
        String date = mSdfFormat.format(calendar.getTime());
        String replaceText = beforeDateText.replace("#BEFORE_DATE#", date);
        mBinding.tvStartDate.setText(replaceText);

        // The spans go on the TextView's own text, so the styling shows without another setText.
        Spannable spannable = (Spannable) mBinding.tvStartDate.getText();

        String textMidnight = mContext.getString(R.string.wta_challenge_110);
        // Bold and the colour are applied to the first place the date and the wta_challenge_110
        // text appear in the replaced sentence.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), replaceText.indexOf(date), replaceText.indexOf(date) + date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), replaceText.indexOf(textMidnight), replaceText.indexOf(textMidnight) + textMidnight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0062")), replaceText.indexOf(date), replaceText.indexOf(date) + date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0062")), replaceText.indexOf(textMidnight), replaceText.indexOf(textMidnight) + textMidnight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAdapter.update(setResultData());

        String lang = NemoPreferManager.getLanguage(mContext);
        // The page depends on the challenge ID and the stored app language.
        String url = "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + mChallengeInfo.ChallengeID + "&lang=" + lang;
        mBinding.webView.loadUrl(url);

        if (!mOnlyResult) {
            // Outside result-only mode, the IsTeamLeader flag of the first MemberListWTA entry
            // decides the view: leaders get groupLeaderOnly, others get tvTextStartSoon.
            if (!mChallengeInfo.MemberListWTA.get(0).IsTeamLeader) {
                mBinding.groupLeaderOnly.setVisibility(View.GONE);
                mBinding.tvTextStartSoon.setVisibility(View.VISIBLE);
            } else {
                mBinding.groupLeaderOnly.setVisibility(View.VISIBLE);
                mBinding.tvTextStartSoon.setVisibility(View.GONE);
            }
        }
    }

    private void startChallenge() {
        // Confirming sends the start request; the cancel listener does nothing, so the dialog just
        // closes.
        openAlertPopup(mContext.getString(R.string.wta_challenge_118), mContext.getString(R.string.wta_challenge_119), v -> {
            requestStartChallenge();
        }, v -> {
        }, mContext.getString(R.string.wta_challenge_87), mContext.getString(R.string.alert_cancel), true, true);
    }

    private void requestStartChallenge() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject jsonObject = new JSONObject();
        JsonArray jsonArray = new JsonArray();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // ChallengeID comes from mChallengeInfo, which is set only after the info request
            // succeeds.
            jsonObject.putOpt("ChallengeID", mChallengeInfo.ChallengeID);
            jsonObject.putOpt("ChallengeType", mChallengeType);
            jsonArray.add(String.valueOf(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.StartChallenge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    responseSuccess(responseCode);
                } else {
                    // Unlike the info request, a transport failure here shows the error message
                    // carried by the response.
                    Toast.makeText(mContext, responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode responseCode) {
                StringBuilder sbData = (StringBuilder) responseCode.getData();
                try {
                    JSONObject json = new JSONObject(sbData.toString());
                    String isSuccess = json.getString("IsSuccess");
                    json.getString("Data");
                    String errorMsg = json.getString("ErrorMsg");
                    // On success the caller receives RESULT_OK and this screen closes. Otherwise
                    // the server's ErrorMsg goes to the shared error popup.
                    if ("true".equals(isSuccess)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jsonObject);
    }

    /**
     * Builds one list row per WeightInDataList entry, each with ten labelled values. They come
     * from the OUT_ fields when mIsWeighOut is true and from the IN_ fields otherwise.
     */
    private ArrayList<WeighInUserVO> setResultData() {
        ArrayList<WeighInUserVO> userList = new ArrayList<>();
        if (mIsWeighOut) {
            for (int i = 0; i < mChallengeInfo.WeightInDataList.size(); i++) {
                WTAWeightInDataVO data = mChallengeInfo.WeightInDataList.get(i);
                // Outside result-only mode, a non-leader sees only entries whose UID equals their
                // own. For example, three entries with one of them their own give a one-row list.
                // A leader, or result-only mode, keeps all of them.
                if (!mOnlyResult && !mChallengeInfo.MemberListWTA.get(0).IsTeamLeader && !NemoPreferManager.getMyUID(mContext).equals(data.UID)) {
                    continue;
                }
                WeighInUserVO weighInUser = new WeighInUserVO();
                weighInUser.UserName = getUserName(data.UID);
                // The value order is fixed: height, weight, hip, muscle, fat, fat percent, weight
                // min, weight max, fat goal, muscle goal. The IN_ branch below uses the same
                // order.
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.settingsUnitHeight), data.OUT_Height));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.settingsUnitWeight), data.OUT_NewWeight));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_112), data.OUT_Hip));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.homeSMM), data.OUT_Muscle));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.food_fat), data.OUT_Fat));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_68), data.OUT_FatPer));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_113), data.OUT_WeightMin));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_114), data.OUT_WeightMax));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_115), data.OUT_FatGoal));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_116), data.OUT_MuscleGoal));
                userList.add(weighInUser);
            }
        } else {
            for (int i = 0; i < mChallengeInfo.WeightInDataList.size(); i++) {
                WTAWeightInDataVO data = mChallengeInfo.WeightInDataList.get(i);
                // Same filter as the weigh-out branch, so both modes list the same members.
                if (!mOnlyResult && !mChallengeInfo.MemberListWTA.get(0).IsTeamLeader && !NemoPreferManager.getMyUID(mContext).equals(data.UID)) {
                    continue;
                }
                WeighInUserVO weighInUser = new WeighInUserVO();
                weighInUser.UserName = getUserName(data.UID);
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.settingsUnitHeight), data.IN_Height));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.settingsUnitWeight), data.IN_NewWeight));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_112), data.IN_Hip));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.homeSMM), data.IN_Muscle));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.food_fat), data.IN_Fat));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_68), data.IN_FatPer));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_113), data.IN_WeightMin));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_114), data.IN_WeightMax));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_115), data.IN_FatGoal));
                weighInUser.WeighInResultList.add(new WeightInResultVO(mContext.getString(R.string.wta_challenge_116), data.IN_MuscleGoal));
                userList.add(weighInUser);
            }
        }

        return userList;
    }

    /**
     * Scans MemberListWTA in order and returns the NickName of the first member whose UID matches.
     * It returns an empty string when none does.
     */
    private String getUserName(String uid) {
        String nickName = "";
        for (int i = 0; i < mChallengeInfo.MemberListWTA.size(); i++) {
            if (mChallengeInfo.MemberListWTA.get(i).UID.equals(uid)) {
                nickName = mChallengeInfo.MemberListWTA.get(i).NickName;
                break;
            }
        }

        return nickName;
    }
}
