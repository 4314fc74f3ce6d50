/*
 * Shows at most four diary thumbnails for one user. Each thumbnail is an icon chosen by file
 * extension or diary type, with an optional new label. With more than four entries, the fourth
 * slot becomes a "+N" counter for the rest instead of an icon. Tapping any other icon opens
 * DiaryActivity with the user's UID, challenge type, nickname and the tapped position as the page,
 * marked as not a team view.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.WTADiaryVO;
import jalveno.challenge.ui.wta.diary_page.DiaryActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ThumbNailAdapter extends RecyclerView.Adapter<ThumbNailAdapter.ViewHolder> {

    /**
     * The full diary list. Only its first four entries are bound, but its size sets the overflow
     * count.
     */
    private ArrayList<WTADiaryVO> mListDiaryVO;
    private Context mContext;
    private String mNickName;
    private String mUID;
    private final String TAG = "ThumbNailAdapter";
    private String mChallengeType;

    public ThumbNailAdapter(ArrayList<WTADiaryVO> list, String UID, String challengeType,  String nickName, Context c) {
        mListDiaryVO = list;
        mContext = c;
        mNickName = nickName;
        mUID = UID;
        mChallengeType = challengeType;
    }

    @Override
    public ThumbNailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wta_challenge_processing_diary_thumbnail_item, parent, false);
        return new ThumbNailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The extension takes precedence; the diary type is used only when the extension is empty.
        // For example, an empty extension with type YOUTUBE shows the video-link icon.
        String ext;
        if(mListDiaryVO.get(position).getExt().toString().equals("")) {
            ext = mListDiaryVO.get(position).getDiaryType();
        } else {
            ext = mListDiaryVO.get(position).getExt();
        }

        // Only these six values set an icon. Any other value leaves the view's existing image,
        // which on a recycled holder is the previous row's icon.
        switch (ext) {
            case "WORD":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_word_small);
                break;
            case "PPT":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_ppt_small);
                break;
            case "PDF":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_pdf_small);
                break;
            case "IMAGE":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_photo_small);
                break;
            case "YOUTUBE":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_videolink_small);
                break;
            case "VIMEO":
                holder.ivThumbNailIcon.setImageResource(R.drawable.icon_videolink_small);
                break;
        }

        // getIsNew is compared as text, and only the exact string true shows the label.
        if(mListDiaryVO.get(position).getIsNew().equals("true")) {
            holder.ivNewLabel.setImageResource(R.drawable.label_new);
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
        }

        // Reset before branching so a recycled holder that was the counter slot shows its icon
        // again.
        holder.tvDiaryCount.setVisibility(View.GONE);
        holder.ivThumbNailIcon.setVisibility(View.VISIBLE);
        // Example: with 7 entries, getItemCount returns 4, positions 0 to 2 get icons and clicks,
        // and position 3 shows +3 (7 - 4).
        if(mListDiaryVO.size() > 4) {
            // The counter slot gets no click listener, and its icon is made invisible.
            if (position == 3) {
                holder.tvDiaryCount.setVisibility(View.VISIBLE);
                holder.tvDiaryCount.setText("+" + (mListDiaryVO.size() - 4));
                holder.ivThumbNailIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.ivThumbNailIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, DiaryActivity.class);

                        intent.putExtra("UID", mUID);
                        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
                        intent.putExtra("USER_NAME", mNickName);
                        // The adapter position is sent as the page; because only positions 0 to 3
                        // bind, it always points into the first four entries.
                        intent.putExtra("DAIRY_PAGE", position);
                        intent.putExtra("IS_TEAM", false);

                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.ivThumbNailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DiaryActivity.class);

                    intent.putExtra("UID", mUID);
                    intent.putExtra("CHALLENGE_TYPE", mChallengeType);
                    intent.putExtra("USER_NAME", mNickName);
                    intent.putExtra("DAIRY_PAGE", position);
                    intent.putExtra("IS_TEAM", false);

                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Caps rows at four, which is why position 3 is both the last slot and the only one used
        // for the counter.
        if(mListDiaryVO.size() > 4) {
            return 4;
        } else {
            return mListDiaryVO.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumbNailIcon, ivNewLabel;
        TextView tvDiaryCount;

        public ViewHolder(View v) {
            super(v);
            ivThumbNailIcon = (ImageView)v.findViewById(R.id.ivThumbNailIcon);
            tvDiaryCount = (TextView) v.findViewById(R.id.tvDiaryCount);
            ivNewLabel = (ImageView)v.findViewById(R.id.ivNewLabel);
        }
    }
}
