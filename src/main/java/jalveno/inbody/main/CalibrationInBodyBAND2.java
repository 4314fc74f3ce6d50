/*
 * Shows a popup-style screen with the weight, body-fat percentage and measurement time from an
 * expert device, then records the user's yes/no answer about calibration. onCreate runs its steps
 * in a fixed order: the weight unit is loaded from preferences into the shared InterfaceSettings
 * instance, intent extras are read, the context is set, views are bound and shown or hidden by the
 * text flag, and finally the expert values are copied and written into the labels. The button
 * handler stores those same copied values plus agreement flags back into InterfaceSettings,
 * persisting each under a string key, and closes the screen.
 */
package jalveno.inbody.main;

import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.challenge.base.common.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * InBody BAND2 보정 페이지
 */
public class CalibrationInBodyBAND2 extends Activity {
    
    public static final int REQUEST_CODE_INBODY_BAND2_CALIBRATION = 3442;

    private Context mContext;
    private InterfaceSettings m_settings;

    private String m_strDatetimes = "";
    private String m_strWeight = "";
    private String m_strPBF = "";
    private String m_strHT = "";

    Button btnCalibrationYes;
    Button btnCalibrationNo;

    TextView tvCalibrationDatetime;
    TextView tvCalibrationWeight;
    TextView tvCalibrationPBF;
    TextView tvCalibrationDescription2;
    TextView tvCalibrationDescription3;
    TextView tvCalibrationQuestion1;
    TextView tvCalibrationQuestion2;

    LinearLayout layoutCalibrationData;

    private boolean m_bIsShowCalibrationPopup;
    private boolean m_bIsShowCalibrationText;
    private String m_strExpertDeviceWeight;
    private String m_strExpertDevicePBF;
    private String m_strExpertDeviceDatetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 팝업창 만들기
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_inbodyapp_inbody_ui_calibration_inbody_band2);

        m_settings = InterfaceSettings.getInstance(this);
        m_settings.UnitWeight = NemoPreferManager.getUnitWeight(this);
        // Persists the freshly read unit so the stored setting matches the preference;
        // setExpertDataOnControl later compares this unit against "kg".
        m_settings.putStringItem("UNIT_WEIGHT", m_settings.UnitWeight);

        // getIntentData must run before initializeControls (setLayout reads the text flag) and
        // before getExportData (which copies the extras); initialize must run before getExportData
        // because the kg-to-lb conversion uses mContext.
        getIntentData();
        initialize();
        initializeControls();
        getExportData();

        try
        {
            // Reports this screen by its simple class name; any failure is swallowed so tracking
            // cannot stop the screen from opening.
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        }
        catch( Exception ex )
        {
            Log.d("", "Exception");
        }
    }

    private void getIntentData()
    {
        Intent intent = getIntent();
        // The popup flag defaults to true and the text flag to false when the extras are absent;
        // the three expert strings stay null when absent.
        m_bIsShowCalibrationPopup = intent.getBooleanExtra("IsShowCalibrationPopup", true);
        m_bIsShowCalibrationText = intent.getBooleanExtra("IsShowCalibrationText", false);
        m_strExpertDeviceWeight = intent.getStringExtra("ExpertDeviceWeight");
        m_strExpertDevicePBF = intent.getStringExtra("ExpertDevicePBF");
        m_strExpertDeviceDatetime = intent.getStringExtra("ExpertDeviceDatetime");
    }

    private void initializeControls()
    {
        tvCalibrationDatetime = (TextView)findViewById(R.id.tvCalibrationDatetime);
        tvCalibrationWeight = (TextView)findViewById(R.id.tvCalibrationWeight);
        tvCalibrationPBF = (TextView)findViewById(R.id.tvCalibrationPBF);
        tvCalibrationDescription2 = (TextView)findViewById(R.id.tvCalibrationDescription2);
        tvCalibrationDescription3 = (TextView)findViewById(R.id.tvCalibrationDescription3);
        tvCalibrationQuestion1 = (TextView)findViewById(R.id.tvCalibrationQuestion1);
        tvCalibrationQuestion2 = (TextView)findViewById(R.id.tvCalibrationQuestion2);
        layoutCalibrationData = (LinearLayout)findViewById(R.id.layoutCalibrationData);
        btnCalibrationYes = (Button)findViewById(R.id.btnCalibrationYes);
        btnCalibrationNo = (Button)findViewById(R.id.btnCalibrationNo);

        setLayout(m_bIsShowCalibrationText);
    }

    /**
     * With the text flag set, the main layout fills the parent height and shows both descriptions,
     * the first question and the data block while hiding the second question; otherwise it wraps
     * its content and only the second question is visible.
     */
    private void setLayout(boolean calibrationText)
    {
        if(calibrationText == true) {
            LinearLayout layoutMain = (LinearLayout)findViewById(R.id.layoutCalibrationInBodyBand2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutMain.setLayoutParams(params);

            tvCalibrationDescription2.setVisibility(View.VISIBLE);
            tvCalibrationDescription3.setVisibility(View.VISIBLE);
            tvCalibrationQuestion1.setVisibility(View.VISIBLE);
            tvCalibrationQuestion2.setVisibility(View.GONE);
            layoutCalibrationData.setVisibility(View.VISIBLE);
        }
        else {
            LinearLayout layoutMain = (LinearLayout)findViewById(R.id.layoutCalibrationInBodyBand2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutMain.setLayoutParams(params);

            tvCalibrationDescription2.setVisibility(View.GONE);
            tvCalibrationDescription3.setVisibility(View.GONE);
            tvCalibrationQuestion1.setVisibility(View.GONE);
            tvCalibrationQuestion2.setVisibility(View.VISIBLE);
            layoutCalibrationData.setVisibility(View.GONE);
        }
    }
    
    private void initialize()
    {
        mContext = this;
    }

    /**
     * Both buttons save the expert datetime, weight and percent body fat and mark the popup as
     * shown; only Yes also sets the agree and now-agree flags to true, while No sets agree to
     * false and leaves now-agree as stored. Any other view id does nothing and the screen stays
     * open.
     */
    public void onClickCalibrationAgree(View v)
    {
        if (v.getId() == R.id.btnCalibrationYes) {
            m_settings.InBodyBAND2ExpertDatetimes = m_strDatetimes;
            m_settings.putStringItem("INBODYBAND2_EXPERT_DATETIMES", m_settings.InBodyBAND2ExpertDatetimes);
            m_settings.InBodyBAND2ExpertWeight = m_strWeight;
            m_settings.putStringItem("INBODYBAND2_EXPERT_WEIGHT", m_settings.InBodyBAND2ExpertWeight);
            m_settings.InBodyBAND2ExpertPBF = m_strPBF;
            m_settings.putStringItem("INBODYBAND2_EXPERT_PBF", m_settings.InBodyBAND2ExpertPBF);
            m_settings.InBodyBAND2CalibrationIsAgree = true;
            m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", m_settings.InBodyBAND2CalibrationIsAgree);
            m_settings.InBodyBAND2CalibrationIsNowAgree = true;
            m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", m_settings.InBodyBAND2CalibrationIsNowAgree);
            m_settings.InBodyBAND2CalibrationPopup = true;
            m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", m_settings.InBodyBAND2CalibrationPopup);
            finish();
        }
        else if (v.getId() == R.id.btnCalibrationNo){
            m_settings.InBodyBAND2ExpertDatetimes = m_strDatetimes;
            m_settings.putStringItem("INBODYBAND2_EXPERT_DATETIMES", m_settings.InBodyBAND2ExpertDatetimes);
            m_settings.InBodyBAND2ExpertWeight = m_strWeight;
            m_settings.putStringItem("INBODYBAND2_EXPERT_WEIGHT", m_settings.InBodyBAND2ExpertWeight);
            m_settings.InBodyBAND2ExpertPBF = m_strPBF;
            m_settings.putStringItem("INBODYBAND2_EXPERT_PBF", m_settings.InBodyBAND2ExpertPBF);
            m_settings.InBodyBAND2CalibrationIsAgree = false;
            m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", m_settings.InBodyBAND2CalibrationIsAgree);
            m_settings.InBodyBAND2CalibrationPopup = true;
            m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", m_settings.InBodyBAND2CalibrationPopup);
            finish();
        }
    }

    private void setExpertDataOnControl()
    {
        // Parses a 14-digit timestamp of year, month, day, hour, minute and second; the output
        // pattern comes from a string resource and is formatted with US locale.
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat dateOutputFormat = new SimpleDateFormat(getString(R.string.inbodyapp_inbody_ui_inbodymainmain_band2calibration_dateFormat), Locale.US);
        Date d;
        String strExpertDatetimes = "";
        try {
            d = dateInputFormat.parse(m_strDatetimes);
            strExpertDatetimes = dateOutputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        tvCalibrationDatetime.setText(strExpertDatetimes);
        
        double expertDeviceWeight = Common.MathValue.convertDouble(m_strWeight);
        // Any unit other than "kg" triggers conversion from the original kilogram string, so the
        // stored value is always treated as kilograms.
        if(!m_settings.UnitWeight.equals("kg"))
            expertDeviceWeight = Common.MathValue.convertDouble(CommonFc.ConvertKgToLb(mContext, m_strWeight));
        // One decimal place followed by the unit, for example 72.46 with unit "kg" shows "72.5kg";
        // String.format uses the default locale, so the decimal separator may differ by device.
        tvCalibrationWeight.setText(String.format("%.1f", expertDeviceWeight) + m_settings.UnitWeight);
        // Percent body fat gets the same one-decimal format with a percent sign, so "18.04"
        // displays as "18.0%".
        tvCalibrationPBF.setText(String.format("%.1f", Common.MathValue.convertDouble(m_strPBF)) + "%");
    }

    /**
     * Copies the intent extras into the fields that the button handler later persists, then fills
     * the labels from them.
     */
    private void getExportData()
    {
        m_strDatetimes = m_strExpertDeviceDatetime;
        m_strWeight = m_strExpertDeviceWeight;
        m_strPBF = m_strExpertDevicePBF;

        setExpertDataOnControl();
    }
}
