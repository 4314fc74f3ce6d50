/*
 * List adapter that draws each SingleRankVO as a ranking row. The challenge type string picks
 * which score field fills the score column and whether the rank change indicator appears. getView
 * inflates a row once, keeps its child views in a ViewHolder stored in the view tag, and binds the
 * flag, the two-digit rank, the profile image, the red point, the nickname, the score and the
 * change arrow. Tapping the profile image opens a ChallengeProfileDialog for that entry. setData
 * swaps in a new list and redraws.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.vo.SingleRankVO;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class ChallengeSingleRankingAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Holds the caller's list object itself, and getCount reads its size on every call, so passing
     * a null list makes getCount throw.
     */
    private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
    /**
     * getView calls equals on this value, so the type passed to the constructor must not be null.
     */
    private String mChallengeType = "";
    private String mChallengeId = "";

    public ChallengeSingleRankingAdapter(Context c, ArrayList<SingleRankVO> inRankingListArry, String challengeType, String challengeId) {
        mContext = c;
        rankingListArray = inRankingListArry;
        mChallengeType = challengeType;
        mChallengeId = challengeId;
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
        // The position doubles as the item id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // The parent's context is used for inflation and image loading, while the constructor's
        // mContext goes to the image target and the dialog.
        final Context context = parent.getContext();

        ViewHolder holder = null;

        // Rows are inflated only when no recycled view is offered. A recycled row keeps its old
        // contents, so every holder field is set again below in each branch.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.challenge_single_ranking_row, parent, false);
            holder = new ViewHolder();
            holder.imgCountryFlag = view.findViewById(R.id.imgCountryFlag);
            holder.ivProfile = view.findViewById(R.id.iv_main_ui_rank_adapter_rank_icon);
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvName = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_name);
            holder.tvRank = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
            holder.tvScore = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
            holder.ivRankArrowUp = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
            holder.ivRankArrowDown = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
            holder.tvChangeNumber = view.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);
            holder.imgRedPoint = view.findViewById(R.id.imgRedPoint);
            holder.layoutRankStatus = view.findViewById(R.id.layoutRankStatus);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SingleRankVO rankVo = rankingListArray.get(pos);

        // Failures are caught here so one bad country value cannot break the row; the flag then
        // keeps whatever image the view already had.
        try { holder.imgCountryFlag.setImageDrawable(Common.getCountryImage(context, rankVo.getCountry())); } catch(Exception e) { e.printStackTrace(); }

        // The ranking text is parsed as an int and zero-padded to two digits: "7" becomes "07",
        // "12" stays "12", and "123" stays "123".
        String rank = String.format(Locale.US, "%02d", Integer.valueOf(rankVo.getRanking()));
        holder.tvRank.setText(rank);

        // The placeholder is set first so a recycled row does not show the previous user's photo
        // while the new download is pending.
        holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(context, rankVo.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        // The listener captures pos and reads the list when clicked, so the dialog gets the entry
        // at that position in whichever list setData last installed.
        holder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChallengeProfileDialog dialog = new ChallengeProfileDialog(mContext);
                dialog.show();
                dialog.setData(mChallengeId, rankingListArray.get(pos));
            }
        });
        // GONE rather than INVISIBLE, so the row does not keep room for a hidden red point.
        if (rankVo.isRedPoint()) {
            holder.imgRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.imgRedPoint.setVisibility(View.GONE);
        }
        holder.tvName.setText(rankVo.getNickName());

        // No score is shown until at least two InBody measurements exist
        if (mChallengeType.equals("BodyFatLost")) {
            // Only the exact strings "0" and "1" count as too few measurements; a null or other
            // count falls through to the body fat value.
            if ("0".equals(rankVo.getInBodyCount()) || "1".equals(rankVo.getInBodyCount())) {
                holder.tvScore.setText("-");
            } else {
                holder.tvScore.setText(rankVo.getBodyFatLost());
            }
        } else if (mChallengeType.equals("StarPoint")){
            // Star point scores ignore the InBody count and show "-" only when the value is null
            // or empty.
            if (rankVo.getStarPoint() == null || rankVo.getStarPoint().isEmpty()) {
                holder.tvScore.setText("-");
            } else {
                holder.tvScore.setText(rankVo.getStarPoint());
            }
        } else {
            // Any type other than BodyFatLost and StarPoint is shown as muscle gain, using the
            // same count rule plus a "-" for a null or empty value.
            if ("0".equals(rankVo.getInBodyCount()) || "1".equals(rankVo.getInBodyCount())) {
                holder.tvScore.setText("-");
            } else {
                if (rankVo.getMuscleGain() == null || rankVo.getMuscleGain().isEmpty()) {
                    holder.tvScore.setText("-");
                } else {
                    holder.tvScore.setText(rankVo.getMuscleGain());
                }
            }
        }

        // The rank change block is shown for every type except StarPoint and is hidden entirely
        // for star points.
        if (!mChallengeType.equals("StarPoint")) {
            holder.layoutRankStatus.setVisibility(View.VISIBLE);
            int statusNum = 0;
            // A null or non-numeric change is caught and leaves 0, which is drawn as the neutral
            // grey "-".
            try {
                statusNum = Integer.valueOf(rankVo.getRankingChange());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Positive values show red with the up arrow and negative ones blue with the down
            // arrow, using the absolute value: "-3" shows a blue "3" with the down arrow.
            if (statusNum > 0) {
                holder.tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
                statusNum = Math.abs(statusNum);
                holder.tvChangeNumber.setText(String.valueOf(statusNum));
                holder.ivRankArrowUp.setVisibility(View.VISIBLE);
                holder.ivRankArrowDown.setVisibility(View.INVISIBLE);
            } else if (statusNum < 0) {
                holder.tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
                statusNum = Math.abs(statusNum);
                holder.tvChangeNumber.setText(String.valueOf(statusNum));
                holder.ivRankArrowUp.setVisibility(View.INVISIBLE);
                holder.ivRankArrowDown.setVisibility(View.VISIBLE);
            } else {
                holder.tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
                holder.tvChangeNumber.setText("-");
                holder.ivRankArrowUp.setVisibility(View.INVISIBLE);
                holder.ivRankArrowDown.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.layoutRankStatus.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Replaces the list reference rather than copying it, and notifies the list so the visible
     * rows bind again.
     */
    public void setData(ArrayList<SingleRankVO> rankingListArray) {
        this.rankingListArray = rankingListArray;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; getView stores it in the
     * row's tag.
     */
    static class ViewHolder {
        ImageView imgCountryFlag;
        ImageView imgRedPoint;

        ImageViewWithTarget ivProfile;
        TextView tvName;

        TextView tvRank;
        TextView tvScore;
        ImageView ivRankArrowUp;
        ImageView ivRankArrowDown;
        TextView tvChangeNumber;
        LinearLayout layoutRankStatus;
    }
}
