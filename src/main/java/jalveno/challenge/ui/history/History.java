/*
 * Lists the user's past challenges in four horizontal pagers, one per category, and gives each
 * pager left and right buttons that step it one page. onCreate wires the views first, then init
 * creates an adapter for each pager and only afterwards requests the history, because the reply
 * handler fills those adapters. The reply is parsed from a JSON envelope, and Gson turns its Data
 * part into one history object. Each of that object's four lists goes to the matching adapter, and
 * a failure reported by the server shows an error popup instead.
 */
package jalveno.challenge.ui.history;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeHistoryListVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;

public class History extends BaseActivity implements View.OnClickListener {

    // Bodykey Challenge 관련
    private ChallengeHistoryListVO challengeHistory;
    /**
     * One adapter per pager; each starts with an empty list, so its pager shows no pages until the
     * history reply arrives.
     */
    private HistoryAdapter adChallengeAdapter, adOneAdapter, adGroupAdapter, adCommunityAdapter;

    // View Doclaration
    private ViewPager vpChallengeList, vpOneList, vpGroupList, vpCommunityList;

    // 버튼
    private Button btnChallengeLeft, btnChallengeRight, btnOneLeft, btnOneRight;
    private Button btnGroupLeft, btnGroupRight, btnCommunityLeft, btnCommunityRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_history_history);

        // define must run before init, because init attaches adapters to the pagers that define
        // looks up; swapping them would leave the pager fields null at that point.
        define();
        init();

        // A tracking failure is only logged, and the screen opens regardless.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void define() {
        // 상단 View
        ((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykeychallengeapp_challenge_ui_history_title);

        // 각 ViewPager 선언
        vpChallengeList = (ViewPager)findViewById(R.id.vp_challenge_ui_history_bodykey_challenge);
        vpOneList = (ViewPager)findViewById(R.id.vp_challenge_ui_history_one_to_one);
        vpGroupList = (ViewPager)findViewById(R.id.vp_challenge_ui_history_group_to_group);
        vpCommunityList = (ViewPager)findViewById(R.id.vp_challenge_ui_history_community);

        // 각 버튼 선언
        btnChallengeLeft = (Button)findViewById(R.id.btn_challenge_ui_history_bodykey_challenge_left);
        btnChallengeLeft.setOnClickListener(this);
        btnChallengeRight = (Button)findViewById(R.id.btn_challenge_ui_history_bodykey_challenge_right);
        btnChallengeRight.setOnClickListener(this);
        btnOneLeft = (Button)findViewById(R.id.btn_challenge_ui_history_one_to_one_left);
        btnOneLeft.setOnClickListener(this);
        btnOneRight = (Button)findViewById(R.id.btn_challenge_ui_history_one_to_one_right);
        btnOneRight.setOnClickListener(this);
        btnGroupLeft = (Button)findViewById(R.id.btn_challenge_ui_history_group_to_group_left);
        btnGroupLeft.setOnClickListener(this);
        btnGroupRight = (Button)findViewById(R.id.btn_challenge_ui_history_group_to_group_right);
        btnGroupRight.setOnClickListener(this);
        btnCommunityLeft = (Button)findViewById(R.id.btn_challenge_ui_history_community_left);
        btnCommunityLeft.setOnClickListener(this);
        btnCommunityRight = (Button)findViewById(R.id.btn_challenge_ui_history_community_right);
        btnCommunityRight.setOnClickListener(this);
    }

    /**
     * 초기화함수
     */
    private void init() {
        initBodykeyChallenge();
        initOneChallenge();
        initGroupChallenge();
        initCommunityChallenge();

        // Requested last so all four adapters exist when the reply handler calls setData on them.
        GetChallengeHistoryData();
    }

    /**
     * 챌린지 기록 요청
     */
    private void GetChallengeHistoryData()
    {
        // When no connection is available, nothing is requested and no message is shown, so the
        // pagers stay empty.
        if(ClsNetworkCheck.isConnectable()) {
            //네트워크 연결 가능한 상태일 때
            loadingDialogOpen();

            ClsMainUrl.GetChallengeHistory(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg){
                    // The dialog is closed before the result is checked; an unsuccessful response
                    // is dropped without any message.
                    loadingDialogClose();
                    ClsResponseCode data = (ClsResponseCode)msg.obj;
                    if(data.isSuccess()) {
                        ChallengeHistoryResponseSuccess(data);
                    }
                }
            }, NemoPreferManager.getMyUID(mContext));
        }
    }

    /**
     * 챌린지 기록 응답 처리
     */
    private void ChallengeHistoryResponseSuccess(ClsResponseCode data) {
        StringBuilder strData = (StringBuilder) data.getData();
        try {
            // The body is a JSON envelope whose IsSuccess, Data and ErrorMsg keys must all exist;
            // a missing key throws and the catch below ignores the reply.
            JSONObject objData = new JSONObject(strData.toString());

            String bSuccess = objData.getString("IsSuccess");
            String value = objData.getString("Data");
            String error_message = objData.getString("ErrorMsg");

            if("true".equals(bSuccess)) {

                // Data is itself a JSON string, parsed a second time by Gson into the four
                // category lists; the result is kept in challengeHistory.
                challengeHistory = new Gson().fromJson(value, ChallengeHistoryListVO.class);

                // Each setData replaces that adapter's list and notifies its pager, so the page
                // counts follow the new lists.
                adChallengeAdapter.setData(challengeHistory.getBodykey());
                adOneAdapter.setData(challengeHistory.getOneToOne());
                adGroupAdapter.setData(challengeHistory.getGroupToGroup());
                adCommunityAdapter.setData(challengeHistory.getCommunity());
            }
            else {
                CommonErrorCode.errorPopup(mContext, error_message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 바디키챌린지 어뎁터
     */
    private void initBodykeyChallenge() {
        // Only this adapter is built with true, which makes its pages show the single or team icon
        // and the season; the other three hide the season row.
        adChallengeAdapter = new HistoryAdapter(History.this, true);
        vpChallengeList.setAdapter(adChallengeAdapter);
    }

    /**
     * 원:원챌린지 어뎁터
     */
    private void initOneChallenge() {
        adOneAdapter= new HistoryAdapter(History.this, false);
        vpOneList.setAdapter(adOneAdapter);
    }

    /**
     * 그룹챌린지 어뎁터
     */
    private void initGroupChallenge() {
        adGroupAdapter = new HistoryAdapter(History.this, false);
        vpGroupList.setAdapter(adGroupAdapter);
    }

    /**
     * 커뮤니티챌린지 어뎁터
     */
    private void initCommunityChallenge() {
        adCommunityAdapter = new HistoryAdapter(History.this, false);
        vpCommunityList.setAdapter(adCommunityAdapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view ID to one of the nine clickable views registered in define: the back
        // button and the eight arrows.
        int id = view.getId();
        // 상단 받 버튼 제어
        if (id == R.id.btn_common_ui_header_back) {                                    // 뒤로가기
            finish();
        }
        // 바디키챌린지 리스트 좌,우 조절 함수
        else if (id == R.id.btn_challenge_ui_history_bodykey_challenge_left) {         // 바디키챌린지 왼쪽 버튼
            // Each arrow moves its pager by one page, and ViewPager clamps the target to its
            // range: left on the first page (0 - 1 = -1) stays on page 0, and right on the last of
            // three pages (2 + 1 = 3) stays on page 2.
            vpChallengeList.setCurrentItem(vpChallengeList.getCurrentItem() - 1);
        }
        else if (id == R.id.btn_challenge_ui_history_bodykey_challenge_right) {        // 바디키챌릭지 오른쪽 버튼
            vpChallengeList.setCurrentItem(vpChallengeList.getCurrentItem() + 1);
        }
        // 원:원챌린지 리스트 좌,우 조절 함수
        else if (id == R.id.btn_challenge_ui_history_one_to_one_left) {                // 원:원 왼쪽 버튼
            vpOneList.setCurrentItem(vpOneList.getCurrentItem() - 1);
        }
        else if (id == R.id.btn_challenge_ui_history_one_to_one_right) {               // 원:원 오른쪽 버튼
            vpOneList.setCurrentItem(vpOneList.getCurrentItem() + 1);
        }
        // 그룹챌린지 리스트 좌,우 조절 함수
        else if (id == R.id.btn_challenge_ui_history_group_to_group_left) {            // 그룹 왼쪽 버튼
            vpGroupList.setCurrentItem(vpGroupList.getCurrentItem() - 1);
        }
        else if (id == R.id.btn_challenge_ui_history_group_to_group_right) {           // 그룹 오른쪽 버튼
            vpGroupList.setCurrentItem(vpGroupList.getCurrentItem() + 1);
        }
        // 커뮤니티챌린지 리스트 좌, 우 조절 함수
        else if (id == R.id.btn_challenge_ui_history_community_left) {                 // 커뮤니티 왼쪽 버튼
            vpCommunityList.setCurrentItem(vpCommunityList.getCurrentItem() - 1);
        }
        else if (id == R.id.btn_challenge_ui_history_community_right) {                // 커뮤니티 오른쪽 버튼
            vpCommunityList.setCurrentItem(vpCommunityList.getCurrentItem() + 1);
        }
    }
}
