/*
 * Builds one ViewPager page per RankingVO, showing its title, rank and total. instantiateItem
 * inflates a fresh view for each page, adds it to the container and returns that view as the page
 * key. isViewFromObject and destroyItem rely on that key being the view itself. Because every page
 * is newly inflated, settings such as the smaller score text never carry over to another page.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.RankingVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class RankingPagerAdapter extends PagerAdapter {
    private final String TAG = "RankingPagerAdapter";

    private ArrayList<RankingVO> mListRanking;
    private Context mContext;

    public RankingPagerAdapter(ArrayList<RankingVO> listRanking, Context context) {
        mListRanking = listRanking;
        mContext = context;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.wta_challenge_ranking_item, container, false);

        TextView tvRankingItemName = v.findViewById(R.id.tvRankingItemName);
        TextView tvRankingItemScore = v.findViewById(R.id.tvRankingItemScore);
        TextView tvRankingItemTotal = v.findViewById(R.id.tvRankingItemTotal);

        tvRankingItemName.setText(mListRanking.get(position).getTitle());
        // A rank longer than three characters is shrunk to 20sp so it fits. For example, "1234" is
        // shrunk while "123" keeps the layout's size; an empty rank has length 0 and is not
        // shrunk.
        if (mListRanking.get(position).getRank().length() > 3) {
            tvRankingItemScore.setTextSize(20f);
        }

        // An empty rank is shown as "-" rather than as a blank field.
        if (mListRanking.get(position).getRank().equals("")) {
            tvRankingItemScore.setText("-");
        } else {
            tvRankingItemScore.setText(mListRanking.get(position).getRank());
        }

        tvRankingItemTotal.setText(mListRanking.get(position).getTotal());

        // The view must be added here and returned as the key, because isViewFromObject matches
        // pages by identity with this same object.
        container.addView(v);

        return v;
    }


    @Override
    public int getCount() {
        return mListRanking.size();
    }


    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Page keys are the views themselves, so a plain identity comparison is enough.
        return v == (View) obj;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, using the returned key as the view.
        container.removeView((View) object);
    }


}
