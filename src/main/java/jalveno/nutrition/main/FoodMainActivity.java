/*
 * Hosts the meal-logging screens as fragments. onCreate copies intent extras into the arguments of
 * a FoodMainFragment placed in main_fragment. The add-food fragments register themselves through
 * the settingAddFragment methods, so back presses and activity results can be routed to them.
 * onBackPressed reads the breadcrumb number of the top back-stack entry to choose between popping
 * and letting a fragment handle it. goMain clears the stack and relaunches this activity with
 * fresh extras, and goHome clears it and finishes. The activity also hides the soft keyboard on
 * touch, pause and stop, and starts the camera writing to a timestamped file shared through a
 * FileProvider.
 */
package jalveno.nutrition.main;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.nutrition.ui.foodadd.FoodAddListFragment;
import jalveno.nutrition.ui.foodadd.FoodAddSimpleFragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep1Fragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep2Fragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep3Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FoodMainActivity extends FragmentActivity {
    /**
     * Created in onCreate; the touch and pause handlers read its foodAddStep1Fragment field on
     * every call.
     */
    public FoodMainFragment foodMainFragment;
    /**
     * The add-step fields stay null until the matching settingAddFragment call, and several
     * back-press branches test for null before using them.
     */
    public FoodAddStep1Fragment foodAddStep1Fragment ;
    public FoodAddStep2Fragment foodAddStep2Fragment ;
    public FoodAddStep3Fragment foodAddStep3Fragment ;
    public FoodAddListFragment foodAddListFragment ;
    public FoodAddSimpleFragment foodAddSimpleFragment ;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code given to startActivityForResult in goCamera and matched again in
     * onActivityResult.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 100;
    private static final int TAKE_PICTURE = 0;

    private Uri mPhotoUri;

    /**
     * Content Uri the camera was told to write to, replaced on each goCamera call.
     */
    private Uri fileUri;

    String today;
    String newFoodType;
    String newFlag;
    /**
     * A non-empty value makes goMain finish the activity through goHome instead of relaunching it.
     */
    String m_strMealTime;
    boolean m_bQuickMenu;
    final String TAG = FoodMainActivity.class.getSimpleName();

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity mActivity;

    public FoodMainActivity() {
    }

    public void finish() {
        super.finish();
        // The closing animation is applied after every finish, including the one in goHome.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /** 키보드가 포커스 된 상태에서 키보드 영역밖에 터치시 키보드를 안보이게 함 */
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Acts only on ACTION_DOWN, and the event is always passed on to super, so the touch is
        // still delivered normally after the keyboard is hidden.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (foodMainFragment.foodAddStep1Fragment != null) {
                if (foodMainFragment.foodAddStep1Fragment.ini_foodname.isFocused()) {
                    try {
                        // If hiding fails, the exception is printed and the focus is still cleared
                        // below.
                        imm.hideSoftInputFromWindow(foodMainFragment.foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    foodMainFragment.foodAddStep1Fragment.ini_foodname.clearFocus();
                }
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Same dismissal as the touch path, done before super.onPause.
        if(foodMainFragment.foodAddStep1Fragment != null && foodMainFragment.foodAddStep1Fragment.ini_foodname.isFocused() ) {
            imm.hideSoftInputFromWindow(foodMainFragment.foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
            foodMainFragment.foodAddStep1Fragment.ini_foodname.clearFocus();
        }

        super.onPause();
    }

    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        // goMain sends "0" and also calls overridePendingTransition(0, 0), so a relaunch shows no
        // animation; a missing extra or any other value plays the opening animation.
        if("0".equals(getIntent().getStringExtra("overridePendingTranslation"))) {
            // do nothing;
        } else {
            overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        }

        mActivity = this;

        setContentView(R.layout.food_main);

        Intent intent = getIntent();

        today = intent.getStringExtra("today");
        newFoodType = intent.getStringExtra("newFoodType");
        boolean ConnectCamera = intent.getBooleanExtra("ConnectCamera", false);
        m_strMealTime = intent.getStringExtra("strMealTime");
        m_bQuickMenu = intent.getBooleanExtra("bQuickMenu", false);
        // -1 when the caller passed no calorie value.
        int nFoodKcal = intent.getIntExtra("nFoodKcal", -1);

        foodMainFragment = new FoodMainFragment();
        FragmentManager fm = getSupportFragmentManager();
        // Breadcrumb number 1 uses the same numbering that onBackPressed switches on for
        // back-stack entries.
        FragmentTransaction transaction = fm.beginTransaction().setBreadCrumbTitle(1);

        Bundle bundle = new Bundle();
        bundle.putString("today", today);
        bundle.putString("newFoodType", newFoodType);
        bundle.putBoolean("ConnectCamera", ConnectCamera);
        bundle.putString("strMealTime", m_strMealTime);
        bundle.putBoolean("bQuickMenu", m_bQuickMenu);
        bundle.putInt("nFoodKcal", nFoodKcal);
        // savedFoodCount and mealTime are forwarded unchanged, and stay null when absent.
        bundle.putString("savedFoodCount", intent.getStringExtra("savedFoodCount"));
        bundle.putString("mealTime", intent.getStringExtra("mealTime"));
        foodMainFragment.setArguments(bundle);

        transaction.replace(R.id.main_fragment, foodMainFragment);
        transaction.commit();

        try {
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    protected void onResume() {
        super.onResume();
    }

    public void goMain(String foodtype, String today, String savedFoodCount, String mealTime) {
        // The count is read once before popping, so the loop walks the entries as they stood when
        // it started.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        //마지막에 넘겨받은 값이 있을때
        //바로 끝냄
        if(m_strMealTime != null && !m_strMealTime.isEmpty()){
            goHome();
            return;
        }

        // popBackStack is queued rather than run at once, so indexes stay valid during the loop;
        // popping the first entry inclusively also removes everything above it.
        for(int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry backstackentry = getSupportFragmentManager().getBackStackEntryAt(i);
            int id = backstackentry.getId();
            getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Intent mIntent = new Intent(this, FoodMainActivity.class);
        mIntent.putExtra("today", today);
        mIntent.putExtra("newFoodType", foodtype);
        mIntent.putExtra("overridePendingTranslation", "0");
        mIntent.putExtra("savedFoodCount", savedFoodCount);
        mIntent.putExtra("mealTime", mealTime);
        // With this activity already running, CLEAR_TOP in the standard launch mode finishes the
        // existing instance and creates a new one, so onCreate runs again with the new extras.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(mIntent);

        overridePendingTransition(0, 0);
    }

    public void changeDate(String pToday) {
        // Only the field changes; the fragments are not told about the new date.
        this.today = pToday;
    }

    public void goHome() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for(int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry backstackentry = getSupportFragmentManager().getBackStackEntryAt(i);
            int id = backstackentry.getId();
            getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // finish applies the end animation.
        finish();
    }

    public void showListAddStep1Fragment() {
        // Requires foodAddStep1Fragment to have been registered through settingAddFragment first.
        foodAddStep1Fragment.showList();
    }

    public void settingAddFragment(Fragment fragment) {
        // Each setter casts its argument, so passing a fragment of another type throws
        // ClassCastException.
        this.foodAddStep1Fragment = (FoodAddStep1Fragment) fragment;
    }

    public void settingAddFragment2(Fragment fragment) {
        this.foodAddStep2Fragment = (FoodAddStep2Fragment) fragment;
    }

    public void settingAddFragment3(Fragment fragment) {
        this.foodAddStep3Fragment = (FoodAddStep3Fragment) fragment;
    }

    public void settingAddFragment4(Fragment fragment) {
        this.foodAddListFragment = (FoodAddListFragment) fragment;
    }

    public void settingAddFragment5(Fragment fragment) {
        this.foodAddSimpleFragment = (FoodAddSimpleFragment) fragment;
    }

    public void onBackPressed() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        int count = this.getSupportFragmentManager().getBackStackEntryCount();

        // For example, with breadcrumb 13 on top and a registered step-2 fragment, that fragment's
        // backPressControl decides; without one, the entry is popped. Case 15 also re-shows the
        // list fragment when it exists. Numbers not listed in the switch do nothing.
        if (count > 0) {
            FragmentManager.BackStackEntry backstackentry = getSupportFragmentManager().getBackStackEntryAt(count - 1);
            // the breadcrumb title id marks which screen is on top
            switch (backstackentry.getBreadCrumbTitleRes()) {

                case 1:
                    getSupportFragmentManager().popBackStack();
                    break;

                case 11:
                    // Cases 11 and 20 call the fragment directly, so it must be registered before
                    // such an entry can be on top.
                    this.foodAddStep1Fragment.backPressControl();
                    break;

                case 12:
                    getSupportFragmentManager().popBackStack();
                    break;

                case 13:
                    if (this.foodAddStep2Fragment != null) {
                        foodAddStep2Fragment.backPressControl();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;

                case 15:
                    if (this.foodAddStep3Fragment != null) {
                        foodAddStep3Fragment.backPressControl();

                        if(this.foodAddListFragment != null) {
                            this.foodAddListFragment.showList();
                        }
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;

                case 10:
                    if (this.foodAddListFragment != null) {
                        foodAddListFragment.backPressControl();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;

                case 20:
                    this.foodAddSimpleFragment.backPressControl();
                    break;
            }
        } else {
            // With an empty back stack, back leaves the activity through goHome.
            goHome();
        }
    }

    public void clickBlock(View v) {
    }

    public void goCamera(View v) {
        goCamera();
    }

    public void goCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);

        // The Uri is kept in fileUri and given as EXTRA_OUTPUT, so the camera writes the full
        // image to that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, (fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE)));

        // start the image capture Intent
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
    }

    /** Create a content Uri, through the app's FileProvider, for saving an image or video */
    private Uri getOutputMediaFileUri(int type) {
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(this, "jalveno.inbody2014.inbody.fileprovider", getOutputMediaFile(type));
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type) {
        // The files go in an "InBody" folder under the shared public Pictures directory.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "InBody");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()) {
            if (! mediaStorageDir.mkdirs()) {
                Log.d("InBody", "failed to create directory");
                // Null signals that the folder could not be created.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // The yyyyMMdd_HHmmss stamp gives names such as IMG_ plus the date and time plus .jpg, so
        // two captures within the same second get the same name.
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            // An unknown type yields null, like a failed mkdirs.
            return null;
        }

        return mediaFile;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the main and list fragments whatever its request code, and
        // each call's exception is printed so one failure does not block the other or the camera
        // handling.
        if(this.foodMainFragment != null) {
            try {
                this.foodMainFragment.onActivityResult(requestCode, resultCode, data);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(this.foodAddListFragment != null) {
            try {
                this.foodAddListFragment.onActivityResult(requestCode, resultCode, data);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI) {
            // The new-photo flag is set to "Y" on any successful capture. Toasts appear only when
            // data is non-null: first the saved text, then "fileUri is NULL" if data.getData() is
            // null, or the same text again otherwise.
            if (resultCode == RESULT_OK) {
                // Image captured and saved to fileUri specified in the Intent
                NemoPreferManager.setNewPhoto(this, "Y");
                if(data != null) {
                    Toast.makeText(this, "Image saved to:\n" +
                            data.getData(), Toast.LENGTH_LONG).show();

                    if (data.getData() == null) {
                        Toast.makeText(this, "fileUri is NULL", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Image saved to:\n" +
                                data.getData(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Runs after every result, including cancelled ones and other request codes.
        CommonFc.SetResources(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, a new unattached View stands in so that hideSoftInputFromWindow
        // is still called on a non-null view.
        View view = FoodMainActivity.this.getCurrentFocus();
        if (view == null) {
            view = new View(FoodMainActivity.this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
