/*
 * An Android screen for creating a community challenge. The user enters a name and a maximum
 * member count, picks a period, a unit and a ranking criterion, and can add an optional symbol
 * image. Each choice group is kept as the selected state of its TextViews, and the getters read
 * that state back when the request is built. The symbol is either a cropped photo held in bpSymbol
 * or a built-in drawable named by symbolName; setting one clears the other. After the confirm
 * popup, requestCreateCommunity sends the form as JSON. On success the screen opens
 * ChallengeCommunityStartTeam with the returned challenge data and finishes.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateNameSymbol;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class ChallengeCommunityStartCreate extends BaseActivity  {

    /**
     * Challenge info received under the "DATA" extra; only its ChallengeID is sent in the create
     * request. The onActivityResult parameter and a local in CreateCommunitySuccess share this
     * name and shadow it there.
     */
    private ChallengeInfoVO data;

    private ImageView ivSymbol;
    private EditText etName;
    private EditText etPax;
    private TextView tv15day;
    private TextView tv30day;
    private TextView tv60day;
    private TextView tvKg;
    private TextView tvPercent;
    private TextView tvBodyFatLoss;
    private TextView tvWeightLoss;
    private TextView tvMuscleGain;
    private Button btNext;


   private final int PICK_FROM_CAMERA = 1001;
   private final int PICK_FROM_ALBUM = 1002;
    /**
     * Request code matched in onActivityResult when the built-in symbol list returns.
     */
    private final int PICK_FROM_SYMBOL = 1003;

    /**
     * Target size passed to Util.cropCircle when a picked or cropped image is turned into the
     * circular symbol.
     */
    private final int CROP_WIDTH = 200;
    private final int CROP_HEIGHT = 200;

    /**
     * Capture target written only by doTakePhotoAction.
     */
    private Uri mImageCaptureUri;
    /**
     * Drawable resource id returned by the symbol list; 0 means no symbol was chosen.
     */
    private int inImge=0;
    /**
     * File name of a built-in symbol (resource entry name plus ".png"); empty whenever a photo is
     * used or no symbol is set.
     */
    private String symbolName = "";
    /**
     * Cropped photo that requestCreateCommunity sends as Base64; null when there is no photo.
     */
    private Bitmap bpSymbol=null;




    /**
     * Picked image kept across the storage-permission request, so onRequestPermissionsResult can
     * start the crop afterwards.
     */
    private Uri mCropImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_community_start_create);

        Intent intent = getIntent();
        data = (ChallengeInfoVO) intent.getSerializableExtra("DATA");

        // setLayout must run before setInit, because setInit uses the views that setLayout finds.
        setTitle();
        setLayout();
        setInit();
        // Tracking failures are only logged, so they cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e){
            Log.d("","Exception");
        }
    }

    /**
     * Both text fields share twCheck. Next starts disabled and becomes enabled only once the name
     * and the member count are both non-blank.
     */
    private void setLayout() {
        ivSymbol = (ImageView) findViewById(R.id.ivSymbol);
        etName = (EditText) findViewById(R.id.etName);
        etName.addTextChangedListener(twCheck);
        etPax = (EditText) findViewById(R.id.etPax);
        etPax.addTextChangedListener(twCheck);
        btNext = (Button) findViewById(R.id.btNext);
        btNext.setEnabled(false);

        tv15day = (TextView) findViewById(R.id.tv15day);
        tv30day = (TextView) findViewById(R.id.tv30day);
        tv60day = (TextView) findViewById(R.id.tv60day);
        tvKg = (TextView) findViewById(R.id.tvKg);
        tvPercent = (TextView) findViewById(R.id.tvPercent);
        tvBodyFatLoss = (TextView) findViewById(R.id.tvBodyFatLoss);
        tvWeightLoss = (TextView) findViewById(R.id.tvWeightLoss);
        tvMuscleGain = (TextView) findViewById(R.id.tvMuscleGain);
    }

    /**
     * Each choice group starts with one item selected (15 days, kg, weight loss), so the getters
     * return a real value even if the user never taps.
     */
    private void setInit() {
        tv15day.setSelected(true);
        tvKg.setSelected(true);
        tvWeightLoss.setSelected(true);
    }

    /**
     * Radio-style selection: all three period views are cleared, then the tapped view is selected.
     * getPeriod reads this state back later.
     */
    public void onClickDay(View v) {
        tv15day.setSelected(false);
        tv30day.setSelected(false);
        tv60day.setSelected(false);
        v.setSelected(true);
    }

    public void onClickSymbol(View v) {

        picturePopup();
    }

    /**
     * Same radio-style pattern for the unit choice that getUnits reads.
     */
    public void onClickUnits(View v) {
        tvKg.setSelected(false);
        tvPercent.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Same radio-style pattern for the ranking choice that getRankingCriteria reads.
     */
    public void onClickRanking(View v) {
        tvBodyFatLoss.setSelected(false);
        tvWeightLoss.setSelected(false);
        tvMuscleGain.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Shows a two-button confirm popup whose message includes the points for the chosen period.
     * For example, 30 days gives "5". The request is sent only from the popup's item callback.
     */
    public void onClickNext(View v) {

        // Points shown in the confirm message depend on the selected period
        String achievePoint = "3";
        // Mapping: 15 → "3", 30 → "5", 60 → "10". Any other period keeps the default "3".
        if (getPeriod() == 15) {
            achievePoint = "3";
        } else if (getPeriod() == 30) {
            achievePoint = "5";
        } else if (getPeriod() == 60) {
            achievePoint = "10";
        }


        CustomTwobuttonPopupDialog popup = new CustomTwobuttonPopupDialog(mContext);
        popup.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(String msg) {
            }

            @Override
            public void onSelectItem(int pos) {
                String pax_max = etPax.getText().toString();
                // The member count is checked again here before sending, even though Next is
                // already gated on it by twCheck.
                if (Util.isNotNull(pax_max) && !TextUtils.isEmpty(pax_max)) {
                    requestCreateCommunity();
                }

            }
        };
        popup.show();
        // The message is set after show().
        popup.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_join_confirm, achievePoint));
    }

    /**
     * Returns 0 when no period view is selected, and that 0 would be sent as the Period "0".
     */
    private int getPeriod() {
        if (tv15day.isSelected()) {
            return 15;
        } else if (tv30day.isSelected()) {
            return 30;
        } else if (tv60day.isSelected()) {
            return 60;
        } else return 0;
    }

    /**
     * The code sent as "Unit"; empty if neither view is selected.
     */
    private String getUnits() {
        if (tvKg.isSelected()) {
            return "KG";
        } else if (tvPercent.isSelected()) {
            return "PERCENT";
        } else return "";
    }

    /**
     * The code sent as "RankingType"; empty if no criterion is selected.
     */
    private String getRankingCriteria() {
        if (tvBodyFatLoss.isSelected()) {
            return "BF_LOSS";
        } else if (tvWeightLoss.isSelected()) {
            return "WT_LOSS";
        } else if (tvMuscleGain.isSelected()) {
            return "MS_GAIN";
        } else return "";
    }


    /**
     * Decodes a file, crops it to a 200x200 circle and makes it the photo symbol. It clears
     * symbolName so only the bitmap is sent.
     */
    @Deprecated
    private void setSymbolImage(String selectedImage) {
        Bitmap myBitmap = BitmapFactory.decodeFile(selectedImage);
        myBitmap = Util.cropCircle(mContext, myBitmap, CROP_WIDTH, CROP_HEIGHT);
        ivSymbol.setImageBitmap(myBitmap);
        bpSymbol = myBitmap;
        symbolName = "";
    }


    /**
     * Symbol source dialog; every button dismisses it first. Camera results return under
     * AddPhotoUtils.REQUEST_TAKE_PHOTO, the gallery chooser under
     * CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, and the symbol list under PICK_FROM_SYMBOL.
     */
    private void picturePopup() {

        final Dialog picDialog = new Dialog(this);
        picDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        picDialog.setContentView(R.layout.challenge_team_start_create_name_picture_popup);
        // Touching outside does not close the dialog, so the user must choose a button or go back.
        picDialog.setCanceledOnTouchOutside(false);

        final Button btnCamera = (Button) picDialog.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                AddPhotoUtils.takePhoto(mActivity, "bodykey");
            }
        });

        final Button btnGallery = (Button) picDialog.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                CropImage.startPickImageActivity(mActivity);
            }
        });

        final Button btnSymbol = (Button) picDialog.findViewById(R.id.btnSymbol);
        btnSymbol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                Intent intent = new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
                startActivityForResult(intent, PICK_FROM_SYMBOL);
            }
        });

        // Delete restores the default logo and clears both symbolName and bpSymbol, so the request
        // then carries no symbol at all.
        final Button btnDelete = (Button) picDialog.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
                symbolName = "";
                bpSymbol=null;
                picDialog.dismiss();
            }
        });

        final Button btnCancel = (Button) picDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });

        picDialog.show();
    }


    @Deprecated
    public void doTakeAlbumAction() {
        // Picks from the gallery under PICK_FROM_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Deprecated
    public void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The capture file name is made unique with the current time, for example
        // "profile_<millis>.jpg" in the app's internal files directory.
        String url ="profile_" + System.currentTimeMillis() + ".jpg";
        mImageCaptureUri = Uri.fromFile(new File(mContext.getFilesDir(), url));
        Log.e("mImageCaptureUri","mImageCaptureUrimImageCaptureUrimImageCaptureUri : " + mImageCaptureUri);

        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent1, PICK_FROM_CAMERA);

    }

    /**
     * Rotates around the bitmap centre. If a new bitmap is made, the input is recycled, so callers
     * must use only the returned bitmap. With 0 degrees, a null bitmap or an OutOfMemoryError, the
     * input is returned unchanged.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if(degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if(bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch(OutOfMemoryError ex) {

            }
        }
        return bitmap;
    }

    /** Resolves the file path of an image Uri, or the latest image when the Uri is null. */
    private String getImageFile(Uri uri){
        String[] projection = {MediaStore.Images.Media.DATA};

        Uri  proUri = (uri == null)?MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri;
        Cursor cursor = getContentResolver().query(proUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if(cursor == null || cursor.getCount() < 1){
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imgPath = cursor.getString(column_index);
        if(cursor != null)
            cursor.close();
        return imgPath;
    }

    /**
     * The crop is locked to a 1:1 aspect ratio, and its result returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        startActivityForResult(CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Second half of the gallery flow: after the permission answer, the crop starts with the
        // Uri saved in mCropImageUri.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result stops here, including a cancelled symbol pick. Because of this, the
        // resultCode tests below all see RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK){
            // Gallery flow: the chosen Uri is cropped now, or after READ_EXTERNAL_STORAGE is
            // granted if the Uri needs it.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // Read permission is needed before the picked image can be cropped
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},  CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                mCropImageUri = imageUri;
                startCropImageActivity(mCropImageUri);
            }
        } else if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The camera result: the photo file is passed to the crop screen.
            startCropImageActivity(Uri.fromFile(AddPhotoUtils.filePhoto));
        }

        // The crop output file path goes to setImage, which turns it into the photo symbol.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                setImage(result.getUri().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // Symbol picked from the built-in list
        if (requestCode == PICK_FROM_SYMBOL) {
            // The symbol list returns a drawable id. Its resource entry name plus ".png" becomes
            // symbolName, and bpSymbol is cleared so only the name is sent.
            inImge  = data.getIntExtra("IMGID",0);
            if(inImge != 0 )
            {
                ivSymbol.setImageResource(inImge);
                symbolName = getResources().getResourceEntryName(inImge);
                OnScreenLog.log(null, symbolName + ".png");
                symbolName = symbolName + ".png";

            } else
            {
                symbolName = "";
            }
            bpSymbol=null;
            // Layout params are in pixels, so this fixed 252x243 size is not scaled by screen
            // density.
            ivSymbol.getLayoutParams().width = 252;
            ivSymbol.getLayoutParams().height = 243;
            ivSymbol.requestLayout();
        }

    }

    /** Shows the cropped image as a circular symbol and saves it for the app. */
    private void setImage(String path) {
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        myBitmap = Util.cropCircle(mContext, myBitmap, CROP_WIDTH, CROP_HEIGHT);
        try {
            BodykeyChallengeApp.createNameImage = rotate(myBitmap, exifOrientationToDegrees(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,1)));
            // myBitmap must be reassigned because rotate may have recycled the circle-cropped
            // bitmap it was given.
            myBitmap = BodykeyChallengeApp.createNameImage;
        } catch (Exception e) {
            BodykeyChallengeApp.createNameImage=myBitmap;
        }
        File root = new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage.jpg");
        try {
            OutputStream outStream = null;
            outStream = new FileOutputStream(root);
            BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ivSymbol.setImageBitmap(myBitmap);
        bpSymbol = myBitmap;
        symbolName = "";
    }

    /**
     * Encodes as JPEG at quality 100. This is how bpSymbol is turned into bytes before Base64.
     */
    public byte[] bitmapToByteArray( Bitmap bit ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        bit.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray ;
    }


    /**
     * Opens the loading dialog, which the response handler closes. It builds the JSON body from
     * the form and sends it to ClsMainUrl.CreateCommunity.
     */
    private void requestCreateCommunity() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject obj = new JSONObject();

        String imageUri = "";
        if (bpSymbol != null) {
            byte[] byteArray = bitmapToByteArray(bpSymbol) ;
            // Base64.DEFAULT breaks lines every 76 characters; those newlines are removed so the
            // image goes in the JSON field as one line.
            imageUri = Base64.encodeToString(byteArray, Base64.DEFAULT);
            imageUri = imageUri.replaceAll("\n", "");
        }

        try {
            String communityName = etName.getText().toString().trim();
            // Numbers are sent as strings, for example 30 days becomes "30".
            String period = getPeriod()+"";
            String max_pax = etPax.getText().toString().trim();
            String units = getUnits();
            String ranking_criteria= getRankingCriteria();
            // putOpt skips null keys and values, so a null UID or ChallengeID leaves that field
            // out. Errors here are only logged, and the request is still sent.
            obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            obj.putOpt("ChallengeID", data.getChallengeID());
            obj.putOpt("CommunityName", communityName);
            obj.putOpt("Period", period);
            obj.putOpt("PAX_MAX", max_pax);
            obj.putOpt("Unit", units);
            obj.putOpt("RankingType", ranking_criteria);
            obj.putOpt("TeamSymbol", symbolName);
            obj.putOpt("Image", imageUri);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The handler is tied to the main looper, so the Toast and the screen change in the
        // callback run on the UI thread.
        ClsMainUrl.CreateCommunity(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // isSuccess covers the transport only. The server's own IsSuccess flag is checked
                // in CreateCommunitySuccess.
                if (response.isSuccess()) {
                    CreateCommunitySuccess(response);
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, obj);
    }

    /**
     * Parses the body as JSON with IsSuccess, Data and ErrorMsg. getString throws if any of them
     * is missing; that exception is only logged, and the screen stays open. Only the exact string
     * "true" counts as success. In that case Data is parsed with Gson and passed on as "DATA".
     * setResult runs before finish so the calling screen receives RESULT_OK.
     */
    private void CreateCommunitySuccess(ClsResponseCode response) {
        StringBuilder data = (StringBuilder) response.getData();
        try {
            JSONObject json = new JSONObject(data.toString());
            String IsSuccess = json.getString("IsSuccess");
            String resData = json.getString("Data").toString();
            String ErrorMsg = json.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {
                setResult(RESULT_OK);
                Gson gson = new Gson();
                ChallengeInfoVO infoData = gson.fromJson(resData, ChallengeInfoVO.class);

                Intent intent = new Intent(ChallengeCommunityStartCreate.this, ChallengeCommunityStartTeam.class);
                intent.putExtra("DATA", infoData);
                startActivity(intent);
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps EXIF orientation to clockwise degrees for rotate. ROTATE_90/180/270 give 90/180/270;
     * every other value, including normal and the mirrored orientations, gives 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Only afterTextChanged acts: Next is enabled when both fields are non-blank after trimming.
     * For example, "  " trims to length 0 and keeps Next disabled.
     */
    private final TextWatcher twCheck = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            btNext.setEnabled(etName.getText().toString().trim().length() > 0 &&
                    etPax.getText().toString().trim().length() > 0);
        }
    };


}
