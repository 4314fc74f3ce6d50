/*
 * Shows one editable registration card per WTAMemberVO in a RecyclerView and keeps each member
 * object in step with what is typed or picked on its card. onBindViewHolder fills a card from its
 * member with the text watchers muted. It then turns them back on and calls checkInputData, which
 * reads every field back into that same member and hands the whole list to the listener's
 * checkMemberData. Later edits, date picks and Bodyfit taps each go through checkInputData the
 * same way, so the list from getData carries the latest card contents. The challenge type decides
 * which optional groups of fields a card shows.
 */
package jalveno.challenge.ui.wta.wta_add_member_register.adapter;

import jalveno.challenge.databinding.ItemWtaChallengeAddMemberRegisterBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddMemberRegisterAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * This is the same list object passed to update, returned by getData and handed to
     * checkMemberData, and checkInputData writes into its elements in place.
     */
    private ArrayList<WTAMemberVO> mListMember;
    /**
     * Must be set before any card binds, because checkInputData calls checkMemberData on it
     * without a null check.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Compared with "YOUNG" and "TEAM"; any other value, null included, hides both optional field
     * groups.
     */
    private String mChallengeType;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AddMemberRegisterAdapter(Context context) {
        this.mContext = context;
        mListMember = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWtaChallengeAddMemberRegisterBinding binding = ItemWtaChallengeAddMemberRegisterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        WTAMemberVO vo = mListMember.get(position);
        // Cards are numbered from 1, so position 0 reads "Member 1".
        vHolder.mBinding.tvMemberCount.setText("Member " + (position + 1));

        vHolder.mIsBinding = true;
        vHolder.mBinding.etName.setText(vo.UserName);
        vHolder.mBinding.etAmwayID.setText(vo.ABO);
        // The field is editable only while the member has no ABO, and typing copies the field into
        // vo.ABO. A card rebound after text was entered therefore comes back disabled.
        vHolder.mBinding.etAmwayID.setEnabled(TextUtils.isEmpty(vo.ABO));
        vHolder.mBinding.etID.setText(vo.IdentityID);
        vHolder.mBinding.etSKU.setText(vo.SKU);
        vHolder.mBinding.etInvoice.setText(vo.Invoice);
        vHolder.mBinding.etMobile.setText(vo.Mobile);
        vHolder.mBinding.etRegisterSerialInBodyWATCH.setText(vo.WatchSerial);
        vHolder.mBinding.etMentorName.setText(vo.MentorName);
        vHolder.mBinding.etMentorAmwayID.setText(vo.MentorABO);
        vHolder.mBinding.etMentorMobile.setText(vo.MentorMobile);
        if (!TextUtils.isEmpty(vo.WatchBuyDate)) {
            Calendar cal = Calendar.getInstance();
            try {
                // WatchBuyDate is expected as yyyy-MM-dd; text that does not parse leaves the date
                // labels untouched and only prints the stack trace.
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(vo.WatchBuyDate));
                vHolder.setWatchBuyTime(cal.getTime());
                vHolder.setWatchBuyDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A row used before for another member would keep that member's date.
            vHolder.mBinding.tvRegisterYear.setText("");
            vHolder.mBinding.tvRegisterMonth.setText("");
            vHolder.mBinding.tvRegisterDay.setText("");
        }

        vHolder.mIsBinding = false;
        // With the watchers active again, this copies the trimmed field text back into vo and
        // reports the list, so the member matches the card before the user edits anything.
        vHolder.checkInputData();


        //<<[ Young Blood ]
        if("YOUNG".equals(mChallengeType)){
            vHolder.mBinding.groupYoungBlood.setVisibility(View.VISIBLE);
        } else{
            vHolder.mBinding.groupYoungBlood.setVisibility(View.GONE);
        }
        //YoungBlood]>>


        //<<[ Bodyfit registration ]
        if("TEAM".equals(mChallengeType)){
            vHolder.mBinding.groupBodyfit.setVisibility(View.VISIBLE);
        } else {
            vHolder.mBinding.groupBodyfit.setVisibility(View.GONE);
        }
        // performClick runs clickBodyfit, which activates both buttons, selects the tapped one and
        // calls checkInputData again. After any bind, IsActivatedBodyFitReg is therefore true and
        // IsBodyFitReg matches the stored flag.
        if(vo.IsBodyFitReg){
            vHolder.mBinding.tvBodyfitRegistrationYes.performClick();
        } else {
            vHolder.mBinding.tvBodyfitRegistrationNo.performClick();
        }
        //Bodyfit registration]>>
    }

    @Override
    public int getItemCount() {
        return mListMember.size();
    }

    public void update(ArrayList<WTAMemberVO> listMember) {
        // Keeps the caller's list rather than a copy, so edits made on the cards appear in that
        // list.
        mListMember = listMember;
        notifyDataSetChanged();
    }

    public ArrayList<WTAMemberVO> getData() {
        return mListMember;
    }

    public void setChallengeType(String challengeType){
        mChallengeType = challengeType;
        // Rebinds every card so the Young Blood and Bodyfit groups follow the new type.
        notifyDataSetChanged();
    }



    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Receives the adapter's full member list each time a card has been copied into its
         * member.
         */
        void checkMemberData(ArrayList<WTAMemberVO> listMember);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        final ItemWtaChallengeAddMemberRegisterBinding mBinding;
        /**
         * The picker opens on this value. It starts at the current time when the holder is
         * created, and setWatchBuyTime replaces it when a bound member has a date.
         */
        private Calendar mCalInBodyWATCH = Calendar.getInstance();
        private DatePickerDialog mDatePickerDialog;
        /** True while onBindViewHolder fills the fields, which then are not copied into any member. */
        private boolean mIsBinding;

        public ViewHolder(ItemWtaChallengeAddMemberRegisterBinding binding) {
            super(binding.getRoot());

            mBinding = binding;
            addTextChangedListener();

            mBinding.layoutTimeInBodyWATCT.setOnClickListener(v -> {
                showDatePickerDialog();
            });

            //>> Bodyfit Registration for TEAM
            mBinding.tvBodyfitRegistrationYes.setOnClickListener((v) -> { clickBodyfit(v); });
            mBinding.tvBodyfitRegistrationNo.setOnClickListener((v) -> { clickBodyfit(v); });
            //Bodyfit Registration for TEAM<<

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                }
            });
        }

        //<<[ Bodyfit registration ] TEAM 바디핏 참가 등록
        private void clickBodyfit(View v){
            // Both buttons become activated on any tap, which checkInputData records as
            // IsActivatedBodyFitReg. Selection is exclusive, so only the tapped button stays
            // selected.
            mBinding.tvBodyfitRegistrationYes.setActivated(true);
            mBinding.tvBodyfitRegistrationNo.setActivated(true);

            mBinding.tvBodyfitRegistrationYes.setSelected(false);
            mBinding.tvBodyfitRegistrationNo.setSelected(false);

            v.setSelected(true);
            checkInputData();
       }
        //[ Bodyfit registration ]>>

        public void setWatchBuyTime(Date date) {
            mCalInBodyWATCH.setTime(date);
        }

        /**
         * DatePicker months are 0-based like Calendar.MONTH, so the picker values go into the
         * calendar unchanged. Picking a date updates the labels and, through checkInputData,
         * vo.WatchBuyDate.
         */
        private void showDatePickerDialog() {
            mDatePickerDialog = new DatePickerDialog(mContext,
                    (DatePicker picker, int year, int month, int dayOfMonth) -> {
                        mCalInBodyWATCH.set(Calendar.YEAR, year);
                        mCalInBodyWATCH.set(Calendar.MONTH, month);
                        mCalInBodyWATCH.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        setWatchBuyDate();
                        checkInputData();
                    }, mCalInBodyWATCH.get(Calendar.YEAR), mCalInBodyWATCH.get(Calendar.MONTH), mCalInBodyWATCH.get(Calendar.DAY_OF_MONTH));
            mDatePickerDialog.show();
        }

        public void setWatchBuyDate() {
            mBinding.tvRegisterYear.setText(String.valueOf(mCalInBodyWATCH.get(Calendar.YEAR)));
            // Calendar months are 0-based, so 1 is added and the result padded to two digits;
            // Calendar.MONTH 2 shows as "03".
            mBinding.tvRegisterMonth.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.MONTH) + 1));
            mBinding.tvRegisterDay.setText(new DecimalFormat("00").format(mCalInBodyWATCH.get(Calendar.DAY_OF_MONTH)));
        }

        /**
         * These ten fields trigger checkInputData, the three mentor fields too, so a mentor typed
         * last reaches the VO. The holder adds the watchers once, and they do nothing while a bind
         * fills the fields.
         */
        public void addTextChangedListener() {
            ArrayList<EditText> editTextList = new ArrayList<>();
            editTextList.add(mBinding.etName);
            editTextList.add(mBinding.etAmwayID);
            editTextList.add(mBinding.etID);
            editTextList.add(mBinding.etSKU);
            editTextList.add(mBinding.etInvoice);
            editTextList.add(mBinding.etMobile);
            editTextList.add(mBinding.etRegisterSerialInBodyWATCH);
            editTextList.add(mBinding.etMentorName);
            editTextList.add(mBinding.etMentorAmwayID);
            editTextList.add(mBinding.etMentorMobile);

            for (EditText editText : editTextList) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!mIsBinding) checkInputData();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        public void checkInputData() {
            int position = getAdapterPosition();
            // Uses the holder's current adapter position, so the card writes into whichever member
            // it is bound to now.
            WTAMemberVO vo = mListMember.get(position);
            vo.UserName = mBinding.etName.getText().toString().trim();
            vo.ABO = mBinding.etAmwayID.getText().toString().trim();
            vo.IdentityID = mBinding.etID.getText().toString().trim();
            vo.SKU = mBinding.etSKU.getText().toString().trim();
            vo.Invoice = mBinding.etInvoice.getText().toString().trim();
            vo.Mobile = mBinding.etMobile.getText().toString().trim();
            vo.WatchSerial = mBinding.etRegisterSerialInBodyWATCH.getText().toString().trim();
            // Built from the three date labels, not from mCalInBodyWATCH, so it stays empty until
            // a date is shown.
            vo.WatchBuyDate = getWatchBuyDate();
            vo.MentorName = mBinding.etMentorName.getText().toString().trim();
            vo.MentorABO = mBinding.etMentorAmwayID.getText().toString().trim();
            vo.MentorMobile = mBinding.etMentorMobile.getText().toString().trim();


            //<<[ Bodyfit registration ] TEAM 바디핏 참가 등록
            vo.IsActivatedBodyFitReg    = mBinding.tvBodyfitRegistrationYes.isActivated();
            vo.IsBodyFitReg             = mBinding.tvBodyfitRegistrationYes.isSelected();
            //]Bodyfit Registration >>

            onItemClickListener.checkMemberData(mListMember);
        }

        private String getWatchBuyDate() {
            String strYear = mBinding.tvRegisterYear.getText().toString();
            String strMonth = mBinding.tvRegisterMonth.getText().toString();
            String strDay = mBinding.tvRegisterDay.getText().toString();

            // All three labels must be non-empty; the year, the padded month and the padded day
            // then form a yyyy-MM-dd string, and anything less gives the empty string.
            if (!TextUtils.isEmpty(strYear) && !TextUtils.isEmpty(strMonth) && !TextUtils.isEmpty(strDay)) {
                return strYear + "-" + strMonth + "-" + strDay;
            } else {
                return "";
            }
        }
    }
}
