/*
 * Lets the user enter or edit one body-composition record (weight, body-fat percentage, muscle
 * mass and a date) for the currently selected UID and send it to the server. If the starting
 * intent carries an InBodyDataVO under INBODY_DATA, initialize pre-fills the fields, the date and
 * mUID_Datetimes from it; otherwise the date starts at the current time and mUID_Datetimes stays
 * empty. The save button runs validate and, only if it passes, requestSetInBodyDataManual, which
 * formats calTemp and the trimmed field texts into the request. On a server reply whose IsSuccess
 * is "true", the screen returns RESULT_OK and closes; otherwise it shows a toast or an error popup
 * and stays open.
 */
package jalveno.inbody2014.inbody.ui.my_member_manual_input;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class ManualInputActivity extends BaseActivity {

    /**
     * Intent extra key read in initialize; its presence switches the screen from a new entry to
     * editing an existing record.
     */
    public static final String INBODY_DATA = "INBODY_DATA";

	public static final int REQUEST_CODE = 3232;

    private TextView tvDate;
    private TextView tvWeightUnit;
    private EditText etWeight;
    private EditText etPBF;
    private TextView tvMuscleMassUnit;
    private EditText etMuscleMass;
    private Button btnSave;

    private DatePickerDialog datePickerDialog;
    /**
     * Holds the date and time that is both shown and sent, shared by the date picker listener,
     * initialize and the request, and starts at the moment the activity is created.
     */
    private Calendar calTemp = Calendar.getInstance();

    /**
     * sdfFormat is the device-localized display pattern built in initialize, and sdfFormatRequest
     * is the fixed 14-digit year-to-second form used both to parse an incoming record time and to
     * format the outgoing one.
     */
    private SimpleDateFormat sdfFormat;
    private SimpleDateFormat sdfFormatRequest;

    /**
     * Empty for a new entry and set to the selected UID, an underscore and the record's Datetime
     * when editing; it is passed to the save request either way.
     */
    private String mUID_Datetimes = "";

    //날짜 리스너
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        //사용자가 날짜설정후 '설정'버튼 눌렀을시
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only year, month and day change here, so the time of day already in calTemp, whether
            // the current time or the edited record's time, is kept in the request string.
            calTemp.set(Calendar.YEAR, year);
            calTemp.set(Calendar.MONTH, month);
            calTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvDate.setText(sdfFormat.format(calTemp.getTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_manual_input);
        // initLayout must run first because initialize writes into the views it looks up; calling
        // them the other way round would hit null fields.
        initLayout();
        initialize();
    }

    private void initLayout() {
        ImageView btnBack = findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(view -> finish());

        TextView tvHeaderTitle = findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.body_photo_diary_13);

        tvDate = findViewById(R.id.tvDate);
        tvDate.setOnClickListener(view -> {
            // The picker is seeded from calTemp with Calendar's zero-based month, and onDateSet
            // writes the month back unchanged, so the two stay consistent.
            datePickerDialog = new DatePickerDialog(mContext, datePickerListener, calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DATE));
            datePickerDialog.show();
        });

        tvWeightUnit = findViewById(R.id.tvWeightUnit);
        etWeight = findViewById(R.id.etWeight);
        etPBF = findViewById(R.id.etPBF);
        tvMuscleMassUnit = findViewById(R.id.tvMuscleMassUnit);
        etMuscleMass = findViewById(R.id.etMuscleMass);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> {
            if (validate()) {
                requestSetInBodyDataManual();
            }
        });
    }

    private void requestSetInBodyDataManual() {
        // Formats calTemp into the 14-digit request form, including the hour, minute and second
        // carried over from the starting time.
        String date = sdfFormatRequest.format(calTemp.getTime());
        String weight = etWeight.getText().toString().trim();
        String pbf = etPBF.getText().toString().trim();
        String muscleMass = etMuscleMass.getText().toString().trim();
        CommonFc.loadingDialogOpen(this);
        InbodyMainUrl.setInBodyDataManual(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog opened before the request is closed first, so it disappears
                // on success, on a network failure and on a parse error alike.
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(InbodyResponseCode response) {
                // The response body arrives as a StringBuilder and is parsed as JSON; a missing
                // IsSuccess, Data or ErrorMsg key makes getString throw, which the catch below
                // only logs.
                StringBuilder resultXml = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(resultXml.toString());
                    String isSuccess = jsonObject.getString("IsSuccess");
                    String data = jsonObject.getString("Data");
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        // The result must be set before finish so that it reaches the activity
                        // that started this screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mActivity, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mUID_Datetimes, NemoPreferManager.getSelectedUID(mContext), date, weight, pbf, muscleMass);
    }

    /**
     * Checks weight, then body fat, then muscle mass, and stops at the first failure with that
     * field's popup. The ranges are inclusive: weight and muscle mass 0 to 300, body fat 0 to 100,
     * so 300 passes and 300.1 fails.
     */
    private boolean validate() {
        String weightText = etWeight.getText().toString();
        if (TextUtils.isEmpty(weightText)) {
            openAlertPopup(mContext.getString(R.string.my_member_manual_input_3));
            return false;
        } else {
            double weight;
            // Text that does not parse as a double falls back to 0 before the range check below.
            try {
                weight = Double.parseDouble(weightText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                weight = 0;
            }
            if (weight < 0 || weight > 300) {
                //체중은 0~300 사이 값으로 설정하지 않았을 경우 처리처리
                openAlertPopup(mContext.getString(R.string.my_member_manual_input_3));
                return false;
            }
        }

        String pbfText = etPBF.getText().toString();
        if (TextUtils.isEmpty(pbfText)) {
            openAlertPopup(mContext.getString(R.string.my_member_manual_input_4));
            return false;
        } else {
            double pbf;
            try {
                pbf = Double.parseDouble(pbfText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                pbf = 0;
            }
            if (pbf < 0 || pbf > 100) {
                //체지방은 0~100 사이 값으로 설정하지 않았을 경우 처리처리
                openAlertPopup(mContext.getString(R.string.my_member_manual_input_4));
                return false;
            }
        }

        String muscleMassText = etMuscleMass.getText().toString();
        if (TextUtils.isEmpty(muscleMassText)) {
            openAlertPopup(mContext.getString(R.string.my_member_manual_input_5));
            return false;
        } else {
            double muscleMass;
            try {
                muscleMass = Double.parseDouble(muscleMassText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                muscleMass = 0;
            }
            if (muscleMass < 0 || muscleMass > 300) {
                //골격근량은 0~300 사이 값으로 설정하지 않았을 경우 처리처리
                openAlertPopup(mContext.getString(R.string.my_member_manual_input_5));
                return false;
            }
        }
        return true;
    }

    private void initialize() {
        String localPattern
                = ((SimpleDateFormat) DateFormat.getDateFormat(getApplicationContext()))
                .toLocalizedPattern();
        // Turns the localized short date pattern into the display form, for example "M/d/yy"
        // becomes "M. d. yyyy", because every slash becomes a dot and a space and each run of y
        // becomes four.
        localPattern = localPattern.replace("/", ". ");
        localPattern = localPattern.replaceAll("y+", "yyyy");
        sdfFormat = new SimpleDateFormat(localPattern);
        sdfFormatRequest = new SimpleDateFormat("yyyyMMddHHmmss");
        // A non-null record means edit mode; its strings are copied into the fields as they are,
        // without reformatting.
        InBodyDataVO inBodyDataVO = (InBodyDataVO) getIntent().getSerializableExtra(INBODY_DATA);
        if (inBodyDataVO != null) {
            try {
                // If the record's Datetime does not match the 14-digit pattern, the exception is
                // only logged and calTemp keeps the current time.
                calTemp.setTime(sdfFormatRequest.parse(inBodyDataVO.Datetime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            etWeight.setText(inBodyDataVO.WT);
            etPBF.setText(inBodyDataVO.Pbf);
            etMuscleMass.setText(inBodyDataVO.SMM);
            // Builds the record key from the currently selected UID, not from any UID stored in
            // the record itself.
            mUID_Datetimes = NemoPreferManager.getSelectedUID(mContext) + "_" + inBodyDataVO.Datetime;
        }
        // Runs in both modes, so the label shows the edited record's date or today's.
        tvDate.setText(sdfFormat.format(calTemp.getTime()));
    }
}
