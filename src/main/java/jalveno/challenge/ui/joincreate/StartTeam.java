/*
 * Shows a team's pre-start screen with two tabs: a "ready to start" tab listing team members, and
 * a challenge-info tab with a collapsible description and a paged comment list. onCreate runs
 * define, which binds every view and routes clicks to onClick, then init, which builds the member
 * list and picks reader or member buttons from isReader. The member list lives in alMemberList and
 * is shared by reference with StartTeamAdapter, so removals made in delListener are pushed again
 * through setData and followed by a height recompute. Comment sends and deletes go through
 * ClsMainUrl with main-looper handlers. A successful reply replaces challengeInfoData's comment
 * list and rebuilds the comment views up to the count shown before the call.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.base.interfaces.ChallengeCommentVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.StartTeamVO;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity that is also the single click listener for its header, tab, description, comment and
 * team buttons; onClick dispatches on view id.
 */
public class StartTeam extends BaseActivity implements View.OnClickListener {

    private ListView lvMemberList;
    private LinearLayout llReadyToStart;
    private LinearLayout llChallengeInfo;
    private View vReadyToStart;
    private View vChallengeInfo;
    /**
     * True until the description has been measured after its first layout; setDescription and its
     * layout listener both check it, so the collapse decision is made only once.
     */
    private boolean initDescription = true;
    /**
     * Collapsed description height in lines, used by the first measurement and by the show-less
     * action.
     */
    private int DESCRIPTION_LINE = 10;


    private Button btnReadyToStart;
    private Button btnChallengeInfo;

    private ImageView ivInvitation;

    private LinearLayout llReaderBtnLayout;
    private LinearLayout llMemberBtnLayout;

    private Button btnStart;
    private Button btnCancel;
    private Button btnDrop;

    /**
     * Chooses the reader controls (start/cancel, invitation icon, tap-to-delete on members) over
     * the member controls in init, initMemberList and onClickTabReadyToStart.
     */
    private boolean isReader = true;

    /**
     * Backing list for the member ListView; the adapter receives this same reference, and
     * setMemberListLayout sizes the list from its length.
     */
    private ArrayList<StartTeamVO> alMemberList;
    private StartTeamAdapter memberAdapter;

    private TextView tvChallengeTitle;
    private TextView tvAchievementData;
    private TextView tvAccumulationData;
    private TextView tvAccumulationUnit;
    private TextView tvMore;
    private TextView tvShowless;

    /**
     * Number of comment views on screen when a send or delete starts, so the list rebuilt after
     * the reply shows as many comments as before.
     */
    private int commentChallengeCount;

    private LinearLayout llChallengeInfoCommentLayout;
    private Button commentMoreChallengeInfo;
    private EditText etChallengeComment;
    private Button btnSend;

    /**
     * Source of the comments rendered by initChallengeInfoComment; when it is null, that method
     * renders an empty list.
     */
    private ChallengeChallengeInfoVO challengeInfoData;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_startteam);

        // define must run before init, because init and initMemberList use the views and listeners
        // it binds.
        define();
        init();

        // Activity 추적 이벤트
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e) {
            Log.d("","Exception");
        }
    }

    /**
     * Looks up each view of the layout once, caches it in a field and registers this activity as
     * the click listener for every clickable one.
     */
    private void define() {

        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_startteam_title);

        // Kept for inflating comment rows in initChallengeInfoComment.
        inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        llReadyToStart = (LinearLayout) findViewById(R.id.layout_challenge_ui_joincreate_readytostart);
        llChallengeInfo = (LinearLayout) findViewById(R.id.layout_challenge_ui_joincreate_challengeinfo);

        btnReadyToStart = (Button) findViewById(R.id.btn_challenge_ui_joincreate_startteam_readytostart);
        btnReadyToStart.setOnClickListener(this);
        btnChallengeInfo = (Button) findViewById(R.id.btn_challenge_ui_joincreate_startteam_challengeinfo);
        btnChallengeInfo.setOnClickListener(this);

        vReadyToStart = findViewById(R.id.v_challenge_ui_joincreate_startteam_readytostart_line);
        vChallengeInfo = findViewById(R.id.v_challenge_ui_joincreate_startteam_challengeinfo_line);

        lvMemberList = (ListView) findViewById(R.id.lv_challenge_ui_joincreate_readytostart_common_team_member_list);

        ivInvitation = (ImageView) findViewById(R.id.iv_challenge_ui_joincreate_readytostart_common_invitation);

        ivInvitation.setOnClickListener(this);

        llReaderBtnLayout = (LinearLayout) findViewById(R.id.llbtn_main_ui_joincreate_readytostart_btn_reader_layout);
        llMemberBtnLayout = (LinearLayout) findViewById(R.id.llbtn_main_ui_joincreate_readytostart_btn_member_layout);

        btnStart = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_start);
        btnStart.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_cancel);
        btnCancel.setOnClickListener(this);
        btnDrop = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_drop);
        btnDrop.setOnClickListener(this);

        tvChallengeTitle = (TextView) findViewById(R.id.tv_challenge_ui_joincreate_title);

        tvAchievementData = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_participants_data);
        tvAccumulationData = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_total_steps_data);
        tvAccumulationUnit = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_total_steps_unit);
        NoGraphPerson ngpCreatorThumnail = (NoGraphPerson) findViewById(R.id.graph_challenge_ui_joincreate_creator_icon);

        tvMore = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_more);
        tvMore.setOnClickListener(this);
        tvShowless = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_showless);
        tvShowless.setOnClickListener(this);

        llChallengeInfoCommentLayout = (LinearLayout) findViewById(R.id.rl_challenge_ui_challengeinfo_common_comments_layout);
        commentMoreChallengeInfo = (Button) findViewById(R.id.btn_challenge_ui_challengeinfo_common_comments_more);
        commentMoreChallengeInfo.setOnClickListener(this);
        etChallengeComment = (EditText) findViewById(R.id.et_challenge_ui_challengeinfo_common_comments);
        btnSend = (Button) findViewById(R.id.btn_challenge_ui_challengeinfo_common_comments_send);
        btnSend.setOnClickListener(this);

    }

    /**
     * Decides, after the description's first layout, whether it needs collapsing; a TextView's
     * line count is only known once it has been laid out, hence the global-layout listener.
     */
    private void setDescription() {

        if(!initDescription){
            return;
        }

        final TextView tvDescription = (TextView)findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context);

        // observe size change
        ViewTreeObserver vto = tvDescription.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Global layout fires again on every layout pass; the flag makes every later
                // callback return at once.
                if(!initDescription){
                    return;
                }
                initDescription = false;

                // Example: a 14-line description is cut to 10 lines and the more link stays
                // visible; a 6-line one keeps its full height and the more link is hidden.
                if (tvDescription.getLineCount() > DESCRIPTION_LINE) {
                    // Longer than the collapsed limit: show only DESCRIPTION_LINE lines.
                    tvDescription.setMaxLines(DESCRIPTION_LINE);
                }else{
                    tvMore.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills alMemberList with three fixed members; init calls it before initMemberList, which
     * needs the list to be non-null.
     */
    private void test_code(){

        alMemberList = new ArrayList<StartTeamVO>();

        alMemberList.add(new StartTeamVO("url", "1", "tester", "15", "92"));
        alMemberList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alMemberList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
    }

    private void init(){

        test_code();

        // The reader sees the reader button row and the invitation icon; a member sees only the
        // member button row, and the invitation icon is removed from the layout.
        if(isReader){
            llReaderBtnLayout.setVisibility(View.VISIBLE);
            llMemberBtnLayout.setVisibility(View.GONE);
        }else{
            llReaderBtnLayout.setVisibility(View.GONE);
            llMemberBtnLayout.setVisibility(View.VISIBLE);
            ivInvitation.setVisibility(View.GONE);
        }

        initMemberList();

    }

    /**
     * Creates the adapter, hands it alMemberList, enables tap-to-delete only for the reader and
     * sizes the ListView to fit all rows.
     */
    private void initMemberList() {

        memberAdapter = new StartTeamAdapter();
        lvMemberList.setAdapter(memberAdapter);

        memberAdapter.setData(alMemberList);

        if(isReader){
            lvMemberList.setOnItemClickListener(delListener);
        }
        setMemberListLayout();
    }

    /**
     * Per-row toggle for the reader: the first tap dims the member block to 20% opacity and
     * reveals the delete layer, and a second tap restores it. The row is expected to be a
     * RelativeLayout with the member layout as child 0 and the delete layer as child 1.
     */
    AdapterView.OnItemClickListener delListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            final RelativeLayout rlCommentLayout = (RelativeLayout) view;
            final LinearLayout ll_member = (LinearLayout)rlCommentLayout.getChildAt(0);
            final LinearLayout ll_delete = (LinearLayout)rlCommentLayout.getChildAt(1);
            if (ll_delete.getVisibility() == View.INVISIBLE) {
                ll_member.setAlpha((float) 0.2);
                ll_delete.setVisibility(View.VISIBLE);
                // Tapping delete removes the position captured when the layer was shown, then
                // resets the adapter data and shrinks the list height by one row.
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //delete member
                        ll_member.setAlpha((float) 1);
                        ll_delete.setVisibility(View.INVISIBLE);

                        alMemberList.remove(position);
                        memberAdapter.setData(alMemberList);
                        setMemberListLayout();
                    }
                });
            }
            else{
                ll_member.setAlpha((float) 1);
                ll_delete.setVisibility(View.INVISIBLE);
            }


        }
    };

    /**
     * Gives the ListView an exact height of 55dp per member so every row shows without inner
     * scrolling; for example, 3 members at density 2.0 give 3 × 110 = 330 px.
     */
    private void setMemberListLayout() {

        int height = alMemberList.size()*getPixelFromDp(55);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)lvMemberList.getLayoutParams();

        param.height = height;

        lvMemberList.setLayoutParams(param);
    }

    /**
     * Converts dp to px using the screen density and truncates the result; 55dp at density 2.625
     * is 144.375, which becomes 144.
     */
    private int getPixelFromDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Expands the description to its full length and swaps the more link for show-less;
     * onClickShowless reverses both.
     */
    private void onClickMore(){
        ((TextView)findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context)).setMaxLines(Integer.MAX_VALUE);
        tvMore.setVisibility(View.INVISIBLE);
        tvShowless.setVisibility(View.VISIBLE);
    }

    private void onClickShowless(){
        ((TextView)findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context)).setMaxLines(DESCRIPTION_LINE);
        tvMore.setVisibility(View.VISIBLE);
        tvShowless.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends comment views after those already shown. With nCount ≤ 0 it adds up to three more;
     * with nCount > 0 it fills up to nCount in total. The more button hides once the target
     * reaches the list size. Example: 3 shown, 7 comments, nCount -1: the target is 6, the button
     * stays and indexes 3–5 are added; on the next press the target is 9, which is ≥ 7, so it is
     * capped at 7, the button hides and index 6 is added.
     */
    private void initChallengeInfoComment(int nCount){

        ArrayList<ChallengeCommentVO> commentList = challengeInfoData == null ? new ArrayList<ChallengeCommentVO>() : challengeInfoData.getCommentList();

        String strUserID = NemoPreferManager.getMyUID(mContext);

        int nCurrentChildCount = llChallengeInfoCommentLayout.getChildCount();
        // show 3 more comments per page
        int nMaxCount = nCurrentChildCount+3;

        int nImageSize = commentList.size();
        // The response handlers clear the layout first and pass the earlier count, so the rebuild
        // starts at index 0 and restores that many rows; an earlier count of 0 falls back to the
        // first three.
        if(nCount > 0){
            nMaxCount = nCount;
        }

        if(nMaxCount >= nImageSize){
            commentMoreChallengeInfo.setVisibility(View.GONE);
            nMaxCount = nImageSize;
        }
        else{
            commentMoreChallengeInfo.setVisibility(View.VISIBLE);
        }

        for(int idx = nCurrentChildCount; idx < nMaxCount; idx++){
            final View view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_challengeinfo_challengeinfo_common_comment, null);

            // Only the current user's own comments get the delete layer (child 2 of the row) and a
            // tap toggle that dims the comment to 20% opacity while the layer shows.
            if(commentList.get(idx).getUID().equals(strUserID)){
                final RelativeLayout rlCommentLayout = (RelativeLayout) view;
                final LinearLayout ll_delete = (LinearLayout)rlCommentLayout.getChildAt(2);
                final LinearLayout ll_commnet = (LinearLayout)view.findViewById(R.id.ll_challenge_ui_challengeinfo_comments);
                final String commentID = commentList.get(idx).getCommentID();
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteCommentToServer(commentID, "CHALLENGE");
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ll_delete.getVisibility() == View.INVISIBLE) {
                            ll_commnet.setAlpha((float) 0.2);
                            ll_delete.setVisibility(View.VISIBLE);
                        }
                        else{
                            ll_commnet.setAlpha((float) 1);
                            ll_delete.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            // Thumbnail Image
            final NoGraphPerson ngpRanking = (NoGraphPerson) view.findViewById(R.id.graph_challenge_ui_challengeinfo_comments_noGraphPerson);

            // Rows with an empty profile image URL keep the view's default thumbnail.
            if(!commentList.get(idx).getProfileImage().isEmpty()){

                try{
                    Target target = new Target(){
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            ngpRanking.setData(false, bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    // Picasso holds targets weakly, so the tag keeps this Target reachable until
                    // the bitmap arrives.
                    ngpRanking.setTag(target);
                    // An IllegalArgumentException from starting the load is caught and leaves the
                    // default thumbnail in place.
                    Picasso.get().load(commentList.get(idx).getProfileImage()).into(target);
                }catch(IllegalArgumentException e){
                }
            }

            ((TextView)view.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_name)).setText(commentList.get(idx).getNickName());
            ((TextView)view.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_comment)).setText(commentList.get(idx).getComment());
            ((TextView)view.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_date)).setText(commentList.get(idx).getRegDate());

            llChallengeInfoCommentLayout.addView(view);
        }
    }

    /**
     * Posts a comment for the current challenge only when the network is reachable, with a loading
     * dialog open until the reply arrives; without connectivity it does nothing. The handler runs
     * on the main looper, so the view changes in SetCommentResponseSuccess happen on the UI
     * thread.
     */
    private void SetCommentToServer( final String parentId, final String strCommentType, String strComment){

        // Recorded before the call so the list rebuilt after the reply restores the same number of
        // rows.
        commentChallengeCount = llChallengeInfoCommentLayout.getChildCount();
        String strUserID = NemoPreferManager.getMyUID(mContext);

        if(ClsNetworkCheck.isConnectable()){
            loadingDialogOpen();

            ClsMainUrl.SetComment(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {

                    loadingDialogClose();

                    ClsResponseCode crc = (ClsResponseCode)msg.obj;
                    // On a failed transport result the dialog is closed and nothing else changes.
                    if(crc.isSuccess()){

                        SetCommentResponseSuccess(crc, strCommentType);
                    }
                }
            }, strUserID, challengeInfoData.getChallengeID(), parentId, strCommentType, strComment);
        }
    }

    /**
     * Expects a JSON body with IsSuccess, Data and ErrorMsg; bad JSON or a missing key throws and
     * is only printed. When IsSuccess is "true", Data is parsed with Gson into the new comment
     * list, the old views are dropped, the input is cleared and the list is rebuilt to the earlier
     * count. Otherwise ErrorMsg is shown in a popup.
     */
    private void SetCommentResponseSuccess(ClsResponseCode crc, String strCommentType){

        StringBuilder sbData = (StringBuilder)crc.getData();

        try {
            JSONObject tempObject = new JSONObject(sbData.toString());

            String isSuccess_temp = tempObject.getString("IsSuccess");
            String tempData = tempObject.getString("Data");
            String strErrorMsg = tempObject.getString("ErrorMsg");

            if("true".equals(isSuccess_temp)){
                ArrayList<ChallengeCommentVO> alComment = new Gson().fromJson(tempData, new TypeToken<ArrayList<ChallengeCommentVO>>(){}.getType());

                challengeInfoData.setCommentList(alComment);
                llChallengeInfoCommentLayout.removeAllViews();

                etChallengeComment.setText("");

                initChallengeInfoComment(commentChallengeCount);
            }
            else{
                CommonErrorCode.errorPopup(mContext, strErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as SetCommentToServer, but it removes a comment by its id and passes the type on
     * to the response handler.
     */
    private void DeleteCommentToServer( final String strCommentID, final String type){

        commentChallengeCount = llChallengeInfoCommentLayout.getChildCount();
        String strUserID = NemoPreferManager.getMyUID(mContext);

        if(ClsNetworkCheck.isConnectable()){
            loadingDialogOpen();

            ClsMainUrl.DeleteComment(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();

                    ClsResponseCode crc = (ClsResponseCode)msg.obj;
                    if(crc.isSuccess()){
                        DeleteCommentResponseSuccess(crc, strCommentID, type);
                    }
                }
            }, strUserID, strCommentID);
        }
    }

    /**
     * Mirrors SetCommentResponseSuccess but leaves the input field as it is. Because the rebuild
     * restores the earlier row count, the next comment moves up into view: with 6 of 9 shown and
     * one deleted, 6 of the remaining 8 appear; with 6 of 6 shown, 5 appear and the more button
     * hides.
     */
    private void DeleteCommentResponseSuccess(ClsResponseCode crc, String commentID, String type){

        StringBuilder sbData = (StringBuilder)crc.getData();

        try {
            JSONObject tempObject = new JSONObject(sbData.toString());

            String isSuccess_temp = tempObject.getString("IsSuccess");
            String tempData = tempObject.getString("Data");
            String strErrorMsg = tempObject.getString("ErrorMsg");

            if("true".equals(isSuccess_temp)){
                ArrayList<ChallengeCommentVO> alComment = new Gson().fromJson(tempData, new TypeToken<ArrayList<ChallengeCommentVO>>(){}.getType());

                challengeInfoData.setCommentList(alComment);

                llChallengeInfoCommentLayout.removeAllViews();

                initChallengeInfoComment(commentChallengeCount);
            }
            else{
                CommonErrorCode.errorPopup(mContext, strErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Ignores empty input; any other text, whitespace-only included, is sent as a challenge
     * comment with parent id "1".
     */
    private void onClickChallengeCommentSend(){
        String strComment = etChallengeComment.getText().toString();

        if(strComment.isEmpty()){
            return;
        }

        SetCommentToServer("1", "CHALLENGE", strComment);
    }

    /**
     * Shows the ready tab's content and underline and the button row for the current role; the
     * active tab label turns white and the inactive one rgb(189, 221, 152).
     */
    private void onClickTabReadyToStart(){

        if(isReader){
            llReaderBtnLayout.setVisibility(View.VISIBLE);
        }else{
            llMemberBtnLayout.setVisibility(View.VISIBLE);
        }

        vReadyToStart.setVisibility(View.VISIBLE);
        vChallengeInfo.setVisibility(View.INVISIBLE);
        llReadyToStart.setVisibility(View.VISIBLE);
        llChallengeInfo.setVisibility(View.GONE);

        btnReadyToStart.setTextColor(Color.rgb(255, 255, 255));
        btnChallengeInfo.setTextColor(Color.rgb(189, 221, 152));
    }

    /**
     * Hides both role button rows, shows the info content with its underline and runs the one-time
     * description measurement.
     */
    private void onClickTabChallengeInfo(){

        llReaderBtnLayout.setVisibility(View.GONE);
        llMemberBtnLayout.setVisibility(View.GONE);

        vReadyToStart.setVisibility(View.INVISIBLE);
        vChallengeInfo.setVisibility(View.VISIBLE);
        llReadyToStart.setVisibility(View.GONE);
        llChallengeInfo.setVisibility(View.VISIBLE);

        btnReadyToStart.setTextColor(Color.rgb(189, 221, 152));
        btnChallengeInfo.setTextColor(Color.rgb(255, 255, 255));

        setDescription();
    }

    private void onClickInvitation(){

        Intent mIntent = new Intent(this, SendInvitation.class);

        startActivity(mIntent);
    }

    /**
     * Start and cancel both open JoinCreate with no extras in the intent.
     */
    private void onClickStart(){

        Intent mIntent = new Intent(this, JoinCreate.class);

        startActivity(mIntent);
    }

    private void onClickCancel(){

        Intent mIntent = new Intent(this, JoinCreate.class);

        startActivity(mIntent);
    }

    /**
     * The drop button shares the cancel path.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_joincreate_startteam_readytostart) {
            onClickTabReadyToStart();
        } else if (id == R.id.btn_challenge_ui_joincreate_startteam_challengeinfo) {
            onClickTabChallengeInfo();
        } else if (id == R.id.tv_challenge_ui_challengeinfo_common_description_more) {
            onClickMore();
        } else if (id == R.id.tv_challenge_ui_challengeinfo_common_description_showless) {
            onClickShowless();
        } else if (id == R.id.btn_challenge_ui_challengeinfo_common_comments_more) {
            // -1 means "three more" in initChallengeInfoComment.
            initChallengeInfoComment(-1);
        } else if (id == R.id.btn_challenge_ui_challengeinfo_common_comments_send) {
            onClickChallengeCommentSend();
        } else if (id == R.id.iv_challenge_ui_joincreate_readytostart_common_invitation) {
            onClickInvitation();
        } else if (id == R.id.btn_main_ui_joincreate_readytostart_common_start) {
            onClickStart();
        } else if (id == R.id.btn_main_ui_joincreate_readytostart_common_cancel) {
            onClickCancel();
        } else if (id == R.id.btn_main_ui_joincreate_readytostart_common_drop) {
            onClickCancel();
        }
    }

}
