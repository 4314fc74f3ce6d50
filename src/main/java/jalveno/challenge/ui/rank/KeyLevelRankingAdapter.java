/*
 * Binds a list of KeyRankVO entries to ranking rows, one row per entry in list order. getView
 * inflates a row only when no recycled row is offered, keeps its child views in a ViewHolder on
 * the row's tag, and on each call fills in rank, nickname, key total and profile picture. Each row
 * shows either a star icon, when isLoal is set, or a country flag. A tap on the star is passed as
 * the row position to the public mSelectListItemListener, which the owner assigns. setData swaps
 * in a whole new list and asks the list view to redraw.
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
 * 프로그램명 : KeyLevelRankingAdapter
 */

public class KeyLevelRankingAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the same list show up on the
     * next redraw.
     */
    private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();

    public SelectListItemListener mSelectListItemListener;

    private String challengeType = "";

    public KeyLevelRankingAdapter(ArrayList<KeyRankVO> rankingListArray, String challengeType) {
        this.rankingListArray = rankingListArray;
        this.challengeType = challengeType;
    }

    @Override
    public int getCount() {
        // The list must be non-null after construction or setData, because every count and bind
        // reads it directly.
        return rankingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return rankingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular entry
        // once setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The context comes from the parent view, so no Context has to be passed to the
        // constructor.
        final Context context = parent.getContext();
        ViewHolder viewHolder;

        // Only a fresh row is inflated and searched with findViewById; a recycled row gets its
        // cached holder back from the tag in the else branch.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.key_level_ranking_row, parent, false);

            // 뷰 홀더 사용
            viewHolder = new ViewHolder();
            viewHolder.iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor); // 좋아요/싫어요
            viewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country); // 국기
            viewHolder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile); // 프로필
            // Each profile view gets one CommonImageTarget at inflation, and later binds reach it
            // again through getTarget.
            viewHolder.ivProfile.setTarget(new CommonImageTarget(context, viewHolder.ivProfile));
            viewHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank); // 랭킹순위
            viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName); // 닉네임
            viewHolder.tvKey = (TextView) convertView.findViewById(R.id.tvKey); // 키총합

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        KeyRankVO rankVO = rankingListArray.get(position);

        // 좋아요/싫어요
        // 좋아요/싫어요 가 필요한 행일 경우 -- 좋아요/싫어요 버튼을 보여준다, 국기는 안 보여준다.
        if (rankVO.isLoal) {
            // Both visibilities are set in each branch, because a recycled row may last have shown
            // the other kind of entry.
            viewHolder.iv_favor.setVisibility(View.VISIBLE); // 좋아요/싫어요 아이콘을 보여준다.
            viewHolder.iv_country.setVisibility(View.GONE); // 국기는 안 보여준다.

            if (rankVO.getIsLikeUser() != null) {
                // Lower-casing first means "true", "TRUE" and "True" all pick btn_star_on, and any
                // other non-null text picks btn_star_off.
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
        // The position is written into the icon's tag on every bind and read back only at click
        // time, so a recycled row reports the entry it shows now. A click does nothing while no
        // listener is set.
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

        // The placeholder is set just before this call, so a reused row starts from it rather than
        // from the earlier row's picture.
        Util.setDownloadImgWithTarget(context, rankVO.getProfileImage(), viewHolder.ivProfile.getTarget(),
                R.drawable.image_t_default_no_image);

        viewHolder.tvNickName.setText(rankVO.getNickName());
        viewHolder.tvKey.setText(rankVO.getKey());

        return convertView;
    }

    // 뷰 홀더
    static class ViewHolder {
        public ImageView iv_favor; // 좋아요/싫어요
        public ImageView iv_country; // 국기
        public ImageViewWithTarget ivProfile; // 프로필
        public TextView tvRank;
        public TextView tvNickName;
        public TextView tvKey;
    }

    public void setData(ArrayList<KeyRankVO> rankingListArray) {
        // notifyDataSetChanged makes the list view call getCount and getView again for the new
        // list.
        this.rankingListArray = rankingListArray;
        notifyDataSetChanged();
    }
}
