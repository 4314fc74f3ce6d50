/*
 * Lets the user name a new team for a challenge, pick an emblem for it, and send the team-creation
 * request to the server. The name field's watcher turns the create button on once the trimmed name
 * has at least two characters. The emblem popup starts a camera shot, a gallery pick or a
 * preset-symbol picker. Camera and gallery results go through a square crop screen and then
 * setImage, which keeps a circle-cropped bitmap in bpSymbol. A preset symbol instead sets
 * symbolName, and each path clears the other's field. requestCreateTeam sends the name, the emblem
 * and the challenge ID received in the "DATA" extra; on success CreateTeamSuccess opens
 * ChallengeTeamStart with the returned challenge and closes this screen.
 */
package jalveno.challenge.ui.team;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeTeamStartCreateName extends BaseActivity{
    private ImageView ivSymbol;
    private Button btCreate;
    private EditText etName;

    private final int CROP_WIDTH = 200, CROP_HEIGHT = 200;
    /**
     * Drawable resource ID returned by the symbol picker; 0 means it returned none.
     */
    private int inImge = 0;
    /**
     * File name of the chosen preset symbol, sent as TeamSymbol; empty whenever a photo is used or
     * nothing is chosen.
     */
    private String symbolName = "";
    /**
     * Circle-cropped photo emblem, JPEG-encoded into the Image field when the request is built;
     * null when a preset symbol is used or the emblem was deleted.
     */
    private Bitmap bpSymbol = null;

    /**
     * Challenge this team is created for, read from the launching intent; its ChallengeID goes
     * into the request body.
     */
    private ChallengeInfoVO data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_team_start_create_name);

        setTitle();
        setLayout();

        // Read after the views are set up but before any click can reach requestCreateTeam, which
        // dereferences it.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        // A failing tracking call is caught and logged, so it cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("","Exception");
        }
    }

    private void setLayout() {
        ivSymbol = findViewById(R.id.ivSymbol);
        btCreate = findViewById(R.id.btCreate);
        etName = findViewById(R.id.etName);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check trims first, so "  a " (length 1 after trim) disables the button and
                // "ab" enables it.
                if (s.toString().trim().length() < 2) {
                    btCreate.setEnabled(false);
                }else{
                    btCreate.setEnabled(true);
                }
            }
        });
    }

    private void requestCreateTeam() {
        // When the network check fails, nothing happens: no loading dialog and no message.
        if(ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();

            // The name is sent as typed, including any leading or trailing spaces that the enable
            // check ignored.
            String strTeamName = etName.getText().toString();

            // Stays empty when no photo is set, so the server gets an empty Image next to a symbol
            // name, or both fields empty.
            String encodedImage = "";
            if (bpSymbol != null) {
                byte[] bytes = bitmapToByteArray(bpSymbol);
                encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
                // Base64.DEFAULT wraps its output into lines, so the newlines are removed to send
                // the image as a single string.
                encodedImage = encodedImage.replaceAll("\n", "");
            }

            JSONObject jBody = new JSONObject();
            // A JSONException is only printed, and the request still goes out with whatever fields
            // were set before it.
            try {
                jBody.putOpt("UID", NemoPreferManager.getMyUID(mContext).toString());
                jBody.putOpt("ChallengeID", data.getChallengeID());
                jBody.putOpt("ChallengeType", "TEAM");
                jBody.putOpt("TeamName", strTeamName);
                jBody.putOpt("TeamSymbol", symbolName);
                jBody.putOpt("Image", encodedImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The handler is bound to the main looper, so handleMessage can close the dialog and
            // start activities on the UI thread.
            ClsMainUrl.CreateTeam(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is closed for every response; a failed response does nothing
                    // beyond that.
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        // 정상일 경우
                        CreateTeamSuccess(response);
                    }
                }
            }, jBody);
        }
    }

    /**
     * The response body is a JSON envelope with IsSuccess, Data and ErrorMsg. Data holds a JSON
     * string that Gson maps to a ChallengeInfoVO for the next screen. Any missing key throws, and
     * the exception is only printed, leaving the user on this screen.
     */
    private void CreateTeamSuccess(ClsResponseCode response) {
        StringBuilder data = (StringBuilder) response.getData();

        try {
            JSONObject jObect = new JSONObject(data.toString());

            String IsSuccess = jObect.getString("IsSuccess");
            String Data = jObect.getString("Data");
            String ErrorMsg = jObect.getString("ErrorMsg");

            // IsSuccess is compared as the string "true"; any other value shows ErrorMsg in an
            // error popup.
            if("true".equals(IsSuccess)){
                Gson gsonData = new Gson();
                ChallengeInfoVO challengeInfoVO = gsonData.fromJson(Data, ChallengeInfoVO.class);

                // The result is set before finish so the activity that started this one receives
                // RESULT_OK.
                setResult(RESULT_OK);
                Intent intent = new Intent(this, ChallengeTeamStart.class);
                intent.putExtra("DATA", challengeInfoVO);
                startActivity(intent);
                finish();
            }else{
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public with a View parameter, which fits a click handler bound from the layout.
     */
    public void onClickCreate(View v){
        requestCreateTeam();
    }

    public void onClickSymbol(View v) {
        picturePopup();
    }

    /**
     * Same decode and 200x200 circle crop as setImage, but without the EXIF rotation and without
     * writing the file.
     */
    @Deprecated
    private void setSymbolImage(String filePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Bitmap bitmapCircle = Util.cropCircle(mContext, bitmap, 200, 200);
        ivSymbol.setImageBitmap(bitmapCircle);
        bpSymbol = bitmapCircle;
        symbolName = "";
    }

    /**
     * Builds a borderless popup with five choices; touching outside does not close it, so only its
     * buttons dismiss it.
     */
    private void picturePopup() {
        final Dialog m_dlg = new Dialog(this);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.challenge_team_start_create_name_picture_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        Button btnCamera = m_dlg.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();

                // The shot comes back to onActivityResult under AddPhotoUtils.REQUEST_TAKE_PHOTO,
                // and the image is read from AddPhotoUtils.filePhoto.
                AddPhotoUtils.takePhoto(mActivity, "bodykey");
            }
        });

        Button btnGallery = m_dlg.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();

                // The chooser result comes back under CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
                CropImage.startPickImageActivity(ChallengeTeamStartCreateName.this);
            }
        });

        Button btnSymbol = m_dlg.findViewById(R.id.btnSymbol);
        btnSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();

                Intent intent = new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
                // The symbol picker is expected to return the chosen drawable ID in the "IMGID"
                // extra.
                startActivityForResult(intent, PICK_FROM_SYMBOL);
            }
        });

        Button btnDelete = m_dlg.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default logo and clears both emblem fields, so the request then
                // sends empty TeamSymbol and Image values.
                ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
                symbolName = "";
                bpSymbol = null;

                m_dlg.dismiss();
            }
        });

        Button btnCancel = m_dlg.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });

        m_dlg.show();
    }

    private final int PICK_FROM_CAMERA  = 1001;
    private final int PICK_FROM_ALBUM   = 1002;
    /**
     * Only this request code has a case in onActivityResult; the other two are used by the
     * deprecated album and camera methods.
     */
    private final int PICK_FROM_SYMBOL  = 1003;
    /**
     * Set only by doTakePhotoAction.
     */
    private Uri mImageCaptureUri;

    @Deprecated
    public void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Deprecated
    public void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The current time in milliseconds gives each capture its own name, e.g.
        // "profile_<millis>.jpg".
        String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        mImageCaptureUri = Uri.fromFile(new File(mContext.getFilesDir(), url));
        Log.e("mImageCaptureUri", "mImageCaptureUrimImageCaptureUrimImageCaptureUri : " + mImageCaptureUri);

        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent2, PICK_FROM_CAMERA);
    }

    /**
     * Returns the input itself for a zero angle or a null bitmap. Otherwise it rotates around the
     * bitmap's centre, so 90 degrees on a 200x100 bitmap gives 100x200. When a new bitmap is made,
     * the original is recycled, so callers must only use the returned one. On OutOfMemoryError the
     * unrotated input is returned.
     */
    public Bitmap rotate(Bitmap in, int angleInDegrees)
    {
        if(angleInDegrees == 0 || in == null)
            return in;

        Matrix matrix = new Matrix();
        matrix.setRotate(angleInDegrees, in.getWidth() / 2f, in.getHeight() / 2f);
        Bitmap rotatedImage;
        try
        {
            rotatedImage = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
            if(in != rotatedImage) {
                in.recycle();
                in = rotatedImage;
            }
        }
        catch(OutOfMemoryError oome)
        {
            // keep the unrotated bitmap when memory runs out
        }

        return in;
    }

    /**
     * Reads the DATA column (a file path) from the first row, newest modified first. A null uri
     * queries the whole external image store, giving the most recently modified image. Returns
     * null when there are no rows.
     */
    private String getImageFile(Uri uri) {
        //단말에 저장된 사진의 path
        String picturePath = null;

        String [] projection = new String[] {
                MediaStore.Images.Media.DATA
        };

        if(uri == null){
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(mCursor == null || mCursor.getCount() < 1) {
            return null; // no cursor or no record
        }
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        // 사진의 절대 경로 구함 (user/0/~~~~)
        picturePath = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        return picturePath;
    }

    /**
     * Keeps the picked image across the permission request, so onRequestPermissionsResult can
     * start the crop once access is granted.
     */
    private Uri mCropImageUri = null;

    private void startCropImageActivity(Uri imageUri) {
        // A fixed 100:100 ratio forces a square crop, which suits the later circle crop.
        startActivityForResult(CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Cropping goes ahead only if a picked image is waiting and the first permission was
            // granted; any other result shows the toast.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every branch below therefore only handles successful results.
        if(resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, intent);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                // no permissions required or already granted, can start crop image activity
                mCropImageUri = imageUri;
                startCropImageActivity(imageUri);
            }
        } else if(requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The camera branch crops the file that AddPhotoUtils wrote, not anything in the
            // returned intent.
            Uri fileUri = Uri.fromFile(AddPhotoUtils.filePhoto);
            startCropImageActivity(fileUri);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                // The crop library returns a file URI; its path is decoded by setImage.
                setImage(result.getUri().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        switch (requestCode) {
            case PICK_FROM_SYMBOL: {
                // getIntExtra falls back to 0 when the picker returns no ID, which the next check
                // treats as no symbol.
                inImge = intent.getIntExtra("IMGID", 0);

                if (inImge != 0) {
                    ivSymbol.setImageResource(inImge);
                    // The drawable's entry name plus ".png" is sent as TeamSymbol; a resource
                    // named "logo_a" becomes "logo_a.png".
                    symbolName = getResources().getResourceEntryName(inImge) + ".png";
                    OnScreenLog.log(null, symbolName);
                } else {
                    symbolName = "";
                }

                // Drops any photo so only the preset symbol is sent.
                bpSymbol = null;

                // Fixes the view at 252x243 pixels; requestLayout makes the changed layout params
                // take effect.
                ivSymbol.getLayoutParams().width = 252;
                ivSymbol.getLayoutParams().height = 243;

                ivSymbol.requestLayout();
                break;
            }
        }
    }

    /**
     * Decodes the cropped file and cuts a 200x200 circle from it. An EXIF-rotated copy is stored
     * in BodykeyChallengeApp.createNameImage and written as createNameImage.jpg under the app's
     * profile image path. The view and bpSymbol get the unrotated circle, and symbolName is
     * cleared so the photo is what gets sent.
     */
    private void setImage(String filePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Bitmap bitmapCircle = Util.cropCircle(mContext, bitmap, 200, 200);

        int exifOrientation, exifDegree ;

        ExifInterface exif = null;
        try{
            exif = new ExifInterface(filePath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            exifDegree = exifOrientationToDegrees(exifOrientation);

            // Rotating a copy keeps bitmapCircle usable, because rotate recycles the bitmap it
            // receives once it makes a new one.
            BodykeyChallengeApp.createNameImage = rotate(bitmapCircle.copy(Bitmap.Config.ARGB_8888, false), exifDegree);
        }catch(Exception e){
            // Any failure while reading EXIF or rotating falls back to the unrotated circle.
            BodykeyChallengeApp.createNameImage = bitmapCircle;
        }

        File mFileTemp = new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage.jpg");

        try {
            OutputStream fOut = new FileOutputStream(mFileTemp);
            // Written at JPEG quality 100; a failure to open or write the file is only printed,
            // and the view is still updated.
            BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ivSymbol.setImageBitmap(bitmapCircle);
        bpSymbol = bitmapCircle;
        symbolName = "";
    }

    /**
     * Encodes at JPEG quality 100, the same bytes that requestCreateTeam turns into Base64.
     */
    public byte[] bitmapToByteArray( Bitmap bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
        return stream.toByteArray() ;
    }

    /**
     * Only the plain 90, 180 and 270 rotation tags are mapped; every other orientation, including
     * flips and transposes, gives 0, and rotate then leaves the bitmap unchanged.
     */
    public int exifOrientationToDegrees( int exifOrientation ){
        if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ){
            return 90;
        }
        else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ){
            return 180;
        }
        else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ){
            return 270;
        }
        return 0;
    }
}
