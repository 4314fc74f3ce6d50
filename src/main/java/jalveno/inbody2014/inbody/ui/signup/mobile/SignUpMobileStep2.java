/*
 * Second sign-up step that collects gender and birth date and hands the updated user record to
 * step three. onCreate binds the views, then calls init, which either pre-fills the form from the
 * app-wide user info in BodykeyChallengeApp.MainData or sends the user back to step one when that
 * info is absent. A picked date arrives through onDialogPositiveClick or dayListener; both write
 * zero-padded parts into the year, month and day text views. onClickNextStep reads those views
 * back, rejects any part that parses to zero, then writes gender and date into the shared record
 * and starts SignUpMobileStep3 with it.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonFc;
import jalveno.base.common.Util;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.ui.CustomDatePickDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpMobileStep2 extends BaseActivity implements View.OnClickListener, CustomDatePickDialog.OnDateSetListener {

    private RadioGroup rgGender;

    private Context mContext;

    private LinearLayout daySetLayout;
    /**
     * STARTMONTH is zero-based like DatePicker months (0 is January), which is why init subtracts
     * one from the stored month.
     */
    private int STARTYEAR = 1980;
    private int STARTMONTH = 0;
    private int STARTDAY = 1;
    /**
     * Set to the confirmed date as yyyyMMdd in onDialogPositiveClick.
     */
    private String STARTDATE = "";
    private TextView tvDay,tvMonth,tvYear,tv_age_error;
    private ImageView imgStep;
    private ConstraintLayout layoutStep;
    private DatePickerDialog.OnDateSetListener dayListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            tvYear.setText(year+"");
            // monthOfYear is zero-based, so it is shifted and padded; for example 1990, 4, 7 shows
            // "1990", "05", "07".
            tvMonth.setText(String.format("%02d", (monthOfYear + 1)));
            tvDay.setText(String.format("%02d", dayOfMonth));
            STARTYEAR = year;
            STARTMONTH = monthOfYear;
            STARTDAY = dayOfMonth;

            // The texts just written are parsed back, and the age error is hidden only when all
            // three parts are non-zero.
            String strDay = tvDay.getText().toString();
            String strMonth = tvMonth.getText().toString();
            String strYear = tvYear.getText().toString();

            int iYear = Util.strToInt(strYear);
            int iMonth = Util.strToInt(strMonth);
            int iDay = Util.strToInt(strDay);

            if(iYear!=0 && iMonth !=0 && iDay !=0) {
                tv_age_error.setVisibility(View.INVISIBLE);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep2);
        setTitle();
        mContext = this;

        rgGender = findViewById(R.id.rg_main_ui_signup_with_mobile_number_gender);

        daySetLayout = findViewById(R.id.daySetLayout);
        daySetLayout.setOnClickListener(this);

        tvDay = findViewById(R.id.tvDay);

        tvMonth = findViewById(R.id.tvMonth);
        tvYear = findViewById(R.id.tvYear);
        tv_age_error = findViewById(R.id.tv_age_error);
        tv_age_error.setVisibility(View.INVISIBLE);

        imgStep = findViewById(R.id.imgStep);
        layoutStep = findViewById(R.id.layoutStep);

        Button btn_main_ui_signup_mobile_step2_next = findViewById(R.id.btn_main_ui_signup_mobile_step2_next);
        btn_main_ui_signup_mobile_step2_next.setOnClickListener(this);

        // init may call finish and return early, but onCreate still goes on to the tracking event
        // and the step-layout switch below.
        init();

        try{
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e) {
            Log.d("", "Exception");
        }

        // The step layout is shown only for AU/NZ users
        try {
            // A missing user record throws here; the exception is printed and both views keep
            // their layout visibility.
            if ("AU".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry()) || "NZ".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                layoutStep.setVisibility(View.VISIBLE);
                imgStep.setVisibility(View.GONE);
            } else {
                layoutStep.setVisibility(View.GONE);
                imgStep.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        // Without user info there is nothing to pre-fill or save into, so the user goes back to
        // step one; CLEAR_TOP drops activities above an existing step-one instance.
        if (BodykeyChallengeApp.MainData == null || BodykeyChallengeApp.MainData.getUserInfo() == null) {
            Intent intent = new Intent(this, SignUpMobileStep1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
        if (vo == null) {
            return;
        }

        String gender = vo.getGender();
        // Any non-null gender other than "M" checks female; null leaves the group as the layout
        // set it.
        if (gender != null) {
            if ("M".equals(gender)) {
                ((RadioButton) findViewById(R.id.rb_main_ui_signup_with_mobile_number_male)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.rb_main_ui_signup_with_mobile_number_female)).setChecked(true);
            }
        }

        if (Util.isNotNull(vo.getBirthDay())) {
            // Birthday is stored either as yyyy-MM-dd or as yyyyMMdd
            String arrStr[] = vo.getBirthDay().split("-");
            String strYear = "";
            String strMonth = "";
            String strDay = "";

            // "1990-05-07" splits into three parts; "19900507" yields one part and is instead cut
            // by position into 4, 2 and 2 characters.
            if(arrStr.length==3){
                strYear = arrStr[0];
                strMonth = arrStr[1];
                strDay = arrStr[2];
            }else{
                strYear = vo.getBirthDay().substring(0,4);
                strMonth = vo.getBirthDay().substring(4,6);
                strDay = vo.getBirthDay().substring(6,8);

            }

            tvYear.setText(strYear);
            tvMonth.setText(strMonth);
            tvDay.setText(strDay);

            STARTYEAR = Util.strToInt(strYear);
            // The stored month is one-based, so "05" becomes 4 here.
            STARTMONTH = Util.strToInt(strMonth)-1;
            STARTDAY = Util.strToInt(strDay);
        }
    }

    private String getGender() {
        // Every other state, including no selection, returns "M".
        if (rgGender.getCheckedRadioButtonId() == R.id.rb_main_ui_signup_with_mobile_number_female) {
            return "F";
        } else {
            return "M";
        }
    }

    private void onClickNextStep() {
        // Relies on init having already checked that MainData and its user info exist.
        ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
        vo.setGender(getGender());

        String strDay = tvDay.getText().toString();
        String strMonth = tvMonth.getText().toString();
        String strYear = tvYear.getText().toString();

        int iYear = Util.strToInt(strYear);
        int iMonth = Util.strToInt(strMonth);
        int iDay = Util.strToInt(strDay);

        // A zero in any part shows the error and stops before the date is saved; the gender set
        // above has already been written to the shared record by then.
        if(iYear==0 || iMonth ==0 || iDay ==0) {
            tv_age_error.setVisibility(View.VISIBLE);
            return;
        }

        vo.setDay(strDay);
        vo.setMonth(strMonth);
        vo.setYear(strYear);
        // The dashed form saved here is the one init splits when this screen is shown again.
        vo.setBirthDay(strYear + "-" + strMonth + "-" + strDay);

        Intent intent = new Intent(this, SignUpMobileStep3.class);
        // The record travels as an extra, so ChallengeUserInfoVO must be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("USERINFO", vo);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.daySetLayout) {
            try{
                Date currentTime = new Date();
                // The dialog opens with today's date; the confirmed choice comes back through
                // onDialogPositiveClick.
                CustomDatePickDialog dialog = new CustomDatePickDialog(currentTime);
                dialog.show(getSupportFragmentManager(), "CustomDatePickDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_main_ui_signup_mobile_step2_next) {
            onClickNextStep();
        }
    }

    /**
     * Closes this step and returns to whatever activity is below it.
     */
    public void onClickBack(View v) {
        finish();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Date date) {
        // Formatting with the default time zone and then slicing yields zero-padded parts; 7 May
        // 1990 becomes "19900507", split into "1990", "05" and "07".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date_str = dateFormat.format(date);

        String strY = date_str.substring(0, 4);
        String strM = date_str.substring(4, 6);
        String strD = date_str.substring(6, 8);
        STARTDATE = strY + strM + strD;
        tvYear.setText(strY+"");
        tvMonth.setText(strM);
        tvDay.setText(strD);

        // Same read-back check as dayListener: the error is cleared only once all parts are
        // non-zero.
        String strDay = tvDay.getText().toString();
        String strMonth = tvMonth.getText().toString();
        String strYear = tvYear.getText().toString();

        int iYear = Util.strToInt(strYear);
        int iMonth = Util.strToInt(strMonth);
        int iDay = Util.strToInt(strDay);

        if(iYear!=0 && iMonth !=0 && iDay !=0) {
            tv_age_error.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

}
