/*
 * Lists diary entries, each with its caption, a relative age built from the entry's seconds value,
 * and a horizontal nested list of its media from DiaryImageAdapter. Entries whose UID matches the
 * stored user ID get a delete button. After the user confirms in a dialog, it sends a delete
 * request carrying the team ID given through setmTeamId and removes the entry from the shared list
 * right away. Profile image and nickname show only when the adapter was built as a team list, and
 * multi-image entries snap page by page with a dot indicator.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.CustomDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.data.WTADiaryVO;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator2;

import org.json.JSONObject;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ViewHolder> {
    private final String TAG = "DiaryAdapter";
    private ArrayList<WTADiaryVO> mListDiaryVO;
    private Context mContext;
    /**
     * Stays false when the two-argument constructor is used, which hides the profile image and
     * nickname on every row.
     */
    private boolean isTeam;
    /**
     * Replaced on every bind, so this and the snap helper field hold only the objects made for the
     * most recently bound row.
     */
    private DiaryImageAdapter mAdptDiaryImage;
    private PagerSnapHelper mPaperSnapHelper;
    private String mTeamId;

    // 팀이 아닌 경우
    public DiaryAdapter(ArrayList<WTADiaryVO> list, Context context) {
        this.mListDiaryVO = list;
        this.mContext = context;
    }

    // 팀 여부를 지정하는 경우
    public DiaryAdapter(ArrayList<WTADiaryVO> list, boolean isTeam, Context context) {
        this.mListDiaryVO = list;
        this.isTeam = isTeam;
        this.mContext = context;

        Log.d(TAG, mListDiaryVO.size() + "");
    }

    /**
     * Must be called before any delete for the request to carry a TeamID.
     */
    public void setmTeamId(String teamId) {
        this.mTeamId = teamId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wta_challenge_diary_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The diff value must be a decimal integer string, or parseInt throws
        // NumberFormatException and the bind fails.
        int diff = Integer.parseInt(mListDiaryVO.get(position).getDiffSecond());

        String passedDay = convertToForm(diff, 0);

        holder.tvCaption.setText(mListDiaryVO.get(position).getCaption());
        holder.tvPassedDay.setText(passedDay);
        holder.tvDairyItemUserName.setText(mListDiaryVO.get(position).getNickName());


        // 프로필 이미지
        Glide.with(mContext).load(mListDiaryVO.get(position).getProfileImage()).asBitmap().error(R.drawable.image_t_default_no_image).into(holder.ivProfile);


        // Each bind gives the nested list a new horizontal layout manager and a new image adapter
        // for this entry.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvContents.setLayoutManager(layoutManager);

        String diaryType = mListDiaryVO.get(position).getDiaryType();

        mAdptDiaryImage = new DiaryImageAdapter(mListDiaryVO.get(position), mContext);
        holder.rvContents.setAdapter(mAdptDiaryImage);

        // A new snap helper is made on every bind, but it and the indicator are attached only for
        // IMAGE entries with more than one file. A single image or any other diary type scrolls
        // without them.
        mPaperSnapHelper = new PagerSnapHelper();

        // RecyclerView 스냅 알고리즘 적용
        if (diaryType.equals("IMAGE") && mListDiaryVO.get(position).getFileURL().size() > 1) {
            //기존 플링 리스너를 해제해야 스냅 헬퍼를 다시 붙일 수 있음
            holder.rvContents.setOnFlingListener(null);
            mPaperSnapHelper.attachToRecyclerView(holder.rvContents);
            holder.ciIndicator.attachToRecyclerView(holder.rvContents, mPaperSnapHelper);
        }

        // new 표시
        if(mListDiaryVO.get(position).getIsNew().equals("true")) {
            holder.ivIsRecent.setVisibility(View.VISIBLE);
            // bringToFront raises the marker above its sibling views so it is not hidden by
            // overlapping content in the item layout.
            holder.ivIsRecent.bringToFront();
        } else {
            holder.ivIsRecent.setVisibility(View.GONE);
        }

        // 팀 아이템이 아닌 경우 프로필 이미지와 닉네임 감추기
        if(!isTeam) {
            holder.ivProfile.setVisibility(View.GONE);
            holder.tvDairyItemUserName.setVisibility(View.GONE);
        }

        // The delete button appears only for the signed-in user's own entries, matched by UID.
        if(mListDiaryVO.get(position).getUID().equals(NemoPreferManager.getMyUID(mContext))) {
            holder.tvDeleteButton.setVisibility(View.VISIBLE);

            holder.tvDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog dialog = new CustomDialog(mContext, mContext.getString(R.string.wta_challenge_90), "", (dialog1, which) -> {
                        // The request reads UID and DiaryID at this index, so it must run before
                        // the entry is removed. The list is then updated at once, without waiting
                        // for the server reply.
                        requestDeleteDiary(position);
                        mListDiaryVO.remove(position);
                        notifyDataSetChanged();
                    }, (dialog1, which) -> {

                    }, mContext.getString(R.string.wta_challenge_91), mContext.getString(R.string.wta_challenge_84), jalveno.base.R.layout.layout_base_alert);
                    dialog.show();
                }
            });
        } else {
            holder.tvDeleteButton.setVisibility(View.GONE);
            // Cleared so a recycled holder that earlier showed the user's own entry does not keep
            // its delete listener.
            holder.tvDeleteButton.setOnClickListener(null);
        }
    }

    /**
     * Walks up the units by recursion: cnt 0 is seconds, 1 minutes, 2 hours, 3 days and 4 or more
     * weeks. It divides with integer truncation by 60, 60, 24 and 7, stopping at the first unit
     * whose next value would be below 1. Example: 7500 becomes 125 minutes, then 2 hours, and 2 /
     * 24 is 0, so the result is "2 hours ago". Likewise, 90000 becomes 1500 minutes, 25 hours,
     * then 1 day, and 1 / 7 is 0, giving "1 day ago". Counts below 2, including 0, take the
     * singular word.
     */
    private String convertToForm(int seconds, int cnt) {

        // 초 단위
        if(cnt == 0) {
            // 다음 단위 (분 단위)로 전달
            int preVal = seconds / 60;

            String singularOrPlural = "";

            if(seconds < 2) {
                singularOrPlural = "";
            }else {
                // Ns
                singularOrPlural = "s";
            }
            if(preVal >= 1) {
                return convertToForm(preVal, 1);
            }else {
                return (seconds + " second" + singularOrPlural + " ago");
            }
        }else if(cnt == 1) { // 분 단위
            // 다음 단위 (시간 단위)로 전달
            int preVal = seconds / 60;

            String singularOrPlural = "";

            if(seconds < 2) {
                singularOrPlural = "";
            }else {
                // Ns
                singularOrPlural = "s";
            }
            if(preVal >= 1) {
                return convertToForm(preVal, 2);
            }else {
                return (seconds + " min" + singularOrPlural + " ago");
            }
        }else if(cnt == 2) { // 시간 단위
            // 다음 단위 (일 단위)로 전달
            int preVal = seconds / 24;

            String singularOrPlural = "";

            if(seconds < 2) {
                singularOrPlural = "";
            }else {
                // Ns
                singularOrPlural = "s";
            }
            if(preVal >= 1) {
                return convertToForm(preVal, 3);
            }else {
                return (seconds + " hour" + singularOrPlural + " ago");
            }
        }else if(cnt == 3) { // 일 단위
            // 다음 단위 (주 단위)로 전달
            int preVal = seconds / 7;

            String singularOrPlural = "";

            if(seconds < 2) {
                singularOrPlural = "";
            }else {
                // Ns
                singularOrPlural = "s";
            }
            if(preVal >= 1) {
                return convertToForm(preVal, 4);
            }else {
                return (seconds + " day" + singularOrPlural + " ago");
            }
        }else {
            // Weeks is the top unit, so any count reaching here is printed as weeks, however
            // large.
            String singularOrPlural = "";

            if(seconds < 2) {
                singularOrPlural = "";
            }else {
                // Ns
                singularOrPlural = "s";
            }

            return (seconds + " week" + singularOrPlural + " ago");

        }
    }

    @Override
    public int getItemCount() {
        return mListDiaryVO.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvContents;
        CircleIndicator2 ciIndicator;
        TextView tvDairyItemUserName, tvCaption, tvPassedDay, tvDeleteButton;
        ImageView ivProfile, ivIsRecent;

        public ViewHolder(View itemView) {
            super(itemView);
            ciIndicator = itemView.findViewById(R.id.ciIndicator);
            rvContents = itemView.findViewById(R.id.rvContents);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            tvDairyItemUserName = itemView.findViewById(R.id.tvDairyItemUserName);
            ivIsRecent = itemView.findViewById(R.id.ivIsRecent);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            tvPassedDay = itemView.findViewById(R.id.tvPassedDay);
            tvDeleteButton = itemView.findViewById(R.id.tvDeleteButton);
        }
    }

    /**
     * Shows the loading dialog, then posts the delete. putOpt leaves out TeamID when mTeamId is
     * null, which it is unless setmTeamId was called.
     */
    private void requestDeleteDiary(int position) {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jBody = new JSONObject();
        try{
            jBody.putOpt("UID", mListDiaryVO.get(position).getUID());
            jBody.putOpt("TeamID", mTeamId);
            jBody.putOpt("DiaryID", mListDiaryVO.get(position).getDiaryID());
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so closing the loading dialog and showing the error
        // toast happen on the UI thread. msg.obj is expected to be a ClsResponseCode.
        ClsMainUrl.deleteDiaryWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode) msg.obj;

                // A failure only shows the server's error text; the entry already removed from the
                // list is not put back.
                if(res.isSuccess()) {
                    Log.d(TAG, res.getData().toString());
                }else {
                    Toast.makeText(mContext, res.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, jBody);
    }
}
