/*
 * Shows a before-and-after card for one member and shares a snapshot of it. onCreate looks up the
 * views, fills them from intent extras (member record, two photo URLs, weight and body-fat
 * strings, two timestamps), then registers a Facebook login callback. Tapping save either passes
 * the card view to a generic share when the stored country is TH, or goes through Facebook login.
 * The login success callback renders layoutShare to a bitmap and opens the native share dialog.
 * onActivityResult must forward the login result to callbackManager, or none of the callbacks
 * fire.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.github.chrisbanes.photoview.PhotoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Screen state lives in view fields bound once in initLayout; the Facebook fields are created in
 * initFacebook and used again by the login callback and onActivityResult.
 */
public class BodyPhotoSharingImageActivity extends BaseActivity {
    /**
     * Intent extra keys the caller must fill; the weight and body-fat values are decimal strings
     * and the dates use the yyyyMMddHHmmss pattern parsed in initialize.
     */
    public static final String BEFORE_PHOTO = "BEFORE_PHOTO";
    public static final String AFTER_PHOTO = "AFTER_PHOTO";
    public static final String BEFORE_WT = "BEFORE_WT";
    public static final String AFTER_WT = "AFTER_WT";
    public static final String BEFORE_PBF = "BEFORE_PBF";
    public static final String AFTER_PBF = "AFTER_PBF";
    public static final String BEFORE_DATE = "BEFORE_DATE";
    public static final String AFTER_DATE = "AFTER_DATE";

    private MyMemberVO mMemberData;
    private ConstraintLayout layoutShare;
    private PhotoView imgBodyPhotoBefore;
    private PhotoView imgBodyPhotoAfter;
    private ImageView imgProfile;
    private TextView tvName;
    private TextView tvWeightValue;
    private TextView tvPBFValue;
    private EditText etMemo;
    private Button btnSave;

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Counts cancelled or failed Facebook logins in a row; a successful login resets it to zero.
     */
    private int mFacebookLoginCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_body_photo_sharing_image);

        // initLayout must run first, because initialize writes into the views it looks up.
        initLayout();
        initialize();
        initFacebook();
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();

        // This callback is the only place the share happens; checkLogin and the popup only start a
        // login, and its result reaches here through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Test", "onSucces LoginResult=" + loginResult);
                mFacebookLoginCount = 0;
                // The memo is made non-focusable before the card is captured; onResume makes it
                // focusable again in both modes when the activity comes back to the front.
                etMemo.setFocusable(false);
                // The shared image is the whole layoutShare view as currently drawn, so it
                // includes the loaded photos, the texts and the memo.
                Bitmap bitmap = ImageUtils.getBitmapFromView(layoutShare);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .setCaption("")
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                shareDialog = new ShareDialog(mActivity);
                shareDialog.show(content, ShareDialog.Mode.NATIVE);
            }

            @Override
            public void onCancel() {
                // Retries the login while the count stays below 3: the first and second cancel
                // each start a new login, and the third stops retrying.
                mFacebookLoginCount++;

                if (mFacebookLoginCount < 3) {
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
                }

            }

            @Override
            public void onError(FacebookException exception) {
                // Same retry limit as onCancel; a cancel and an error both add to one counter.
                mFacebookLoginCount ++;

                if (mFacebookLoginCount < 3) {
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        etMemo.setFocusable(true);
        etMemo.setFocusableInTouchMode(true);
    }

    private void initialize() {
        // Expects a MyMemberVO under MEMBER_DATA; the next lines read its fields without a null
        // check.
        mMemberData = (MyMemberVO) getIntent().getSerializableExtra("MEMBER_DATA");
        ImageUtils.downloadImageCircle(mContext, "MyMember", mMemberData.ProfileImage, imgProfile);

        tvName.setText(mMemberData.Name);

        String beforePhoto = getIntent().getStringExtra(BEFORE_PHOTO);
        String afterPhoto = getIntent().getStringExtra(AFTER_PHOTO);
        // Defaults used when a block below fails: the gap strings stay empty and days stays "0".
        String strBeforeWt = "";
        String strWeightGap = "";
        String strPBFGap = "";
        double weightGap = 0.0;
        double bymGap = 0.0;
        String days = "0";

        ImageUtils.downloadImage(mContext, "MyMember", beforePhoto, imgBodyPhotoBefore);
        ImageUtils.downloadImage(mContext, "MyMember", afterPhoto, imgBodyPhotoAfter);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        try {
            strBeforeWt = getIntent().getStringExtra(BEFORE_WT);
            String strAfterWt = getIntent().getStringExtra(AFTER_WT);
            // After minus before, so a loss is negative: before 72.4 and after 70.1 gives -2.3 and
            // shows "-2.3kg". DecimalFormat already writes the minus sign, so only a positive gap
            // gets "+", for example 70.0 to 71.5 shows "+1.5kg". A zero gap shows "0.0kg" with no
            // sign.
            weightGap = Double.parseDouble(strAfterWt) - Double.parseDouble(strBeforeWt);
            strWeightGap = decimalFormat.format(weightGap);
            if (weightGap > 0) strWeightGap = "+" + strWeightGap;
            tvWeightValue.setText(strWeightGap + "kg");

        } catch (Exception ex) {
            // A missing extra or a number that will not parse lands here, and the label shows "-"
            // instead of a value.
            ex.printStackTrace();
            tvWeightValue.setText("-");
        }

        try {
            String strBeforePBF = getIntent().getStringExtra(BEFORE_PBF);
            String strAfterPBF = getIntent().getStringExtra(AFTER_PBF);
            // Works the same way as the weight gap, in percentage points of body fat: 25.0 before
            // and 23.5 after shows "-1.5%".
            bymGap = Double.parseDouble(strAfterPBF) - Double.parseDouble(strBeforePBF);
            strPBFGap = decimalFormat.format(bymGap);
            if (bymGap > 0) strPBFGap = "+" + strPBFGap;
            tvPBFValue.setText(strPBFGap + "%");
        } catch (Exception ex) {
            ex.printStackTrace();
            tvPBFValue.setText("-");
        }

        try {
            String beforeDate = getIntent().getStringExtra(BEFORE_DATE);
            String afterDate = getIntent().getStringExtra(AFTER_DATE);

            // The day count is only worked out when both dates are present; otherwise days keeps
            // "0".
            if (!TextUtils.isEmpty(beforeDate) && !TextUtils.isEmpty(afterDate)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar beforeCal = Calendar.getInstance();
                Calendar afterCal = Calendar.getInstance();

                beforeCal.setTime(formatter.parse(beforeDate));
                // Clearing the time of day makes the difference count calendar days, not elapsed
                // hours: a morning reading and an evening reading ten days later give 10, not 10
                // and a fraction cut down by the integer division.
                beforeCal.set(Calendar.HOUR_OF_DAY, 0);
                beforeCal.set(Calendar.MINUTE, 0);
                beforeCal.set(Calendar.SECOND, 0);

                afterCal.setTime(formatter.parse(afterDate));
                afterCal.set(Calendar.HOUR_OF_DAY, 0);
                afterCal.set(Calendar.MINUTE, 0);
                afterCal.set(Calendar.SECOND, 0);

                // Whole days between the two measurement dates
                long diff = Math.abs((beforeCal.getTime().getTime() - afterCal.getTime().getTime()) / (1000 * 60 * 60 * 24));
                days = String.valueOf(diff);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String strShareMsg = getString(R.string.body_photo_diary_17);
        strShareMsg = strShareMsg.replace("#NAME#", mMemberData.Name);
        strShareMsg = strShareMsg.replace("#WEIGHT_LOST#", strWeightGap);
        strShareMsg = strShareMsg.replace("#BODY_FAT#", strPBFGap);
        strShareMsg = strShareMsg.replace("#DAYS#", days);
    }

    private void initLayout() {
        TextView tvHeaderTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title));
        tvHeaderTitle.setText(R.string.body_photo_diary_10);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(v -> {
            finish();
        });

        layoutShare = (ConstraintLayout) findViewById(R.id.layoutShare);
        imgBodyPhotoBefore = (PhotoView) findViewById(R.id.imgBodyPhotoBefore);
        imgBodyPhotoAfter = (PhotoView) findViewById(R.id.imgBodyPhotoAfter);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        tvName = (TextView) findViewById(R.id.tvName);
        tvWeightValue = (TextView) findViewById(R.id.tvWeightValue);
        tvPBFValue = (TextView) findViewById(R.id.tvPBFValue);
        etMemo = (EditText) findViewById(R.id.etMemo);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> {
            String myCountry = NemoPreferManager.getMyCountry(mContext);
            // The country code is compared in upper case, so "th" and "TH" both take the generic
            // share path and skip Facebook login.
            if(myCountry.toUpperCase().equals("TH")) {
                ImageUtils.shareViewWithSns(mContext, layoutShare);
            } else {
                checkLogin();
            }
        });

    }

    /**
     * With an existing token the user is logged out and logged in again with the publish
     * permission, so the login callback runs and does the share. Without a token the user is asked
     * first through the popup.
     */
    private void checkLogin() {
        boolean isLogin = AccessToken.getCurrentAccessToken() != null;

        if(isLogin) {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
        } else {
            popupLoginFacebook();
        }
    }

    private void popupLoginFacebook() {

        // The dialog cannot be dismissed by tapping outside it. Cancel only closes it; the
        // positive button logs in when the Facebook app is installed and opens its store page when
        // it is not.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(R.string.challenge_single_playing_my_photo_19)
                .setMessage(R.string.challenge_single_playing_my_photo_20)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.challenge_single_playing_my_photo_21, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkFacebookInstalled()) {
                            LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
                        } else {
                            goMarketFacebook();
                        }
                    }
                })
                .create();
        dialog.show();
        Common.SetAlert(dialog);
    }

    /**
     * Returns true when the package manager finds the package; NameNotFoundException means it is
     * not installed and gives false.
     */
    private boolean checkFacebookInstalled() {
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }

        return app_installed;
    }

    private void goMarketFacebook() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a market: URI for the same package name that checkFacebookInstalled looks up.
        intent.setData(Uri.parse("market://details?id=" + "com.facebook.katana"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook login request code
        if (requestCode == 64206) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
