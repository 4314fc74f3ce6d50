/*
 * Shows star-point rankings for one challenge under two tabs: a team rank list and a hall of fame
 * with search and the user's own row. onCreate finds the views, reads the challenge and team IDs
 * from the intent and attaches the list adapter, then clicks the rank tab to load the first page.
 * Each tab click or search posts UID, ChallengeID, TeamID, Keyword and RankingType to
 * GetRanking_Young_StarPoint. mRankingType and challengeKeyword are shared state: setBtn and the
 * search button write them, and the request reads them. The reply handler runs on the main thread,
 * takes the first entry as the user's own row and gives the rest to the adapter.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.SingleRankVO;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class YoungBloodStarPointRank extends BaseActivity {

    LinearLayout rlTabRank, rlTabHallOfFame;
    ImageView rlTabRankLine, rlTabHallOfFameLine;

    public String mChallengeID;
    public String mTeamID;
    /**
     * Holds "TEAM" while the rank tab is selected and "TOTAL" while the hall-of-fame tab is
     * selected; it is sent as RankingType.
     */
    public String mRankingType;
    /**
     * Starts empty, so requests made before any search send an empty Keyword.
     */
    public String challengeKeyword = "";
    private ImageView imgCountryFlag;
    private TextView tvMyRank;
    private NoGraphPerson graphMyImage;
    private TextView tvMyName;
    private TextView tvMyScore;
    private TextView tvChangeNumber;
    private ImageView ivArrowUp, ivArrowDown;
    private EditText et_search;
    private Button btn_search;
    private ListView rankingList;
    private LinearLayout layoutSearch, layoutMe;
    private ChallengeSingleRankingAdapter rankingListAdapter;
    private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
    /**
     * Starts as an empty object, so tapping the profile image before the first reply still passes
     * a non-null value to the dialog.
     */
    private SingleRankVO myRankingData = new SingleRankVO();
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the anonymous Target
     * and stops it being collected before the bitmap arrives.
     */
    private Target myImageTarget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wta_challenge_star_point_ranking);
        // initLayout must run first because initialize sets the adapter on rankingList, which is
        // found here.
        initLayout();
        initialize();
        // Runs the rank tab's listener: setBtn(true) and then the first request, which needs the
        // mChallengeID that initialize has just read.
        rlTabRank.performClick();
    }

    private void initialize() {
        mChallengeID = getIntent().getStringExtra("CHALLENGE_ID");
        mTeamID = getIntent().getStringExtra("TEAM_ID");
        // Matches the rank tab that onCreate selects right after this.
        mRankingType = "TEAM";

        rankingListAdapter = new ChallengeSingleRankingAdapter(mContext, rankingListArray, "StarPoint", mChallengeID);
        rankingList.setAdapter(rankingListAdapter);
    }

    private void initLayout() {
        TextView title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        title.setText(mContext.getString(R.string.challenge_ranking_4));

        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(v -> finish());

        imgCountryFlag = (ImageView) findViewById(R.id.imgCountryFlag);
        tvMyRank = (TextView) findViewById(R.id.tvMyRank);
        graphMyImage = (NoGraphPerson) findViewById(R.id.graphMyImage);
        graphMyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives whatever myRankingData holds at tap time, which is the
                // own-row entry from the latest successful reply.
                ChallengeProfileDialog dialog = new ChallengeProfileDialog(mContext);
                dialog.show();
                dialog.setData(mChallengeID, myRankingData);
            }
        });
        tvMyName = (TextView) findViewById(R.id.tvMyName);
        tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        tvChangeNumber = (TextView) findViewById(R.id.tvChangeNumber);
        ivArrowUp = (ImageView) findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) findViewById(R.id.ivArrowDown);

        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        // A blank or whitespace-only query sends nothing. Once set, challengeKeyword is sent with
        // later requests until selecting the rank tab makes setBtn clear it with the text field.
        btn_search.setOnClickListener(view -> {
            String temp = et_search.getText().toString().trim();
            if (temp.length() > 0) {
                challengeKeyword = temp;
                requestGetRanking_Young_StarPoint();
            }
        });

        rankingList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        layoutMe = (LinearLayout) findViewById(R.id.layoutMe);

        rlTabRank = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_rank);
        rlTabRankLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_rank_line);
        rlTabHallOfFame = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame);
        rlTabHallOfFameLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame_line);

        rlTabRank.setOnClickListener(v -> {
            setBtn(true);
            requestGetRanking_Young_StarPoint();
        });
        rlTabHallOfFame.setOnClickListener(v -> {
            setBtn(false);
            requestGetRanking_Young_StarPoint();
        });
    }

    /**
     * true selects the rank tab: it clears the search text and keyword, hides search and the own
     * row, and uses TEAM. false selects hall of fame: it shows both, uses TOTAL and keeps any
     * earlier keyword.
     */
    private void setBtn(boolean flag) {
        if(flag){
            et_search.setText("");
            challengeKeyword = "";
            layoutSearch.setVisibility(View.GONE);
            layoutMe.setVisibility(View.GONE);
            mRankingType = "TEAM";

            rlTabRank.setSelected(true);
            rlTabHallOfFame.setSelected(false);
            rlTabRankLine.setVisibility(View.VISIBLE);
            rlTabHallOfFameLine.setVisibility(View.INVISIBLE);
        }else{
            layoutSearch.setVisibility(View.VISIBLE);
            layoutMe.setVisibility(View.VISIBLE);
            mRankingType = "TOTAL";

            rlTabRank.setSelected(false);
            rlTabHallOfFame.setSelected(true);
            rlTabRankLine.setVisibility(View.INVISIBLE);
            rlTabHallOfFameLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no connection nothing is sent, no loading dialog opens and no message is shown.
     */
    private void requestGetRanking_Young_StarPoint() {
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mContext);
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt skips null values, so a missing CHALLENGE_ID or TEAM_ID extra leaves that
                // key out of the body.
                jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                jsonObject.putOpt("ChallengeID", mChallengeID);
                jsonObject.putOpt("TeamID", mTeamID);
                jsonObject.putOpt("Keyword", challengeKeyword);
                jsonObject.putOpt("RankingType", mRankingType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The handler is bound to the main looper, so handleMessage and every view update
            // below run on the UI thread.
            ClsMainUrl.GetRanking_Young_StarPoint(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Closes the loading dialog opened above before it checks the result, so the
                    // dialog is dismissed on failure too.
                    CommonFc.loadingDialogClose();
                    ClsResponseCode postItem = (ClsResponseCode) msg.obj;
                    // isSuccess reports the transport result; the server's own IsSuccess flag is
                    // checked separately in requestSuccess.
                    if (postItem.isSuccess()) {
                        requestSuccess(postItem);
                    } else {
                        Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }

                private void requestSuccess(ClsResponseCode postItem) {
                    StringBuilder stringBuilder = (StringBuilder) postItem.getData();
                    try {
                        CommonFc.log("==================================================");
                        CommonFc.log(stringBuilder.toString());
                        CommonFc.log("==================================================");
                        JSONObject json = new JSONObject(stringBuilder.toString());
                        // getString throws if a key is missing; the catch below then leaves the
                        // list and the own row unchanged.
                        String isSuccess = json.getString("IsSuccess");
                        String data = json.getString("Data");
                        String errorMsg = json.getString("ErrorMsg");
                        // The flag is compared as the text "true"; any other value shows the
                        // server's ErrorMsg in a popup.
                        if ("true".equals(isSuccess)) {
                            Gson gson = new Gson();
                            // Replaces the field with a new list on each reply; the adapter sees
                            // it only through setData below.
                            rankingListArray = gson.fromJson(data, new TypeToken<ArrayList<SingleRankVO>>() {
                            }.getType());
                            // If Data is an empty array, get(0) throws and the catch leaves the
                            // previous display in place. With 11 entries, the first fills the own
                            // row and the adapter gets the other 10.
                            myRankingData = rankingListArray.get(0);
                            setMyDataSet();  //내 랭킹정보 셋팅
                            rankingListArray.remove(0); //어댑터 셋팅전에 0번 아이템제거(내랭킹)
                            rankingListAdapter.setData(rankingListArray);

                        } else {
                            CommonErrorCode.errorPopup(mContext, errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, jsonObject);
        }
    }

    /**
     * Fills the own-row views from myRankingData. A failure loading the flag is caught on its own,
     * so the rank, image, name and score are still set.
     */
    private void setMyDataSet() {


        try {
            imgCountryFlag.setImageDrawable(Common.getCountryImage(mContext, myRankingData.getCountry()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ranking arrives as text and is parsed, then zero-padded to two digits: "7" gives "07"
        // and "123" stays "123". A non-numeric value throws out to requestSuccess's catch before
        // the adapter is updated.
        String mRank = String.format(Locale.US, "%02d", Integer.valueOf(myRankingData.getRanking()));
        tvMyRank.setText(mRank);
        try {
            // The catch absorbs the IllegalArgumentException Picasso throws when it rejects the
            // path, leaving the previous picture in place.
            Picasso.get().load(myRankingData.getProfileImage()).into(myImageTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Runs only when the download succeeds; on failure or while loading, the
                    // previous image stays.
                    graphMyImage.setData(false, bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } catch (IllegalArgumentException e) {

        }

        tvMyName.setText(myRankingData.getNickName());

        // A null or empty StarPoint is shown as "-".
        if(myRankingData.getStarPoint() != null && !myRankingData.getStarPoint().isEmpty()) {
            tvMyScore.setText(myRankingData.getStarPoint());
        } else {
            tvMyScore.setText("-");
        }
    }
}
