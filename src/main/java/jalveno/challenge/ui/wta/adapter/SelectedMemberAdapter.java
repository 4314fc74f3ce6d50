/*
 * Shows the currently selected members as a strip of circular profile images and controls the
 * register button. The selection list and the check box list are shared with SearchMemberAdapter.
 * Tapping an image removes that member, unchecks the search boxes tagged with their UID, and
 * redraws the strip. After each bind, and whenever a row is detached, the button is disabled with
 * the selector background if nothing is selected; otherwise it is enabled with the pressed
 * background.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.EditMemberVO;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.ViewHolder> {

    /**
     * Shared with SearchMemberAdapter, which adds and removes entries and then calls
     * notifyDataSetChanged on this adapter.
     */
    private ArrayList<EditMemberVO> mListSelected;
    private Context mContext;
    private Button btRegister;
    /**
     * Boxes appended by SearchMemberAdapter's binds, each tagged with the UID of the member it
     * last showed.
     */
    private ArrayList<CheckBox> mListCb;

    public SelectedMemberAdapter(ArrayList<EditMemberVO> list, Button btnRegister, ArrayList<CheckBox> listCb, Context c) {
        mListSelected = list;
        mContext = c;
        btRegister = btnRegister;
        mListCb = listCb;
    }

    @Override
    public SelectedMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wta_challenge_selected_member_item, parent, false);
        return new SelectedMemberAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(mContext)
                .load(mListSelected.get(position).getProfileImage())
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(holder.ivSelectedIcon);

        // The listener uses the position captured at bind time. notifyDataSetChanged rebinds every
        // row, so each listener is replaced with a current position. The shared check box list is
        // in the search list's bind order, so the removed member's boxes are found by the UID
        // each search row's bind tags its box with.
        holder.ivSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(int) returns the removed entry, whose UID drives the loop. Each box is
                // matched by its current tag, so a box rebound to another member is left checked.
                EditMemberVO removed = mListSelected.remove(position);
                for (CheckBox cb : mListCb) {
                    if (removed.getUID().equals(cb.getTag())) {
                        cb.setChecked(false);
                    }
                }
                notifyDataSetChanged();
            }
        });

        // When the list is empty no row binds, so this branch cannot handle that case;
        // onViewDetachedFromWindow repeats the check as the removed rows leave.
        if(mListSelected.size() < 1) {
            btRegister.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
            btRegister.setEnabled(false);
            btRegister.setClickable(false);
        } else {
            btRegister.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
            btRegister.setClickable(true);
            btRegister.setEnabled(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Repeats the button update when a row leaves the window, which covers removing the last
        // member, when no bind follows.
        super.onViewDetachedFromWindow(holder);

        if(mListSelected.size() < 1) {
            btRegister.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
            btRegister.setEnabled(false);
            btRegister.setClickable(false);
        } else {
            btRegister.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
            btRegister.setClickable(true);
            btRegister.setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        return mListSelected.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectedIcon;
        public ViewHolder(View v) {
            super(v);
            ivSelectedIcon = (ImageView) v.findViewById(R.id.ivSelectedIcon);
            // Oval background as the outline, clipped on API 21 and later, so the selected image
            // shows as a circle.
            ivSelectedIcon.setBackground(new ShapeDrawable(new OvalShape()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivSelectedIcon.setClipToOutline(true);
            }
        }
    }
}
