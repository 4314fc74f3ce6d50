/*
 * Binds member records to list rows for the member list screen. Each row shows a round profile
 * image, the name, a gender/age/height line that uses the user's height unit, how long ago the
 * last test was and an ABO badge. Each field is filled inside its own try block, so an exception
 * in one field still lets the following fields be set. Row taps report the adapter position to the
 * listener that the activity registers.
 */
package jalveno.inbody2014.inbody.ui.my_member_list;

import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyMemberListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private SelectListItemListener mSelectListItemListener;

    /**
     * Holds the list passed in by reference; updateData swaps in a different list without
     * notifying.
     */
    private ArrayList<MyMemberVO> mListData;

    public MyMemberListAdapter(Context context, ArrayList<MyMemberVO> listData) {
        mContext = context;
        mListData = listData;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnItemClickListener(SelectListItemListener listener) {
        mSelectListItemListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.my_member_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Positions past the end of the current list leave the holder untouched.
        if (pos >= mListData.size()) {
            return;
        }
        MyMemberVO vo = null;
        try {
            vo = mListData.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyMemberListAdapter.ViewHolder viewHolder = (MyMemberListAdapter.ViewHolder) holder;
        if (vo != null) {

            // Rows without a profile image URL get the built-in placeholder drawable, and all
            // others download the image into the view.
            if(TextUtils.isEmpty(vo.ProfileImage)) viewHolder.imgProfile.setImageResource(R.drawable.my_member_no_profile);
            else ImageUtils.downloadImage(mContext, "MyMember", vo.ProfileImage, viewHolder.imgProfile);

            // Name
            try {
                viewHolder.tvName.setText(vo.Name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gender, Age, Height
            try {
                // Any Gender other than "F" is shown with the male label.
                String male_female = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_male);
                if (vo.Gender.equals("F")) male_female = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_female);
                String age_height = male_female + ", " + vo.Age + ", ";
                // A height unit preference of "inch" converts the stored centimetre value.
                // Otherwise "cm" is appended, giving for example "<female label>, 34, 165cm".
                if (NemoPreferManager.getUnitHeight(mContext).equals("inch"))
                    age_height += CommonFc.ConvertCmToInch(mContext, vo.Height);
                else age_height += vo.Height + "cm";
                viewHolder.tvInfo.setText(age_height);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In Body Test
            try {
                String tvInBodyTest = mContext.getString(R.string.my_member_list_4);
                // An empty day count shows "-", "0" shows the today text, and any other value
                // replaces #DAY_AGO# in the days-ago template. For example, "2" fills in as 2.
                if(TextUtils.isEmpty(vo.InBodyTestDay)) {
                    tvInBodyTest += ": -";
                } else if("0".equals(vo.InBodyTestDay)) {
                    tvInBodyTest += ": " + mContext.getString(R.string.today);
                } else {
                    String dayAgo = mContext.getString(R.string.my_member_list_5).replace("#DAY_AGO#", vo.InBodyTestDay);
                    tvInBodyTest += ": " + dayAgo;
                }
                viewHolder.tvInBodyTest.setText(tvInBodyTest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ABO
            try {
                if(vo.IsABO) viewHolder.tvABO.setVisibility(View.VISIBLE);
                else viewHolder.tvABO.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards, as MyMemberList.setList does.
     */
    public void updateData(ArrayList<MyMemberVO> listData) {
        mListData = listData;
    }

    public MyMemberVO getItem(int position) {
        return mListData.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgProfile;
        public TextView tvName, tvInfo, tvInBodyTest, tvABO;

        public ViewHolder(View itemView) {
            super(itemView);

            imgProfile = (ImageView)itemView.findViewById(R.id.imgProfile);
            // An oval background combined with outline clipping crops the photo to a circle. The
            // setClipToOutline call exists only from API 21 on, hence the version check.
            imgProfile.setBackground(new ShapeDrawable(new OvalShape()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgProfile.setClipToOutline(true);
            }

            tvName = itemView.findViewById(R.id.tvName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvInBodyTest = itemView.findViewById(R.id.tvInBodyTest);
            tvABO = itemView.findViewById(R.id.tvABO);

            itemView.setOnClickListener((View view) -> {
                if ( mSelectListItemListener != null){
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows the row after list updates.
                    int pos = getAdapterPosition();
                    mSelectListItemListener.onSelectItem(pos);
                }
            });
        }

    }
}
