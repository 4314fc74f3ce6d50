/*
 * Shows a ranking screen that switches between key and level rankings, between local and regional
 * scope, and filters by a search keyword. onCreate reads the challenge extras, binds views, sends
 * a ranking request and builds both list adapters over rankingListArray. Requests go out through
 * ClsMainUrl, and replies come back to handlers on the main looper. On a successful reply the JSON
 * Data array is parsed, its first entry fills the header as the user's own row, and the rest go to
 * both adapters. Tab, region and search changes update the isKey and isLoal flags and then request
 * again. Tapping a row sends a toggled like for that user and then reloads the ranking.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.KeyRankVO;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 키단계 랭킹UI
 */
public class KeyLevelRanking extends BaseActivity {
    /**
     * Replaced by a new list on each successful reply. After the reply it holds only other users'
     * rows, because the user's own row at index 0 is removed, so list positions index it directly.
     */
    private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();    // 랭킹 리스트 데이터 ArrayList
    private String challengeId;            // 챌린지Id
    private String challengeType;        // 챌린지타입

    private LinearLayout ll_tab_key;
    private LinearLayout ll_tab_level;

    private ListView rankingList;        // 랭킹List
    private ListView hallOfFameList;

    private TextView tvRankLb, tvMyRank, tvMyName, tvMyScore, tvMySteps, tvChangeNumber;    // 화면구성 객체
    private TextView tvLocal, tvRegional;
    private ImageViewWithTarget ivProfile;
    private ImageView ivLevelIcon;
    private KeyLevelRankingAdapter rankingListAdapter;    // 키랭킹 어레이어탭터
    private LevelRankingAdapter levelRankingAdapter;    // 레벨랭킹 어댑터
    private KeyRankVO myRankingData = new KeyRankVO();    // 내 랭킹 정보
    private TextView txtRangkingSearchDefaultText;    // 검색 기본 안내 텍스트
    private LinearLayout lvRangkingListTopLayout;    // 랭킹 리스트 상단 레이아웃
    private EditText edtRankingSearch;    // 로컬 검색 EditText
    private Button btnRankingSearchButton;    // 로컬 검색 Button

    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView rlTabRankLine, rlTabHallOfFameLine;

    /**
     * true asks the server for RankingType KEY and false asks for LEVEL. It is set only in setBtn.
     */
    private boolean isKey = true;
    /**
     * true means Region LOCAL and false means REGIONAL. It is set by setLayout and
     * onClickLocalTab.
     */
    private boolean isLoal = true;

    /**
     * Level icons in order: level n uses index n - 1, so level 1 maps to icon_level_s_1 and level
     * 30 maps to index 29, the last entry.
     */
    private int[] imageUrl = {
            R.drawable.icon_level_s_1,
            R.drawable.icon_level_s_2,
            R.drawable.icon_level_s_3,
            R.drawable.icon_level_s_4,
            R.drawable.icon_level_s_5,
            R.drawable.icon_level_s_6,
            R.drawable.icon_level_s_7,
            R.drawable.icon_level_s_8,
            R.drawable.icon_level_s_9,
            R.drawable.icon_level_s_10,
            R.drawable.icon_level_s_11,
            R.drawable.icon_level_s_12,
            R.drawable.icon_level_s_13,
            R.drawable.icon_level_s_14,
            R.drawable.icon_level_s_15,
            R.drawable.icon_level_s_16,
            R.drawable.icon_level_s_17,
            R.drawable.icon_level_s_18,
            R.drawable.icon_level_s_19,
            R.drawable.icon_level_s_20,
            R.drawable.icon_level_s_21,
            R.drawable.icon_level_s_22,
            R.drawable.icon_level_s_23,
            R.drawable.icon_level_s_24,
            R.drawable.icon_level_s_25,
            R.drawable.icon_level_s_26,
            R.drawable.icon_level_s_27,
            R.drawable.icon_level_s_28,
            R.drawable.icon_level_s_29,
            R.drawable.icon_level_s_30,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_level_ranking);
        // 챌린지 Id 인텐트
        challengeId = getIntent().getStringExtra("CHALLENGE_ID");
        challengeType = getIntent().getStringExtra("CHALLENGE_TYPE");

        setTitle();    // 액션바 설정
        setLayout();
        // The request is sent before the adapters exist. The reply handler calls setData on both
        // adapters, so initRank and initLevelRank must have run before that reply is handled.
        requestGetRanking_Key();    // 서버에서 랭킹정보 가져오기
        initRank();
        initLevelRank();

        // A tracking failure is only logged, so the screen still opens.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * UI세팅
     */
    private void setLayout() {
        rlTabRankLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_rank_line);
        rlTabHallOfFameLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame_line);
        tvLocal = (TextView) findViewById(R.id.tvLocal);
        tvRegional = (TextView) findViewById(R.id.tvRegional);
        // Local scope is the starting state, and it matches the isLoal flag set next.
        tvLocal.setSelected(true);
        tvRegional.setSelected(false);
        isLoal = true;
        rankingList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);
        hallOfFameList = (ListView) findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
        tvRankLb = (TextView) findViewById(R.id.tvRankLb);
        tvMyRank = (TextView) findViewById(R.id.tvMyRank);
        tvMyName = (TextView) findViewById(R.id.tvMyName);
        tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        tvMySteps = (TextView) findViewById(R.id.tvMySteps);
        tvChangeNumber = (TextView) findViewById(R.id.tvChangeNumber);
        ivProfile = (ImageViewWithTarget) findViewById(R.id.ivProfile);
        ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
        ivLevelIcon = (ImageView) findViewById(R.id.ivLevelIcon);
        txtRangkingSearchDefaultText = (TextView) findViewById(R.id.txt_challenge_key_level_ranking_search_default_text);
        lvRangkingListTopLayout = (LinearLayout) findViewById(R.id.lv_challenge_key_level_ranking_top_layout);
        edtRankingSearch = (EditText) findViewById(R.id.edt_challange_key_level_ranking_serarch_input);
        btnRankingSearchButton = (Button) findViewById(R.id.btn_challenge_key_level_rangking_search_button);

        // A search re-sends the current keyword together with the current tab and region, then
        // swaps the placeholder text for the list header.
        btnRankingSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lvRangkingListTopLayout.setVisibility(View.VISIBLE);
                txtRangkingSearchDefaultText.setVisibility(View.GONE);
                requestGetRanking_Key();
                initRank();
            }
        });


        ll_tab_key = (LinearLayout) findViewById(R.id.ll_tab_key);
        ll_tab_level = (LinearLayout) findViewById(R.id.ll_tab_level);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);

        ll_tab_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtn(true);
            }
        });

        ll_tab_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtn(false);
            }
        });
    }

    /**
     * Builds a new key adapter over the current rankingListArray each time it is called. Every
     * request path calls it, so the list shows the current array until the reply's setData
     * replaces it.
     */
    private void initRank() {
        rankingListAdapter = new KeyLevelRankingAdapter(rankingListArray, challengeType);
        rankingList.setAdapter(rankingListAdapter);
        // A row tap and the adapter's own item callback both toggle the like for the user at that
        // position in rankingListArray.
        rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                requestSetUserLike(position);    // 좋아요 설정
                CommonFc.log("List position: " + position);
            }
        });
        rankingListAdapter.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(String search) {
            }

            @Override
            public void onSelectItem(int position) {
                requestSetUserLike(position);    // 좋아요 설정
                CommonFc.log("position: " + position);
            }
        };
    }

    /**
     * Called once from onCreate. Later updates reach this adapter only through setData in the
     * reply handler, which keeps both lists showing the same array.
     */
    private void initLevelRank() {
        levelRankingAdapter = new LevelRankingAdapter(rankingListArray, challengeType);
        hallOfFameList.setAdapter(levelRankingAdapter);
        hallOfFameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                requestSetUserLike(position);    // 좋아요 설정
                CommonFc.log("List position: " + position);
            }
        });
        levelRankingAdapter.mSelectListItemListener = new SelectListItemListener() {

            @Override
            public void onSelectItem(String search) {

            }

            @Override
            public void onSelectItem(int position) {
                requestSetUserLike(position);    // 좋아요 설정
                CommonFc.log("position: " + position);
            }
        };
    }

    /**
     * 서버에서 랭킹정보를 가져온다.
     */
    private void requestGetRanking_Key() {
        // 네트워크가 연결 가능 상태 체크
        if (ClsNetworkCheck.isConnectable()) {
            // Opened here and closed by getRankingHandler, so every request that is sent must
            // reach that handler to dismiss it.
            CommonFc.loadingDialogOpen(mContext);
            JSONObject sData = new JSONObject();
            // A blank field sends an empty keyword, because the text is trimmed first.
            String keyWord = edtRankingSearch.getText().toString().trim();
            try {
                String region = "";
                if (isLoal)
                    region = "LOCAL";
                else
                    region = "REGIONAL";

                sData.putOpt("Keyword", keyWord);
                sData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                sData.putOpt("Region", region);
                if (isKey)
                    sData.putOpt("RankingType", "KEY");
                else
                    sData.putOpt("RankingType", "LEVEL");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ClsMainUrl.GetRanking_Key(getRankingHandler, sData);
        }
    }

    /**
     * 좋아요 유저 설정
     */
    private void requestSetUserLike(final int position) {
        // 네트워크가 연결 가능 상태 체크
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mContext);
            JSONObject sData = new JSONObject();
            try {
                sData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                // position comes from the list row and must be within rankingListArray, which no
                // longer contains the user's own row.
                sData.putOpt("LikeUID", rankingListArray.get(position).getUID());
                // Sends the opposite of the current like state, ignoring case: "True" becomes
                // "true" and sends false, while "false" or any other text sends true.
                if ("true".equals(rankingListArray.get(position).getIsLikeUser().toLowerCase()))
                    sData.putOpt("IsLikeUser", false);
                else
                    sData.putOpt("IsLikeUser", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A successful like reply triggers a full ranking reload, so the new like state shows
            // only after that second reply.
            ClsMainUrl.SetUserLike(setUserLikeHandler, sData);
        }
    }

    /**
     * 서버로 부터 랭킹 리턴 핸들러
     */
    private Handler getRankingHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            // The dialog is closed before the result is checked, so it closes on failure too.
            CommonFc.loadingDialogClose();
            ClsResponseCode outData = (ClsResponseCode) msg.obj;
            if (outData.isSuccess()) {
                requestGetRanking_KeySuccess(outData);
            } else {
                Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 서버로 부터 유저 좋아요 설정 핸들러
     */
    private Handler setUserLikeHandler = new Handler(Looper.getMainLooper()) {
        // Like replies go to this handler, separate from ranking replies, so that a success leads
        // to a reload rather than a parse.
        public void handleMessage(Message msg) {

            CommonFc.loadingDialogClose();
            ClsResponseCode outData = (ClsResponseCode) msg.obj;
            if (outData.isSuccess()) {
                requestGetRanking_Key();    // 서버에서 랭킹정보 가져오기
            } else {
                Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 서버로 부터 랭킹 데이터 처리
     *
     * @param response
     */
    private void requestGetRanking_KeySuccess(ClsResponseCode response) {
        // The raw reply body arrives as a StringBuilder and is parsed as a JSON object with
        // IsSuccess, Data and ErrorMsg keys; a missing key throws, and the catch below only logs
        // it.
        StringBuilder outData = (StringBuilder) response.getData();
        try {
            CommonFc.log(outData.toString());
            JSONObject json = new JSONObject(outData.toString());
            String isSuccess = json.getString("IsSuccess");
            String data = json.getString("Data");
            String errMsg = json.getString("ErrorMsg");
            OnScreenLog.log(null, "data = " + data);

            // The flag is compared as the exact text "true", so "True" counts as a failure and
            // shows the error popup.
            if ("true".equals(isSuccess)) {
                rankingListArray = new Gson().fromJson(data, new TypeToken<ArrayList<KeyRankVO>>() {
                }.getType());

                // Each row is stamped with the scope and ranking type that were current when the
                // reply was handled, which the adapters can read when drawing.
                int size = rankingListArray.size();
                for (int i = 0; i < size; i++) {
                    rankingListArray.get(i).isLoal = isLoal;
                    rankingListArray.get(i).isKey = isKey;
                }

                // Index 0 is taken as the user's own rank. An empty Data array makes this throw,
                // and the catch then leaves the header and both lists unchanged.
                myRankingData = rankingListArray.get(0);    // 내 등수

                setMyDataSet();
                // Removed after the header is filled, so the lists show only other users and row
                // positions match the like requests.
                rankingListArray.remove(0);

                rankingListAdapter.setData(rankingListArray);
                levelRankingAdapter.setData(rankingListArray);

            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 내 정보 설정
     */
    private void setMyDataSet() {
        tvMyRank.setText(myRankingData.getRanking());
        // The default picture is set first so that a previous profile does not stay visible while
        // the new one downloads or if it fails.
        ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(mContext, myRankingData.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        tvMyName.setText(myRankingData.getNickName());
        // The key text is set in both modes but is only visible in key mode.
        tvMyScore.setText(myRankingData.getKey());

        if (isKey) {
            tvMyScore.setVisibility(View.VISIBLE);
            ivLevelIcon.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the score's space, so the header layout does not
            // shift when the level icon appears.
            tvMyScore.setVisibility(View.INVISIBLE);
            ivLevelIcon.setVisibility(View.VISIBLE);
            String levels = myRankingData.getLevel();
            if (levels != null && !levels.equals("")) {
                try {
                    // Level "5" picks index 4. A value that is not a number, or is outside 1 to
                    // 30, throws here, the catch ignores it, and the previous icon stays.
                    int level = Integer.parseInt(levels);
                    ivLevelIcon.setImageResource(imageUrl[(level - 1)]);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so the field is written through
     * this.isKey.
     */
    private void setBtn(boolean isKey) {

        if (isKey) {
            this.isKey = true;

            // ARGB colors: the selected tab is opaque white and the other is white at alpha 0x66,
            // so it looks dimmed.
            tv_tab_a.setTextColor(0xFFFFFFFF);
            tv_tab_b.setTextColor(0x66FFFFFF);

            rlTabRankLine.setVisibility(View.VISIBLE);
            rlTabHallOfFameLine.setVisibility(View.INVISIBLE);

            rankingList.setVisibility(View.VISIBLE);
            hallOfFameList.setVisibility(View.GONE);
            tvRankLb.setText(R.string.bodykeychallengeapp_challenge_ui_rank_key_sub);
        } else {
            this.isKey = false;
            tv_tab_a.setTextColor(0x66FFFFFF);
            tv_tab_b.setTextColor(0xFFFFFFFF);

            rlTabRankLine.setVisibility(View.INVISIBLE);
            rlTabHallOfFameLine.setVisibility(View.VISIBLE);

            rankingList.setVisibility(View.GONE);
            hallOfFameList.setVisibility(View.VISIBLE);
            tvRankLb.setText(R.string.bodykeychallengeapp_challenge_ui_rank_level_sub);
        }
        // Reloads with the new ranking type and rebuilds only the key adapter; the level list is
        // refreshed when the reply calls setData.
        requestGetRanking_Key();    // 서버에서 랭킹정보 가져오기
        initRank();
    }

    /**
     * Only the two region tabs change the flag; any other view still causes a reload with the
     * region left unchanged.
     */
    public void onClickLocalTab(View view) {

        if (view.getId() == R.id.tvLocal) {
            tvLocal.setSelected(true);
            tvRegional.setSelected(false);
            isLoal = true;
        } else if (view.getId() == R.id.tvRegional) {
            tvLocal.setSelected(false);
            tvRegional.setSelected(true);
            isLoal = false;
        }
        requestGetRanking_Key();    // 서버에서 랭킹정보 가져오기
        initRank();
    }

    /**
     * Layout Block Area
     */
    public void clickBlock(View target) {
        // Hides the soft keyboard tied to the search field's window when the user taps outside it.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edtRankingSearch.getWindowToken(), 0);
    }
}
