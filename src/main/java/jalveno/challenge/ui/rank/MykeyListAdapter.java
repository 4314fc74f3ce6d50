/*
 * Binds MykeyVO missions to rows showing name, description, a progress bar, and either a key badge
 * or a completed marker. getView reuses rows through a ViewHolder kept in the row's tag, and picks
 * the row's look from IsAchieved and AchieveRate. setData replaces the list and triggers a redraw.
 */
package jalveno.challenge.ui.rank;

import jalveno.challenge.R;
import jalveno.challenge.base.vo.MykeyVO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MykeyListAdapter extends BaseAdapter {

    private ArrayList<MykeyVO> rankingListArray = new ArrayList<MykeyVO>();

    /* 진행중:1 - a색상 */
    /* 완료: 완성 */
    /* 완료: 기록(테크트) 보유 - 더 취득 가능한 상태 */

    public MykeyListAdapter(ArrayList<MykeyVO> rankingListArray) {
        // The caller's list is kept by reference; setData later swaps in another one wholesale.
        this.rankingListArray = rankingListArray;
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
        // The position serves as the id, so ids follow slots rather than entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        ViewHolder viewHolder;

        // Only new rows are inflated and searched with findViewById; recycled ones get their
        // holder back from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_mykey_adapter, parent, false);

            // 뷰 홀더 사용
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            viewHolder.topGap = convertView.findViewById(R.id.topGap);
            viewHolder.tv_questName = (TextView) convertView.findViewById(R.id.tv_questName);
            viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.infoGroup = (RelativeLayout) convertView.findViewById(R.id.infoGroup);
            viewHolder.keyGroup = (LinearLayout) convertView.findViewById(R.id.keyGroup);
            viewHolder.completeGroup = (LinearLayout) convertView.findViewById(R.id.completeGroup);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        MykeyVO mykeyVO = rankingListArray.get(position);
        // Only the first row shows the top spacer; the else branch hides it again on a recycled
        // view that was once at position 0.
        if (position == 0) {
            viewHolder.topGap.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topGap.setVisibility(View.GONE);
        }

        viewHolder.tv_questName.setText(mykeyVO.QuestName);
        viewHolder.tv_description.setText(mykeyVO.Description);
        // AchieveRate must be a numeric string: it is truncated toward zero, so "45.7" sets 45,
        // while null or non-numeric text makes parseFloat throw out of getView.
        viewHolder.progressBar.setProgress((int) Float.parseFloat(mykeyVO.AchieveRate));

        // Achieved rows all get the same fixed background colour, set directly as an ARGB value.
        if (mykeyVO.IsAchieved) {
            //달성한 상태
            viewHolder.infoGroup.setBackgroundColor(0xFF8DC63F);
            // Achieved with a rate of exactly 0 shows the completed group. Any other rate, such as
            // 20, keeps the key group visible with the b icon, b badge and white text.
            if (Float.parseFloat(mykeyVO.AchieveRate) == 0) {
                viewHolder.keyGroup.setVisibility(View.GONE);
                viewHolder.completeGroup.setVisibility(View.VISIBLE);
            } else {
                //남은 키 상태
                viewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_b);
                viewHolder.keyGroup.setVisibility(View.VISIBLE);
                viewHolder.completeGroup.setVisibility(View.GONE);
                viewHolder.tv_key.setBackgroundResource(R.drawable.shape_rectangle_b);
                viewHolder.tv_key.setTextColor(0xffffffff);
            }
        } else {
            //현재 도전중 컬러매치
            viewHolder.infoGroup.setBackgroundColor(0xfff4f4f4);
            // Rows still in progress use the a icon, a badge and their own text colour. The group
            // visibilities are reset here because a recycled row may last have been an achieved
            // one.
            viewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_a);
            viewHolder.tv_key.setBackgroundResource(R.drawable.shape_rectangle_a);
            viewHolder.tv_key.setTextColor(0xffababab);
            viewHolder.keyGroup.setVisibility(View.VISIBLE);
            viewHolder.completeGroup.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 뷰 홀더
    static class ViewHolder {
        public ImageView iv_icon;
        public RelativeLayout infoGroup;
        public LinearLayout keyGroup;
        public LinearLayout completeGroup;
        public TextView tv_key;
        public View topGap;
        public TextView tv_questName;
        public TextView tv_description;
        public ProgressBar progressBar;
    }

    public void setData(ArrayList<MykeyVO> rankingListArray) {
        // notifyDataSetChanged makes the list view ask for the count and rows again from the new
        // list.
        this.rankingListArray = rankingListArray;
        notifyDataSetChanged();
    }
}
