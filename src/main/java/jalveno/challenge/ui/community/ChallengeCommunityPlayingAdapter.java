/*
 * Feeds a list with one row per ChallengeInfoMemberVO, showing rank, a medal icon for ranks 1 to
 * 5, profile picture, nickname and three figures. Rows are recycled through a ViewHolder kept in
 * the view's tag, and setData swaps in a new list and triggers a redraw.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 자원 : VIEW<p>
 * 처리 : Play 화면에 표시하는 멤버 순위 목록을 나타냄.
 * 이동 : 없음.
 */
public class ChallengeCommunityPlayingAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ChallengeInfoMemberVO> dataVo = new ArrayList<ChallengeInfoMemberVO>();
    /**
     * Medal drawables indexed by zero-based rank: index 0 is rank 1 and index 4 is rank 5.
     */
    private int[] levelArray = new int[]{R.drawable.icon_1st, R.drawable.icon_2nd, R.drawable.icon_3rd,
            R.drawable.icon_4th, R.drawable.icon_5th};

    static class ViewHolder {
        TextView tvRank;
        ImageView ivRank;
        ImageViewWithTarget ivProfile;
        TextView tvNickName;
        TextView tvBodyFatLost;
        TextView tvCaloriesBurnt;
        TextView tvStepsInTotal;
    }

    public ChallengeCommunityPlayingAdapter(Context context, ArrayList<ChallengeInfoMemberVO> dataVo) {
        this.mContext = context;
        this.dataVo = dataVo;
    }

    // 아답터에 추가된 데이터의 개수를 리턴.
    @Override
    public int getCount() {
        return dataVo.size();
    }

    // 지정한 위치 (position) 에 있는 데이터 리턴
    @Override
    public Object getItem(int position) {
        return dataVo.get(position);
    }

    // 지정한 position 에 있는 데이터와 관계된 아이템(row)의 ID 를 리턴. 필수아님.
    @Override
    public long getItemId(int position) {
        return position;
    }

    // position 위치의 데이터를 화면에 보여주기 위한 View 를 리턴
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v = convertView;
        // A new row is inflated and its views are looked up once. Reused rows get those views back
        // from the tag, which avoids repeated findViewById calls.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.challenge_community_playing_row, parent, false);
            holder = new ViewHolder();
            holder.tvRank = (TextView) v.findViewById(R.id.tvRank);
            holder.ivRank = (ImageView) v.findViewById(R.id.ivRank);
            holder.ivProfile = (ImageViewWithTarget) v.findViewById(R.id.ivProfile);
            // Each holder binds its profile view to its own image target once, and later downloads
            // for that row are sent to that target.
            holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
            holder.tvNickName = (TextView) v.findViewById(R.id.tvNickName);
            holder.tvBodyFatLost = (TextView) v.findViewById(R.id.tvBodyFatLost);
            holder.tvCaloriesBurnt = (TextView) v.findViewById(R.id.tvCaloriesBurnt);
            holder.tvStepsInTotal = (TextView) v.findViewById(R.id.tvStepsInTotal);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ChallengeInfoMemberVO item = dataVo.get(position);
        holder.tvRank.setText(item.getRanking());

        // Turns the rank text into a zero-based index: "1" gives 0 (first medal), "5" gives 4, and
        // "6" gives 5, which hides the icon. A rank of 0 or below gives a negative index, which is
        // forced to 5 so no medal shows.
        int pos = Util.strToInt(item.getRanking()) - 1;
        if (pos < 0) pos = 5;
        // Visibility is set back to VISIBLE on every bind because a recycled row may have had its
        // icon hidden.
        holder.ivRank.setVisibility(View.VISIBLE);
        if (pos <= 4) {
            holder.ivRank.setImageResource(levelArray[pos]);
        } else {
            holder.ivRank.setVisibility(View.INVISIBLE);
        }
        // 초기화
        holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(mContext, item.getProfileImage(), holder.ivProfile.getTarget(),
                R.drawable.image_t_default_no_image);

        holder.tvNickName.setText(item.getNickName());
        // 0일 경우 "-"로 표시
        if ("0".equals(item.getInBodyCount())) {
            holder.tvBodyFatLost.setText("-");
        } else {
            holder.tvBodyFatLost.setText(item.getInBodyValue());
        }
        if ("0".equals(item.getCaloriesBurnt())) {
            holder.tvCaloriesBurnt.setText("-");
        } else {
            holder.tvCaloriesBurnt.setText(item.getCaloriesBurnt());
        }
        if ("0".equals(item.getSteps())) {
            holder.tvStepsInTotal.setText("-");
        } else {
            holder.tvStepsInTotal.setText(item.getSteps());
        }

        return v;
    }


    // newValue 값을 dataVO ArrayList 에 갱신
    public void setData(ArrayList<ChallengeInfoMemberVO> newValue) {
        // The list reference is replaced, not copied into, so later changes to newValue also
        // change what the adapter shows.
        dataVo = newValue;
        notifyDataSetChanged();
    }
}
