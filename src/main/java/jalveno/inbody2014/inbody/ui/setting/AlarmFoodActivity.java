/*
 * Shows the screen opened for a meal alarm. The nRequestCode extra picks the meal name put into
 * the title, and the user's choice is kept as the selected state of two buttons. On OK, the food
 * choice restarts the app at SignIn with the same request code. The other choice cancels
 * notification 8 and passes the code and 10 to AlarmSetManager.SetTimer. goCamera opens the system
 * camera, which writes to a timestamped file under the public Pictures directory, and
 * onActivityResult records a successful capture before closing.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmFoodActivity extends Activity {

  TextView tvTitle;
  private TextView btnInputFood;
  private TextView btnAfter10Min;
  /**
   * Stays -1 when the launching intent has no nRequestCode; the title then falls to the default
   * snack label, and -1 is forwarded on OK.
   */
  private int m_nRequestCode = -1;
  public static final int MEDIA_TYPE_IMAGE = 1;
  public static final int MEDIA_TYPE_VIDEO = 2;
  private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 200;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    CommonFc.log(getClass());
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because Android rejects window features requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    CommonFc.SetResources(this);

    setContentView(R.layout.alarm_food_activity);
    BaseSetTitle.setTitle(this);

    btnInputFood = (TextView) findViewById(R.id.btnInputFood);
    // Food entry is the default choice, so OK without any tap goes to SignIn.
    btnInputFood.setSelected(true);
    btnAfter10Min = (TextView) findViewById(R.id.btnAfter10Min);

    initialize();

    m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
    String strFoodAlarmTitle = getString(R.string.foodAlarmMainTitle);
    String strMelType = "";
    // request codes: 11 breakfast, 12 lunch, 13 dinner, otherwise snack
    switch(m_nRequestCode){
      case CommonFc.CODE_BREAKFAST:
        strMelType = getString(R.string.settingsAlarmB);
        break;
      case CommonFc.CODE_LUNCH:
        strMelType = getString(R.string.settingsAlarmL);
        break;
      case CommonFc.CODE_DINNER:
        strMelType = getString(R.string.settingsAlarmD);
        break;
      default:
        strMelType = getString(R.string.settingsAlarmS);
        break;
    }
    // For example, request code 12 puts the lunch label wherever #MEAL_TIME# appears; a template
    // without the token is shown unchanged.
    strFoodAlarmTitle = strFoodAlarmTitle.replace("#MEAL_TIME#", strMelType);
    tvTitle.setText(strFoodAlarmTitle);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initialize() {

    tvTitle = (TextView) findViewById(R.id.tvTitle);
  }

  /**
   * Every close path, including the one in onActivityResult, runs through here, so the
   * end_enter/end_exit transition plays each time.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
  }

  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btnClose) {

      finish();

    } else if (id == R.id.btnCamera) {
      // selectBtn clears only the food and delay buttons, so after tapping the camera neither is
      // selected and OK takes the delay branch.
      selectBtn(view);

    } else if (id == R.id.btnInputFood) {

      selectBtn(view);

    } else if (id == R.id.btnAfter10Min) {
      selectBtn(view);

    } else if (id == R.id.btnOk) {
      if(btnInputFood.isSelected()){
        Intent mIntentInput = new Intent(this, SignIn.class);
        mIntentInput.putExtra("nRequestCode", m_nRequestCode);
        // NEW_TASK with CLEAR_TASK discards the current task, so SignIn starts as its root and
        // Back cannot return here.
        mIntentInput.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntentInput);

        finish();
      }
      else{
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 8 before handing the request code on.
        nm.cancel(8);

        AlarmSetManager.SetTimer(this, m_nRequestCode, 10);
        finish();
      }
    }
  }

  private void selectBtn(View v){
    btnInputFood.setSelected(false);
    btnAfter10Min.setSelected(false);
    v.setSelected(true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {

      case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI:
        if (resultCode == RESULT_OK) {
          NemoPreferManager.setNewPhoto(this, "Y");
        }
        break;

    }

    // Runs for every request code and result, so the screen closes after any started activity
    // returns.
    CommonFc.SetResources(this);
    finish();
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void goCamera() {
    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(8);

    // With EXTRA_OUTPUT set, the camera writes the picture to that file, and only the result code
    // comes back under request code 200.
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 300);
    intent.putExtra("outputY", 300);
    intent.putExtra("return-data", false);
    intent.putExtra("scale", true);

    // create a file to save the image
    intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(MEDIA_TYPE_IMAGE));

    // start the image capture Intent
    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
  }

  private static Uri getOutputMediaFileUri(int type) {
    return Uri.fromFile(getOutputMediaFile(type));
  }

  private static File getOutputMediaFile(int type) {
    // To be safe, you should check that the SDCard is mounted
    // using Environment.getExternalStorageState() before doing this.

    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "InBody");
    // This location works best if you want the created images to be shared
    // between applications and persist after your app has been uninstalled.

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()){
      if (!mediaStorageDir.mkdirs()){
        Log.d("InBody", "failed to create directory");
        return null;
      }
    }

    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File mediaFile;
    // Builds IMG_<timestamp>.jpg or VID_<timestamp>.mp4 from a per-second local timestamp; any
    // other type yields null.
    if (type == MEDIA_TYPE_IMAGE){
      mediaFile = new File(mediaStorageDir.getPath() + File.separator +
              "IMG_"+ timeStamp + ".jpg");
    } else if(type == MEDIA_TYPE_VIDEO) {
      mediaFile = new File(mediaStorageDir.getPath() + File.separator +
              "VID_"+ timeStamp + ".mp4");
    } else {
      return null;
    }

    return mediaFile;
  }

}
