/*
 * Binds KeyRankVO entries to level-ranking rows that show rank, nickname, profile picture, a level
 * icon, and either a star icon or a country flag. getView reuses rows through a ViewHolder stored
 * in the row's tag and rebinds every field on each call. The level icon is chosen by turning the
 * entry's level text into an index into the imageUrl table. Star taps reach the owner through the
 * public mSelectListItemListener as the tapped position, and setData replaces the list and
 * triggers a redraw.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.KeyRankVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 프로그램명 : LevelRankingAdapter
 */

public class LevelRankingAdapter extends BaseAdapter {
    /**
     * Kept by reference; setData replaces it with the caller's list rather than copying it.
     */
    private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();

    public SelectListItemListener mSelectListItemListener;

    private String challengeType = "";

    public LevelRankingAdapter(ArrayList<KeyRankVO> rankingListArray, String challengeType) {
        this.rankingListArray = rankingListArray;
        this.challengeType = challengeType;
    }

    @Override
    public int getCount() {
        return rankingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return rankingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow slots, not entries, across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        ViewHolder viewHolder;

        // Inflation and the findViewById lookups happen once per row view; a recycled view gets
        // its holder back from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.level_ranking_row, parent, false);

            // 뷰 홀더 사용
            viewHolder = new ViewHolder();
            viewHolder.iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor); // 좋아요/싫어요
            viewHolder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile); // 프로필
            // The target is created once per profile view, and each later bind uses it through
            // getTarget for the download.
            viewHolder.ivProfile.setTarget(new CommonImageTarget(context, viewHolder.ivProfile));
            viewHolder.ivLevelIcon = (ImageView) convertView.findViewById(R.id.ivLevelIcon); // 레벨아이콘
            viewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country); // 국기
            viewHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank); // 랭킹순위
            viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName); // 닉네임

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        KeyRankVO rankVO = rankingListArray.get(position);

        // 좋아요/싫어요
        // 좋아요/싫어요 가 필요한 행일 경우 -- 좋아요/싫어요 버튼을 보여준다, 국기는 안 보여준다.
        if (rankVO.isLoal) {
            // Visibility is set for both icons in both branches, because a recycled row may last
            // have shown the other branch.
            viewHolder.iv_favor.setVisibility(View.VISIBLE); // 좋아요/싫어요 아이콘을 보여준다.
            viewHolder.iv_country.setVisibility(View.GONE); // 국기는 안 보여준다.

            if (rankVO.getIsLikeUser() != null) {
                // The text is lower-cased before the comparison, so "True" and "TRUE" both show
                // btn_star_on.
                if ("true".equals(rankVO.getIsLikeUser().toLowerCase())) {
                    viewHolder.iv_favor.setImageResource(R.drawable.btn_star_on);
                } else {
                    viewHolder.iv_favor.setImageResource(R.drawable.btn_star_off);
                }
            }
        }
        // 좋아요/싫어요 가 필요없는 행일 경우 -- 좋아요/싫어요 버튼을 보여주지 않는다, 국기를 보여준다.
        else {
            viewHolder.iv_favor.setVisibility(View.GONE); // 좋아요/싫어요 아이콘은 안 보여준다.
            viewHolder.iv_country.setVisibility(View.VISIBLE); // 국기만 보여준다.
            viewHolder.iv_country.setImageDrawable(Common.getCountryImage(context, rankVO.getCountry()));
        }

        // 좋아요/싫어요 버튼 클릭 이벤트.
        viewHolder.iv_favor.setTag(position);
        // The tag set just above is read when the click happens, so a reused row reports the
        // position it is showing at that moment, not the one it was inflated for.
        viewHolder.iv_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();

                if (mSelectListItemListener != null)
                    mSelectListItemListener.onSelectItem(position);
            }
        });

        viewHolder.tvRank.setText(rankVO.getRanking());

        // 이미지
        viewHolder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);

        // The default image set just before means a reused row shows the placeholder rather than
        // the previous entry's picture.
        Util.setDownloadImgWithTarget(context, rankVO.getProfileImage(), viewHolder.ivProfile.getTarget(),
                R.drawable.image_t_default_no_image);

        viewHolder.tvNickName.setText(rankVO.getNickName());

        String level = rankVO.getLevel();
        // Null and empty levels skip the lookup, so no level icon is set in this call.
        if (level != null && !level.equals("")) {
            try {
                int imgLv = Integer.parseInt(level);
                // Level text is 1-based while imageUrl is 0-based: "3" parses to 3 and picks
                // imageUrl[2], icon_level_s_3. Text that is not a whole number, or a value outside
                // 1 to 30, throws, and the catch means no icon is set in this call.
                viewHolder.ivLevelIcon.setImageResource(imageUrl[imgLv - 1]);
            } catch (Exception e) {
            }
        }

        return convertView;
    }

    // 뷰 홀더
    static class ViewHolder {
        public ImageView iv_favor; // 좋아요/싫어요
        public ImageViewWithTarget ivProfile; // 프로필
        public ImageView ivLevelIcon; // 레벨아이콘
        public ImageView iv_country; // 국기
        public TextView tvRank;
        public TextView tvNickName;
    }

    public void setData(ArrayList<KeyRankVO> rankingListArray) {
        // notifyDataSetChanged asks the list view to call getCount and getView again with the new
        // list.
        this.rankingListArray = rankingListArray;
        notifyDataSetChanged();
    }

    /**
     * Thirty icons in level order; entry i serves level i + 1, so level 30 is the highest level
     * that gets an icon.
     */
    private int[] imageUrl = {R.drawable.icon_level_s_1, R.drawable.icon_level_s_2, R.drawable.icon_level_s_3, R.drawable.icon_level_s_4, R.drawable.icon_level_s_5, R.drawable.icon_level_s_6, R.drawable.icon_level_s_7, R.drawable.icon_level_s_8, R.drawable.icon_level_s_9, R.drawable.icon_level_s_10, R.drawable.icon_level_s_11, R.drawable.icon_level_s_12, R.drawable.icon_level_s_13, R.drawable.icon_level_s_14, R.drawable.icon_level_s_15, R.drawable.icon_level_s_16, R.drawable.icon_level_s_17, R.drawable.icon_level_s_18, R.drawable.icon_level_s_19, R.drawable.icon_level_s_20, R.drawable.icon_level_s_21, R.drawable.icon_level_s_22, R.drawable.icon_level_s_23, R.drawable.icon_level_s_24, R.drawable.icon_level_s_25, R.drawable.icon_level_s_26, R.drawable.icon_level_s_27, R.drawable.icon_level_s_28, R.drawable.icon_level_s_29, R.drawable.icon_level_s_30};
}
