/*
 * Renders diary entries as RecyclerView rows. Each row shows a caption, a relative "… ago" time
 * built from the entry's elapsed seconds, a badge for new entries, and a nested horizontal list of
 * its files backed by DiaryImageAdapter. Rows owned by the current user get a delete button; after
 * confirmation, it reports the row position through OnItemClickListener. update replaces the list
 * wholesale and setIsTeam toggles author name and photo, and both trigger a full refresh.
 */
package jalveno.challenge.ui.wta.star_challenge.adapter;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.CustomDialog;
import jalveno.challenge.R;
import jalveno.challenge.databinding.WtaChallengeDiaryContentsItemBinding;
import jalveno.challenge.ui.wta.adapter.DiaryImageAdapter;
import jalveno.challenge.ui.wta.data.WTADiaryVO;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DiaryContentsAdapter extends RecyclerView.Adapter<DiaryContentsAdapter.ViewHolder> {

    private Context mContext;
    private boolean mIsTeam = false;


    public interface OnItemClickListener {
        void onItemRemoveClick(int position);
    }

    private ArrayList<WTADiaryVO> mListDiaryVO;
    private DiaryImageAdapter mAdapterDiaryImage;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public DiaryContentsAdapter(Context mContext){
        this.mContext = mContext;

        mListDiaryVO = new ArrayList<WTADiaryVO>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WtaChallengeDiaryContentsItemBinding mBinding = WtaChallengeDiaryContentsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return  new ViewHolder(mBinding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getDiffSecond is text parsed as an int, so a non-numeric value throws
        // NumberFormatException during binding. convertToForm starts at the seconds step.
        String passedDay = convertToForm(Integer.parseInt(mListDiaryVO.get(position).getDiffSecond()), 0);

        holder.mBinding.tvCaption.setText(mListDiaryVO.get(position).getCaption());
        holder.mBinding.tvPassedDay.setText(passedDay);

        holder.mBinding.tvDairyItemUserName.setText(mListDiaryVO.get(position).getNickName());
        Glide.with(mContext)
                .load(mListDiaryVO.get(position).getProfileImage())
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.mBinding.ivProfile);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mBinding.rvContents.setLayoutManager(llm);

        String type = mListDiaryVO.get(position).getDiaryType(); //"IMAGE" 사진 // "DOC" // "VIDEO" 동영상
        // A new adapter is created on every bind, so this field only refers to the row bound last.
        mAdapterDiaryImage = new DiaryImageAdapter(mListDiaryVO.get(position), mContext);
        holder.mBinding.rvContents.setAdapter(mAdapterDiaryImage);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        if(type.equals("IMAGE")){
            if(mListDiaryVO.get(position).getFileURL().size() > 1 ){
                // SnapHelper.attachToRecyclerView throws if the view already has an
                // OnFlingListener, which a recycled holder may keep from an earlier bind, so it is
                // cleared first. Paging and the indicator apply only to IMAGE rows with more than
                // one file.
                holder.mBinding.rvContents.setOnFlingListener(null);
                snapHelper.attachToRecyclerView(holder.mBinding.rvContents);
                holder.mBinding.ciIndicator.attachToRecyclerView( holder.mBinding.rvContents, snapHelper);
            }
        }

        // isNew is compared as the text "true". bringToFront draws the badge above sibling views.
        if(mListDiaryVO.get(position).getIsNew().equals("true")){
            holder.mBinding.ivIsRecent.setVisibility(View.VISIBLE);
            holder.mBinding.ivIsRecent.bringToFront();
        } else {
            holder.mBinding.ivIsRecent.setVisibility(View.GONE);
        }
        // In the non-team view, the author photo and name are hidden because every entry belongs
        // to the same user.
        if(!mIsTeam){
            holder.mBinding.ivProfile.setVisibility(View.GONE);
            holder.mBinding.tvDairyItemUserName.setVisibility(View.GONE);
        }

        // Delete is offered only when the entry's UID equals the stored UID of this device's user.
        // Other rows clear the listener so a recycled holder keeps none from a previous row.
        if( mListDiaryVO.get(position).getUID().equals(NemoPreferManager.getMyUID(mContext))){
            holder.mBinding.tvDeleteButton.setVisibility(View.VISIBLE);
            holder.mBinding.tvDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog customDialog = new CustomDialog(mContext, mContext.getString(R.string.wta_challenge_90),"",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Uses the position captured at bind time. onItemClickListener
                                    // must be set by then, or this call throws
                                    // NullPointerException.
                                    onItemClickListener.onItemRemoveClick(position);
                                }
                            }, (dialogInterface, i) -> {},
                            mContext.getString(R.string.wta_challenge_91),
                            mContext.getString(R.string.wta_challenge_84) , R.layout.layout_base_alert);
                    customDialog.show();
                }
            });
        } else {
            holder.mBinding.tvDeleteButton.setVisibility(View.GONE);
            holder.mBinding.tvDeleteButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mListDiaryVO.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final WtaChallengeDiaryContentsItemBinding mBinding;

        public ViewHolder(WtaChallengeDiaryContentsItemBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }

    }
    // Formats elapsed seconds as "N unit(s) ago", moving to the next larger unit while the value fills at least one of it
    private String convertToForm(int diffSecond, int mCurrentStep){
        String result = null;
        long category = 1;
        String unit = null;
        String mark = "s";
        switch (mCurrentStep){
            case 0 :
                category = 60;
                unit = " second";
                break;
            case 1 :
                category = 60;
                unit = " min";
                break;
            case 2 :
                category = 24;
                unit = " hour";
                break;
            case 3 :
                category = 7;
                unit = " day";
                break;
            default :
                category = 7;
                unit = " week";
                break;
        }
        // For 3700: step 0 gives 61 minutes, step 1 gives 1 hour, step 2 gives 0 days, so the
        // result is "1 hour ago". Steps past 3 keep dividing by 7 under the week unit.
        int calculated = (int) (diffSecond / category);
        // The plural mark depends on the value in the current unit, not on seconds: 1 at the hour
        // step gives "1 hour ago", and 0 gives "0 second ago".
        if(diffSecond < 2){
            mark = "";
        }
        if(calculated < 1){
            result = diffSecond + unit+mark +" ago";
        }else{
            return convertToForm(calculated, mCurrentStep+1);
        }
        return result;
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every row.
     */
    public void update(ArrayList<WTADiaryVO> list) {
        this.mListDiaryVO = list;
        notifyDataSetChanged();
    }

    /**
     * Refreshes all rows so rows already on screen apply the new name and photo visibility.
     */
    public void setIsTeam(boolean isTeam){
        this.mIsTeam = isTeam;
        notifyDataSetChanged();
    }
}
