/*
 * Lists search results for picking members and keeps the picks in a list shared with
 * SelectedMemberAdapter. Each bind fills a row from a WTASearchMemberVO, greys out and disables
 * members already registered, and builds an EditMemberVO carrying the period and team IDs given at
 * construction. Tapping a row toggles that member in the shared selection, capped by the member
 * count passed in, recolors the add button, then tells the selected adapter to redraw. Check boxes
 * go into a second shared list so the selected adapter can uncheck them by UID.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.data.WTASearchMemberVO;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchMemberAdapter extends RecyclerView.Adapter<SearchMemberAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Search results; the positions passed to onBindViewHolder index into this list.
     */
    private ArrayList<WTASearchMemberVO> mListSearched;
    /**
     * Shared with SelectedMemberAdapter, which removes entries from it. Both adapters read it live
     * rather than keeping copies.
     */
    private ArrayList<EditMemberVO> mListSelected;
    private SelectedMemberAdapter mSelectedAdapter;
    private String mPeriodID;
    private String mTeamID;
    /**
     * Shared with SelectedMemberAdapter, which walks it to uncheck every box whose tag matches a
     * removed member's UID.
     */
    private ArrayList<CheckBox> mListCheckBox;
    private Button mAddButton;
    /**
     * Selection cap. A tap adds a member only while this value minus the selected count is at
     * least 1.
     */
    private int mRemainMember;

    /**
     * Indexed directly by the parsed level value. Entry i is icon_level_(i+1) up to index 28, and
     * indices 29 through 39 all hold the level 30 icon.
     */
    private int[] levelArray = {
            R.drawable.icon_level_1,
            R.drawable.icon_level_2,
            R.drawable.icon_level_3,
            R.drawable.icon_level_4,
            R.drawable.icon_level_5,
            R.drawable.icon_level_6,
            R.drawable.icon_level_7,
            R.drawable.icon_level_8,
            R.drawable.icon_level_9,
            R.drawable.icon_level_10,
            R.drawable.icon_level_11,
            R.drawable.icon_level_12,
            R.drawable.icon_level_13,
            R.drawable.icon_level_14,
            R.drawable.icon_level_15,
            R.drawable.icon_level_16,
            R.drawable.icon_level_17,
            R.drawable.icon_level_18,
            R.drawable.icon_level_19,
            R.drawable.icon_level_20,
            R.drawable.icon_level_21,
            R.drawable.icon_level_22,
            R.drawable.icon_level_23,
            R.drawable.icon_level_24,
            R.drawable.icon_level_25,
            R.drawable.icon_level_26,
            R.drawable.icon_level_27,
            R.drawable.icon_level_28,
            R.drawable.icon_level_29,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30
    };

    /**
     * maxMember becomes the selection cap. listSelected and list are kept by reference, so they
     * stay in step with SelectedMemberAdapter only if it was given the same instances.
     */
    public SearchMemberAdapter(ArrayList<EditMemberVO> listSelected, ArrayList<WTASearchMemberVO> listSearched, SelectedMemberAdapter selectedAdapter, String periodID, String teamID, ArrayList<CheckBox> list, Button button, int maxMember, Context c) {
        mListSelected = listSelected;
        mListSearched = listSearched;
        mContext = c;
        mSelectedAdapter = selectedAdapter;
        mPeriodID = periodID;
        mTeamID = teamID;
        mListCheckBox = list;
        mAddButton = button;
        mRemainMember = maxMember;
    }

    @Override
    public SearchMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wta_challenge_searched_member_item, parent, false);
        return new SearchMemberAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        Glide.with(mContext)
                .load(mListSearched.get(position).getProfileImage())
                .asBitmap()
                .error(R.drawable.image_t_default_no_image)
                .into(viewHolder.ivProfile);

        // getLevel().toString() is parsed with Integer.parseInt and used as the array index;
        // non-numeric text throws NumberFormatException.
        viewHolder.ivBadge.setImageResource(levelArray[Integer.parseInt(mListSearched.get(position).getLevel().toString())]);
        viewHolder.ivFlag.setImageDrawable(Common.getCountryImage(mContext, mListSearched.get(position).getCountry()));
        viewHolder.tvName.setText(mListSearched.get(position).getNickName());

        // An empty win or act count is displayed as 0 instead of blank text; any other value is
        // shown unchanged.
        String winCount = mListSearched.get(position).getWinCount().equals("") ? "0" : mListSearched.get(position).getWinCount();
        String actCount = mListSearched.get(position).getActCount().equals("") ? "0" : mListSearched.get(position).getActCount();
        viewHolder.tvWin.setText(winCount);
        viewHolder.tvPin.setText(actCount);


        // Both branches set alpha, enabled state and label visibility, because a recycled holder
        // may still carry the other state from an earlier row. A disabled container delivers no
        // clicks, so registered members cannot be picked.
        if(mListSearched.get(position).isIsRegistered()) {
            viewHolder.container.setAlpha(0.5f);
            viewHolder.container.setEnabled(false);
            viewHolder.tvIsRegistered.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setAlpha(1.0f);
            viewHolder.container.setEnabled(true);
            viewHolder.tvIsRegistered.setVisibility(View.INVISIBLE);
        }

        // Built anew on every bind. contains and remove below match through EditMemberVO.equals,
        // which compares the UID, so an entry added in an earlier bind is found.
        final EditMemberVO editMemberVO = new EditMemberVO(
                mListSearched.get(position).getUID(),
                mListSearched.get(position).getNickName(),
                false,
                "",//invoice id
                mPeriodID,
                mTeamID,
                "",//sku
                "",//phone
                "",//abo
                mListSearched.get(position).getProfileImage()
        );
        // Each bind appends this row's check box, including when a recycled holder is bound again,
        // and tags it with the UID of the member it now shows.
        mListCheckBox.add(viewHolder.cbSelect);
        viewHolder.cbSelect.setTag(mListSearched.get(position).getUID());
        // Replaced on every bind, so the listener always uses this bind's holder and editMemberVO.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's current state decides the toggle: a checked row is removed from the
                // selection, and an unchecked row is added if room remains.
                if (viewHolder.cbSelect.isChecked() == true) {

                    if(mListSelected.contains(editMemberVO)) {
                        mListSelected.remove(editMemberVO);
                        viewHolder.cbSelect.setChecked(false);
                    }

                    // Once the last pick is removed, the add button goes back to its selector
                    // background.
                    if(mListSelected.size() == 0) {
                        mAddButton.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                    }

                } else {
                    // Free slots left. With a cap of 3 and 2 chosen, 3 - 2 = 1, so the member is
                    // added; the next tap gets 3 - 3 = 0 and only the toast.
                    int possible = mRemainMember - mListSelected.size();
                    if(possible < 1) {
                        // At the cap nothing is added; the button gets the pressed background and
                        // a toast is shown.
                        mAddButton.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
                        Toast.makeText(mContext, "Max Member Count", Toast.LENGTH_SHORT).show();
                    } else {
                        mListSelected.add(editMemberVO);
                        viewHolder.cbSelect.setChecked(true);
                    }
                }
                // Runs on every tap, even when nothing changed, so the selected strip rebinds and
                // updates its register button.
                mSelectedAdapter.notifyDataSetChanged();
            }
        });

        // Restores the box from the shared selection on each bind, so a recycled box reflects this
        // member rather than whoever the holder showed before.
        viewHolder.cbSelect.setChecked(mListSelected.contains(editMemberVO));

    }

    @Override
    public int getItemCount() {
        return mListSearched.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelect;
        private ImageView ivFlag, ivPin, ivWin, ivProfile, ivBadge;
        private TextView tvName, tvWin, tvPin, tvIsRegistered;
        private ConstraintLayout container;

        public ViewHolder(View v) {
            super(v);

            cbSelect = (CheckBox) v.findViewById(R.id.cbSelect);
            ivFlag = (ImageView) v.findViewById(R.id.ivFlag);
            ivProfile = (ImageView) v.findViewById(R.id.ivProfile);
            // Same circular crop as the other adapters: oval background as the outline, clipped on
            // API 21 and later.
            ivProfile.setBackground(new ShapeDrawable(new OvalShape()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setClipToOutline(true);
            }
            ivBadge = (ImageView) v.findViewById(R.id.ivBadge);
            tvName = (TextView) v.findViewById(R.id.tvName);
            ivPin = (ImageView) v.findViewById(R.id.ivPin);
            ivWin = (ImageView) v.findViewById(R.id.ivWin);
            tvWin = (TextView) v.findViewById((R.id.tvWin));
            tvPin = (TextView) v.findViewById((R.id.tvPin));
            tvIsRegistered = (TextView) v.findViewById(R.id.tvIsRegistered);
            container = (ConstraintLayout) v.findViewById(R.id.container);
        }
    }


}
