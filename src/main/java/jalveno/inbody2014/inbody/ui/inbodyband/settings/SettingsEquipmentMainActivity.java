/*
 * Equipment registration hub. onCreate reads the add and fromSetup extras, binds the header, and
 * attaches listeners that open the band, watch or dial setup screens or delete a stored dial. Each
 * onResume calls setScreen, which reloads the stored values through NemoPreferManager and shows or
 * hides rows from them; the dial row's connected look comes from the InterfaceSettings object
 * instead. With a dial or lab value stored outside add mode, setScreen forwards to
 * SettingsEquipmentStep2Activity and finishes. The public onClick(View) handles the other rows by
 * view id and opens purchase pages.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.utils.ClsLog;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * inbody 장비 등록 메인 액티비티
 */
public class SettingsEquipmentMainActivity extends Activity{

    /**
     * True when the screen was opened to add a device. Every step-one intent carries this flag,
     * and it adds FLAG_ACTIVITY_CLEAR_TOP to that intent.
     */
    public boolean bIsAdd = false;
    public Activity mActivity;
    protected InterfaceSettings m_settings;

    /**
     * Defaults to true. When false, onBackPressed ignores the back key, so the user must leave
     * through a row or the completion dialog.
     */
    private boolean m_bFromSetup = true;
    private LinearLayout layoutInBodyBand;
    private LinearLayout layoutInBodyWatch;
    private LinearLayout layoutInBodyDialBluetooth;

    private RelativeLayout layoutInBodyDial;
    private RelativeLayout layoutNothing;
    private RelativeLayout layoutInLab;
    private RelativeLayout layoutInLab2;
    private RelativeLayout layoutInLab3;

    private TextView tvDeleteDial,tvExplain;
    private ImageView ivArrowDial;

    /**
     * These four strings are refreshed by getPrefreData on each resume. setScreen calls isEmpty on
     * three of them, so a null from those getters would throw there.
     */
    private String m_strInBodyType = "";
    private String m_strUseInBodyBlue="";
    private String m_strUseInLab="";
    private String m_strUseInBodyBand = "";

    /**
     * 액티비티 oncreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_equipment_main_activity);

        // fromSetup is read only when an "add" extra is present. Without one, both flags keep
        // their defaults (not adding, from setup).
        if(getIntent().hasExtra("add")){
            bIsAdd = getIntent().getBooleanExtra("add",false);
            m_bFromSetup = getIntent().getBooleanExtra("fromSetup", true);
        }

        // The dial state read by the dial-row listener, by setScreen and by the delete dialog
        // lives on this object.
        m_settings =InterfaceSettings.getInstance(this);
        mActivity = this;

        BaseSetTitle.setTitle(mActivity);

        layoutInBodyDialBluetooth = (LinearLayout) findViewById(R.id.layoutInBodyDialBluetooth);
        layoutInBodyDial = (RelativeLayout) findViewById(R.id.layoutInBodyDial);
        layoutInLab  = (RelativeLayout) findViewById(R.id.layoutInLab);
        layoutInBodyBand = (LinearLayout) findViewById(R.id.layoutInBodyBand);
        layoutInLab2 = (RelativeLayout) findViewById(R.id.layoutInLab2);
        layoutInLab3 = (RelativeLayout) findViewById(R.id.layoutInLab3);
        layoutNothing = (RelativeLayout) findViewById(R.id.layoutNothing);
        layoutInBodyWatch = (LinearLayout) findViewById(R.id.layoutInBodyWatch);
        tvExplain = (TextView) findViewById(R.id.tvExplain);
        tvDeleteDial = (TextView) findViewById(R.id.tvDeleteDial);
        ivArrowDial = (ImageView) findViewById(R.id.ivArrowDial);

        // The band row opens the step-one screen with equip code 3. The weight screen's title
        // switch maps that code to the band title.
        layoutInBodyBand.setOnClickListener(new View.OnClickListener() {
            //InbodyBand 단말 등록 기능에 대해 버튼 클릭시 다음 화면 보여줌
           public void onClick(View v) {
               try {
                   Intent intent = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                   intent.putExtra("add", bIsAdd);
                   intent.putExtra("equip", 3);
                   intent.putExtra("fromSetup", m_bFromSetup);

                   if (bIsAdd){
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   }
                   startActivity(intent);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
        });

        // The watch row opens DeviceConnectActivity without the add or fromSetup extras; only the
        // clear-top flag follows bIsAdd.
        layoutInBodyWatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(SettingsEquipmentMainActivity.this, DeviceConnectActivity.class);
                    if ( bIsAdd ) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        layoutInBodyDialBluetooth.setOnClickListener(new View.OnClickListener() {
            //InbodyDial 단말 등록 기능에 대해 버튼 클릭시 다음 화면 보여줌
            public void onClick(View v) {
                // The row acts only while no dial is stored. Once UseInBodyBlue is set, a tap does
                // nothing, and the dial is removed through tvDeleteDial.
                if ( m_settings.UseInBodyBlue==null || m_settings.UseInBodyBlue.isEmpty() ) {
                    try {
                        Intent intent = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1DialActivity.class);
                        intent.putExtra("add", bIsAdd);
                        intent.putExtra("equip", 0);
                        intent.putExtra("fromSetup", m_bFromSetup);

                        if (bIsAdd) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Hides the finish-setup row whenever the screen came from setup or is in add mode.
        // setScreen never shows it again.
        if (m_bFromSetup || bIsAdd ){
            layoutNothing.setVisibility(View.GONE);
        }

        // Asks for confirmation first; the message text has its #EQUIP# placeholder replaced with
        // the dial name. Choosing no leaves everything as it was.
        tvDeleteDial.setOnClickListener(new View.OnClickListener() {
            //InbodyDial 삭제 기능, 삭제 메시지를 띄워 확인 여부를 다시 한번 물어봄
            public void onClick(View v) {
                try{
                    AlertDialog mAlert = new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", "InBodyDial"))
                            .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //no action to do.
                                }
                            })
                            .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //InBody Dial 단말 삭제 프로세스로 각 항목에 대한 Data 삭제

                                    m_settings.UseInBodyBlue = "";
                                    // Each of the three dial fields is blanked in memory and then
                                    // stored under its key. This way the in-memory check in
                                    // setScreen and the stored copy agree that no dial is paired.
                                    m_settings.putStringItem("USE_INBODY_BLUE", m_settings.UseInBodyBlue);

                                    m_settings.InBodyType = "";
                                    m_settings.putStringItem("INBODY_TYPE", m_settings.InBodyType);

                                    m_settings.IsPairingComplete = "";
                                    m_settings.putStringItem("IS_PAIRING_COMPLITE",m_settings.IsPairingComplete);

                                    // Sets the row to the same unconnected look as setScreen's
                                    // else branch, because setScreen does not run again until the
                                    // next resume.
                                    tvExplain.setTextColor(Color.parseColor("#727272"));
                                    tvExplain.setText(getString(R.string.settingsEquipmentExplainDial));
                                    ivArrowDial.setVisibility(View.VISIBLE);
                                    tvDeleteDial.setVisibility(View.GONE);

                                }
                            })
                            .create();

                    mAlert.show();
                    CommonFc.SetAlert(mAlert);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // A failure in tracking is only logged, so it cannot stop the screen from opening.
        try{
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch(Exception ex){
            Log.d("", "Exception");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Running setScreen here, and not in onCreate, means that returning from a step screen
        // redraws the rows from the newly stored data and may redirect to step two.
        setScreen();
    }

    /**
     * Prefrence에 저장해둔 장비연결정보 읽오는 함수
     */
    private void getPrefreData(){
        // These are loaded fresh from preferences each time, so setScreen's decisions follow the
        // latest stored state rather than the values at creation.
        m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
        m_strUseInLab = NemoPreferManager.getUseInLab(this);
        m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);
        m_strInBodyType = NemoPreferManager.getInBodyType( this );
    }

    /**
     * 화면 설정 세팅
     * 장비 연결정보에 따라 View의 상태를 다르게 세팅
     */
    private void setScreen(){
        //저장된 연결정보 읽어옴
        getPrefreData();

        // The band row is shown again below unless its flag says "false". The plain dial row is
        // never made visible by this method.
        layoutInBodyDial.setVisibility( View.GONE );
        layoutInBodyBand.setVisibility( View.GONE );

        //InbodyDial단말 항목 화면 셋팅, 연결여부에 따라 Delete 항목 보이게
        if( m_settings.UseInBodyBlue!=null && !m_settings.UseInBodyBlue.isEmpty() ) {
            tvExplain.setTextColor(Color.parseColor("#8DC63F"));
            tvExplain.setText(getString(R.string.title_connected_to));
            ivArrowDial.setVisibility(View.GONE);
            tvDeleteDial.setVisibility(View.VISIBLE);

        } else {
            tvExplain.setTextColor(Color.parseColor("#727272"));
            tvExplain.setText(getString(R.string.settingsEquipmentExplainDial));
            ivArrowDial.setVisibility(View.VISIBLE);
            tvDeleteDial.setVisibility(View.GONE);
        }

        //inbodyband 단말 항목 화면 셋팅
        if( !"false".equals( m_strUseInBodyBand ) ) layoutInBodyBand.setVisibility( View.VISIBLE );

        // With no dial, lab or type stored, the rows keep their layout visibility and nothing
        // redirects.
        if(m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty() && m_strInBodyType.isEmpty()){
            // do nothing.
        }else {
            // && binds tighter than ||, so this reads as bIsAdd || (no dial && no lab). For
            // example, with add false and dial "x", the else branch runs and the user is sent to
            // step two. With add false, both empty and only a type stored, the screen stays. With
            // add true and a dial stored, the finish row is hidden.
            if (bIsAdd || m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty()) {
                if(bIsAdd && (!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty()))
                    layoutNothing.setVisibility(View.GONE);
            } else {
                try {
                    Intent intent = new Intent(this, SettingsEquipmentStep2Activity.class);
                    // The current screen is finished after the launch, so pressing back on step
                    // two does not return here. The visibility changes below still run on this
                    // finishing instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("fromSetup", m_bFromSetup);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When both a dial and a lab are stored but no type is, both rows are hidden.
            // Otherwise each row follows its own value, and a stored lab also hides lab2 and lab3.
            // For example, a stored dial alone hides only the dial Bluetooth row.
            if(!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && m_strInBodyType.isEmpty()){
                layoutInBodyDialBluetooth.setVisibility(View.GONE);
                layoutInLab.setVisibility(View.GONE);
            }else {

                if (!m_strUseInBodyBlue.isEmpty())
                    layoutInBodyDialBluetooth.setVisibility(View.GONE);
                else
                    layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
                if(!m_strUseInLab.isEmpty()){
                    layoutInLab.setVisibility( View.GONE );
                    layoutInLab2.setVisibility( View.GONE );
                    layoutInLab3.setVisibility( View.GONE );
                }
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the end animations as the counterpart to the start animations in onCreate. This
        // applies to every finish, including the one in setScreen and the one in the completion
        // dialog.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * 장비연결과정에서 사용되는 버튼에 대한 OnClick 함수
     */
    public void onClick(View v) {

        Intent intent = null;

        // Each step-one case sends an equip code (1 dial, 2 lab, 4 lab2, 5 lab3) plus add and
        // fromSetup, mirroring the band listener's code 3. The dial Bluetooth and band cases do
        // nothing, since those rows use the listeners set in onCreate.
        switch (v.getId()) {
            case R.id.layoutInBodyDialBluetooth:
            break;

            case R.id.layoutInBodyDial:
                intent = new Intent(this, SettingsEquipmentStep1Activity.class);
                intent.putExtra("add", bIsAdd);
                intent.putExtra("equip", 1);
                intent.putExtra("fromSetup", m_bFromSetup);
                if (bIsAdd){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                break;
            case R.id.layoutInLab:
                intent = new Intent(this, SettingsEquipmentStep1Activity.class);
                intent.putExtra("add", bIsAdd);
                intent.putExtra("equip", 2);
                intent.putExtra("fromSetup", m_bFromSetup);
                if (bIsAdd){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                break;
            case R.id.layoutInBodyBand:
                break;
            case R.id.layoutInLab2:
                intent = new Intent(this, SettingsEquipmentStep1Activity.class);
                intent.putExtra("add", bIsAdd);
                intent.putExtra("equip", 4);
                intent.putExtra("fromSetup", m_bFromSetup);
                if (bIsAdd){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                break;
            case R.id.layoutInLab3:
                intent = new Intent(this, SettingsEquipmentStep1Activity.class);
                intent.putExtra("add", bIsAdd);
                intent.putExtra("equip", 5);
                intent.putExtra("fromSetup", m_bFromSetup);
                if (bIsAdd){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                break;
            case R.id.layoutNothing:

                // The completion dialog's only button records the first-counsel flag as "Y" and
                // closes the hub.
                AlertDialog mAlert = new AlertDialog.Builder(this).create();
                mAlert.setMessage(getString(R.string.settingsEquipmentComplete));
                mAlert.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                NemoPreferManager.setFirstCounsel(mActivity, "Y");
                                finish();
                            }
                        });

                mAlert.show();
                CommonFc.SetAlert(mAlert);

                break;
            case R.id.btnPurchasingInfo1:
                String url ="http://store.example/buynow/139";
                // A null language or any language other than "kr" switches to the second purchase
                // link. Only "kr" keeps the first.
                if (NemoPreferManager.getLanguage(this)==null || !NemoPreferManager.getLanguage(this).equals("kr")){
                    url = "http://www.ebay.com/itm/New-INBODY-DIAL-Personal-Body-Composition-Analyzer-Weight-Scale-Free-Express-/121481135632";
                }

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.btnPurchasingInfo2:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/139"));
                startActivity(intent);
                break;
            case R.id.btnPurchasingInfo3:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/132"));
                startActivity(intent);
                break;
            case R.id.btnPurchasingInfo4:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/379"));
                startActivity(intent);
                break;
            case R.id.btnPurchasingInfo5:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/381"));
                startActivity(intent);
                break;
            case R.id.btnPurchasingInfo6:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/383"));
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back is swallowed when the screen was not reached from setup.
        if(!m_bFromSetup) return;
        super.onBackPressed();
    }
}
