/*
 * Lets the user name a new group team and pick an optional symbol, then sends a create-team
 * request for the challenge passed in as "DATA". The symbol is held in one of two fields:
 * bpSymbol, a circle-cropped photo sent as Base64 JPEG under "Image", or symbolName, a built-in
 * drawable's file name sent under "TeamSymbol"; each pick path sets one and clears the other.
 * Photos come from the camera or the gallery, pass through the cropper, and reach setImage;
 * built-in symbols come back from a separate symbol screen. On a successful reply the screen opens
 * ChallengeGroupToGroupStartTeam with the returned challenge and finishes with RESULT_OK.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateNameSymbol;

import android.Manifest;
import android.app.Activity;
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

public class ChallengeGroupToGroupStartCreateName extends BaseActivity {
	private Button btCreate;
	private ImageView ivSymbol;
	private EditText etName;

	/**
	 * Request codes for startActivityForResult; onActivityResult matches PICK_FROM_SYMBOL to the
	 * symbol screen's reply.
	 */
	private final int PICK_FROM_CAMERA = 1001;
	private final int PICK_FROM_ALBUM = 1002;
	private final int PICK_FROM_SYMBOL = 1003;

	/**
	 * Size in pixels passed to Util.cropCircle for photo symbols, giving a 200 by 200 result.
	 */
	private final int CROP_WIDTH = 200;
	private final int CROP_HEIGHT = 200;

	/**
	 * Drawable resource id last returned by the symbol screen, or 0 when none was chosen.
	 */
	private int inImge = 0;
	private String symbolName = "";
	private Bitmap bpSymbol = null;
	private Uri mImageCaptureUri;

	private ChallengeInfoVO data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start_create_name);
		setTitle();
		setLayout();
		// requestCreateTeam reads the challenge id from this object, so the starting intent must
		// carry it under "DATA".
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		// A tracking failure is only logged, so onCreate still completes.
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		ivSymbol = (ImageView) findViewById(R.id.ivSymbol);
		btCreate = (Button) findViewById(R.id.btCreate);
		etName = (EditText) findViewById(R.id.etName);
	}

	private void requestCreateTeam() {
		String teamName = etName.getText().toString();
		String teamSymbol = "";


		// Only names of 2 to 12 UTF-16 units pass: "A" and a 13-character name show the alert,
		// "AB" is sent.
		if(!"".equals(teamName) && teamName.length() >= 2 && teamName.length() <= 12) {
			// Nothing is sent while ClsNetworkCheck reports no connection; the loading dialog
			// opened here is closed in the reply handler.
			if (ClsNetworkCheck.isConnectable()) {
				loadingDialogOpen();
				// Base64.DEFAULT breaks output into lines, so newlines are removed to send the
				// JPEG as one string; with no photo the field stays empty.
				if(bpSymbol != null)
					teamSymbol = Base64.encodeToString(bitmapToByteArray(bpSymbol), Base64.DEFAULT).replaceAll("\n", "");

				JSONObject json = new JSONObject();
				try {
					// Both symbol fields are always sent; at most one is non-empty, depending on
					// whether a built-in symbol or a photo was picked last.
					json.putOpt("UID", NemoPreferManager.getMyUID(mContext).toString());
					json.putOpt("ChallengeID", data.getChallengeID());
					json.putOpt("ChallengeType", "GROUP");
					json.putOpt("TeamName", teamName);
					json.putOpt("TeamSymbol", symbolName);
					json.putOpt("Image", teamSymbol);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The handler runs on the main looper so closing the dialog and starting the next
				// screen happen on the UI thread; the dialog closes for every reply, but only
				// successful ones are processed.
				ClsMainUrl.CreateTeam(new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						loadingDialogClose();
						ClsResponseCode response = (ClsResponseCode) msg.obj;
						if (response.isSuccess()) {
							CreateTeamSuccess(response);
						}
					}
				}, json);
			}
		} else {
			CustomPopupDialog dlg01 = new CustomPopupDialog(mContext);
			dlg01.setMessage(getString(R.string.bodykeychallengeapp_challenge_create_team_alert));
			dlg01.show();
		}
	}

	/**
	 * The reply body is a JSON object with IsSuccess, Data and ErrorMsg; Data is parsed into
	 * ChallengeInfoVO. Bad JSON or a missing key is only printed, so the screen stays open with no
	 * message.
	 */
	private void CreateTeamSuccess(ClsResponseCode response) {
		StringBuilder sb = (StringBuilder) response.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String isSuccess = object.getString("IsSuccess");
			String data = object.getString("Data");
			String errorMsg = object.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				Gson gsonObj = new Gson();
				ChallengeInfoVO info = gsonObj.fromJson(data, ChallengeInfoVO.class);
				// The result is set before finish so the screen that started this one receives
				// RESULT_OK.
				setResult(RESULT_OK);
				Intent intent = new Intent(this, ChallengeGroupToGroupStartTeam.class);
				intent.putExtra("DATA", info);
				startActivity(intent);
				finish();
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	private void setSymbolImage(String filePath) {
		Bitmap picture = BitmapFactory.decodeFile(filePath);
		Bitmap bp = Util.cropCircle(mContext, picture, CROP_WIDTH, CROP_HEIGHT);
		ivSymbol.setImageBitmap(bp);
		bpSymbol = bp;
		symbolName = "";
	}

	public void onClickCreate(View v) {
		CommonFc.log("@@ onClickCreate");
		requestCreateTeam();
	}

	public void onClickSymbol(View v) {
		picturePopup();
	}

	/**
	 * Each button dismisses the dialog; delete restores the default logo and clears both symbol
	 * fields, so the next request sends no symbol. Touching outside does not cancel.
	 */
	private void picturePopup() {
		final Dialog dialog = new Dialog(ChallengeGroupToGroupStartCreateName.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.challenge_team_start_create_name_picture_popup);

		dialog.setCanceledOnTouchOutside(false);

		Button btnCamera = (Button) dialog.findViewById(R.id.btnCamera);
		Button btnGallery = (Button) dialog.findViewById(R.id.btnGallery);
		Button btnSymbol = (Button) dialog.findViewById(R.id.btnSymbol);
		Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The photo's file is read back from AddPhotoUtils.filePhoto when onActivityResult
				// receives AddPhotoUtils.REQUEST_TAKE_PHOTO.
				AddPhotoUtils.takePhoto(mActivity, "bodykey");
			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The chosen image returns under CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
				CropImage.startPickImageActivity(ChallengeGroupToGroupStartCreateName.this);
			}
		});

		btnSymbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
				// The symbol screen answers with a drawable id under the "IMGID" extra.
				startActivityForResult(intent, PICK_FROM_SYMBOL);
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
				symbolName = "";
				bpSymbol = null;
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Deprecated
	public void doTakeAlbumAction() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	@Deprecated
	public void doTakePhotoAction() {
		// The photo is written to profile_<current millis>.jpg in the app's files directory, and
		// its URI is kept in mImageCaptureUri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(mContext.getFilesDir(), url));
		Log.e("mImageCaptureUri", "mImageCaptureUrimImageCaptureUrimImageCaptureUri : " + mImageCaptureUri);
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Rotates around the centre into a new bitmap sized to the rotated bounds, so 300x200 at 90
	 * degrees gives 200x300. The input is recycled when a new bitmap is made, so callers must use
	 * only the return value; zero degrees, null input or an OutOfMemoryError return the input
	 * unchanged.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return bitmap;
	}

	/**
	 * With a null URI this queries all external images newest-modified first, so the result is the
	 * most recently modified image's path; it returns null when the query yields no cursor or no
	 * rows.
	 */
	private String getImageFile(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor mCursor = this.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor == null || mCursor.getCount() < 1) {
			return null; // no cursor or no record
		}
		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();

		String path = mCursor.getString(column_index);

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		return path;
	}

	/**
	 * Opens the cropper with a fixed square frame; the cropped file returns under
	 * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private void startCropImageActivity(Uri imageUri) {
		CropImage.activity(imageUri)
				.setAspectRatio(100, 100)
				.setFixAspectRatio(true)
				.start(this);
	}

	/**
	 * Holds the picked image across the storage permission request so onRequestPermissionsResult
	 * can resume cropping.
	 */
	private Uri                 mCropImageUri = null;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Cropping resumes only if a picked image is pending and the first permission was granted;
		// otherwise a toast reports the cancellation.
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
		// Cancelled or failed results for any request stop here, leaving the current symbol
		// unchanged.
		if (resultCode != Activity.RESULT_OK) return;
		// Reading some picked URIs needs storage permission; in that case cropping waits for
		// onRequestPermissionsResult, otherwise it starts at once.
		if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Uri imageUri = CropImage.getPickImageResultUri(this, data);
			if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
				mCropImageUri = imageUri;
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
			} else {
				mCropImageUri = imageUri;
				startCropImageActivity(imageUri);
			}
		} else if (requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			//사진촬영 후 이미지 파일을 불러오기 위한 함수. 현재 경로에 촬영된 사진을 저장하기 위해서 가능
				startCropImageActivity(Uri.fromFile(AddPhotoUtils.filePhoto));
		}
		// The switch handles the cropper's result and the symbol screen's reply, which the
		// if-chain above does not.
		switch (requestCode) {
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == Activity.RESULT_OK) {
					// The cropped image arrives as a file URI whose path setImage decodes.
					String filePath = result.getUri().getPath();
					setImage(filePath);
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Exception error = result.getError();
				}
				break;

			case PICK_FROM_SYMBOL:
				// The drawable's entry name plus ".png" becomes the sent symbol name, for example
				// entry "team_01" gives "team_01.png"; an id of 0 clears it. bpSymbol is cleared
				// so no photo is sent with it.
				int imgid = data.getIntExtra("IMGID", 0);
				inImge = imgid;
				if (inImge != 0) {
					ivSymbol.setImageResource(inImge);
					symbolName = getResources().getResourceEntryName(inImge) + ".png";
					OnScreenLog.log(null, symbolName);
				} else {
					symbolName = "";
				}
				bpSymbol = null;
				ivSymbol.getLayoutParams().width = 252;
				ivSymbol.getLayoutParams().height = 243;
				ivSymbol.requestLayout();
				break;
		}
	}

	/**
	 * Decodes the file, crops it to a 200x200 circle and turns it by the file's EXIF orientation;
	 * if the EXIF can't be read, the unrotated crop is used. The result goes into the app-wide
	 * BodykeyChallengeApp.createNameImage and is saved as createNameImage.jpg, with write errors
	 * only printed.
	 */
	private void setImage(String filePath) {
		Bitmap picture = BitmapFactory.decodeFile(filePath);
		Bitmap bp = Util.cropCircle(mContext, picture, CROP_WIDTH, CROP_HEIGHT);

		try {
			BodykeyChallengeApp.createNameImage= rotate(bp, exifOrientationToDegrees(new ExifInterface(filePath).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
		} catch (Exception e) {
			BodykeyChallengeApp.createNameImage = bp;
		}
		// bp is reloaded because rotate recycles the bitmap it was given whenever it returns a new
		// one.
		bp = BodykeyChallengeApp.createNameImage;

		File file = new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage" + ".jpg");

		try {
			OutputStream outputStream = new FileOutputStream(file);
				BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ivSymbol.setImageBitmap(bp);
		bpSymbol = bp;
		symbolName = "";
	}

	/**
	 * Compresses to JPEG at quality 100 in memory; requestCreateTeam Base64-encodes these bytes.
	 */
	public byte[] bitmapToByteArray( Bitmap $bitmap ) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
		$bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
		return stream.toByteArray() ;
	}

	/**
	 * Only the three plain rotations map to degrees; normal, mirrored or transposed values give 0,
	 * so those images are not turned.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
