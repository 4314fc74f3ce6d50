/*
 * Lists body composition records followed by one footer row where a weight and body-fat value can
 * be typed, and tracks which single row is chosen. The chosen row is kept as one index,
 * mSelectedInBody: a list position means that record, the list size means the footer, and -1 means
 * nothing. Every click or focus handler sets that index, rewrites each record's IsSelected flag
 * and rebinds the whole list so the selection icons match. Callers then read the chosen weight,
 * body fat and date through the getters, which take them from the record or, for the footer, from
 * the typed text. Tapping the weight of a record that was not entered by hand opens InBodyActivity
 * for that record's datetime.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing;

import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BodyPhotoSharingSelectInBodyAdapter extends RecyclerView.Adapter{

    private Context mContext = null;
    private ArrayList<InBodyDataVO> mListData = null;
    private SimpleDateFormat sdfParse;
    private SimpleDateFormat sdfFormat;
    private DecimalFormat df;
    private LayoutInflater mInflater = null;
    /**
     * Index of the chosen row: list size stands for the footer and -1 (set only through
     * setSelectedData) for none. Being an int it starts at 0, so the getters report the first
     * record until something else is chosen, even though no IsSelected flag has been set.
     */
    private int mSelectedInBody;
    /**
     * The weight and body-fat strings are the footer's values, filled by the footer text watchers
     * or by setManualInputData.
     */
    private String mSelectedInBodyWT, mSelectedInBodyPBF, mSelectedInBodyDate;

    /**
     * View types returned by getItemViewType: the footer sits at the position equal to the list
     * size, and every earlier position is a record.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * When false, onBindViewHolder hides the footer's body-fat label.
     */
    private boolean mShowPBF = true;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgSelectedInBody;
        public TextView tvDatetimes;
        public TextView tvEquip;
        public TextView tvWeight;
        public ImageView imgNext;

        public ViewHolder(View itemView) {
            super(itemView);

            imgSelectedInBody = (ImageView) itemView.findViewById(R.id.imgSelectedInBody);
            // Selecting a row clears every other record's flag in the loop, so at most one record
            // is flagged; notifyDataSetChanged rebinds all rows so the old icon is unselected too.
            imgSelectedInBody.setOnClickListener(v -> {

                mSelectedInBody = getAdapterPosition();
                for(int i=0; i<mListData.size(); i++) {
                    mListData.get(i).IsSelected = (i==mSelectedInBody);
                }
                notifyDataSetChanged();
            });
            tvDatetimes = (TextView) itemView.findViewById(R.id.tvDatetimes);
            tvEquip = (TextView) itemView.findViewById(R.id.tvEquip);
            tvWeight = (TextView) itemView.findViewById(R.id.tvWeight);
            // Only records with a detail screen react; MANUAL records do nothing here, which
            // matches the next arrow being hidden for them in onBindViewHolder.
            tvWeight.setOnClickListener(v -> {
                int position = getAdapterPosition();

                if(!"MANUAL".equals(mListData.get(position).EQUIP)) {
                    Intent intent = new Intent(mContext, InBodyActivity.class);
                    intent.putExtra("Datetimes", mListData.get(position).Datetime);
                    intent.putExtra("From", "MemberInBodyFragment");
                    mContext.startActivity(intent);
                }

            });
            imgNext = (ImageView) itemView.findViewById(R.id.imgNext);


            itemView.setOnClickListener(v -> {

                mSelectedInBody = getAdapterPosition();
                for(int i=0; i<mListData.size(); i++) {
                    mListData.get(i).IsSelected = (i==mSelectedInBody);
                }
                notifyDataSetChanged();
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPBFText;
        public ImageView imgSelectedInBody;
        public EditText etWeight, etPBF;

        public FooterViewHolder(View itemView) {
            super(itemView);

            tvPBFText = (TextView)itemView.findViewById(R.id.tvPBFText);
            imgSelectedInBody = (ImageView)itemView.findViewById(R.id.imgSelectedInBody);
            // The footer's index is the list size, which no record position equals, so the loop
            // clears every record's flag.
            imgSelectedInBody.setOnClickListener(v -> {
                mSelectedInBody = mListData.size();
                for(int i=0; i<mListData.size(); i++) {
                    mListData.get(i).IsSelected = (i==mSelectedInBody);
                }
                notifyDataSetChanged();

            });

            etWeight = (EditText)itemView.findViewById(R.id.etWeight);
            etPBF = (EditText)itemView.findViewById(R.id.etPBF);

            // Either footer field gaining focus selects the footer. The guard skips the work when
            // the footer is already chosen, so refocusing does not trigger another full rebind,
            // and requestFocus hands focus back to the field the user tapped after the rebind.
            View.OnFocusChangeListener listener = (v, hasFocus) -> {

                if(hasFocus && mSelectedInBody != mListData.size()) {
                    mSelectedInBody = mListData.size();
                    for (int i = 0; i < mListData.size(); i++) {
                        mListData.get(i).IsSelected = (i == mSelectedInBody);
                    }
                    notifyDataSetChanged();
                    v.requestFocus();
                }
            };
            etWeight.setOnFocusChangeListener(listener);
            etPBF.setOnFocusChangeListener(listener);

            // Each edit copies the field's full text, so getSelectedWeight returns exactly what is
            // shown while the footer is chosen.
            etWeight.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {}
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    mSelectedInBodyWT = etWeight.getText().toString();
                }
            });

            etPBF.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {}
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    mSelectedInBodyPBF = etPBF.getText().toString();
                }
            });

            itemView.setOnClickListener(v -> {
                mSelectedInBody = mListData.size();
                for(int i=0; i<mListData.size(); i++) {
                    mListData.get(i).IsSelected = (i==mSelectedInBody);
                }
                notifyDataSetChanged();
            });
        }
    }

    /**
     * The list is kept by reference, not copied. sdfParse reads the stored 14-digit year-to-second
     * datetime strings, and df keeps one decimal: 72.46 becomes "72.5", and 0.04 becomes ".0"
     * because the leading digit is optional.
     */
    public BodyPhotoSharingSelectInBodyAdapter(Context context, ArrayList<InBodyDataVO> earings) {
        mContext = context;
        mListData = earings;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sdfParse = new SimpleDateFormat("yyyyMMddHHmmss");
        sdfFormat = new SimpleDateFormat(mContext.getString(R.string.settingsNewFormatDatetimes));
        df = new DecimalFormat("#.0");
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        if(viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.act_body_photo_sharing_select_inbody_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.act_body_photo_sharing_select_inbody_item, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer icon is lit when the index equals the list size. The body-fat label is only
        // ever hidden here, never made visible again.
        if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            footerViewHolder.imgSelectedInBody.setSelected(mSelectedInBody == mListData.size());

            if(!mShowPBF) {
                footerViewHolder.tvPBFText.setVisibility(View.GONE);
            }
        } else {
            InBodyDataVO data = mListData.get(position);
            ViewHolder rowHolder = (ViewHolder)holder;

            if(data != null) {
                rowHolder.imgSelectedInBody.setSelected(data.IsSelected);
                try {
                    // The stored datetime is reparsed and shown in the localized pattern; if
                    // parsing fails, the raw string is shown instead.
                    String Datetimes = sdfFormat.format(sdfParse.parse(data.Datetime));

                    rowHolder.tvDatetimes.setText(Datetimes);
                } catch (Exception e) {
                    e.printStackTrace();
                    rowHolder.tvDatetimes.setText(data.Datetime);
                }

                try {
                    String equip = data.EQUIP;

                    // Equipment codes map to display names, and anything unlisted gets the "InBody
                    // " prefix, so "570" shows as "InBody 570". ETC shows nothing, and MANUAL
                    // shows a localized label.
                    if("WATCH".equals(data.EQUIP)) {
                        equip = "InBodyWATCH";
                    } else if("BAND".equals(data.EQUIP)) {
                        equip = "InBodyBAND";
                    } else if("H20B".equals(data.EQUIP) || "H20".equals(data.EQUIP)) {
                        equip = "InBodyDial";
                    } else if("MANUAL".equals(data.EQUIP)) {
                        equip = mContext.getString(R.string.body_photo_diary_13);
                    } else if("ETC".equals(data.EQUIP)) {
                        equip = "";
                    } else {
                        equip = "InBody " + equip;
                    }

                    rowHolder.tvEquip.setText(equip);
                } catch (Exception e) {
                    e.printStackTrace();
                    rowHolder.tvEquip.setText(data.EQUIP);
                }

                try {
                    // Weight is formatted to one decimal, so "72.46" shows as the weight label
                    // plus "72.5kg". A null or non-numeric value makes parseDouble throw, and the
                    // raw text is shown instead.
                    double weight = Double.parseDouble(data.WT);
                    String strWeight = mContext.getString(R.string.homeWT) + " " + df.format(weight) + "kg";

                    rowHolder.tvWeight.setText(strWeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    String strWeight = mContext.getString(R.string.homeWT) + " " + data.WT + "kg";
                    rowHolder.tvWeight.setText(strWeight);
                }

                // Manually entered data has no detail screen
                if ("MANUAL".equals(data.EQUIP)) {
                    rowHolder.imgNext.setVisibility(View.INVISIBLE);
                } else {
                    rowHolder.imgNext.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still shows the footer at position
        // 0.
        return mListData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == mListData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Returns "" when nothing is chosen and the record's raw datetime for a record. For the footer
     * it returns the current time in the same 14-digit pattern sdfParse reads.
     */
    public String getSelectedDate() {

        if(mSelectedInBody == -1) {
            return "";
        }

        if(mSelectedInBody != mListData.size()) {
            return mListData.get(mSelectedInBody).Datetime;
        } else {
            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMddHHmmss");

            return sdfFormat.format(new Date());
        }
    }

    public void setShowPBF(boolean showPBF) {mShowPBF = showPBF;}

    /**
     * Swaps the list without calling notify and without adjusting mSelectedInBody. The caller must
     * refresh the view, and the old index may now point at another record or at the footer.
     */
    public void updateData(ArrayList<InBodyDataVO> list) {
        mListData = list;
    }

    /**
     * Presets the footer values that the getters return when the footer is chosen; it does not
     * write them into the EditTexts.
     */
    public void setManualInputData(String WT, String PBF, String Datetimes) {
        mSelectedInBodyWT = WT;
        mSelectedInBodyPBF = PBF;
        mSelectedInBodyDate = Datetimes;
    }

    /**
     * Changes only the index, leaving the IsSelected flags and the displayed icons as they were
     * until something rebinds.
     */
    public void setSelectedData(int position) {mSelectedInBody = position;}
    public int getSelectedData() { return mSelectedInBody; }

    /**
     * Follows the same three cases as getSelectedDate, returning the record's WT or the footer's
     * typed weight.
     */
    public String getSelectedWeight() {
        if(mSelectedInBody == -1) {
            return "";
        }
        if(mSelectedInBody != mListData.size()) {
            return mListData.get(mSelectedInBody).WT;
        } else {
            return mSelectedInBodyWT;
        }
    }

    public String getSelectedPBF() {
        if(mSelectedInBody == -1) {
            return "";
        }
        if(mSelectedInBody != mListData.size()) {
            return mListData.get(mSelectedInBody).Pbf;
        } else {
            return mSelectedInBodyPBF;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
