/*
 * Lists notifications for the signed-in user, filtered by a type chosen in a spinner. Each spinner
 * selection takes the code at the same position in notification_code_array and posts a list
 * request. On success it parses the Data array with Gson into a new NotificationAdapter. Tapping a
 * row either returns a MODE result to the caller and finishes, or opens the row's link. A row's
 * delete button calls DeleteNoticeData, which asks the server to delete and then removes the row
 * from the adapter. Both responses are read as an envelope of IsSuccess, Data and ErrorMsg, and a
 * non-"true" IsSuccess shows ErrorMsg in a popup.
 */
package jalveno.inbody2014.inbody.ui.notification;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeNoticeVO;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class Notification extends BaseActivity implements View.OnClickListener {

    private ListView						notiList;
    private NotificationAdapter 			notiAdapter;
    private ArrayList<ChallengeNoticeVO> 				notificationData;

    private TextView tvNoData;

    private String [] notificationCode;
    /**
     * Notice type sent with the list request; it stays "ALL" until the spinner reports a
     * selection.
     */
    private String selectType = "ALL";

    private Spinner spNotificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_notification_notification);
        setTitle();
        setLayout();
        // init runs after the spinner listener is set. The spinner delivers its first selection
        // only after layout, so notificationCode is filled by the time onItemSelected reads it.
        init();

        try {
            // A tracking failure is only logged, so it never stops the screen from opening.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e1) {
            Log.d("", "Exception");
        }
    }

    /**
     * 레이아웃 설정
     */
    private void setLayout(){
        notiList = (ListView) findViewById(R.id.lv_challenge_ui_notification_list);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        // The ListView shows tvNoData whenever its adapter is missing or empty, which covers the
        // time before the first load.
        notiList.setEmptyView(tvNoData);


        spNotificationType = (Spinner) findViewById(R.id.spNotificationType);
        spNotificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the spinner entries and notification_code_array having the same order
                // and length, so position N maps to code N.
                selectType = notificationCode[position];
                getNotificationData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        Button challengeMoreButton = (Button)findViewById(R.id.btn_challenge_ui_notification_show_more);
        challengeMoreButton.setOnClickListener(this);
    }

    /**
     * 각종 값 초기화
     */
    private void init(){
        notificationCode = getResources().getStringArray(R.array.notification_code_array);
    }

    private void getNotificationData(){
        notificationData = new ArrayList<ChallengeNoticeVO>();

        // Without a connection nothing is requested and the shown list stays as it was.
        if(ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mContext);
            JSONObject payloadObject = new JSONObject();
            try {
                payloadObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                payloadObject.putOpt("NoticeType", selectType);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ClsMainUrl.GetNoticeList(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
                    // A failed request only closes the dialog; the list stays unchanged and no
                    // message is shown.
                    if(responseCode.isSuccess())
                        NotificationResponseSuccess(responseCode);
                }
            }, payloadObject);
        }
    }

    private void NotificationResponseSuccess(ClsResponseCode responseCode) {

        StringBuilder strJson = (StringBuilder)responseCode.getData();

        try {
            // getString throws if any of the three keys is missing; the exception is caught below
            // and nothing on screen changes.
            JSONObject jsonObject = new JSONObject(strJson.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            String data = jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            CommonFc.log("@@ data : \n" + data.toString());

            if("true".equals(isSuccess)) {
                Type userListType = new TypeToken<ArrayList<ChallengeNoticeVO>>(){}.getType();
                Gson gson = new Gson();

                notificationData = gson.fromJson(data, userListType);

                // A new adapter is set on every successful load, so deletes always act on the rows
                // from the latest request.
                notiAdapter = new NotificationAdapter();
                notiList.setAdapter(notiAdapter);
                notiAdapter.setData(notificationData);

                notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Take the item from the shown adapter; notificationData is reset on reload and delete
                        ChallengeNoticeVO vo = (ChallengeNoticeVO) parent.getItemAtPosition(position);

                        // These three types are not opened here; the type goes back to the caller
                        // as MODE and this screen closes.
                        if("COMMUNITY".equals(vo.getNoticeType()) || "GROUP".equals(vo.getNoticeType()) || "ONE".equals(vo.getNoticeType())) {
                            Intent intent = new Intent();
                            intent.putExtra("MODE", vo.getNoticeType());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // An empty link makes the tap do nothing.
                            if(!"".equals(vo.getLink())) {

                                // "PHOTO" is a marker, not an address; it returns MODE "SINGLE" to
                                // the caller.
                                if("PHOTO".equals(vo.getLink())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("MODE", "SINGLE");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    try {
                                        CommonFc.log("Notification URL : " + vo.getLink());
                                        // Any other link is parsed as a URI and opened; failures,
                                        // such as no app being able to handle it, are caught and
                                        // ignored.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vo.getLink()));
                                        startActivity(intent);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // errMsg goes to the shared error popup.
                CommonErrorCode.errorPopup(mContext, errMsg);
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public because each row's delete button calls it through the row's context.
     */
    public void DeleteNoticeData(String noticeID){
        notificationData = new ArrayList<ChallengeNoticeVO>();

        if(ClsNetworkCheck.isConnectable()) {
            // Uses the activity's own loading dialog helpers, and handleMessage closes the dialog
            // again.
            loadingDialogOpen();

            ClsMainUrl.DeleteNotice(new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
                    if(responseCode.isSuccess())
                        DeleteNoticeResponseSuccess(responseCode, noticeID);
                }
            }, noticeID);
        }
    }

    private void DeleteNoticeResponseSuccess(ClsResponseCode responseCode, String noticeID) {

        StringBuilder strJson = (StringBuilder)responseCode.getData();

        try {
            JSONObject jsonObject = new JSONObject(strJson.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            String data = jsonObject.getString("Data");
            String errMsg = jsonObject.getString("ErrorMsg");

            if("true".equals(isSuccess)) {
                // The row is removed locally instead of reloading the list. notiAdapter is set
                // here because delete buttons exist only on rows of a loaded adapter.
                notiAdapter.setDelete(noticeID);
            } else {
                CommonErrorCode.errorPopup(mContext, errMsg);
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Click Listener
     */
    @Override
    public void onClick(View view) {
        // Only the header back button's id closes the screen; any other view id is ignored here.
        if (view.getId() == R.id.btn_common_ui_header_back) {
            finish();
        }
    }
}
