/*
 * Weight entry step of equipment setup. onCreate reads the equip, add and fromSetup extras, lets
 * the base class set the header, then retitles it by equip code and configures the weight field.
 * The field allows five characters with at most one decimal digit. On OK, setupWeight checks the
 * value against a range for the stored unit, saves it in kilograms to preferences, and returns the
 * typed text to the caller as the "weight" extra.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 장비 세팅 등록 단계의 step1_weight 화면
 */
public class SettingsEquipmentStep1WeightActivity extends SettingsBaseActivity implements View.OnClickListener {

    private final int GET_WEIGHT = 1001;

    private Activity mActivity;
    private EditText input;

    private int m_nEquip = 0;

    private TextView tvTitle, tvMainMent;
    private ImageView imgEquip;

    private TextView tvSkip;
    private Button btnNextStep;

    private Resources res;

    private boolean m_bFromSetup = true;

    private boolean bIsAdd = false;

    /**
     * 액티비티 oncreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        m_nEquip = intent.getIntExtra("equip", 0);
        bIsAdd = intent.getBooleanExtra("add" ,false);
        m_bFromSetup = intent.getBooleanExtra("fromSetup", true);

        setContentView(R.layout.settings_equipment_step1_weight_activity);

        // The base setTitle matches this class's name to set the dial Bluetooth title and the back
        // arrow. setScreen, called after it, overwrites the header text.
        setTitle();

        // initialize must come before setScreen, because setScreen writes into tvTitle, which is
        // only found here.
        initialize();
        setScreen();
        setWeight();

        try{
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch(Exception ex){
            Log.d("", "Exception");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the screen came from setup.
        if(!m_bFromSetup) return;
        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * init
     */
    private void initialize() {

        res = getResources();
        mActivity = this;

        tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);

    }

    /**
     * 화면 설정 세팅
     */
    private void setScreen(){

        String title = "";
        // Equip codes 0 to 5 each pick a header title. Any other code leaves the title set by the
        // base class.
        switch ( m_nEquip) {

            case 0:
                title = getString(R.string.settingsEquipmentDevices);
                tvTitle.setText(title);
                break;

            case 1:
                title = getString(R.string.settingsEquipmentInBodyDial);
                tvTitle.setText(title);
                break;

            case 2:
                title = getString(R.string.settingsEquipmentInLab);
                tvTitle.setText(title);
                break;

            case 3:
                title = getString(R.string.settingsEquipmentInBodyBand);
                tvTitle.setText(title);
                break;

            case 4:
                title = getString(R.string.settingsEquipmentInLab2);
                tvTitle.setText(title);
                break;

            case 5:
                title = getString(R.string.settingsEquipmentInLab3);
                tvTitle.setText(title);
                break;
        }

    }

    /**
     * 장비 등록과정에서 메세지 안내를 위해 Dialog를 띄우기 위한 메소드
     *
     * @param msg
     *            Dialog에 띄울 메세지
     */
    private void ShowMsgDialog(String msg) {

        CustomPopupDialog dialog = new CustomPopupDialog(this);
        dialog.setMessage(msg);
        dialog.show();
    }

    private void setWeight() {

        input = (EditText) findViewById(R.id.editWeight);

        // Requests a numeric keyboard that also allows a decimal point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        //입력된 몸무게에 대한 자릿수 에러 방지
        InputFilter[] fArray = new InputFilter[1];
        // Caps the text at five characters, for example "123.4".
        fArray[0] = new InputFilter.LengthFilter(5);
        input.setFilters(fArray);

        input.addTextChangedListener(new TextWatcher() {

            // beforeWeight holds the text from just before each edit. Notifications where the text
            // did not change return early.
            String beforeWeight = "";

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeWeight = s.toString();
            }

            //소수점 아래는 한 자리까지만 남김
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (beforeWeight.equals(s.toString())) {
                    return;
                }

                try {
                    // Text without a dot has no element [1], so the exception is swallowed and
                    // whole numbers stay as typed. For example, "72.53" splits into "72" and "53"
                    // and becomes "72.5", with the caret moved to the end.
                    String frontWeight = s.toString().split("\\.")[0];
                    String lastWeight = s.toString().split("\\.")[1];

                    if (1 < lastWeight.length()) {
                        input.setText(frontWeight + "." + lastWeight.charAt(0));
                        input.setSelection(input.length());
                    }
                } catch (Exception e) {
                }
            }
        });

        //kg,lb 에따라 hint 변경
        if(NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))){
            input.setHint("(0.0kg) " + getString(R.string.join_alert_weight));
        }else{
            input.setHint("(0.0lb) " + getString(R.string.join_alert_weight));
        }
    }

    public void onClick(View v) {

        clearAppCache(null);
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btnOk:
                setupWeight();
                break;
        }
    }

    /*
     * 입력한 몸무게를 검증한 뒤 저장하고 결과로 돌려줌
     */
    private void setupWeight() {

        String strWeight = input.getText().toString();

        // A comma is accepted as the decimal separator; for example, "72,5" is parsed as 72.5.
        if ( strWeight!=null )  strWeight = strWeight.replaceAll( "," , "." );
        double weight = 0;
        try {
            // Empty or non-numeric text makes parseDouble throw, which shows the same correction
            // dialog as a value below 1.
            weight = Double.parseDouble(strWeight);
            if(weight < 1){
                ShowMsgDialog(getString(R.string.join_alert_weight_correct));
                return ;
            }
        } catch (Exception e) {
            ShowMsgDialog(getString(R.string.join_alert_weight_correct));
            return ;
        }

        if(strWeight != null && strWeight.length() == 1){
            if(strWeight.equals(".")){
                ShowMsgDialog(getString(R.string.join_alert_weight_correct));
                return ;
            }
        }else if(strWeight != null && 1 < strWeight.length() && weight < 1){

                ShowMsgDialog(getString(R.string.join_alert_weight_correct));
                return ;
        }

        // The ranges are inclusive: 20 to 250 for kg, otherwise 44 to 551. A null unit uses the lb
        // range, so 250.0 kg passes while 19.9 kg is rejected.
        if("kg".equals(NemoPreferManager.getUnitWeight(this))){
            if(weight < 20 || 250 < weight){
                ShowMsgDialog(getString(R.string.join_alert_weight_correct));
                return;
            }
        }else{
            if(weight < 44 || 551 < weight){
                ShowMsgDialog(getString(R.string.join_alert_weight_correct));
                return;
            }
        }

        if ( !strWeight.isEmpty() ) {
            // The stored weight is always in kilograms. Input in any other unit goes through
            // ConvertLbToKg first.
            if ( NemoPreferManager.getUnitWeight(mActivity)!=null && NemoPreferManager.getUnitWeight(mActivity).equals( "kg" ) ) {
                NemoPreferManager.setMyWeight( mActivity, strWeight );
            }
            else {
                String kgWeight = CommonFc.ConvertLbToKg( mActivity, strWeight );
                NemoPreferManager.setMyWeight( mActivity, kgWeight );
            }
        }

        // hide keyboard
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before finishing.
        im.hideSoftInputFromWindow(input.getWindowToken(), 0);

        Intent intent = new Intent();
        // The result carries the typed text in the user's unit, with commas replaced, not the
        // kilogram value that was stored.
        intent.putExtra("weight", strWeight);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
