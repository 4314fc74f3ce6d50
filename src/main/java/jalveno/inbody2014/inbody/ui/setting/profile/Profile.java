/*
 * Shows and edits the signed-in user's profile. It fills a form from the user record cached in
 * BodykeyChallengeApp.MainData, lets the user change photo, nickname, promise, gender, height,
 * birthday and email, and sends the whole set to the server on save. A new picture goes through a
 * popup, then camera capture or the CropImage picker, then a square crop, and finally
 * setProfileImage, which keeps the result in bpProfile for the save request. Height shows as
 * centimetres or as feet and inches depending on the stored height unit, and validation and the
 * save request read the same setting. Each server call opens a loading dialog, and a main-looper
 * Handler closes it when the response message arrives.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomDatePickDialog;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views registered in define() and receives the chosen
 * birthday from CustomDatePickDialog through onDialogPositiveClick.
 */
public class Profile extends BaseActivity implements View.OnClickListener, CustomDatePickDialog.OnDateSetListener {

	private TextView tvDay, tvMonth, tvYear, tvGenderFemale, tvGenderMale, tvMasterCode, tvABONo, tvPhone;
	private EditText etDisplayName, etMyPromise, etHeight, etFeet, etInch, etEmail, etCountry;

	private LinearLayout llHeightCm, llHeightInch, ll_challenge_ui_setting_setting_profile_abo_no;

	private ImageViewWithTarget ivProfile;

	/**
	 * Null until a crop finishes, and reset to null by Delete in the popup. When it is non-null,
	 * requestModifyProfile uploads it as Base64 in the "Image" field.
	 */
	private Bitmap bpProfile = null;
	/**
	 * strProfileImage starts as the cached user's image reference and is sent as "ProfileImage".
	 * Delete sets it to "". countryCode is read in init and reused by the ID check request.
	 */
	private String	countryCode, strProfileImage="";

	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	private final int PICK_FROM_CAMERA 	= 1001;
	private final int PICK_FROM_ALBUM	= 1002;

	/**
	 * Target width and height passed to Util.cropCircle in setProfileImage.
	 */
	private final int CROP_WIDTH		= 200;
	private final int CROP_HEIGHT		= 200;

	/**
	 * STARTMONTH is zero-based because init subtracts 1 from the text month. STARTDATE holds
	 * yyyyMMdd text, which onClickDateOfBirth parses. It stays "" when init cannot read the
	 * birthday.
	 */
	private int STARTYEAR = 1980, STARTMONTH = 0, STARTDAY = 1;
	private String STARTDATE = "";

	/**
	 * Kept across activity recreation by onSaveInstanceState and onRestoreInstanceState.
	 */
	private Uri mImageCaptureUri;

	private int PICK_IMAGE_REQUEST = 256;

	/**
	 * Holds the picked image while the read-storage permission request is pending, so
	 * onRequestPermissionsResult can resume the crop.
	 */
	private Uri mCropImageUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		// Orientation is locked to portrait before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_profile);

		// Order matters: define() looks up views in the layout that was just set, init() fills
		// those views, and only then is the profile request sent.
		setTitle();
		define();
		init();
		requestGetProfile();

		// A failure to send the tracking event is logged and swallowed, so it cannot stop the
		// screen from opening.
		try{
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		}catch(Exception e1){
			Log.d("", "Exception");
		}

	}

	/*=================================================================================================================
	 * 1. Define        : 변수 선언부
	 =================================================================================================================*/
	private void define(){

		ivProfile					= (ImageViewWithTarget)findViewById(R.id.graph_challenge_ui_setting_profile_image);
		// init later passes this target to Util.setDownloadImgWithTarget, so the downloaded image
		// lands in ivProfile.
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
		ivProfile.setOnClickListener(this);

		tvPhone						= (TextView) findViewById(R.id.tv_challenge_ui_setting_profile_phone);
		tvPhone.setOnClickListener(this);

		etDisplayName				= (EditText) 	findViewById(R.id.etDisplayName);
		etMyPromise					= (EditText) 	findViewById(R.id.etMyPromise);
		tvGenderFemale				= (TextView)	findViewById(R.id.tvGenderFemale);
		tvGenderMale				= (TextView)	findViewById(R.id.tvGenderMale);

		llHeightCm					= (LinearLayout) findViewById(R.id.llHeightCm);
		etHeight					= (EditText) 	findViewById(R.id.etHeight);

		llHeightInch				= (LinearLayout) findViewById(R.id.llHeightInch);
		etFeet						= (EditText) 	findViewById(R.id.etFeet);
		etInch						= (EditText) 	findViewById(R.id.etInch);

		tvYear						= (TextView) 	findViewById(R.id.tvYear);
		tvMonth						= (TextView) 	findViewById(R.id.tvMonth);
		tvDay						= (TextView) 	findViewById(R.id.tvDay);

		etEmail						= (EditText) 	findViewById(R.id.etEmail);

		etCountry					= (EditText) 	findViewById(R.id.etCountry);

		ll_challenge_ui_setting_setting_profile_abo_no				= (LinearLayout) 	findViewById(R.id.ll_challenge_ui_setting_setting_profile_abo_no);

		tvABONo						= (TextView)	findViewById(R.id.tvABONo);

		tvMasterCode				= (TextView) 	findViewById(R.id.tvMasterCode);
		// This button and ivProfile both lead to onClickPicture through onClick.
		Button btm_challenge_ui_setting_profile_picture			= (Button) findViewById(R.id.btn_challenge_ui_setting_profile_picture);
		btm_challenge_ui_setting_profile_picture.setOnClickListener(this);
	}

	/*=================================================================================================================
	 * 2. Init          : 초기화 부분
	 =================================================================================================================*/
	private void init(){
		// Reads only the cached user record. Nothing here waits on the network.
		ChallengeUserInfoVO userInfoVO 	= BodykeyChallengeApp.MainData.getUserInfo();

		// The placeholder shows first. The same drawable is also given to the download call as its
		// fallback.
		ivProfile.setImageResource(R.drawable.btn_profile);
		Util.setDownloadImgWithTarget(mContext, userInfoVO.getProfileImage(), ivProfile.getTarget(), R.drawable.btn_profile);

		strProfileImage = userInfoVO.getProfileImage();
		tvPhone.setText(userInfoVO.getTelHp());
		etDisplayName.setText(userInfoVO.getNickName());
		etMyPromise.setText(userInfoVO.getPromise());

		// Any gender other than exactly "M", null included, shows female as selected.
		if("M".equals(userInfoVO.getGender())){
			tvGenderFemale.setSelected(false);
			tvGenderMale.setSelected(true);
		}else{
			tvGenderFemale.setSelected(true);
			tvGenderMale.setSelected(false);
		}

		// Only a stored unit of exactly "cm" shows the centimetre row. A null or any other value
		// shows the feet and inches row.
		if(NemoPreferManager.getUnitHeight(this)!=null && "cm".equals(NemoPreferManager.getUnitHeight(this))){
			etHeight.setText(userInfoVO.getHeight());
			llHeightCm.setVisibility(View.VISIBLE);
			llHeightInch.setVisibility(View.GONE);
		}else{
			// Converts the stored height to text, strips the double quote and splits on the
			// apostrophe. For example 5'7" becomes "5'7", giving feet "5" and inches "7". When
			// there is no inch part, index 1 throws and the inch field is set to "0".
			String inchArr[] =CommonFc.ConvertHeight(mContext, userInfoVO.getHeight()).replace("\"", "").split("'");
			etFeet.setText(inchArr[0]);
			try {
				etInch.setText(inchArr[1]);
			}catch (Exception e){
				etInch.setText("0");
			}
			llHeightCm.setVisibility(View.GONE);
			llHeightInch.setVisibility(View.VISIBLE);
		}

		try {
			String yyyy;
			String MM;
			String dd;

			// Takes either "1985-03-09", which splits into three parts, or compact "19850309",
			// which is cut with substring(0,4), (4,6) and (6,8). Any other shape throws and is
			// caught, which leaves the defaults 1980, 0, 1 and an empty STARTDATE.
			String data[] = userInfoVO.getBirthDay().split("-");

			if(data.length==3){
				yyyy = data[0];
				MM = data[1];
				dd = data[2];

			}else{
				yyyy = userInfoVO.getBirthDay().substring(0,4);
				MM = userInfoVO.getBirthDay().substring(4,6);
				dd = userInfoVO.getBirthDay().substring(6,8);
			}

			STARTYEAR 	= Util.strToInt(yyyy);
			// The month becomes zero-based, so "03" gives 2.
			STARTMONTH 	= (Util.strToInt(MM) - 1);
			STARTDAY	= Util.strToInt(dd);
			// Joins the text parts, for example "1985"+"03"+"09" = "19850309", the yyyyMMdd form
			// that onClickDateOfBirth parses.
			STARTDATE	= yyyy + MM + dd;

			tvYear.setText(yyyy);
			tvMonth.setText(MM);
			tvDay.setText(dd);

		} catch (Exception e) {
			e.printStackTrace();
		}
		etEmail.setText(userInfoVO.getEmail());

		// Each known code sets the localized country name. AU and NZ also hide the ABO number row.
		// An unknown or null code leaves the country field empty.
		countryCode = userInfoVO.getCountry();
		String country = "";
		if("AU".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryAustralia);
			ll_challenge_ui_setting_setting_profile_abo_no.setVisibility(View.GONE);
		}

		if("BN".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryBrunei);
		}

		if("ID".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_indonesia);
		}

		if("MY".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_malaysia);
		}

		if("NZ".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryNewZealand);
			ll_challenge_ui_setting_setting_profile_abo_no.setVisibility(View.GONE);
		}

		if("PH".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryPhilippines);
		}

		if("SG".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countrySingapore);
		}

		if("TH".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_thailand);
		}

		if("VN".equals(countryCode)){
			country = getResources().getString(R.string.countryVietnam);
		}

		if("OT".equals(countryCode)){
			country = getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryOthers);
		}

		etCountry.setText(country);
		// 마스터코드
		tvMasterCode.setText(userInfoVO.getMasterCode());

		// 현재 비밀번호가 Inbody 임시비밀번호 이면 비밀번호 화면을 설정
		String isTempPWD = getIntent().getStringExtra("isTempPWD");
		// When the screen is started with isTempPWD "1", the Password screen opens on top at once.
		if ("1".equals(isTempPWD)) {
			Intent intent = new Intent(this, Password.class);
			startActivity(intent);
		}

		// The response to this call can hide the master code that was just set.
		requestJalveNo_GetJsonToLogin();
	}

	/**
	 * Returns the input unchanged when the angle is 0 or the bitmap is null. Otherwise it rotates
	 * around the centre. When a new bitmap is produced the input is recycled, so callers must use
	 * only the returned bitmap. On OutOfMemoryError the original input is returned.
	 */
	public Bitmap rotate(Bitmap in, int angle) {
		if( angle != 0 && in != null){
			Matrix mat = new Matrix();
			mat.setRotate(angle, (float)in.getWidth()/2, (float)in.getHeight()/2);
			Bitmap out = null;

			try {
				out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
				// createBitmap may return the same instance. Recycling only when the result
				// differs keeps the returned bitmap usable.
				if (in != out) {
					in.recycle();
					in = out;
				}
			} catch (OutOfMemoryError e) {
				/* Do nothing on OOM, just return the in bitmap */
			}
		}
		return in;

	}

	/*=================================================================================================================
	 * 2. Logic         : 로직 부분
	 =================================================================================================================*/
	/* 카메라 사진 가져오기 팝업 */
	private void picturePopup() {
		final Dialog m_dlg = new Dialog(this);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dlg.setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_picture_popup);
		// Tapping outside does not close the popup, so one of the four buttons must be used.
		m_dlg.setCanceledOnTouchOutside(false);

		// 카메라
		Button btmCamera				= (Button) m_dlg.findViewById(R.id.btn_challenge_ui_setting_profile_popup_camera);
		btmCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
				// Camera path: the result comes back to onActivityResult with
				// AddPhotoUtils.REQUEST_TAKE_PHOTO, and the photo file is taken from
				// AddPhotoUtils.filePhoto.
				AddPhotoUtils.takePhoto(mActivity, "bodykey");
			}
		});

		// 갤러리
		Button btmGallery				= (Button) m_dlg.findViewById(R.id.btn_challenge_ui_setting_profile_popup_gallery);
		btmGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
				// Gallery path: the result comes back with
				// CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
				CropImage.startPickImageActivity(Profile.this);
			}
		});

		// 삭제
		Button btnDelete				= (Button) m_dlg.findViewById(R.id.btn_challenge_ui_setting_profile_popup_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both the server image reference and any pending bitmap, so the next save
				// sends empty ProfileImage and Image values. Nothing reaches the server until Save
				// is pressed.
				strProfileImage = "";
				bpProfile = null;
				ivProfile.setImageResource(R.drawable.btn_profile);
				m_dlg.dismiss();
			}
		});

		// 취소
		Button btnCancle				= (Button) m_dlg.findViewById(R.id.btn_challenge_ui_setting_profile_popup_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
			}
		});

		m_dlg.show();
	}

	public void doTakeAlbumAction(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	public void doTakePhotoAction(){
		if(shouldAskPermission()){
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(PERMISSIONS_STORAGE, 2011);
			}
		}else{
			CropImage.startPickImageActivity(this);

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores mImageCaptureUri under "myURI" so it survives recreation. onRestoreInstanceState
		// reads it back under the same key.
		outState.putParcelable("myURI", mImageCaptureUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageCaptureUri = savedInstanceState.getParcelable("myURI");
	}

	private void setImageUri(Uri uri) {
		try {
			DataShareUtils.COMMON_IMAGE_URI = uri;

			Intent i = new Intent();
			i.putExtra("type","join");
			i.setClass(getApplicationContext(), CropImageActivity.class);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openGallery() {
		Intent gallIntent = new Intent();
		gallIntent.setType("image/*");
		gallIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(gallIntent, "Select Picture"), PICK_IMAGE_REQUEST );
	}

	private String getImageFile(Uri mImageCaptureUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor ;
		if(mImageCaptureUri==null){
			mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		cursor = getContentResolver().query(mImageCaptureUri, proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if(cursor==null || cursor.getCount() < 1) {
			return null; // no cursor or no record
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		if(cursor != null)
			cursor.close();
		return path;
	}

	private void startCropImageActivity(Uri imageUri) {
		// The aspect ratio is fixed at 1:1, so the crop hands setProfileImage a square for
		// Util.cropCircle.
		startActivityForResult(CropImage.activity(imageUri).setAspectRatio(100,100).setFixAspectRatio(true).getIntent(this),
				CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled. A cancelled pick, camera shot or crop is ignored. A
		// successful picture flows pick or capture, then crop, then setProfileImage.
		if (resultCode == RESULT_OK) {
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
			} else {
				// Request code AddPhotoUtils.REQUEST_TAKE_PHOTO is treated as the camera result, and the photo is read from
				// AddPhotoUtils.filePhoto.
				if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && AddPhotoUtils.filePhoto != null) {
					startCropImageActivity(Uri.fromFile(AddPhotoUtils.filePhoto));
				}
			}

			// The crop result gives the path of the cropped file, which setProfileImage decodes.
			if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == RESULT_OK) {
					setProfileImage(result.getUri().getPath());
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					result.getError();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
			// The crop resumes only if an image is pending and the first permission was granted.
			// Otherwise a toast reports the cancellation.
			if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCropImageActivity(mCropImageUri);
			} else {
				Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Crops the picked image into a circle of CROP_WIDTH x CROP_HEIGHT, applies the EXIF rotation,
	 * saves it as the profile image file and shows it.
	 */
	private void setProfileImage(String path) {

		// Decodes the cropped file, cuts a CROP_WIDTH by CROP_HEIGHT circle, then reads EXIF
		// orientation from the same file. For example ORIENTATION_ROTATE_90 gives 90, and the
		// circle bitmap is rotated by 90 degrees.
		Bitmap out = BitmapFactory.decodeFile(path);

		// Crop Circle Bitmap
		Bitmap resizedBitmap = Util.cropCircle(mContext, out, CROP_WIDTH, CROP_HEIGHT);

		try {
			ExifInterface exif = new ExifInterface(path);

			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int rotate = exifOrientationToDegrees(exifOrientation);

			// The result is reassigned because rotate may recycle the bitmap it was given.
			resizedBitmap = rotate(resizedBitmap, rotate);
			BodykeyChallengeApp.myProfileImage = resizedBitmap;

		} catch (Exception e) {
			// Any EXIF failure keeps the unrotated circle bitmap.
			BodykeyChallengeApp.myProfileImage = resizedBitmap;
		}

		// The file name is fixed, so each new picture overwrites the previous myProfileImage.jpg
		// in the app's profile image folder.
		File f = new File(BodykeyChallengeApp.getProfileImagePath(), "myProfileImage.jpg");

		try {
			OutputStream fOut = new FileOutputStream(f);
			// Writes at JPEG quality 100. A failure to write is only logged, and the image is
			// still shown and kept for upload.
			BodykeyChallengeApp.myProfileImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ivProfile.setImageBitmap(resizedBitmap);
		// From here on, the next save uploads this bitmap.
		bpProfile = resizedBitmap;
	}

	public byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG quality 100 into memory. requestModifyProfile Base64-encodes these bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	/*=================================================================================================================
	 * 3. Event Handling: 클릭 이벤트 처리 핸들러 부분
	 =================================================================================================================*/

	private void onClickPicture(){
		picturePopup();
	};


	@Override
	public void onClick(View v) {
		// The header back button finishes the screen. The picture button and the profile image
		// both open the picture popup. The phone text opens the Phone screen.
		int id = v.getId();
		if (id == R.id.btn_common_ui_header_back) {
			finish();
		} else if (id == R.id.btn_challenge_ui_setting_profile_picture) {
			onClickPicture();
		} else if (id == R.id.graph_challenge_ui_setting_profile_image) {
			onClickPicture();
		} else if (id == R.id.tv_challenge_ui_setting_profile_phone) {
			Intent mIntent = new Intent(this, Phone.class);
			startActivity(mIntent);
		}
	}

	public void onClickDisplayName(View v){
		Intent mIntent = new Intent(this, MyPromise.class);
		startActivity(mIntent);
	}

	public void onClickMasterCode(View v){
		Intent mIntent = new Intent(this, MasterCode.class);
		startActivity(mIntent);
	}

	public void onClickAbo(View v) {
		checkConfirmAmwayId();
	}

	public void checkConfirmAmwayId() {
		// The loading dialog opened here is closed first thing in the handler, on both success and
		// failure.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject mJObject = new JSONObject();
		try {
			// Only the country code is sent.
			mJObject.putOpt("Country", countryCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode mResponseCode = (ClsResponseCode) msg.obj;

				if(mResponseCode.isSuccess()){
					StringBuilder sb = (StringBuilder) mResponseCode.getData();
					try {
						JSONObject jObjResponse = new JSONObject(sb.toString());
						JSONObject jObjData = jObjResponse.getJSONObject("Data");

						// get() returns an Object, so only the string "1" opens AboNew with the
						// country as "select_country". Any other value, including a numeric 1,
						// opens Abo. A missing Data or flag throws and is caught, and neither
						// screen opens.
						if(jObjData.get("IsOpenAmwayID").equals("1")) {
							Intent mIntent = new Intent(Profile.this, AboNew.class);
							mIntent.putExtra("select_country", countryCode);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(Profile.this, Abo.class);
							startActivity(mIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.CheckConfirmAmwayId(mHandler, mJObject);
	}

	public void onClickHeight(View v){
		Intent mIntent = new Intent(this, Height.class);
		startActivity(mIntent);
	}

	public void onClickDateOfBirth(View v){
		// Starts the dialog at the stored birthday. An empty or malformed STARTDATE makes parse
		// throw, which is caught, so the dialog does not open. The picked date comes back through
		// onDialogPositiveClick.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date currentDate = null;
		try {
			currentDate = sdf.parse(STARTDATE);
			CustomDatePickDialog newFragment = new CustomDatePickDialog(currentDate);
			newFragment.show(getSupportFragmentManager(), "CustomDatePickDialog");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DatePickerDialog.OnDateSetListener dayListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			String mm = String.format("%02d", monthOfYear + 1);
			String dd = String.format("%02d", dayOfMonth);

			STARTYEAR 	= year;
			STARTMONTH 	= monthOfYear;
			STARTDAY	= dayOfMonth;

			tvYear.setText("" + year);
			tvMonth.setText("" + mm);
			tvDay.setText("" + dd);
		}
	};

	public void onClickEmail(View v){
		Intent mIntent = new Intent(this, Email.class);
		startActivity(mIntent);
	}

	public void onClickPassword(View v){
		Intent mIntent = new Intent(this, Password.class);
		startActivity(mIntent);
	}

	public void onClickGender(View v){
		// Any view other than the female label selects male, so exactly one of the two is always
		// selected.
		if(v.getId()==R.id.tvGenderFemale){
			tvGenderFemale.setSelected(true);
			tvGenderMale.setSelected(false);
		}else{
			tvGenderFemale.setSelected(false);
			tvGenderMale.setSelected(true);
		}
	}

	public void onClickSave(View v){
		// Stops without a request when validation fails. Otherwise the cached data is flagged as
		// changed before the save request goes out.
		if(!isValid()) {
			return;
		}

		BodykeyChallengeApp.MainData.setNeedChange(true);
		requestModifyProfile();
	}

	/*=================================================================================================================
	 * 5. User Method 	: 그외 메소드 선언부
	 =================================================================================================================*/
	private boolean isValid(){
		// Failures are collected in a flag so that several dialogs can appear in one pass. The two
		// feet-and-inches range cases return false immediately.
		boolean isValid = true;

		String strDisplayName = etDisplayName.getText().toString().trim();
		if(TextUtils.isEmpty(strDisplayName)) {
			showDialog(mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over));
			isValid = false;
		}else {
			// The trimmed name must be 2 to 16 characters. An empty name gets the same message.
			if(strDisplayName.length() > 16 || strDisplayName.length() < 2) {
				showDialog(mContext.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over));
				isValid = false;
			}
		}

		String strMyPromise = etMyPromise.getText().toString().trim();
		TextUtils.isEmpty(strMyPromise);

		String strEmail = etEmail.getText().toString().trim();
		// An empty email passes. A non-empty one that fails the email pattern fails validation
		// without showing a dialog.
		if(!TextUtils.isEmpty(strEmail)) {
			if(!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
				isValid = false;
			}
		}



		// 키입력
		if(NemoPreferManager.getUnitHeight(this)!=null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
			String strHeight = etHeight.getText().toString();
			if(!TextUtils.isEmpty(strHeight)) {
				// Accepts a comma decimal, so "172,5" is read as 172.5. Values from 90 to 200
				// inclusive pass, and an empty field is not checked.
				double temp = Double.parseDouble(strHeight.replaceAll(",", "."));
				if(temp < 90 || temp > 200) {
					showDialog( mContext.getString(R.string.text_height_validation) );
					isValid = false;
				}
			}
		}else{
			String strFeet = etFeet.getText().toString();
			String strInch = etInch.getText().toString();

			// The check runs only when both fields are filled. Feet above 6 fail. At 2 feet at
			// least 11 inches are needed, so 2'10" fails. At 6 feet at most 7 inches are allowed,
			// so 6'8" fails.
			if(!TextUtils.isEmpty(strFeet) && !TextUtils.isEmpty(strInch)) {
				int temp_feet = Integer.parseInt(strFeet);
				double temp_inch = Double.parseDouble(strInch);

				if(temp_feet > 6) {
					showDialog( mContext.getString(R.string.text_height_validation_inch) );
					isValid = false;
				}
				if(temp_feet == 2) {
					if( temp_inch < 11) {
						showDialog( mContext.getString(R.string.text_height_validation_inch) );
						return false;
					}
				}else if(temp_feet == 6) {
					if( temp_inch > 7) {
						showDialog( mContext.getString(R.string.text_height_validation_inch) );
						return false;
					}
				}
			}
		}


		return isValid;
	}

	/**
	 * 프로필 정보 수정
	 */
	private void requestModifyProfile() {
		CommonFc.log("==================================================");
		CommonFc.log("- requestModifyProfile -");
		CommonFc.log("==================================================");

		// The handler closes this loading dialog when the response arrives.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject mJObject = new JSONObject();

		// Set 기존정보
		ChallengeUserInfoVO userInfoVO = BodykeyChallengeApp.MainData.getUserInfo();

		// Set 수정정보
		String NickName 	= etDisplayName.getText().toString();
		// When Util.isNotNull rejects the field text, the cached user's value is sent instead. The
		// same fallback applies to promise and email below.
		if(!Util.isNotNull(NickName)) {
			NickName = userInfoVO.getNickName();
		}

		String Promise		= etMyPromise.getText().toString();
		if(!Util.isNotNull(Promise)) {
			Promise = userInfoVO.getPromise();
		}

		String Email 		= etEmail.getText().toString();
		if(!Util.isNotNull(Email)) {
			Email = userInfoVO.getEmail();
		}

		String Gender 		= "M";
		// Gender comes from the selection state, not from the cached record.
		if(tvGenderFemale.isSelected()) {
			Gender = "F";
		}

		String Height 		= etHeight.getText().toString();
		// Only a stored unit of exactly "inch" takes the feet-and-inches path. Any other unit
		// sends the centimetre field.
		if(NemoPreferManager.getUnitHeight(this)!=null && "inch".equals(NemoPreferManager.getUnitHeight(this))){
			String strFeet = etFeet.getText().toString();
			String strInch = etInch.getText().toString();

			// When both fields are empty, the cached height is kept. When one is empty, that
			// field's hint stands in for it before ConvertInchToCm turns the pair into
			// centimetres.
			if(!Util.isNotNull(strFeet) && !Util.isNotNull(strInch)) {
				Height = userInfoVO.getHeight();
			}else{
				if(!Util.isNotNull(strFeet)) {
					strFeet = etFeet.getHint().toString();
				}

				if(!Util.isNotNull(strInch)) {
					strInch = etInch.getHint().toString();
				}
				Height = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);
			}
		}else{
			if(!Util.isNotNull(Height)) {
				Height = userInfoVO.getHeight();
			}
		}
		if(!Util.isNotNull(Height)) {
			Height = userInfoVO.getHeight();
		}
		// The height is sent with a dot decimal, so "172,5" goes out as "172.5".
		Height = Height.replaceAll(",", ".");

		// Joins the three date texts into yyyyMMdd, for example "19850309".
		String BirthDay		= tvYear.getText().toString() + tvMonth.getText().toString() + tvDay.getText().toString();
		if(!Util.isNotNull(BirthDay)) {
			BirthDay = userInfoVO.getBirthDay();
		}

		// profile 이미지
		String Image ="";
		// An image is sent only when a new crop exists. Base64.DEFAULT wraps its output with
		// newlines, which are stripped so the JSON value is one line.
		if(bpProfile != null){
			Image = Base64.encodeToString(bitmapToByteArray(bpProfile), Base64.DEFAULT);
			Image = Image.replaceAll("\n","");
		}

		try {
			// With ModifyKind "ALL" every field goes in one request. TelHp comes from the cached
			// user because the phone is changed on the Phone screen.
			mJObject.putOpt("ModifyKind"		, "ALL");			// 수정유형
			mJObject.putOpt("UID"				, NemoPreferManager.getMyUID(mContext));
			mJObject.putOpt("ProfileImage"		, strProfileImage);
			mJObject.putOpt("Image"				, Image);
			mJObject.putOpt("NickName"			, NickName);
			mJObject.putOpt("Promise"	,Promise);
			mJObject.putOpt("Email"				, Email);
			mJObject.putOpt("Gender"			, Gender);
			mJObject.putOpt("Height"			, Height);
			mJObject.putOpt("BirthDay"			, BirthDay);
			mJObject.putOpt("TelHp"				, userInfoVO.getTelHp());	// 핸드폰 번호
		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonFc.log("@@ input : " + mJObject.toString());

		Handler mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode mResponseCode = (ClsResponseCode) msg.obj;
				if(mResponseCode.isSuccess()){
					ModifyProfileSuccess(mResponseCode);
				}else{
					Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.ModifyProfile(mHandler, mJObject);
	}

	/**
	 * 프로필정보 수정 success
	 */
	private void ModifyProfileSuccess(ClsResponseCode mResponseCode) {
		CommonFc.log("==================================================");
		CommonFc.log("- ModifyProfileSuccess -");
		CommonFc.log("==================================================");

		// All three keys are read before IsSuccess is checked, so a response missing any of them
		// ends in the catch and the screen stays open. When IsSuccess is the string "true", the
		// cached user is replaced with the parsed UserInfo and the screen closes. Otherwise
		// ErrorMsg is shown.
		StringBuilder sb = (StringBuilder) mResponseCode.getData();
		try {
			JSONObject jObjMain = new JSONObject(sb.toString());
			String IsSuccess	= jObjMain.getString("IsSuccess");
			String UserInfo		= jObjMain.getJSONObject("Data").getString("UserInfo");
			String ErrorMsg		= jObjMain.getString("ErrorMsg");

			if("true".equals(IsSuccess)){
				ChallengeUserInfoVO userInfoVO = new Gson().fromJson(UserInfo, ChallengeUserInfoVO.class);
				BodykeyChallengeApp.MainData.setUserInfo(userInfoVO);

				finish();
			}else{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GetProfile
	 */
	private void requestGetProfile() {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject mJObject = new JSONObject();
		try {
			// Only the UID is sent.
			mJObject.putOpt("UID"				, NemoPreferManager.getMyUID(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode mResponseCode = (ClsResponseCode) msg.obj;
				if(mResponseCode.isSuccess()){
					GetProfileSuccess(mResponseCode);
				}else{
					Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.GetProfile(mHandler, mJObject);
	}

	/**
	 * GetProfile success
	 */
	private void GetProfileSuccess(ClsResponseCode mResponseCode) {
		// Logs Data to the on-screen log and shows ErrorMsg when IsSuccess is not "true". The form
		// keeps what init read from the cache.
		StringBuilder sb = (StringBuilder) mResponseCode.getData();
		try {
			JSONObject jObjMain = new JSONObject(sb.toString());
			String IsSuccess	= jObjMain.getString("IsSuccess");
			String Data			= jObjMain.getString("Data");
			String ErrorMsg		= jObjMain.getString("ErrorMsg");

			OnScreenLog.log(null,"data= " + Data );

			if(!"true".equals(IsSuccess)){
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog(String msg){
		// A null message shows nothing. The dialog has one confirm button that dismisses it.
		if(msg==null) return;

		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage("" + msg);

		alert.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog, Date date) {
		// 날짜 format 변경
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date currentDate = date;
		// Formats the picked date as yyyyMMdd and cuts it up, for example 9 March 1985 gives
		// "19850309", then "1985", "03" and "09". Updating STARTDATE makes the next dialog start
		// at this date. STARTYEAR, STARTMONTH and STARTDAY are left unchanged.
		String dateStr = sdf.format(currentDate);
		String yyyy = dateStr.substring(0, 4);
		String MM = dateStr.substring(4, 6);
		String dd = dateStr.substring(6, 8);

		STARTDATE = yyyy + MM + dd;

		tvYear.setText("" + yyyy);
		tvMonth.setText("" + MM);
		tvDay.setText("" + dd);
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {

	}

	/**
	 * MasterCode 가져오기 위해서 JSON 데이더 가져오기
	 */
	private void requestJalveNo_GetJsonToLogin() {
		CommonFc.loadingDialogOpen(mContext);

		String strEmail = NemoPreferManager.getMyEmail(mContext);

		// The language setting is mapped before sending: "cn" becomes "zh", "ms" becomes "my", and
		// every other value is sent as is.
		String country = NemoPreferManager.getLanguage(this);
		if("cn".equals(country)){
			country = "zh";
		}
		if("ms".equals(country)){
			country = "my";
		}

		JSONObject mJObject = new JSONObject();
		try {
			mJObject.putOpt("Email",   strEmail);								// EMAIL
			// The stored email and password are sent with the language as "Country".
			mJObject.putOpt("Pwd",		NemoPreferManager.getMyPass(this));		// PASSWORD
			mJObject.putOpt("Country",	country);								// country
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode mResponseCode = (InbodyResponseCode) msg.obj;
				// A failed response only closes the loading dialog. A body that is not valid JSON
				// is logged and the master code is left as init set it.
				if(mResponseCode.isSuccess()){
					StringBuilder sb = (StringBuilder) mResponseCode.getData();
					OnScreenLog.log(null, "responese = " + sb.toString());
					try {
						JSONObject jObjMain = new JSONObject(sb.toString());
						requestJalveNo_GetJsonToLoginSuccess(jObjMain);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		InbodyMainUrl.JalveNo_GetJsonToLogin(mHandler, mJObject);
	}

	/**
	 * MasterCode 가져오기 위해서 JSON 데이더 가져오기 Success 처리
	 */
	private void requestJalveNo_GetJsonToLoginSuccess(JSONObject jObjMain) {
		// These defaults mean missing keys lead to the hide path. If State is read but MasterCode
		// is missing, the empty code still hides the view.
		String State = "Expired";
		String MasterCode = "";


		try {
			// State
			State = jObjMain.getString("State");
			// MasterCode
			MasterCode = jObjMain.getString("MasterCode");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The code stays visible only when State is exactly "Active" and the code is non-empty.
		// Otherwise the view becomes INVISIBLE, which keeps its layout space, and the cached
		// master code is cleared.
		if(!"Active".equals(State) || "".equals(MasterCode)) {
			tvMasterCode.setVisibility(View.INVISIBLE);
			BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on first start and again after returning from the other screens. It refreshes the
		// ABO ON/OFF label from the cached user and replaces the phone number init set with the
		// one stored in preferences.
		if(Util.isNotNull(BodykeyChallengeApp.MainData.getUserInfo().getABONo())) {
			tvABONo.setText("ON");
		} else {
			tvABONo.setText("OFF");
		}

		tvPhone.setText(NemoPreferManager.getMyTelhp(mContext));
	}

	public int exifOrientationToDegrees(int exifOrientation) {
		// Only the three rotation tags map to degrees. Any other value, mirrored orientations
		// included, gives 0, and rotate then returns the bitmap unchanged.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

}
