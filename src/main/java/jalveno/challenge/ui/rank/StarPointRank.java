/*
 * Shows the personal Star Point ranking for one challenge: a header with the user's own rank,
 * flag, photo, name and score, and a list of every other entry below it. Each region button or
 * non-blank search posts the challenge id, keyword and region to the ranking service. The first
 * row of the reply fills the header, and the remaining rows go to the list adapter. Keyword and
 * region are kept in fields, so a search keeps the current region and a region switch keeps the
 * last keyword. The first load starts in initialize by clicking the Local button, so the views
 * bound in initLayout must exist first.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Activity that holds the header views, the list adapter and the request state (challengeId,
 * challengeKeyword, challengeRegion) that every ranking request reads.
 */
public class StarPointRank extends BaseActivity {

    private ImageView ivArrowUp, ivArrowDown;
    private ListView rankingList;
    private ChallengeSingleRankingAdapter rankingListAdapter;
    private ImageView imgCountryFlag;
    private TextView tvMyRank;
    private NoGraphPerson graphMyImage;
    private TextView tvMyName;
    private TextView tvMyScore;
    private TextView tvChangeNumber;
    private EditText et_search;
    private Button btn_search;
    public String challengeId;
    /**
     * Sent as Keyword. It stays empty until a search with non-blank text, and nothing in this
     * class clears it afterwards.
     */
    public String challengeKeyword = "";
    /**
     * Sent as Region. Only LOCAL and REGIONAL are ever assigned, each by its own region button.
     */
    public String challengeRegion = "LOCAL";
    /**
     * Each successful reply replaces this list with a new one, so the adapter built with the first
     * list is updated through setData rather than by a notify call.
     */
    private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
    /**
     * The own row from the latest reply, which is index 0 of Data. Until a reply arrives it is an
     * empty object, and the profile dialog receives that object if the photo is tapped early.
     */
    private SingleRankVO myRankingData = new SingleRankVO();
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; without this field
     * the target could be collected before the photo arrives, and the header image would never be
     * set.
     */
    private Target myImageTarget;
    private Button btnLocal, btnRegional;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_star_point_ranking);
        // initLayout must run before initialize, because initialize attaches the adapter to
        // rankingList and clicks btnLocal, and both views are bound in initLayout.
        initLayout();
        initialize();

        // A tracking failure is only logged, so it cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("","Exception");
        }
    }

    private void initialize() {
        // Null when the starting intent has no CHALLENGE_ID extra; putOpt then leaves ChallengeID
        // out of every request.
        challengeId = getIntent().getStringExtra("CHALLENGE_ID");
        rankingListAdapter = new ChallengeSingleRankingAdapter(mContext, rankingListArray,"StarPoint",challengeId);
        rankingList.setAdapter(rankingListAdapter);
        // This goes through the Local click handler, so the first load is always LOCAL with an
        // empty keyword, and the Local button shows as selected.
        btnLocal.performClick();
    }

    private void initLayout() {

        TextView tvPageTitle  = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvPageTitle.setText(mContext.getString(R.string.challenge_ranking_4));

        //====================
        ImageView btnPageBack  = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnPageBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
        //====================


        imgCountryFlag = (ImageView) findViewById(R.id.imgCountryFlag);
        tvMyRank = (TextView) findViewById(R.id.tvMyRank);
        graphMyImage = (NoGraphPerson) findViewById(R.id.graphMyImage);
        // The dialog receives whatever myRankingData holds at the moment of the tap; its data is
        // set after show().
        graphMyImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ChallengeProfileDialog dialog = new ChallengeProfileDialog(mContext);
                dialog.show();
                dialog.setData(challengeId, myRankingData);
            }
        });
        tvMyName = (TextView) findViewById(R.id.tvMyName);
        tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        tvChangeNumber = (TextView) findViewById(R.id.tvChangeNumber);
        ivArrowUp = (ImageView) findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) findViewById(R.id.ivArrowDown);

        et_search = (EditText)findViewById(R.id.et_search);
        btn_search = (Button)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored and the previous keyword stays, so
                // clearing the box cannot remove a keyword once it is set.
                String sk = et_search.getText().toString().trim();
                if(sk.length() > 0)
                {
                    challengeKeyword = sk;
                    requestGetRanking_StarPoint();
                }
            }
        });

        btnLocal = (Button)findViewById(R.id.btnLocal);
        btnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both selected states are set explicitly so that exactly one region button looks
                // active.
                btnLocal.setSelected(true);
                btnRegional.setSelected(false);
                challengeRegion = "LOCAL";
                requestGetRanking_StarPoint();
            }
        });
        btnRegional = (Button)findViewById(R.id.btnRegional);
        btnRegional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLocal.setSelected(false);
                btnRegional.setSelected(true);
                challengeRegion = "REGIONAL";
                requestGetRanking_StarPoint();
            }
        });

        rankingList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);
    }

    /**
     *  GetRanking_StarPoint      랭킹 `Star Point` 탭(개인)
     */
    private void requestGetRanking_StarPoint() {
        // When offline, the method returns before the loading dialog opens, and the list stays as
        // it is.
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }

        CommonFc.loadingDialogOpen(mContext);

        final JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a missing UID or challenge id is omitted from the body
            // rather than sent as null.
            json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            json.putOpt("ChallengeID", challengeId);
            json.putOpt("Keyword", challengeKeyword);
            json.putOpt("Region", challengeRegion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the reply can update views directly.
        ClsMainUrl.GetRanking_StarPoint(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The dialog is closed before any branching, so it goes away on a transport error,
                // a server error and a parse failure alike.
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // isSuccess reports only the transport result. The server's own verdict is the
                // IsSuccess field that requestSuccess reads.
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else { // 에러났을 시
                    Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode response) {
                StringBuilder sb = (StringBuilder) response.getData();
                try {
                    String resultString = "";
                    String rankListData = "";
                    String errorMessage = "";

                    CommonFc.log("==================================================");
                    CommonFc.log(sb.toString());
                    CommonFc.log("==================================================");

                    // getString throws if IsSuccess, Data or ErrorMsg is missing; the catch then
                    // takes over and leaves the screen as it was.
                    JSONObject jo = new JSONObject(sb.toString());
                    resultString  = jo.getString("IsSuccess");
                    rankListData  = jo.getString("Data");
                    errorMessage = jo.getString("ErrorMsg");

                    // getString turns a JSON boolean true into the text "true", so this check
                    // passes for either form, and it fails for any other value.
                    if ("true".equals(resultString)) {
                        ////////////////////////////////////////////////////////////
                        Gson gson = new Gson();
                        // Data is expected to be a JSON array whose first element is the user's
                        // own row. For example, [me, r1, r2] puts me in the header and r1, r2 in
                        // the list.
                        rankingListArray = gson.fromJson(rankListData, new TypeToken<ArrayList<SingleRankVO>>() {}.getType());
                        myRankingData = rankingListArray.get(0);
                        setMyDataSet();
                        // The own row is removed so it is not repeated in the list under the
                        // header.
                        rankingListArray.remove(0);
                        // A new list object arrived from Gson, so the adapter must be handed it; a
                        // notify call alone would keep showing the old list.
                        rankingListAdapter.setData(rankingListArray);
                        ////////////////////////////////////////////////////////////
                    } else { // 에러났을 시
                        CommonErrorCode.errorPopup(mContext, errorMessage);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, json);
    }

    private void setMyDataSet() {
        try {
            // A failed country lookup is caught here, so the rank, photo, name and score are still
            // filled in.
            imgCountryFlag.setImageDrawable(Common.getCountryImage(mContext, myRankingData.getCountry()));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Pads the rank to two digits with US digits whatever the device locale: ranking 7 shows
        // as 07, and 123 stays 123. A non-numeric ranking throws NumberFormatException, which ends
        // in requestSuccess's catch before the name and score are set.
        String myRankString = String.format(Locale.US,"%02d",Integer.valueOf(myRankingData.getRanking()));
        tvMyRank.setText(myRankString);

        try {
            // On success the bitmap goes to graphMyImage. The failure and placeholder callbacks do
            // nothing, so a failed load leaves the previous picture. Picasso throws
            // IllegalArgumentException for an empty path; that exception is swallowed, so the name
            // and score still appear.
            Picasso.get().load(myRankingData.getProfileImage()).into(myImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                    graphMyImage.setData(false, b);
                }
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) { }
            });
        } catch (IllegalArgumentException iae) {
        }

        tvMyName.setText(myRankingData.getNickName());

        // A null or empty score is shown as a dash.
        if(myRankingData.getStarPoint() != null && !myRankingData.getStarPoint().isEmpty())
            tvMyScore.setText(myRankingData.getStarPoint());
        else
            tvMyScore.setText("-");
    }

}
