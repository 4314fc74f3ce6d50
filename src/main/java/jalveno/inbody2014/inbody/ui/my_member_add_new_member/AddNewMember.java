/*
 * Collects a member's name, gender, age, height, memo, profile photo and a flag, validates them,
 * and sends them to the server. It sends an add, or an edit when an existing member arrives in the
 * launching intent under "MEMBER_DATA"; edit mode also offers deletion. The photo flow runs from a
 * popup, through the camera or gallery, into a square crop; the cropped file is decoded, rotated
 * by its EXIF orientation and reduced to a 1000 by 1000 thumbnail held in mBitmapProfile. Save
 * runs isValidMemberInfo and then requestSetMyMemberInfo, and a successful reply returns the saved
 * member to the caller with RESULT_OK. Height is typed as centimetres or as feet and inches,
 * depending on the stored height unit preference.
 */
package jalveno.inbody2014.inbody.ui.my_member_add_new_member;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Callers learn the outcome from the result intent, which carries either MEMBER_DATA with the
 * saved member or MEMBER_DELETE set to true.
 */
public class AddNewMember extends BaseActivity {
    public static final int REQUEST_CODE = 2782;
    /**
     * Extra key under which a successful delete puts true in the result intent.
     */
    public static final String MEMBER_DELETE = "MEMBER_DELETE";

    private ImageView ivProfile;
    private EditText etName;
    private TextView tvMale;
    private TextView tvFemale;
    private EditText etAge;
    private EditText etHeight;
    private EditText etMemo;
    /**
     * Newly chosen photo after rotation and thumbnailing. It stays null until the user picks one
     * and is reset to null by the popup's delete, in which case no image bytes are sent on save.
     */
    private Bitmap mBitmapProfile = null;
    /**
     * Kept across activity recreation through onSaveInstanceState under the key myURI.
     */
    private Uri mImageCaptureUri;
    /**
     * Image from the picker or camera, held here so the crop can still start after the storage
     * permission answer arrives in a separate callback.
     */
    private Uri mCropImageUri = null;
    private ImageView imgAgree;
    /**
     * Flags for the three policy links. The agree checkbox toggles only while all three are true,
     * and each link's click sets its own flag.
     */
    private boolean mTerm = true;
    private boolean mPrivacy = true;
    private boolean mDeclaration = true;
    /**
     * Policy block, shown for a new member and hidden in edit mode.
     */
    private LinearLayout layoutPolicy;
    /**
     * Edit-only block, made visible when a member is passed in.
     */
    private LinearLayout layoutEdit;
    /**
     * Member passed in for editing; null means add mode. After a successful save it holds the
     * member parsed from the server reply.
     */
    private MyMemberVO mMemberData;
    private TextView titleTv;
    /**
     * Existing image reference, sent with every save next to any new Base64 image. It is empty for
     * a new member or after the user deletes the photo.
     */
    private String mProfileImage;
    private TextView tvHeightUnit;
    private EditText etFeet;
    private EditText etInch;
    private LinearLayout llHeightInch;
    /**
     * Height unit preference. The value "inch" switches the form to feet and inch fields; any
     * other value, or none, keeps the centimetre field.
     */
    private String mHeightUnit;
    private LinearLayout layoutABO;
    private ImageView imgABO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_add_new_member);
        // initLayout must run first, because initialize and setProfile write into the views it
        // looks up.
        initLayout();
        initialize();
    }

    /**
     * Binds views and wires listeners only; member data is filled in later by initialize.
     */
    private void initLayout() {
        titleTv = findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.my_member_list_6);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(v -> finish());

        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivProfile.setOnClickListener(v -> picturePopup());
        etName = (EditText) findViewById(R.id.etName);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        // One shared listener makes the two gender labels behave as an exclusive pair through
        // setSelectedGender.
        View.OnClickListener clickListener = v -> setSelectedGender(v);
        tvMale.setOnClickListener(clickListener);
        tvFemale.setOnClickListener(clickListener);
        etAge = (EditText) findViewById(R.id.etAge);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etFeet = findViewById(R.id.etFeet);
        etInch = findViewById(R.id.etInch);
        llHeightInch = findViewById(R.id.llHeightInch);
        etMemo = (EditText) findViewById(R.id.etMemo);
        imgAgree = (ImageView) findViewById(R.id.imgAgree);
        imgAgree.setOnClickListener(v -> {
            // Ticking or unticking agreement is refused with a dialog while any policy flag is
            // false.
            if (!mTerm || !mPrivacy || !mDeclaration) {
                showDialog(mContext.getString(R.string.terms_check_alert));
                return;
            }

            imgAgree.setSelected(!imgAgree.isSelected());
        });

        TextView tvPolicy = findViewById(R.id.tvPolicy);
        String tvPolicyStr = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_1);
        String tvPolicyTermStr = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_2_span);
        String tvPolicyPriStr = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3_span);
        String tvPolicyDeclarationStr = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_4_span);
        // Each span starts where its link text occurs inside the full sentence, so every link
        // string is expected to be a substring of that sentence.
        int termStart = tvPolicyStr.indexOf(tvPolicyTermStr);
        int privacyStart = tvPolicyStr.indexOf(tvPolicyPriStr);
        int declarationStart = tvPolicyStr.indexOf(tvPolicyDeclarationStr);

        if (TextUtils.isEmpty(tvPolicyTermStr)) {
            mTerm = true;
        }
        if (TextUtils.isEmpty(tvPolicyPriStr)) {
            mPrivacy = true;
        }
        if (TextUtils.isEmpty(tvPolicyDeclarationStr)) {
            mDeclaration = true;
        }

        // Three clickable ranges lie over one sentence. Each click sets its flag and opens the URL
        // from the matching string resource through an ACTION_VIEW intent.
        SpannableStringBuilder ss = new SpannableStringBuilder(tvPolicyStr);
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           mTerm = true;
                           String url = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_2);
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                           startActivity(i);
                       }
                   } , termStart
                , termStart + tvPolicyTermStr.length()
                , 0);
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           mPrivacy = true;
                           String url = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3);
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                           startActivity(i);
                       }
                   } , privacyStart
                , privacyStart + tvPolicyPriStr.length()
                , 0);
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           mDeclaration = true;
                           String url = mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_4);
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                           startActivity(i);
                       }
                   } , declarationStart
                , declarationStart + tvPolicyDeclarationStr.length()
                , 0);
        // LinkMovementMethod is what lets the ClickableSpans receive taps in a plain TextView.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setText(ss, TextView.BufferType.SPANNABLE);

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this::onClickSave);

        layoutPolicy = findViewById(R.id.layoutPolicy);
        layoutEdit = findViewById(R.id.layoutEdit);
        layoutABO = findViewById(R.id.layoutABO);
        Button btnDeleteMember = findViewById(R.id.btnDeleteMember);
        btnDeleteMember.setOnClickListener(v -> deleteMember());

        tvHeightUnit = findViewById(R.id.tvHeightUnit);

        imgABO = findViewById(R.id.imgABO);
        // The flag toggles freely, with no preconditions, and is read on save through isSelected.
        imgABO.setOnClickListener(v -> {
            imgABO.setSelected(!imgABO.isSelected());
        });
    }

    /**
     * Applies the height unit first, then switches to edit mode when a member came in, and finally
     * shows or hides the flag row based on the user's country.
     */
    private void initialize() {
        mHeightUnit = NemoPreferManager.getUnitHeight(this);

        // Inch mode swaps the single centimetre field for the feet and inch pair; the unit label
        // changes to match.
        if (!TextUtils.isEmpty(mHeightUnit) && mHeightUnit.equals("inch")) {
            tvHeightUnit.setText("ft, inch");
            llHeightInch.setVisibility(View.VISIBLE);
            etHeight.setVisibility(View.GONE);
        }

        mProfileImage = "";
        // getSerializableExtra yields null when the caller passes no member, which keeps the
        // screen in add mode.
        mMemberData = (MyMemberVO)getIntent().getSerializableExtra("MEMBER_DATA");
        if (mMemberData != null) {
            titleTv.setText(R.string.my_member_list_12);
            setProfile(mMemberData);

            // Edit mode pre-ticks agreement and sets every policy flag, so the agreement check in
            // validation passes while the policy block is hidden.
            imgAgree.setSelected(true);
            mDeclaration = true;
            mPrivacy = true;
            mTerm = true;
            layoutPolicy.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.VISIBLE);

            // Keeps the server's image reference, so a save without a new photo still sends it.
            mProfileImage = mMemberData.ProfileImage;
        }

        // The country codes AU and NZ hide the flag row; every other country shows it.
        if ("AU".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry()) || "NZ".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
            layoutABO.setVisibility(View.GONE);
        } else {
            layoutABO.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation with the member's name put in place of #USERNAME#. Yes sends the
     * delete request and No passes a null listener. This expects edit mode, because mMemberData is
     * dereferenced for the name.
     */
    private void deleteMember() {
        openAlertPopup(
                mContext.getString(R.string.my_member_list_11)
                , mContext.getString(R.string.bodykey_challenge_25).replace("#USERNAME#", mMemberData.Name)
                , v -> requestDeleteMyMember()
                , null
                , mContext.getString(R.string.common_yes)
                , mContext.getString(R.string.common_no)
                , true
        );
    }

    private void setProfile(MyMemberVO item) {
        // A stored image is downloaded into the view with an oval background. On Lollipop and
        // later, clipping to the outline makes the photo round.
        if (!TextUtils.isEmpty(item.ProfileImage)) {
            ImageUtils.downloadImage(mContext, "MyMember", item.ProfileImage, ivProfile);
            ivProfile.setBackground(new ShapeDrawable(new OvalShape()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setClipToOutline(true);
            }
        }

        etName.setText(item.Name);

        // Any gender code other than F selects male.
        if (item.Gender.equals("F")) {
            setSelectedGender(tvFemale);
        } else {
            setSelectedGender(tvMale);
        }

        // The centimetre field is filled even in inch mode, where it is hidden.
        etAge.setText(item.Age);
        etHeight.setText(item.Height);
        // The converted text has its double quotes stripped and is split on the apostrophe, so
        // text such as 5'7" gives feet 5 and inch 7. When no inch part follows, index 1 throws and
        // the inch field is set to 0.
        if (!TextUtils.isEmpty(mHeightUnit) && mHeightUnit.equals("inch")) {
            String heightText = "";
            heightText = CommonFc.ConvertHeight(mContext, item.Height);
            heightText = heightText.replace("\"", "");
            String[] heightTexts = heightText.split("'");
            etFeet.setText(heightTexts[0]);
            try {
                etInch.setText(heightTexts[1]);
            } catch (Exception e) {
                etInch.setText("0");
            }
        }
        // Restores the flag toggle from the member's IsABO value.
        imgABO.setSelected(item.IsABO);
        etMemo.setText(item.Note);
    }

    /**
     * Clears both labels before selecting the tapped one, so at most one gender is ever selected.
     */
    private void setSelectedGender(View v) {
        tvMale.setSelected(false);
        tvFemale.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory. The bytes feed the Base64 image field
     * on save.
     */
    public byte[] bitmapToByteArray( Bitmap $bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        $bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray ;
    }

    /**
     * Rotates around the bitmap's centre into a new bitmap, stores that in mBitmapProfile and
     * recycles the source. Zero degrees or a null bitmap change nothing, and on OutOfMemoryError
     * the unrotated bitmap already in mBitmapProfile stays in place.
     */
    public void rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

            try {
                Bitmap converted = null;
                converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                // createBitmap can hand back the same instance, so the source is recycled only
                // when a different object was returned.
                if (bitmap != converted) {
                    mBitmapProfile = converted;
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError ex) {
            }
        }
    }

    /**
     * Photo options popup with camera, gallery, delete and cancel buttons. It cannot be dismissed
     * by touching outside, so one of the buttons must close it.
     */
    private void picturePopup() {
        final Dialog picturePopup = new Dialog(mContext);
        picturePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picturePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        picturePopup.setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_picture_popup);
        picturePopup.setCanceledOnTouchOutside(false);

        Button takePhoto = picturePopup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_camera);
        takePhoto.setOnClickListener(v -> {
            picturePopup.dismiss();
            // The camera result comes back to onActivityResult with
            // AddPhotoUtils.REQUEST_TAKE_PHOTO, and the photo file is left in
            // AddPhotoUtils.filePhoto.
            AddPhotoUtils.takePhoto(mActivity, "bodykey");
        });

        Button takeGallery = picturePopup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_gallery);
        takeGallery.setOnClickListener(v -> {
            picturePopup.dismiss();
            // The picker result comes back with CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
            CropImage.startPickImageActivity(this);
        });

        Button btnDelete = picturePopup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_delete);
        btnDelete.setOnClickListener(v -> {
            // Clears both the new bitmap and the existing reference, so the next save sends
            // neither. The placeholder image returns and the round clip is removed.
            mBitmapProfile = null;
            mProfileImage = "";
            ivProfile.setImageResource(R.drawable.btn_profile);
            ivProfile.setBackground(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setClipToOutline(false);
            }

            picturePopup.dismiss();
        });

        Button btnCancel = picturePopup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_cancel);
        btnCancel.setOnClickListener(v -> picturePopup.dismiss());

        picturePopup.show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the capture URI so it survives recreation while the camera is in front.
        savedInstanceState.putParcelable("myURI", mImageCaptureUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("myURI");
    }

    /**
     * Opens the cropper with a fixed one-to-one ratio, so every result is square. The output comes
     * back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        startActivityForResult(CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Any result other than RESULT_OK is ignored. Picked or captured images go on to the cropper,
     * and a finished crop becomes the profile bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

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
            } else if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && AddPhotoUtils.filePhoto != null) {
                mCropImageUri = Uri.fromFile(AddPhotoUtils.filePhoto);
                startCropImageActivity(mCropImageUri);
            }

            // The crop result arrives in a later call of its own. The path of its output file is
            // decoded into the profile bitmap.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                String imagePath = result.getUri().getPath();
                setProfileImage(imagePath);
            }
        }
    }

    /**
     * Starts the deferred crop when storage read access is granted; otherwise it shows a toast and
     * drops the image. Other request codes only pass to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decodes the file, rotates it by its EXIF orientation, then centre-crops and scales it to
     * 1000 by 1000 for display and upload. For example, a tag of ORIENTATION_ROTATE_90 maps to 90
     * degrees and rotate replaces the bitmap.
     */
    private void setProfileImage(String imagePath) {
        Bitmap bp = BitmapFactory.decodeFile(imagePath);
        // Assigned before rotating because rotate replaces mBitmapProfile only when it makes a new
        // bitmap; otherwise this decoded one is used.
        mBitmapProfile = bp;

        int orientation = 0;
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = exifOrientationToDegrees(orientation);
            rotate(bp, degree);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ThumbnailUtils.extractThumbnail works on whichever bitmap rotate left in place.
        mBitmapProfile = ThumbnailUtils.extractThumbnail(mBitmapProfile, 1000, 1000);
        ivProfile.setImageBitmap(mBitmapProfile);
        ivProfile.setBackground(new ShapeDrawable(new OvalShape()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivProfile.setClipToOutline(true);
        }
    }

    /**
     * The network request is sent only after every field passes validation.
     */
    public void onClickSave(View v) {
        if (!isValidMemberInfo())
            return;

        requestSetMyMemberInfo();
    }

    /**
     * Checks fields in screen order. The first failure shows its message, moves focus to the field
     * where one applies, and returns false.
     */
    private boolean isValidMemberInfo() {
        String name = etName.getText().toString().trim();

        // The name must be 2 to 16 characters long after trimming, so "A" and a 17-character name
        // are both rejected.
        if (TextUtils.isEmpty(name) || name.length() > 16 || name.length() < 2) {
            showDialog(this.mContext.getString(R.string.my_member_list_14));
            etName.requestFocus();
            return false;
        }

        if (!tvMale.isSelected() && !tvFemale.isSelected()) {
            showDialog(this.mContext.getString(R.string.join_alert_gender));
            return false;
        }

        String age = etAge.getText().toString().trim();
        int intAge = 0;

        if (TextUtils.isEmpty(age)) {
            showDialog(this.mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_age_hint));
            etAge.requestFocus();
            return false;
        } else {
            intAge = Integer.parseInt(age);
        }

        // The accepted age range is 10 to 150 inclusive: 9 is rejected and 150 passes.
        if (10 > intAge || intAge > 150) {
            showDialog(this.mContext.getString(R.string.my_member_list_7));
            etAge.requestFocus();
            return false;
        }

        String heightCm = etHeight.getText().toString();
        // In inch mode, feet above 6 are rejected. At 2 feet the inch value must be at least 11,
        // and at 6 feet at most 7, so 2'11" and 6'7" pass while 6'8" fails. Feet values from 3 to
        // 5 accept any inch value.
        if (!TextUtils.isEmpty(mHeightUnit) && mHeightUnit.equals("inch")) {
            String feet = etFeet.getText().toString();
            String inch = etInch.getText().toString();
            if (TextUtils.isEmpty(feet) || TextUtils.isEmpty(inch)) {
                showDialog(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_height_hint));
                return false;
            } else {
                int intFeet = Integer.parseInt(feet);
                double intInch = Double.parseDouble(inch);
                if (intFeet > 6) {
                    showDialog(mContext.getString(R.string.text_height_validation_inch));
                    return false;
                } else {
                    if (intFeet == 2) {
                        if (intInch < 11) {
                            showDialog(mContext.getString(R.string.text_height_validation_inch));
                            return false;
                        }
                    } else if (intFeet == 6) {
                        if (intInch > 7) {
                            showDialog(mContext.getString(R.string.text_height_validation_inch));
                            return false;
                        }
                    }
                }
            }
        } else {
            // Centimetre mode accepts 50 to 250 inclusive, so 49.5 is rejected and 250 passes.
            double height = 0d;
            if (TextUtils.isEmpty(heightCm)) {
                showDialog(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_height_hint));
                return false;
            } else {
                height = Double.parseDouble(heightCm);
                if (height < 50f || height > 250f) {
                    showDialog(this.mContext.getString(R.string.text_height_validation));
                    etHeight.requestFocus();
                    return false;
                }
            }
        }

        // Checked last, so field errors are reported before the agreement message.
        if (!imgAgree.isSelected()) {
            showDialog(this.mContext.getString(R.string.bodykeychallengeapp_join_policy_alert));
            return false;
        }

        return true;
    }

    /**
     * A null message is ignored. Otherwise it shows a dialog with a single confirm button that
     * only dismisses it.
     */
    public void showDialog(String strMessage) {
        if(strMessage == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
        dialog.setMessage(strMessage);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_confirm), (dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }


    /**
     * Gathers the form values and an optional Base64 photo, then posts an add or an edit. On
     * success the saved member is returned to the caller.
     */
    private void requestSetMyMemberInfo() {
        String name = etName.getText().toString().trim();
        // Gender defaults to F and becomes M only when the male label is selected; validation has
        // already ensured that one label is.
        String gender = "F";
        String age = etAge.getText().toString().trim();
        double height = 0;
        if (tvMale.isSelected()) {
            gender = "M";
        }
        String heightCm = etHeight.getText().toString();
        // Inch mode converts feet and inches into a centimetre string first. A parse failure
        // leaves height at 0, and String.valueOf then sends values such as 0.0 or 170.0.
        try {
            if (!TextUtils.isEmpty(mHeightUnit) && mHeightUnit.equals("inch")) {
                heightCm = CommonFc.ConvertInchToCmRaw(mContext, etFeet.getText().toString(), etInch.getText().toString());
            }
            height = Double.parseDouble(heightCm);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String note = etMemo.getText().toString().trim();
        String profileImg = "";

        // Only a newly picked photo is encoded. Otherwise the field stays empty and mProfileImage
        // carries the existing reference.
        if (mBitmapProfile != null) {
            profileImg = Base64.encodeToString(this.bitmapToByteArray(mBitmapProfile), 2);
        }

        // A passed-in member makes this an EDIT carrying that member's UID; otherwise it is an ADD
        // with an empty UID.
        String action = "ADD";
        String uid = "";
        if (mMemberData != null) {
            action = "EDIT";
            uid = mMemberData.UID;
        }

        CommonFc.loadingDialogOpen(mContext);
        // The handler runs on the main looper, so its dialog, toast and finish calls happen on the
        // UI thread. The loading dialog is closed first in every outcome.
        ClsMainUrl.setMyMemberInfo(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode res = (ClsResponseCode) msg.obj;

                if (res.isSuccess()) {
                    requestSuccess(res);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            // Reads IsSuccess, Data and ErrorMsg from the reply JSON. Only the exact string "true"
            // counts as success, and then Data is parsed into a MyMemberVO and returned. A missing
            // key throws JSONException, which is caught and printed, and the screen stays open.
            private void requestSuccess(ClsResponseCode res) {
                StringBuilder buf = (StringBuilder)res.getData();

                try {
                    JSONObject obj = new JSONObject(buf.toString());
                    String success = obj.getString("IsSuccess");
                    String data = obj.getString("Data");
                    String errMessage = obj.getString("ErrorMsg");

                    if ("true".equals(success)) {
                        Gson gson = new Gson();
                        mMemberData = gson.fromJson(data, MyMemberVO.class);
                        Intent intent = new Intent();
                        intent.putExtra("MEMBER_DATA", mMemberData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, uid, action, name, gender, age, String.valueOf(height), note, profileImg, mProfileImage, imgABO.isSelected());
    }

    /**
     * Sends a delete for the current member's UID. It is reached only through the confirmation
     * popup of deleteMember.
     */
    private void requestDeleteMyMember() {
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.deleteMyMemberInfo(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode res = (ClsResponseCode) msg.obj;

                if (res.isSuccess()) {
                    requestSuccess(res);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode res) {
                StringBuilder buf = (StringBuilder)res.getData();

                try {
                    JSONObject obj = new JSONObject(buf.toString());
                    String success = obj.getString("IsSuccess");
                    String errMessage = obj.getString("ErrorMsg");

                    // On success the caller gets MEMBER_DELETE set to true rather than member
                    // data; otherwise the server's ErrorMsg is shown in a popup.
                    if ("true".equals(success)) {
                        Intent intent = new Intent();
                        intent.putExtra(AddNewMember.MEMBER_DELETE, true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mMemberData.UID);
    }

    /**
     * Maps the three EXIF rotation tags to 90, 180 and 270 degrees. Every other value, including
     * normal and mirrored orientations, gives 0, which rotate treats as no change.
     */
    public int exifOrientationToDegrees(int exifOrientation)
    {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        return 0;
    }
}
