/*
 * Turns a list of challenge history entries into one inflated card per pager page. Each card shows
 * the title, the state and end date, a result or a ranking, and the achieved value. The bodykey
 * flag adds a type icon and the season; without it the season row is hidden. The list can be
 * replaced through setData, and each page's view is also its key object, so isViewFromObject and
 * destroyItem work on that same view.
 */
package jalveno.challenge.ui.history;

import jalveno.base.interfaces.ChallengeHistoryVO;
import jalveno.challenge.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ChallengeHistoryVO> alHistoryData;
    private boolean isBodykey = false;

    /**
     * This constructor leaves isBodykey false, so its pages hide the season row.
     */
    public HistoryAdapter(Context context, ArrayList<ChallengeHistoryVO> historyData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        alHistoryData = historyData;
    }

    public HistoryAdapter(Context context, boolean bodykey) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // Starts with an empty list, so getCount is zero until setData supplies entries.
        alHistoryData = new ArrayList<>();
        isBodykey = bodykey;
    }

    public void setData(ArrayList<ChallengeHistoryVO> historyData) {
        // Stores the given list reference and tells the pager the count may have changed.
        alHistoryData = historyData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alHistoryData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_history_history_adapter, container, false);

        ChallengeHistoryVO vo = alHistoryData.get(position);
        TextView tvChallengeTitle = (TextView) layout.findViewById(R.id.ll_challenge_ui_history_adapter_title);
        tvChallengeTitle.setText(vo.getChallengeTitle());

        TextView tvDate = (TextView) layout.findViewById(R.id.ll_challenge_ui_history_adapter_date);
        tvDate.setText(vo.getChallengeState() + ", " + vo.getEndDate());

        if(isBodykey) {
            ImageView ivChallengeMode = (ImageView) layout.findViewById(R.id.iv_challenge_ui_history_adapter_icon);
            String challengeType = vo.getChallengeType();
            // Any type other than exactly "SINGLE" gets the team mark.
            if (challengeType.equals("SINGLE")) {
                ivChallengeMode.setImageResource(R.drawable.challenge_singlemark);
            }
            else {
                ivChallengeMode.setImageResource(R.drawable.challenge_teammark);
            }

            TextView tvSeasonDate = (TextView) layout.findViewById(R.id.tv_challenge_ui_history_adapter_season);
            tvSeasonDate.setText(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_history_season) + " " + vo.getSeason());
        }
        else {
            LinearLayout seasonLayout = (LinearLayout) layout.findViewById(R.id.ll_challenge_ui_history_adapter_season);
            seasonLayout.setVisibility(View.GONE);
        }

        TextView isChallenge = (TextView) layout.findViewById(R.id.ll_challenge_ui_history_adapter_rank_data);
        String challengeType = vo.getChallengeType();

        // ONE and GROUP entries show a win or loss result under the result label; any other type
        // shows the ranking next to the layout's own label.
        if(challengeType.equals("ONE") || challengeType.equals("GROUP")) {
            isChallenge.setText(vo.getResult());
            TextView tvTitle = (TextView) layout.findViewById(R.id.ll_challenge_ui_history_adapter_rank_unit);
            tvTitle.setText(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_history_result));

            // Uppercasing with Locale.US makes "win" and "Win" both match WIN on any device
            // locale, including locales where i uppercases to a dotted letter; a win is drawn red
            // (181,53,52) and anything else blue (90,177,244).
            if(vo.getResult().toUpperCase(Locale.US).equals("WIN")) {
                isChallenge.setTextColor(Color.rgb(181,53,52));
            }
            else {
                isChallenge.setTextColor(Color.rgb(90,177,244));
            }
        }
        else {
            isChallenge.setText(vo.getRanking());
        }

        TextView tvRecord = (TextView) layout.findViewById(R.id.ll_challenge_ui_history_adapter_steps_data);
        tvRecord.setText(vo.getAchieveValue());

        // The card is added to the container before being returned, since the pager identifies the
        // page by this same view.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object image) {
        container.removeView((View)image);
    }
}
