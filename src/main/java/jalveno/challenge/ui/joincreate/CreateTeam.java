/*
 * Builds the team-symbol picker for creating a team: define binds the header and finds the
 * container, then init fills it with one title per category followed by that category's badges in
 * rows of five equal-width cells. Each badge is a focusable ImageView tagged with a running index.
 * The create button opens StartTeam and reads the tag of whichever badge holds focus, so focus is
 * the only record of the chosen symbol. The badge data comes from test_code, which init calls
 * before building anything.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CreateTeam extends BaseActivity implements View.OnClickListener {

    /**
     * Container that receives each category title, badge row and the final spacer, in the order
     * they are added.
     */
    private LinearLayout llMainLayout;
    private int activeColor;
    private int inActiveColor;
    /**
     * One instance shared by every badge cell, so changing it changes all cells at once.
     */
    private LinearLayout.LayoutParams lpItemParams;
    /**
     * Reassigned for each row that is added, so every row keeps its own instance.
     */
    private LinearLayout.LayoutParams lpRowParams;

    private ArrayList<CreateTeamCategoryVO> alBadgeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_createjoin_createteam);
        // define must run first, because init adds views to llMainLayout and define is where it is
        // looked up.
        define();
        init();

        try {
            sendActivityTrackEvent( this.getClass().getSimpleName().trim() );
        } catch(Exception e) {
            Log.d("","Exception");
        }
    }

    private void define() {
        ImageView ivBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_create_team_title);

        llMainLayout = (LinearLayout)findViewById(R.id.rl_challenge_ui_joincreate_create_team_symbol_layout);

        Button btnCreate = (Button)findViewById(R.id.btn_challenge_ui_joincreate_create_team_create);
        btnCreate.setOnClickListener(this);
    }

    private void init() {
        test_code();

        // Without a list nothing is built, not even the bottom spacer.
        if(alBadgeList == null) {
            return;
        }

        activeColor = Color.rgb(60,79,94);
        inActiveColor = Color.rgb(210,214,218);

        // Cells are 50dp tall; the width of 0 lets weight 1 alone split each row into equal
        // shares.
        lpItemParams = new LinearLayout.LayoutParams(0, getPixelFromDp(50));
        lpItemParams.weight = 1;
        lpItemParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // This initial value only satisfies definite assignment; the first badge of each category
        // (pos 0) replaces it with a fresh row.
        LinearLayout row1 = new LinearLayout(this);

        // badgeTag runs across all categories, so every badge tag on the screen is distinct. In the
        // sample data, the first badge of "Flexibility" gets tag 6.
        int badgeTag = 0;
        // jumlah is the number of cells per row; r counts the cells still free in the current row.
        int jumlah = 5;
        for (int i = 0; i < alBadgeList.size(); i++) {
            int r = jumlah;

            /**
             * GroupTitle
            * */
            TextView tvCategoryTitle = new TextView(this);
            float fontSize = 16.5f;
            tvCategoryTitle.setTextSize(fontSize);
            tvCategoryTitle.setTextColor(activeColor);
            tvCategoryTitle.setText(alBadgeList.get(i).title);
            LinearLayout.LayoutParams lpTVCategoryTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTVCategoryTitle.topMargin = getPixelFromDp(22);
            lpTVCategoryTitle.bottomMargin = getPixelFromDp(22);

            tvCategoryTitle.setLayoutParams(lpTVCategoryTitle);
            llMainLayout.addView(tvCategoryTitle);

            /**
             * GRID LIST
            * */
            ArrayList<CreateTeamItemVO> badgeList = alBadgeList.get(i).badgeList;

            // A category with no badges gets its title but no rows.
            for (int j = 0; j < badgeList.size(); j++) {

                // pos is badge j's column within its category; column 0 starts a new row and
                // refills r to jumlah.
                int pos = j % jumlah;
                if (pos == 0) {

                    row1 = new LinearLayout(this);
                    row1.setOrientation(LinearLayout.HORIZONTAL);
                    r = jumlah;
                }
                // After the decrement, r is the number of empty cells left to the right of this
                // badge.
                r--;
                LinearLayout item = new LinearLayout(this);

                item.setOrientation(LinearLayout.VERTICAL);

                ImageView teamBadge = new ImageView(this);
                teamBadge.setTag(badgeTag++);
                teamBadge.setImageResource(R.drawable.create_team_symbol_1);
                // Focusable in touch mode so a tap moves focus to the badge; onClickCreateTeam
                // relies on that focus to find the chosen badge.
                teamBadge.setFocusable(true);
                teamBadge.setFocusableInTouchMode(true);

                // clickIndex is j, the position within its own category, so it restarts at 0 in
                // each category: the first Flexibility badge logs 0 while its tag keeps counting
                // from Strength.
                final int clickIndex = j;
                teamBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("", "클릭 : " + clickIndex);
                    }
                });

                item.addView(teamBadge);

                item.setLayoutParams(lpItemParams);
                row1.addView(item);

                // A full row (r reaches 0 at the fifth badge) is added as is, with no spacer,
                // which is also how a category whose count is a multiple of five ends.
                if (r == 0) {
                    Log.e("ITEM-FOR", "llMainLayout 생성 ");

                    lpRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // j < 5 here means j == 4, the category's first row, which sits flush under
                    // the title's bottom margin; later full rows get 29dp.
                    if (j < 5) {
                        lpRowParams.topMargin = getPixelFromDp(0);
                    } else {
                        lpRowParams.topMargin = getPixelFromDp(29);
                    }
                    Log.e("ITEM-FOR", "ROW lpRowParams : " + lpRowParams.topMargin + " / j :" + j);
                    row1.setLayoutParams(lpRowParams);
                    llMainLayout.addView(row1);
                } else if (j == badgeList.size() - 1) {

                    // The last badge leaves r free cells, and a spacer weighted r fills them so
                    // the badges keep the same one-fifth width as in full rows. Strength has 6
                    // badges: j = 5 opens a second row, r drops to 4, and the spacer takes 4/5 of
                    // it.
                    LinearLayout lItem = new LinearLayout(this);
                    LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    margin.weight = r;
                    lItem.setLayoutParams(margin);
                    row1.addView(lItem);

                    lpRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // A partial first row (fewer than 5 badges, as in Flexibility) gets 10dp; a
                    // partial row after full ones gets 18dp.
                    if (j < 5) {
                        lpRowParams.topMargin = getPixelFromDp(10);
                    } else {
                        lpRowParams.topMargin = getPixelFromDp(18);
                    }
                    Log.e("ITEM-FOR", "ROW last lpRowParams : " + lpRowParams.topMargin + " / j :" + j);
                    row1.setLayoutParams(lpRowParams);
                    llMainLayout.addView(row1);

                }

                Log.e("ITEM-FOR", "pos" + pos + " / i " + i);
            }
        }

        // A 16dp empty view after the last category adds space below the final row.
        View view = new View(this);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getPixelFromDp(16));

        view.setLayoutParams(bottomParams);

        llMainLayout.addView(view);
    }

    /**
     * Fills alBadgeList with fixed sample categories: Strength with 6 badges, Flexibility with 4,
     * and three with one badge each. The Hulk item sets no teamIcon and keeps CreateTeamItemVO's
     * default drawable.
     */
    private void test_code() {
        alBadgeList = new ArrayList<>();

        CreateTeamCategoryVO cVO = new CreateTeamCategoryVO();
        cVO.title = "Strength";
        cVO.badgeList = new ArrayList<>();

        CreateTeamItemVO itemVO2 = new CreateTeamItemVO();
        itemVO2.teamTitle = "BurnKcal";
        itemVO2.teamIcon = R.drawable.create_team_symbol_1;
        cVO.badgeList.add(itemVO2);

        CreateTeamItemVO itemVO7 = new CreateTeamItemVO();
        itemVO7.teamTitle = "BurnKcal";
        itemVO7.teamIcon = R.drawable.create_team_symbol_1;
        cVO.badgeList.add(itemVO7);

        CreateTeamItemVO itemVO = new CreateTeamItemVO();
        itemVO.teamTitle = "20%Muscle";
        itemVO.teamIcon = R.drawable.create_team_symbol_1;
        cVO.badgeList.add(itemVO);

        CreateTeamItemVO itemVO3 = new CreateTeamItemVO();
        itemVO3.teamTitle = "MuscleMania";
        itemVO3.teamIcon = R.drawable.create_team_symbol_1;
        cVO.badgeList.add(itemVO3);


        CreateTeamItemVO itemVO4 = new CreateTeamItemVO();
        itemVO4.teamTitle = "Hulk";
        cVO.badgeList.add(itemVO4);

        CreateTeamItemVO itemVO6 = new CreateTeamItemVO();
        itemVO6.teamTitle = "WeekendPress";
        itemVO6.teamIcon = R.drawable.create_team_symbol_1;
        cVO.badgeList.add(itemVO6);

        alBadgeList.add(cVO);


        CreateTeamCategoryVO cv = new CreateTeamCategoryVO();
        cv.title = "Flexibility";
        cv.badgeList = new ArrayList<>();

        CreateTeamItemVO itemVO9 = new CreateTeamItemVO();
        itemVO9.teamTitle = "BurnKcal-1";
        itemVO9.teamIcon = R.drawable.create_team_symbol_1;
        cv.badgeList.add(itemVO9);

        CreateTeamItemVO itemVO10 = new CreateTeamItemVO();
        itemVO10.teamTitle = "BurnKcal-2";
        itemVO10.teamIcon = R.drawable.create_team_symbol_1;
        cv.badgeList.add(itemVO10);

        CreateTeamItemVO itemVO11 = new CreateTeamItemVO();
        itemVO11.teamTitle = "BurnKcal-3";
        itemVO11.teamIcon = R.drawable.create_team_symbol_1;
        cv.badgeList.add(itemVO11);

        CreateTeamItemVO itemVO12 = new CreateTeamItemVO();
        itemVO12.teamTitle = "BurnKcal-4";
        itemVO12.teamIcon = R.drawable.create_team_symbol_1;
        cv.badgeList.add(itemVO12);

        alBadgeList.add(cv);

        CreateTeamCategoryVO c = new CreateTeamCategoryVO();
        c.title = "TEST 1";
        c.badgeList = new ArrayList<>();

        CreateTeamItemVO itemVO8 = new CreateTeamItemVO();
        itemVO8.teamTitle = "BurnKcal";
        itemVO8.teamIcon = R.drawable.create_team_symbol_1;
        c.badgeList.add(itemVO8);

        alBadgeList.add(c);

        CreateTeamCategoryVO c1 = new CreateTeamCategoryVO();
        c1.title = "TEST 2";
        c1.badgeList = new ArrayList<>();

        CreateTeamItemVO itemVO5 = new CreateTeamItemVO();
        itemVO5.teamTitle = "BurnKcal";
        itemVO5.teamIcon = R.drawable.create_team_symbol_1;
        c1.badgeList.add(itemVO5);

        alBadgeList.add(c1);

        CreateTeamCategoryVO c2 = new CreateTeamCategoryVO();
        c2.title = "TEST 3";
        c2.badgeList = new ArrayList<>();

        CreateTeamItemVO itemVO13 = new CreateTeamItemVO();
        itemVO13.teamTitle = "BurnKcallakjsdflkajhsdlkfjahlsdf";
        itemVO13.teamIcon = R.drawable.create_team_symbol_1;
        c2.badgeList.add(itemVO13);

        alBadgeList.add(c2);
    }


    /**
     * Scales dp by the screen density, and the int cast truncates: at density 1.5, 29dp is 43.5
     * and becomes 43 px.
     */
    private int getPixelFromDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //          Click Event
    ///////////////////////////////////////////////////////////////////////////////////
    private void onClickCreateTeam() {
        // The intent carries no badge choice; the focused badge is read afterwards and only its
        // tag is logged.
        startActivity(new Intent(this, StartTeam.class));
        // findFocus gives the focused view inside llMainLayout, or null when none there has focus;
        // the badges are the views this class adds as focusable, so the cast targets the last
        // tapped badge.
        ImageView im = (ImageView)llMainLayout.findFocus();

        if (im != null) {
            Log.e("", "Tag : " + im.getTag().toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header back arrow and create button reach here, because each badge has its own
        // listener.
        int id = view.getId();
        if(id == R.id.btn_common_ui_header_back) {
            finish();
        } else if(id == R.id.btn_challenge_ui_joincreate_create_team_create) {
            onClickCreateTeam();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //          End Click Event
    ///////////////////////////////////////////////////////////////////////////////////
}
