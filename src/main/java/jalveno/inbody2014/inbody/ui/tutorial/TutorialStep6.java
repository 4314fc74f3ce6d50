/*
 * Final tutorial page. Start sends the user's UID to the server through
 * ClsMainUrl.CompleteTutorial. The reply arrives on a main-looper Handler, and when the parsed
 * IsSuccess is "true", goMainDash leaves the tutorial. The target depends on "FROM": "SETTING"
 * returns to Setting, and any other value marks the tutorial done in preferences and opens
 * MainDashActivity.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONObject;

public class TutorialStep6 extends BaseActivity {

  private RelativeLayout layoutStep1;
  private View clickArea;
  private String fromStr = "";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CommonFc.log(getClass());
    setContentView(R.layout.tutorial_step6);

    fromStr = getIntent().getStringExtra("FROM");
    setTitle();
    setLayout();
    currentStep(1);

    try
    {
      sendActivityTrackEvent(this.getClass().getSimpleName().trim());
    }catch (Exception e)
    {
      Log.d("", "Exception");
    }
  }

  private void setLayout() {
    layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
    clickArea = findViewById(R.id.clickArea);
  }

  /**
   * This only finishes the page and starts nothing, so the user lands on whatever activity lies
   * beneath it.
   */
  public void onClickPrevious(View view) {

    finish();
  }

  /**
   * Step 2 matches no case, so this only hides layoutStep1 and leaves no step layout visible.
   */
  public void onClickFinish(View view) {
    currentStep(2);
  }



  private void currentStep(int step) {
    layoutStep1.setVisibility(View.GONE);

    switch (step)
    {
      case 1:
        layoutStep1.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  public void onClickStart(View view){
    requestCompleteTutorial();
  }

  // Reports tutorial completion to the server.
  private void requestCompleteTutorial(){

    CommonFc.loadingDialogOpen(mContext);
    JSONObject json = new JSONObject();

    try {
      // putOpt skips the put when the value is null, so a missing UID sends an empty object
      // instead of throwing.
      json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The Handler is bound to the main looper so handleMessage, which closes the dialog and shows
    // toasts, runs on the UI thread.
    ClsMainUrl.CompleteTutorial(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {

        CommonFc.loadingDialogClose();

        ClsResponseCode r;
        r = (ClsResponseCode) msg.obj;

        if (r.isSuccess()) {
          CompleteTutorialSuccess(r);

        } else {

          Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

        }

      }
    }, json);

  }

  // Handles the server's reply to the tutorial completion request.
  private void CompleteTutorialSuccess(ClsResponseCode r){

    // getString throws a JSONException for a missing key, and the catch below only prints it, so
    // no navigation happens in that case.
    StringBuilder sb = (StringBuilder) r.getData();

    try {

      JSONObject object = new JSONObject(sb.toString());

      String IsSuccess = object.getString("IsSuccess");
      String Data = object.getString("Data");
      String ErrorMsg = object.getString("ErrorMsg");

      // This compares the text of IsSuccess; any other value cancels progress and shows ErrorMsg
      // in the error popup.
      if ("true".equals(IsSuccess)) {

        goMainDash();
      } else {

        CommonFc.CancelProgress();
        CommonErrorCode.errorPopup(mContext, ErrorMsg);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  private void goMainDash(){

    if("SETTING".equals(fromStr)){
      try {
        Intent intent = new Intent(this, Setting.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of the target
        // in the task, so the tutorial pages do not remain under it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {
        // The tutorial flag and the cleared banner date are written before the dashboard starts,
        // and only on the non-settings path.
        NemoPreferManager.setTutorial(mContext, "true");
        NemoPreferManager.setPopupBannerDate(mContext,"");
        Intent intent = new Intent(this, MainDashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
