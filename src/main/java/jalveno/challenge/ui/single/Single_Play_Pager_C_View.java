/*
 * Shows a four-slot progress photo board (before, two check-ins, after) for one challenge member,
 * lets the user upload a photo into a slot that is open, and shares the approved photos as one
 * stitched image through the Facebook share dialog. onCreate registers a local broadcast receiver
 * and asks the server for the member's photo record, whose response fills mPhotoData and calls
 * bindPhotoData once per slot. A slot tap runs checkState, then popupActionSheet records the slot
 * in mUploadWeekPeriod and starts camera or gallery, and onActivityResult carries the picture
 * through cropping to setImage and requestSetMyPhoto. Sharing goes login success, downloadProfile,
 * loadImage broadcast, receiverImage, then makeFacebookImage, which reads the approved bitmaps
 * collected during binding.
 */
package jalveno.challenge.ui.single;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class Single_Play_Pager_C_View extends BaseFragment {

    private final String IMAGE_STATE_UPLOAD = "";
    private final String IMAGE_STATE_PENDING = "WAITING";
    private final String IMAGE_STATE_REJECT = "REJECT";
    private final String IMAGE_STATE_APPROVAL = "APPROVAL";

    /**
     * These four values serve twice: getWeekFromPeriod sends them as the Week string on upload,
     * and the click handlers and bindPhotoData compare the server's current week against each
     * value minus one to decide whether a slot is open.
     */
    private final int BEFORE = 0;           // 1주차: 비포
    private final int PROGRESS1 = 1;        // 2주차: 중간점검 1
    private final int PROGRESS2 = 2;        // 3주차: 중간점검 2
    private final int AFTER = 3;            // 4주차: 애프터

    private int mPosition = 0;              // 챌린지리스트 position

    /**
     * Stays null until the first successful GetMyPhoto response; every slot click handler tests it
     * first, so taps before the data arrives do nothing.
     */
    private MyPhotoVO mPhotoData;           // 사용자 이미지 정보

    /**
     * Written by popupActionSheet when a slot is chosen and read only later by requestSetMyPhoto
     * and its success handler, after the camera or gallery and crop screens have returned, so it
     * is the only link between the tapped slot and the upload.
     */
    private WeekPeriod mUploadWeekPeriod = WeekPeriod.BEFORE;       // 선택했던 주차

    private View view;
    private CallbackManager callbackManager;
    /**
     * Counts consecutive Facebook login cancels and errors; only onSuccess resets it to zero, so
     * retries stop after the third failure in a row.
     */
    private int mFacebookLoginCount = 0;
    private ShareDialog shareDialog;

    /**
     * Starts as the bundled no-image drawable in downloadProfile, may be replaced by the
     * downloaded profile picture, and is replaced again by a rounded copy every time getProfile
     * runs.
     */
    private Bitmap mBitmapProfile = null;
    /**
     * Each of these four holds a downloaded slot photo only while that slot's state is APPROVAL;
     * makeFacebookImage adds a section for each non-null one.
     */
    private Bitmap mBitmapBefore = null;
    private Bitmap mBitmapProgress1 = null;
    private Bitmap mBitmapProgress2 = null;
    private Bitmap mBitmapAfter = null;

    /**
     * Set to true by every path through downloadProfile and never set back to false here, so once
     * set, any later image-complete broadcast also builds the share image.
     */
    private boolean mLoadedProfile = false;

    /**
     * Keeps the picked image's Uri across a storage permission request, so
     * onRequestPermissionsResult can start the crop for the same image.
     */
    private Uri mCropImageUri = null;
    /**
     * The final rotated 1440x1440 bitmap from setImage; it is Base64-encoded for the upload and
     * shown in the slot when the server accepts it.
     */
    private Bitmap mBitmapUpload = null;

    private enum WeekPeriod {
        BEFORE, PROGRESS1, PROGRESS2, AFTER
    }

    /**
     * Derived in the same order by checkState and setPhotoState: a PENDING, REJECT or APPROVAL
     * server state wins first, and only a slot with none of those becomes UPLOAD if its week is
     * open, otherwise NOT_OPEN.
     */
    private enum PhotoState {
        UPLOAD, NOT_OPEN, PENDING, REJECTED, APPROVAL
    }
    private ImageView imgPhotoBefore;
    private LinearLayout layoutBefore;
    private ImageView imgStateBefore;
    private TextView tvStateBefore;
    private TextView tvPeriodBefore;
    private ImageView imgPhotoProgress1;
    private LinearLayout layoutProgress1;
    private ImageView imgStateProgress1;
    private TextView tvStateProgress1;
    private TextView tvPeriodProgress1;
    private ImageView imgPhotoProgress2;
    private LinearLayout layoutProgress2;
    private ImageView imgStateProgress2;
    private TextView tvStateProgress2;
    private TextView tvPeriodProgress2;
    private ImageView imgPhotoAfter;
    private LinearLayout layoutAfter;
    private ImageView imgStateAfter;
    private TextView tvStateAfter;
    private TextView tvPeriodAfter;
    private Button btnShareOnFacebook;

    /**
     * Maps a slot to the Week value the upload sends, e.g. PROGRESS2 gives "2"; every enum value
     * has its own case, so the default branch is reached only for a value outside them.
     */
    public String getWeekFromPeriod(WeekPeriod period) {
        String week = "";
        switch (period) {
            case BEFORE:
                week = String.valueOf(BEFORE);
                break;
            case PROGRESS1:
                week = String.valueOf(PROGRESS1);
                break;
            case PROGRESS2:
                week = String.valueOf(PROGRESS2);
                break;
            case AFTER:
                week = String.valueOf(AFTER);
                break;
            default:
                week = String.valueOf(BEFORE);
                break;
        }
        return week;
    }

    // constructor
    public Single_Play_Pager_C_View() {

    }

    /**
     * Must be set before onCreate runs: requestGetMyPhoto reads its challenge id at once, and the
     * share path reads its first member's country, nickname and profile image.
     */
    public ChallengeInfoVO data;
    public BaseActivity mBaseActivity;

    // 챌린지리스트 position을 지정하는 생성자
    public Single_Play_Pager_C_View(int position) {
        mPosition = position;
    }

    /**
     * The receiver is registered before the request is sent, and it must be registered before any
     * loadImage broadcast, because that broadcast is the only trigger for building the share
     * image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiaizeIndexReceiver();   // receiver 이니셜라이즈

        requestGetMyPhoto();
    }

    /**
     * Sends the member UID and challenge id, shows a loading dialog until the reply, and on
     * success rebinds all four slots; it is called again after each accepted upload to refresh
     * states.
     */
    private void requestGetMyPhoto() {
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is bound to the main Looper so the reply callback can touch views and show
        // toasts; a transport failure only closes the loading dialog and shows a network toast.
        ClsMainUrl.GetMyPhoto(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            // The body must contain IsSuccess, Data and ErrorMsg; getString throws on a missing
            // key, which the catch below logs, leaving mPhotoData and the slots as they were.
            private void requestSuccess(ClsResponseCode response) {
                StringBuilder data = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String json_Data = jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");

                    CommonFc.log("----->" + data.toString());

                    if ("true".equals(IsSuccess)) {
                        mPhotoData = new Gson().fromJson(json_Data, MyPhotoVO.class);

                        // All four slots are rebound from the same response, and each call first
                        // clears that slot's share bitmap, so stale approved photos cannot survive
                        // a refresh.
                        bindPhotoData(WeekPeriod.BEFORE, mPhotoData);
                        bindPhotoData(WeekPeriod.PROGRESS1, mPhotoData);
                        bindPhotoData(WeekPeriod.PROGRESS2, mPhotoData);
                        bindPhotoData(WeekPeriod.AFTER, mPhotoData);

                        // Sharing is enabled if at least one slot is approved; with none approved
                        // the stitched image would hold only the header and profile.
                        if (IMAGE_STATE_APPROVAL.equals(mPhotoData.BeforeImageState) || IMAGE_STATE_APPROVAL.equals(mPhotoData.ProgressImage1State) ||
                                IMAGE_STATE_APPROVAL.equals(mPhotoData.ProgressImage2State) || IMAGE_STATE_APPROVAL.equals(mPhotoData.AfterImageState)) {
                            btnShareOnFacebook.setEnabled(true);
                        } else {
                            btnShareOnFacebook.setEnabled(false);
                        }
                    } else {
                        CommonErrorCode.errorPopup(mActivity, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, input);
    }

    /**
     * Inflates the layout and wires views before creating the CallbackManager, which
     * onActivityResult later feeds with login results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.challenge_single_playing_pager_c, container, false);

        initLayout();   // 레이아웃을 셋업

        // callbackManager 스태틱 팩토리 메서드를 이용. onActivityResult 메서드를 이용하기 위함.
        callbackManager = CallbackManager.Factory.create();

        // One callback serves every login started from this fragment; success is the only step
        // that leads on to building and sharing the image.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // 페이스북 로그인 콜백
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Test", "onSucces LoginResult=" + loginResult);

                // 접속 횟수 카운트 리셋
                mFacebookLoginCount = 0;
                // 접속 정보 가져오기
                downloadProfile();
            }

            @Override
            public void onCancel() {
                // 접속 횟수 카운트 증가
                mFacebookLoginCount++;
                // Trace: the first cancel makes the count 1 and retries, the second makes it 2 and
                // retries, the third makes it 3 and stops, so there are at most three attempts in
                // a row before giving up.
                if (mFacebookLoginCount < 3) {
                    // 로그아웃 후 재접속 시도.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
                }
            }

            @Override
            public void onError(FacebookException e) {
                // 접속 횟수 카운트 증가
                mFacebookLoginCount++;
                if (mFacebookLoginCount < 3) {
                    // 로그아웃 후 재접속 시도.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
                }
            }
        });

        return view;
    }

    /**
     * Shows a one-button popup that only dismisses itself; mBaseActivity must be set before this
     * is called because its context builds the dialog.
     */
    private void showMessage(String title, String message) {
        final CustomPopupDialog popup = new CustomPopupDialog(mBaseActivity.mContext);
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        popup.setTitle(title);
        popup.setMessage(message);
        popup.show();
    }

    /**
     * Finds every slot view and attaches the click handlers; it must run before any bindPhotoData
     * call, which writes into these fields.
     */
    private void initLayout() {
        imgPhotoBefore = view.findViewById(R.id.imgPhotoBefore);
        imgPhotoBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BEFORE - 1 is -1, so the before slot opens at week 0; the later slots open at
                // weeks 1, 2 and 3 through the same weekValue > week test in checkState.
                if (mPhotoData != null && checkState(mPhotoData.BeforeImageState, (BEFORE - 1))) {
                    // 업로드 가능한 상태이면 액션 시트 노출
                    popupActionSheet(WeekPeriod.BEFORE);
                }
            }
        });

        layoutBefore = view.findViewById(R.id.layoutBefore);
        imgStateBefore = view.findViewById(R.id.imgStateBefore);
        tvStateBefore = view.findViewById(R.id.tvStateBefore);
        tvPeriodBefore = view.findViewById(R.id.tvPeriodBefore);

        imgPhotoProgress1 = view.findViewById(R.id.imgPhotoProgress1);
        imgPhotoProgress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoData != null && checkState(mPhotoData.ProgressImage1State, (PROGRESS1 - 1))) {
                    // 업로드 가능한 상태이면 액션 시트 노출
                    popupActionSheet(WeekPeriod.PROGRESS1);
                }
            }
        });

        layoutProgress1 = view.findViewById(R.id.layoutProgress1);
        imgStateProgress1 = view.findViewById(R.id.imgStateProgress1);
        tvStateProgress1 = view.findViewById(R.id.tvStateProgress1);
        tvPeriodProgress1 = view.findViewById(R.id.tvPeriodProgress1);

        imgPhotoProgress2 = view.findViewById(R.id.imgPhotoProgress2);
        imgPhotoProgress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoData != null && checkState(mPhotoData.ProgressImage2State, (PROGRESS2 - 1))) {
                    // 업로드 가능한 상태이면 액션 시트 노출
                    popupActionSheet(WeekPeriod.PROGRESS2);
                }
            }
        });

        layoutProgress2 = view.findViewById(R.id.layoutProgress2);
        imgStateProgress2 = view.findViewById(R.id.imgStateProgress2);
        tvStateProgress2 = view.findViewById(R.id.tvStateProgress2);
        tvPeriodProgress2 = view.findViewById(R.id.tvPeriodProgress2);

        imgPhotoAfter = view.findViewById(R.id.imgPhotoAfter);
        imgPhotoAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoData != null && checkState(mPhotoData.AfterImageState, (AFTER - 1))) {
                    // 업로드 가능한 상태이면 액션 시트 노출
                    popupActionSheet(WeekPeriod.AFTER);
                }
            }
        });

        layoutAfter = view.findViewById(R.id.layoutAfter);
        imgStateAfter = view.findViewById(R.id.imgStateAfter);
        tvStateAfter = view.findViewById(R.id.tvStateAfter);
        tvPeriodAfter = view.findViewById(R.id.tvPeriodAfter);

        btnShareOnFacebook = view.findViewById(R.id.btnShareOnFacebook);
        // Disabled until a GetMyPhoto reply shows at least one approved slot.
        btnShareOnFacebook.setEnabled(false);
        btnShareOnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
    }

    /**
     * Logs the Base64 text of a SHA digest of each signing certificate of this package; lookup or
     * algorithm failures are only printed.
     */
    private void getHashKey() {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("hotfix", "key_hash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between forcing a fresh login and first asking the user to log in through
     * popupLoginFacebook.
     */
    private void checkLogin() {
        // 페이스북 로그인 여부 체크
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null;

        if (isLoggedIn) {
            // 로그아웃 후 다시 로그인
            LoginManager.getInstance().logOut();
            // A user who is already logged in is logged out and logged in again because the share
            // image is built only from the login success callback.
            LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
        } else {
            // 페이스북 로그인 안된 경우
            popupLoginFacebook();
        }
    }

    /**
     * Loads the fallback image first so there is always a profile bitmap, then tries the first
     * member's picture; every branch ends in loadImage, so the share still goes ahead with the
     * fallback if the download cannot start.
     */
    private void downloadProfile() {
        mBitmapProfile = BitmapFactory.decodeResource(getResources(), R.drawable.image_t_default_no_image);
        try {

            // get(0) throws on an empty member list, and the catch below then marks the profile as
            // loaded with the fallback image.
            ChallengeInfoMemberVO info = data.getMemberList().get(0);

            if (info.getProfileImage() != null && !info.getProfileImage().isEmpty()) {
                String url = info.getProfileImage();
                Glide.with(getContext())
                        .load(url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                mBitmapProfile = resource;

                                mLoadedProfile = true;
                                loadImage();
                            }
                        });
            } else {
                mLoadedProfile = true;
                loadImage();
            }
        } catch (Exception e) {
            // Even on failure the flag is set and the broadcast sent, so a missing member or
            // profile never blocks the share.
            e.printStackTrace();

            mLoadedProfile = true;
            loadImage();
        }
    }

    /**
     * Stacks Image2 below Image1 when isVerticle is true, else beside it; e.g. 100x50 and 100x70
     * vertically give a 100x120 result with Image2 starting at y=50.
     */
    private Bitmap combineImage(Bitmap Image1, Bitmap Image2, boolean isVerticle) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPurgeable = true;

        Bitmap combineImage;

        if (isVerticle) {
            // Scaling Image1 up to the combined size produces a mutable canvas target of the right
            // dimensions; its stretched content is then overdrawn by both inputs.
            combineImage = Bitmap.createScaledBitmap(Image1, Image1.getWidth(), Image1.getHeight() + Image2.getHeight(), true);
        } else {
            combineImage = Bitmap.createScaledBitmap(Image1, Image1.getWidth() + Image2.getWidth(), Image1.getHeight(), true);
        }

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = new Canvas(combineImage);
        canvas.drawBitmap(Image1, 0, 0, paint);

        if (isVerticle) {
            canvas.drawBitmap(Image2, 0, Image1.getHeight(), paint);
        } else {
            canvas.drawBitmap(Image2, Image1.getWidth(), 0, paint);
        }

        // 이전 이미지 삭제
        Image1.recycle();
        // Both inputs are recycled here, so callers must not draw or reuse either bitmap after
        // this returns.
        Image2.recycle();

        return combineImage;
    }

    /**
     * Asks the user to log in; the positive button logs in with publish permission when the
     * Facebook app is installed and otherwise opens its store page, while the negative button does
     * nothing.
     */
    private void popupLoginFacebook() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(R.string.challenge_single_playing_my_photo_19)
                .setMessage(R.string.challenge_single_playing_my_photo_20)
                .setNegativeButton(jalveno.base.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton(jalveno.base.R.string.challenge_single_playing_my_photo_21, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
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
     * Returns true unless the package lookup throws NameNotFoundException, the only signal used
     * for an absent app.
     */
    private boolean checkFacebookInstalled() {
        boolean installed = true;
        PackageManager pm = mActivity.getPackageManager();

        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    /**
     * Opens the app's store page through a market: Uri with ACTION_VIEW.
     */
    private void goMarketFacebook() {
        String url = "market://details?id=com.facebook.katana";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /*
     * 이미지 상태와 현재 주차(mPhotoData.Week)로 업로드 가능 여부 체크
     * 열리지 않았거나 대기 중이면 메시지 출력 후 빠져 나간다.
     *
     * @param stateString 이미지 상태
     * @param week 현재 주차가 이 값보다 커야 오픈된 상태
     * @return 업로드 가능하면 true
     */
    private boolean checkState(String stateString, int week) {
        boolean isOpen = false;
        int weekValue = 0;
        try {
            weekValue = Integer.parseInt(mPhotoData.Week);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: Week "1" gives weekValue 1, so PROGRESS1 (threshold 0) is open and PROGRESS2
        // (threshold 1) is not; an unparsable Week stays 0 and opens only the before slot.
        if (weekValue > week) {
            isOpen = true;
        }

        // A slot with a server state keeps it regardless of the week, e.g. a REJECT state on a
        // not-yet-open week still counts as REJECTED.
        PhotoState state = PhotoState.NOT_OPEN;
        if (IMAGE_STATE_PENDING.equals(stateString)) {
            // 대기 중 = 업로드 상태
            state = PhotoState.PENDING;
        } else if (IMAGE_STATE_REJECT.equals(stateString)) {
            // 반려 = 업로드 상태
            state = PhotoState.REJECTED;
        } else if (IMAGE_STATE_APPROVAL.equals(stateString)) {
            // 승인됨.
            state = PhotoState.APPROVAL;
        } else if (isOpen) {
            // 사진 올릴 수 있음.
            state = PhotoState.UPLOAD;
        }

        // NOT_OPEN and PENDING show a message and return false, APPROVAL returns false silently,
        // and UPLOAD and REJECTED fall to default and return true, so a rejected photo can be
        // replaced.
        switch (state) {
            case NOT_OPEN:
                showMessage(mActivity.getString(R.string.challenge_single_playing_my_photo_16), mActivity.getString(R.string.challenge_single_playing_my_photo_18));
                return false;
            case PENDING:
                showMessage(mActivity.getString(R.string.challenge_single_playing_my_photo_16), mActivity.getString(R.string.challenge_single_playing_my_photo_17));
                break;
            case APPROVAL:
                break;
            default:
                return true;
        }

        return false;
    }

    /**
     * 이미지를 업로드 방법을 묻는 액션시트 보여주기
     */
    private void popupActionSheet(WeekPeriod mPeriod) {
        // Recorded before the dialog opens, since the photo comes back later through
        // onActivityResult with no slot information of its own.
        mUploadWeekPeriod = mPeriod;

        // A titleless dialog with a transparent window background, so the inflated layout supplies
        // the whole look; taps outside do not close it.
        Dialog dialog = new Dialog(mBaseActivity.mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_single_photo_popup);
        dialog.setCanceledOnTouchOutside(false);

        // Picture take
        Button btnMauth = dialog.findViewById(R.id.btnCamera);
        btnMauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The captured file comes back under AddPhotoUtils.REQUEST_TAKE_PHOTO and is read
                // from AddPhotoUtils.filePhoto in onActivityResult.
                AddPhotoUtils.takePhoto(mActivity, "bodykey");
            }
        });

        // Picture galley
        Button btnAuto = dialog.findViewById(R.id.btnGallery);
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back under PICK_IMAGE_CHOOSER_REQUEST_CODE in
                // onActivityResult.
                dialog.dismiss();

                // 이미지 선택
                CropImage.startPickImageActivity(mActivity);
            }
        });

        // Cancel
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 챌린지 정보 값에 따라 뷰에 데이터를 세팅
     *
     * @param photoData 세팅할 데이터 값
     */
    private void bindPhotoData(final WeekPeriod period, final MyPhotoVO photoData) {
        // Each call clears the share bitmap of its own period. A period's bitmap is set again only by its own
        // download callback, and only when its state is APPROVAL. So the share image holds nothing
        // but approved photos.
        if (period == WeekPeriod.BEFORE) mBitmapBefore = null;
        if (period == WeekPeriod.PROGRESS1) mBitmapProgress1 = null;
        if (period == WeekPeriod.PROGRESS2) mBitmapProgress2 = null;
        if (period == WeekPeriod.AFTER) mBitmapAfter = null;

        // An unparsable Week falls back to 0, so only the before slot counts as open.
        int weekValue = 0;             // 선택된 주
        try {
            weekValue = Integer.parseInt(photoData.Week);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (period) {
            case BEFORE:
                // Each case passes the slot's own views, URL, state and open flag, and a Glide
                // target that shows the photo and keeps it for sharing only when the state is
                // approved.
                setPhotoState(
                        imgPhotoBefore,
                        layoutBefore,
                        imgStateBefore,
                        tvStateBefore,
                        tvPeriodBefore,
                        photoData.BeforeImage,
                        photoData.BeforeImageState,
                        (weekValue > BEFORE - 1),
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The target captures photoData from this call, so it checks the
                                // state of the record that started this download.
                                imgPhotoBefore.setImageBitmap(resource);
                                if (IMAGE_STATE_APPROVAL.equals(photoData.BeforeImageState)) {
                                    mBitmapBefore = resource;
                                }
                            }
                        });
                break;
            case PROGRESS1:
                setPhotoState(
                        imgPhotoProgress1,
                        layoutProgress1,
                        imgStateProgress1,
                        tvStateProgress1,
                        tvPeriodProgress1,
                        photoData.ProgressImage1,
                        photoData.ProgressImage1State,
                        (weekValue > PROGRESS1 - 1),
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imgPhotoProgress1.setImageBitmap(resource);
                                if (IMAGE_STATE_APPROVAL.equals(photoData.ProgressImage1State)) {
                                    mBitmapProgress1 = resource;
                                }
                            }
                        }
                );
                break;
            case PROGRESS2:
                setPhotoState(
                        imgPhotoProgress2,
                        layoutProgress2,
                        imgStateProgress2,
                        tvStateProgress2,
                        tvPeriodProgress2,
                        photoData.ProgressImage2,
                        photoData.ProgressImage2State,
                        (weekValue > PROGRESS2 - 1),
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imgPhotoProgress2.setImageBitmap(resource);
                                if (IMAGE_STATE_APPROVAL.equals(photoData.ProgressImage2State)) {
                                    mBitmapProgress2 = resource;
                                }
                            }
                        }
                );
                break;
            case AFTER:
                setPhotoState(
                        imgPhotoAfter,
                        layoutAfter,
                        imgStateAfter,
                        tvStateAfter,
                        tvPeriodAfter,
                        photoData.AfterImage,
                        photoData.AfterImageState,
                        (weekValue > AFTER - 1),
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imgPhotoAfter.setImageBitmap(resource);
                                if (IMAGE_STATE_APPROVAL.equals(photoData.AfterImageState)) {
                                    mBitmapAfter = resource;
                                }
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * 사진 상태에 따른 세팅
     */
    private void setPhotoState(ImageView imgPhoto, LinearLayout layout, ImageView imgState, TextView tvState, TextView tvPeriod, String photoUrl,
                               String photoState, boolean isOpen, SimpleTarget<Bitmap> downloadImgTarget) {
        // Same precedence as checkState; the two classifications must stay in step or the badge
        // shown can disagree with what a tap allows.
        PhotoState state = PhotoState.NOT_OPEN;
        if (IMAGE_STATE_PENDING.equals(photoState)) {
            // 대기 중 = 업로드 상태
            state = PhotoState.PENDING;
        } else if (IMAGE_STATE_REJECT.equals(photoState)) {
            // 반려 = 업로드 상태
            state = PhotoState.REJECTED;
        } else if (IMAGE_STATE_APPROVAL.equals(photoState)) {
            // 승인됨.
            state = PhotoState.APPROVAL;
        } else if (isOpen) {
            // 사진 올릴 수 있음.
            state = PhotoState.UPLOAD;
        }

        // The download runs whenever a URL exists, whatever the state; an empty URL starts no
        // download and leaves the view showing whatever it already holds.
        if (photoUrl != null && !photoUrl.isEmpty()) {
            downloadImg(mBaseActivity.mContext, photoUrl, imgPhoto, 0, downloadImgTarget);
        }

        // UPLOAD and NOT_OPEN hide the overlay layout and show the badge and period text, enabled
        // or disabled; PENDING and REJECTED show the overlay and hide the period text.
        switch (state) {
            case UPLOAD:
                layout.setVisibility(View.GONE);
                imgState.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.drawable.my_photo_upload);

                tvState.setVisibility(View.VISIBLE);
                tvState.setEnabled(true);
                tvState.setText(R.string.challenge_single_playing_my_photo_8);

                tvPeriod.setVisibility(View.VISIBLE);
                tvPeriod.setEnabled(true);
                break;
            case NOT_OPEN:
                layout.setVisibility(View.GONE);
                imgState.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.drawable.my_photo_not_open);

                tvState.setVisibility(View.VISIBLE);
                tvState.setEnabled(false);
                tvState.setText(R.string.challenge_single_playing_my_photo_9);

                tvPeriod.setVisibility(View.VISIBLE);
                tvPeriod.setEnabled(false);
                break;
            case PENDING:
                layout.setVisibility(View.VISIBLE);
                imgState.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.drawable.my_photo_pending);

                tvState.setVisibility(View.VISIBLE);
                tvState.setEnabled(true);
                tvState.setText(R.string.challenge_single_playing_my_photo_10);

                tvPeriod.setVisibility(View.GONE);
                break;
            case REJECTED:
                layout.setVisibility(View.VISIBLE);
                imgState.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.drawable.my_photo_rejected);

                tvState.setVisibility(View.VISIBLE);
                tvState.setEnabled(true);
                tvState.setText(R.string.challenge_single_playing_my_photo_11);

                tvPeriod.setVisibility(View.GONE);
                break;
            // An approved slot hides every overlay view, leaving only the downloaded photo
            // visible.
            case APPROVAL:
                layout.setVisibility(View.GONE);
                imgState.setVisibility(View.GONE);
                tvState.setVisibility(View.GONE);
                tvPeriod.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 라이브러리와 연동하여 이미지 셋하는 부분
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Routes four result kinds: gallery pick, finished crop, login result code passed to the
        // CallbackManager, and camera capture; the gallery branch also accepts resultCode 1.
        super.onActivityResult(requestCode, resultCode, result);
        // 갤러리에서 사진 선택
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && (resultCode == Activity.RESULT_OK || resultCode == 1)) {
            // Resolves the chooser result to one image Uri before the permission check.
            Uri imageUri = CropImage.getPickImageResultUri(mBaseActivity.mContext, result);

            boolean requirePermissions = false;

            // When read permission is needed the crop waits for onRequestPermissionsResult;
            // otherwise it starts here at once.
            if (CropImage.isReadExternalStoragePermissionsRequired(mBaseActivity.mContext, imageUri)) {
                // 읽기 권한 요청
                mCropImageUri = imageUri;
                requirePermissions = true;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            }

            if (!requirePermissions) {
                mCropImageUri = imageUri;
                startCropImageActivity(imageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 라이브러리로 자른 이미지
            CropImage.ActivityResult resultCrop = CropImage.getActivityResult(result);
            // The crop library writes its output to a file, and only its path is passed on.
            String cropImagePath = resultCrop.getUri().getPath();//저장된 임시 파일 경로

            setImage(cropImagePath);
        } else if (requestCode == 64206) {
            // 페이스북 로그인 결과
            callbackManager.onActivityResult(requestCode, resultCode, result);
        } else if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // 카메라로 찍은 사진
            startCropImageActivity(Uri.fromFile(AddPhotoUtils.filePhoto));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the pending crop only when the request code matches, a Uri was saved and the
        // first permission was granted; a denial leaves the pick abandoned.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE && mCropImageUri != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // 1440 by 1440 with a fixed ratio forces a square crop, matching the 1440x1440 size
        // setImage scales to.
        startActivityForResult(
                CropImage.activity(imageUri)
                        .setAspectRatio(1440, 1440)
                        .setFixAspectRatio(true)
                        .getIntent(mBaseActivity.mContext),
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Turns the cropped file into the upload bitmap: decode, scale to 1440x1440, rotate by EXIF,
     * store in the shared BodykeyChallengeApp.myProfileImage, write a JPEG copy, then ask for
     * confirmation before uploading.
     */
    private void setImage(String cropImagePath) {
        // 받아온 이미지를 1440x1440 이미지로 매핑
        Bitmap cropImage = BitmapFactory.decodeFile(cropImagePath);
        // If decoding fails and returns null, cropRect returns a blank 1440x1440 bitmap instead of
        // failing.
        Bitmap roundImage = cropRect(mBaseActivity.mContext, cropImage, 1440, 1440);

        try {
            // Any failure reading the orientation keeps the unrotated bitmap; a square rotated by
            // 90, 180 or 270 degrees keeps its 1440x1440 size.
            ExifInterface ei = new ExifInterface(cropImagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            BodykeyChallengeApp.myProfileImage = rotate(roundImage, exifOrientationToDegrees(orientation));
        } catch (Exception e) {
            BodykeyChallengeApp.myProfileImage = roundImage;
        }

        //내부에 이미지 저장
        File file = new File(BodykeyChallengeApp.getProfileImagePath(), "myProfileImage.jpg");
        // The JPEG copy is written at quality 100 into the app's profile image folder; write
        // errors are only printed and do not stop the upload prompt.
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            BodykeyChallengeApp.myProfileImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The upload starts only from the positive button of this popup; choosing no just closes
        // it and leaves mBitmapUpload set for nothing.
        mBitmapUpload = BodykeyChallengeApp.myProfileImage;
        openPopup(getString(R.string.challenge_single_playing_my_photo_22),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                        requestSetMyPhoto();
                    }
                },
                mActivity.getString(jalveno.base.R.string.alert_no),
                mActivity.getString(jalveno.base.R.string.alert_yes));

    }

    /**
     * Sends UID, challenge id, the week of the slot chosen in popupActionSheet and the Base64
     * JPEG; any exception while building the input is printed and the request is still sent with
     * whatever fields were set.
     */
    private void requestSetMyPhoto() {
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            // NO_WRAP keeps the Base64 text on one line inside the JSON value.
            String imageString = Base64.encodeToString(bitmapToByteArray(mBitmapUpload), Base64.NO_WRAP);

            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
            input.putOpt("Week", getWeekFromPeriod(mUploadWeekPeriod));
            input.putOpt("Image", imageString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetMyPhoto(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode response) {
                StringBuilder data = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");

                    CommonFc.log("----->" + data.toString());
                    if ("true".equals(IsSuccess)) {

                        // On acceptance the new bitmap is shown in the chosen slot at once, then
                        // requestGetMyPhoto reloads the states, which rebinds all slots and
                        // replaces this image with the server copy when one is returned.
                        switch (mUploadWeekPeriod) {
                            case BEFORE:
                                imgPhotoBefore.setImageBitmap(mBitmapUpload);
                                break;
                            case PROGRESS1:
                                imgPhotoProgress1.setImageBitmap(mBitmapUpload);
                                break;
                            case PROGRESS2:
                                imgPhotoProgress2.setImageBitmap(mBitmapUpload);
                                break;
                            case AFTER:
                                imgPhotoAfter.setImageBitmap(mBitmapUpload);
                                break;
                            default:
                                break;
                        }


                        // 마이포토 정보 다시 가져옴
                        requestGetMyPhoto();
                    } else {
                        CommonErrorCode.errorPopup(mActivity, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, input);
    }

    /**
     * 이미지 회전 시키기
     */
    public Bitmap rotate(Bitmap src, int degree) {
        // Returns src unchanged for 0 degrees or null; otherwise rotates about the centre,
        // recycles the old bitmap when a new one was made, and keeps the original if memory runs
        // out.
        if (degree != 0 && src != null) {
            //이미지를 디코딩 한 직후 기울어진 이미지를 바로 세운다.
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, ((float) src.getWidth() / 2), ((float) src.getHeight() / 2));

            try {
                Bitmap tmpBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

                if (src != tmpBitmap) {
                    src.recycle();
                    src = tmpBitmap;
                }

            } catch (OutOfMemoryError error) {
            }
        }
        return src;
    }

    // 비트맵을 byte[] 로 변환
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        // Encodes as JPEG at quality 100; the bytes feed the Base64 upload string.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 라이브러리와 연동하여 이미지 가로, 세로사이즈 동일하게 맞추기
     *
     * @param context Context
     * @param bitmap  CropImageActivity 이후 Bitmap
     * @param width   목표 가로 길이
     * @param height  목표 세로 길이
     * @return .
     */
    public static Bitmap cropRect(Context context, Bitmap bitmap, int width, int height) {
        // A zero target width or height becomes 100 dp in pixels; a null bitmap returns the new
        // transparent bitmap.
        int pixelWidth = width == 0 ? Util.getPixelFromDp(context, 100) : width;
        int pixelHeight = height == 0 ? Util.getPixelFromDp(context, 100) : height;
        Bitmap croppedBitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            return croppedBitmap;
        } else {
            Canvas canvas = new Canvas(croppedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect desRect = new Rect(0, 0, pixelWidth, pixelHeight);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            int size = pixelWidth / 2;
            // An opaque rectangle covering the whole target is drawn first, then SRC_IN draws the
            // source stretched into it, so the result is the full source scaled to the target with
            // no aspect ratio kept.
            canvas.drawRect(desRect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, desRect, paint);

            return croppedBitmap;
        }
    }

    /**
     * 기기별로 회전 각도가 다름, Exif 각도처리 분기처리하여 0, 90, 180, 270도를 리턴
     *
     * @param exifOrientation 이미지 기울어진 각도
     * @return Integer .
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        // Only the three pure rotation tags map to degrees; every other tag, mirrored ones
        // included, gives 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private final String LOCAL_BROADCAST_IMAGE_COMPLETE = "jalveno.challenge.image.complete";

    /**
     * Builds the share image only after the profile is marked loaded, since makeFacebookImage
     * draws mBitmapProfile.
     */
    private BroadcastReceiver receiverImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LOCAL_BROADCAST_IMAGE_COMPLETE)) {
                if (mLoadedProfile) {
                    makeFacebookImage();
                }
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
     * fragment instance.
     */
    private void initiaizeIndexReceiver() {
        IntentFilter filterImage = new IntentFilter();
        filterImage.addAction(LOCAL_BROADCAST_IMAGE_COMPLETE);

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiverImage, filterImage);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while mActivity is still used to reach the
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiverImage);
        super.onDestroy();
    }

    /**
     * Stitches a 1440-wide white image top to bottom: country header, profile band, then one
     * labelled section for each approved slot in week order, and opens the native share dialog
     * with it.
     */
    private void makeFacebookImage() {

        // The first member's country "VN" picks the other header; a missing member keeps the
        // default.
        int headerImage = R.drawable.facebook_header_malaysia;

        try {
            ChallengeInfoMemberVO info = data.getMemberList().get(0);
            if ("VN".equals(info.getCountry())) {
                headerImage = R.drawable.facebook_header_vietnam;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmapHeader = BitmapFactory.decodeResource(getResources(), headerImage);
        // Total height example: header height H, the 400-pixel profile band and three approved
        // slots of 1690 each give H + 400 + 5070.
        int AllImageHeight = 0;

        AllImageHeight += bitmapHeader.getHeight();

        Bitmap bitmapProfile = getProfile();
        if (bitmapProfile != null) {
            AllImageHeight += bitmapProfile.getHeight();
        }

        Bitmap bitmapBefore = null;
        if (mBitmapBefore != null) {
            bitmapBefore = setFacebookPhoto(mBitmapBefore, mActivity.getString(R.string.challenge_single_playing_my_photo_2));
            AllImageHeight += bitmapBefore.getHeight();
        }
        Bitmap bitmapProgress1 = null;
        if (mBitmapProgress1 != null) {
            bitmapProgress1 = setFacebookPhoto(mBitmapProgress1, mActivity.getString(R.string.challenge_single_playing_my_photo_3));
            AllImageHeight += bitmapProgress1.getHeight();
        }
        Bitmap bitmapProgress2 = null;
        if (mBitmapProgress2 != null) {
            bitmapProgress2 = setFacebookPhoto(mBitmapProgress2, mActivity.getString(R.string.challenge_single_playing_my_photo_4));
            AllImageHeight += bitmapProgress2.getHeight();
        }
        Bitmap bitmapAfter = null;
        if (mBitmapAfter != null) {
            bitmapAfter = setFacebookPhoto(mBitmapAfter, mActivity.getString(R.string.challenge_single_playing_my_photo_5));
            AllImageHeight += bitmapAfter.getHeight();
        }

        // The width is fixed at 1440 to match the profile band and slot sections, which are all
        // built that wide.
        Bitmap bitmapShare = Bitmap.createBitmap(1440, AllImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapShare);
        Paint paint = new Paint();
        paint.setAntiAlias(true);


        int height = 0;
        canvas.drawColor(Color.WHITE);
        Rect rectHeader = new Rect(0, height, bitmapHeader.getWidth(), bitmapHeader.getHeight() + height);
        canvas.drawBitmap(bitmapHeader, null, rectHeader, paint);
        height += bitmapHeader.getHeight();

        // Each piece is drawn at its own size at the running height, so nothing is scaled, and
        // height grows by each piece's height.
        Rect rectMe = new Rect(0, height, bitmapProfile.getWidth(), bitmapProfile.getHeight() + height);
        canvas.drawBitmap(bitmapProfile, null, rectMe, paint);
        height += bitmapProfile.getHeight();

        if (bitmapBefore != null) {
            Rect rectBefore = new Rect(0, height, bitmapBefore.getWidth(), bitmapBefore.getHeight() + height);
            canvas.drawBitmap(bitmapBefore, null, rectBefore, paint);
            height += bitmapBefore.getHeight();
        }

        if (bitmapProgress1 != null) {
            Rect rectProgress1 = new Rect(0, height, bitmapProgress1.getWidth(), bitmapProgress1.getHeight() + height);
            canvas.drawBitmap(bitmapProgress1, null, rectProgress1, paint);
            height += bitmapProgress1.getHeight();
        }

        if (bitmapProgress2 != null) {
            Rect rectProgress2 = new Rect(0, height, bitmapProgress2.getWidth(), bitmapProgress2.getHeight() + height);
            canvas.drawBitmap(bitmapProgress2, null, rectProgress2, paint);
            height += bitmapProgress2.getHeight();
        }

        // The last section needs no height update because nothing is drawn after it.
        if (bitmapAfter != null) {
            Rect rectAfter = new Rect(0, height, bitmapAfter.getWidth(), bitmapAfter.getHeight() + height);
            canvas.drawBitmap(bitmapAfter, null, rectAfter, paint);
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmapShare)
                .setCaption("")
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // The dialog is built on this fragment and shown in NATIVE mode, which relies on the
        // installed Facebook app.
        shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
    }

    /**
     * Builds one 1440x1690 section: the photo scaled to 1440x1440 below a 250-pixel white band
     * holding a centred bold label and a black vertical line, with the watermark stretched over
     * the photo.
     */
    private Bitmap setFacebookPhoto(Bitmap bitmap, String string) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmapImage = Bitmap.createScaledBitmap(bitmap, 1440, 1440, true);

        // The 250-pixel band sits above the photo, so the photo and watermark both start at y=250.
        int height = bitmapImage.getHeight() + 250;

        Bitmap bitmapPhoto = Bitmap.createBitmap(1440, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapPhoto);
        canvas.drawColor(Color.WHITE);

        //사진 위의 비포 애프터 텍스트
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(50);
        try {
            Rect bounds = new Rect();
            paint.getTextBounds("1", 0, 1, bounds);
            // The baseline uses the height of the glyph "1" at size 50 plus 100; for bounds 40
            // pixels tall the label sits on y=140 and the line runs from y=140 to y=250.
            canvas.drawText(string, bitmapPhoto.getWidth() / 2, bounds.height() + 100, paint);

            int line = bounds.height() + 100;

            //가운데 검은색 세로라인
            paint.setColor(Color.BLACK);
            canvas.drawLine(bitmapPhoto.getWidth() / 2, line, bitmapPhoto.getWidth() / 2, 250, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The scaled photo is exactly 1440 wide, so the horizontal offset works out to 0.
        canvas.drawBitmap(bitmapImage, (bitmapPhoto.getWidth() - bitmapImage.getWidth()) / 2, 250, null);
        try {
            // The watermark depends on the first member's country; if it cannot be fetched or
            // cast, the section is returned without it.
            BitmapDrawable icon = (BitmapDrawable) jalveno.challenge.base.common.Common.getWaterMarkImage(mActivity, data.getMemberList().get(0).getCountry(), false);
            Rect rectIcon = new Rect(0, 250, bitmapImage.getWidth(), bitmapImage.getHeight() + 250);
            canvas.drawBitmap(icon.getBitmap(), null, rectIcon, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapPhoto;
    }

    /**
     * Replaces mBitmapProfile with a rounded copy, and the old bitmap is left untouched. The image is
     * centred in a 1440x400 white band, with the nickname drawn just below it.
     */
    private Bitmap getProfile() {

        // Each call rounds the current profile again; rounding an already-rounded bitmap gives the
        // same shape.
        mBitmapProfile = getRoundedBitmap(mBitmapProfile.copy(Bitmap.Config.ARGB_8888, false));

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmapProfile = Bitmap.createBitmap(1440, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapProfile);
        canvas.drawColor(Color.WHITE);

        // Integer division centres the profile vertically, e.g. a 300x300 profile lands at x=570,
        // y=50; a profile taller than 400 gives a negative y and is clipped.
        float y = (bitmapProfile.getHeight() - mBitmapProfile.getHeight()) / 2;
        canvas.drawBitmap(mBitmapProfile, (bitmapProfile.getWidth() - mBitmapProfile.getWidth()) / 2, y, null);

        //프로파일 닉네임 텍스트
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(50);
        try {
            Rect bounds = new Rect();
            paint.getTextBounds("1", 0, 1, bounds);
            // The nickname baseline falls 10 pixels plus one glyph height below the picture; a
            // missing member only skips the text.
            canvas.drawText(data.getMemberList().get(0).getNickName(), bitmapProfile.getWidth() / 2, y + mBitmapProfile.getHeight() + bounds.height() + 10, paint);

        } catch (
                Exception e) {
            e.printStackTrace();
        }

        return bitmapProfile;
    }

    /**
     * Sends the image-complete broadcast that receiverImage listens for, which turns a finished
     * profile load into the share image.
     */
    private void loadImage() {

        Intent intent = new Intent(LOCAL_BROADCAST_IMAGE_COMPLETE);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Paints a gray oval over the full bounds, then SRC_IN keeps the bitmap only inside it, so a
     * square input becomes a circle and a non-square one an ellipse; the input is recycled.
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(src);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.GRAY);
        canvas.drawOval(dst, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, src, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * The loaded bitmap goes only to the given target, which sets the ImageView itself; img is
     * touched directly only to show localImg when the URL is empty or starting the load throws.
     */
    public static void downloadImg(Context context, String url, ImageView img, int localImg, final SimpleTarget<Bitmap> downloadListener) {
        if (url != null && !url.isEmpty()) {
            try {
                Glide.with(context).load(url).asBitmap().into(downloadListener);
            } catch (Exception e) {
                e.printStackTrace();
                img.setImageResource(localImg);
            }
        } else {
            img.setImageResource(localImg);
        }
    }
}
