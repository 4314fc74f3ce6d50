/*
 * Shows two toggles for the privacy setting and the public picture setting, set up from the shared
 * SettingInfoVO. Each tap flips its toggle at once and sends both flags to the server. After the
 * server confirms success, the toggles' selected states are copied back into the shared
 * SettingInfoVO. If the server rejects the change, only an error popup is shown and the shared
 * object keeps its earlier values.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.SettingInfoVO;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity {

    private ImageView iv_toggle;
    private ImageView iv_toggle_public_picture;

    /**
     * Mirror the toggles and are the values sent in each request.
     */
    boolean IsPrivacy = false;
    boolean IsPrivacyPublicPicture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_privacy);

        setTitle();

        // The views must be found before init sets their selected state.
        define();
        init();

        iv_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared, then set to true only when the toggle turns on. The view
                // changes before the server answers.
                IsPrivacy = false;
                if (iv_toggle.isSelected()){
                    iv_toggle.setSelected(false);
                }else {
                    iv_toggle.setSelected(true);
                    IsPrivacy = true;
                }
                // Sends both flags on every tap, so the other toggle's current value is sent again
                // too.
                reqSetPrivacy();
            }
        });
        iv_toggle_public_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsPrivacyPublicPicture = false;
                if (iv_toggle_public_picture.isSelected()){
                    iv_toggle_public_picture.setSelected(false);
                }else {
                    iv_toggle_public_picture.setSelected(true);
                    IsPrivacyPublicPicture = true;
                }
                reqSetPrivacy();
            }
        });

        try {
            String sClassName = this.getClass().getSimpleName().trim();
            sendActivityTrackEvent(sClassName);
        }catch (Exception ignored){
            Log.d("","Exception");
        }
    }

    private void define() {
        iv_toggle = findViewById(R.id.iv_toggle);
        iv_toggle_public_picture = findViewById(R.id.iv_toggle_public_picture);
    }

    /**
     * Copies the shared settings into the toggles and into the matching flags.
     */
    private void init() {
        SettingInfoVO infoVO = BodykeyChallengeApp.MainData.getSettingInfo();

        if (infoVO.getIsPrivacy()) {
            iv_toggle.setSelected(true);
            IsPrivacy = true;
        }else {
            iv_toggle.setSelected(false);
            IsPrivacy = false;
        }

        if (infoVO.getIsPublicPicture()) {
            iv_toggle_public_picture.setSelected(true);
            IsPrivacyPublicPicture = true;
        }
        else {
            iv_toggle_public_picture.setSelected(false);
            IsPrivacyPublicPicture = false;
        }
    }

    private void reqSetPrivacy() {
        CommonFc.loadingDialogOpen(this);
        String uid = NemoPreferManager.getMyUID(this);
        JSONObject param = new JSONObject();

        try {
            param.putOpt("uid",uid);
            // The request uses the keys "uid", "IsPrivacy" and "IsPublicPicture".
            param.putOpt("IsPrivacy",IsPrivacy);
            param.putOpt("IsPublicPicture",IsPrivacyPublicPicture);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler runs on the main thread and closes the loading dialog before checking the
        // result.
        ClsMainUrl.SetPrivacy(new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode)msg.obj;
                if (res.isSuccess()) {
                    reqSetPrivacySuccess(res);
                } else {
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, param);
    }

    /**
     * 공개 설정 저장 > 성공시 자료처리
     *
     * @param res
     */
    private void reqSetPrivacySuccess(InbodyResponseCode res) {
        StringBuilder jsonString = (StringBuilder) res.getData();
        try {
            JSONObject json = new JSONObject(jsonString.toString());
            String IsSuccess = json.getString("IsSuccess");
            String Data = json.getString("Data");
            String ErrorMsg = json.getString("ErrorMsg");

            // The shared object is updated from the views' selected state at the moment the reply
            // is handled, not from the values that were sent.
            if("true".equals(IsSuccess)) {

                SettingInfoVO infoVO = BodykeyChallengeApp.MainData.getSettingInfo();
                if (iv_toggle.isSelected()){
                    infoVO.setIsPrivacy(true);

                }else {
                    infoVO.setIsPrivacy(false);

                }
                if (iv_toggle_public_picture.isSelected()){
                    infoVO.setIsPublicPicture(true);

                }else {

                    infoVO.setIsPublicPicture(false);

                }

                BodykeyChallengeApp.MainData.setSettingInfo(infoVO);
            }
            else {
                // Only shows the server message; the toggles stay as they are.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
