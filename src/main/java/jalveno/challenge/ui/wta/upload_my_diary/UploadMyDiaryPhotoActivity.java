/*
 * Lets the user collect up to five photos from the camera or the gallery, shows them in a list and
 * posts them as an image diary entry. On a fresh start the GO_LIBRARY extra opens the gallery, and
 * otherwise the camera opens. onActivityResult decodes the returned file, rotates it by its EXIF
 * orientation and appends it to mListBitmap, which the adapter shows and checkUploadCount caps.
 * The upload button builds a thread that writes each bitmap to a cache JPEG, uploads it with up to
 * three tries and collects the URLs. A second thread waits for that one, sends the diary JSON and
 * finishes the screen on a main-thread reply whose IsSuccess is "true".
 */
package jalveno.challenge.ui.wta.upload_my_diary;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryPhotoActivityBinding;
import jalveno.challenge.ui.wta.upload_my_diary.adapter.ImageUploadAdapter;
import jalveno.challenge.ui.wta.utils.FileManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMyDiaryPhotoActivity extends BaseActivity {

	public static final int REQUEST_CODE = 1212;
	/**
	 * These private codes tell the gallery and camera results apart in onActivityResult.
	 */
	private final int REQUEST_LIBRARY = 200;
	private final int REQUEST_CAMERA = 201;
	/**
	 * Holds the absolute path of the last file made by createImageFile. The camera writes into it,
	 * the gallery image is copied into it, and it is kept across recreation under PHOTO_PATH.
	 */
	private String mCurrentPhotoPath;
	private WtaChallengeUploadMyDiaryPhotoActivityBinding mBinding;
	/**
	 * uploadImage only builds this thread; requestUploadDiary starts it and joins it from its own
	 * thread.
	 */
	private Thread thUploadImage;
	/**
	 * Holds the chosen photos in display order; its size drives the upload button and the
	 * five-photo cap.
	 */
	private ArrayList<Bitmap> mListBitmap;
	private ImageUploadAdapter mAdapter;
	/**
	 * Holds the public URLs of the photos uploaded in the current attempt; the upload thread fills
	 * it and it is read only after join.
	 */
	private ArrayList<String> mListFileURI;
	private String mChallengeID;
	private String mTeamID;
	private UncaughtExceptionHandler uncaughtExceptionHandler;
	private Thread.UncaughtExceptionHandler androidDefaultUEH;
	/**
	 * Collects every toStringException report for this screen's life; it is stored whole after
	 * each report.
	 */
	private String mError = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = WtaChallengeUploadMyDiaryPhotoActivityBinding.inflate(getLayoutInflater());
		setContentView(mBinding.getRoot());
		Log.d("hotfix", "onCreate");
		// initLayout must run first, because initialize may performClick buttons whose listeners
		// are set there.
		initLayout();
		initialize(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system may close this screen while the camera writes to this file.
		outState.putString("PHOTO_PATH", mCurrentPhotoPath);
	}

	private void initialize(Bundle savedInstanceState) {
		// A missing extra leaves the field null, and JSONObject.putOpt then leaves that key out of
		// the diary JSON.
		mChallengeID = getIntent().getStringExtra("CHALLENGE_ID");
		mTeamID = getIntent().getStringExtra("TEAM_ID");
		mListFileURI = new ArrayList<String>();
		mListBitmap = new ArrayList<Bitmap>();
		// A screen the system made anew (as after closing it while the camera was open) gets back the
		// camera's file for the result on its way, and opens no picker again.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("PHOTO_PATH");
		} else if (getIntent().getBooleanExtra("GO_LIBRARY", false)) {
			mBinding.btnAddLibrary.performClick();
		} else {
			mBinding.btnAddCamera.performClick();
		}
	}

	private void initLayout() {
		mBinding.btBack.setOnClickListener(v -> finish());
		mBinding.btnAddLibrary.setOnClickListener(v -> goLibrary());
		mBinding.btnAddCamera.setOnClickListener(v -> takePhoto());
		// Photos are listed vertically in the order they were added.
		mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		mAdapter = new ImageUploadAdapter(mContext);
		mAdapter.setOnItemClickListener(new SelectListItemListener() {
			@Override
			public void onSelectItem(String idx) {
			}

			@Override
			public void onSelectItem(int idx) {
				// The position is used as an index into mListBitmap, so it relies on the adapter
				// showing that same list in the same order.
				mListBitmap.remove(idx);
				mAdapter.update(mListBitmap);
				// Removing a photo can turn the upload button off at zero and turn the add buttons
				// back on below five.
				mBinding.btUploadDiary.setEnabled(mListBitmap.size() > 0);
				checkUploadCount();
			}
		});
		mBinding.recyclerView.setAdapter(mAdapter);
		// The live list is passed, so the photos sent are the ones on screen at the moment of the
		// tap.
		mBinding.btUploadDiary.setOnClickListener(v -> requestUploadDiary(mListBitmap));
	}

	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app can handle the capture intent, nothing opens.
		if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				toStringException("takePhoto", ex);
				ex.printStackTrace();
			}
			// If the file could not be made, the error has been recorded and the camera is not
			// opened.
			if (photoFile != null) {
				// The camera app gets a content Uri from the FileProvider instead of a raw path,
				// and writes the full-size photo there.
				Uri photoURI = FileProvider.getUriForFile(mContext, "jalveno.inbody2014.inbody.fileprovider", photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(takePictureIntent, REQUEST_CAMERA);
			}
		}
	}

	private void goLibrary() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The chosen image's Uri comes back in onActivityResult under REQUEST_LIBRARY.
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, REQUEST_LIBRARY);
	}

	private void uploadImage(ArrayList<Bitmap> imageBitmap) {
		CommonFc.loadingDialogOpen(mContext);
		// A tap after a failed post uploads the photos again, so the earlier attempt's URLs go.
		mListFileURI.clear();
		thUploadImage = new Thread(() -> {
			// Each bitmap gets its own file and upload, and a bitmap that fails adds no URL.
			for (Bitmap bitmap : imageBitmap) {
				FileOutputStream fos = null;
				String destination = "";
				boolean filecheck = false;
				try {
					long now = System.currentTimeMillis();
					String userid = NemoPreferManager.getMyUID(mContext);

					// The temp folder sits under the app's external cache; mkdir creates only this
					// last level.
					String directoryPath = mContext.getExternalCacheDir() + "/temp/";
					File file = new File(directoryPath);
					if (!file.exists()) {
						file.mkdir();
					}
					// The name is the millisecond time plus the UID, so time 1234 and UID abc give
					// 1234_abc.jpg. The same name is used for the file, the upload and the stored
					// URL.
					destination = now + "_" + userid + ".jpg";
					Uri imageUri = Uri.fromFile(new File(directoryPath + destination));
					try {
						File finalFile = new File(directoryPath + destination);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The JPEG is encoded at quality 100 into memory first, then written to
						// the file in one call.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

						try {
							finalFile.createNewFile();
							fos = new FileOutputStream(finalFile);
							fos.write(out.toByteArray());
						} catch (IOException e) {
							toStringException("uploadImage 1", e);
							e.printStackTrace();
						}
						mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (Exception e) {
						toStringException("uploadImage 2", e);
						e.printStackTrace();
					}
					InputStream iStream = mContext.getContentResolver().openInputStream(imageUri);
					// available() is read once before the loop and is passed as the length on
					// every try.
					int inputsize = iStream.available();
					int trycnt = 0;
					// retry the upload up to three times
					while (filecheck == false && trycnt < 3) {
						try {
							// A failed try may have used up the stream, so each retry reopens the
							// file.
							if (trycnt > 0) iStream = mContext.getContentResolver().openInputStream(imageUri);
							final String blobURL = FileManager.UploadFile(iStream, inputsize, destination, mContext, "diaryfile");
							filecheck = true;
							// The returned URL is only logged; the URL kept below is built from
							// destination.
							Log.d(TAG, blobURL);
						} catch (Exception ex) {
							toStringException("uploadImage 3", ex);
							trycnt++;
							ex.getMessage();
						}
					}
					fos.close();
					iStream.close();
					// Every file under temp is deleted after each photo, so at most one cached
					// JPEG exists at a time.
					setDirEmpty(file.getAbsolutePath());
				} catch (IOException e) {
					toStringException("uploadImage 4", e);
					e.printStackTrace();
				}
				try {
					// Only an upload that succeeded adds a URL, so this list can be shorter than
					// the bitmap list.
					if (filecheck) mListFileURI.add(URLDecoder.decode("https://storage.example/diaryfile/", "UTF-8") + destination);
				} catch (UnsupportedEncodingException e) {
					toStringException("uploadImage 5", e);
					e.printStackTrace();
				}
			}
		});
	}

	private void requestUploadDiary(ArrayList<Bitmap> imageBitmap) {
		uploadImage(imageBitmap);
		CommonFc.loadingDialogOpen(mContext);
		// The caption is read here on the UI thread, before the work moves to the background
		// thread.
		String caption = mBinding.etCaption.getText().toString();
		new Thread(() -> {
		JSONObject json_data = new JSONObject();
		JSONArray arr = new JSONArray();

		try {
			thUploadImage.start();
			// join waits on this background thread until every bitmap is processed, so mListFileURI
			// is complete before the JSON is built and the screen stays free meanwhile.
			thUploadImage.join();
			// With no uploaded URLs the request is dropped with a toast. If at least one photo
			// uploaded, the entry is still sent.
			if (mListFileURI == null || mListFileURI.size() == 0) {
				runOnUiThread(() -> {
				Toast.makeText(mContext, "Upload Failed", Toast.LENGTH_LONG).show();
				CommonFc.loadingDialogClose();
				});
				return;
			}
			json_data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			json_data.putOpt("ChallengeID", mChallengeID);
			json_data.putOpt("TeamID", mTeamID);
			json_data.putOpt("DiaryType", "IMAGE");
			json_data.putOpt("Caption", caption);
			json_data.putOpt("Ext", "IMAGE");

			// URLs keep the order of the photos that uploaded.
			for (String data : mListFileURI) {
				arr.put(data);
			}
			json_data.putOpt("FileURL", arr);
		} catch (Exception e) {
			toStringException("requestUploadDiary", e);
			e.printStackTrace();
		}
		// The handler runs on the main looper, so it may close the dialog, show toasts and finish
		// the screen.
		Handler reqSetChallengeMyDiary = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode recv = (ClsResponseCode) msg.obj;
				// recv.isSuccess covers the network call; the server's own IsSuccess field is
				// checked in responseSuccess.
				if (recv.isSuccess()) {
					responseSuccess(recv);
				} else {
					Toast.makeText(mContext, recv.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}

			private void responseSuccess(ClsResponseCode recv) {
				StringBuilder sb = (StringBuilder) recv.getData();
				String strIsSuccess;
				String STR_ERROR_EMSG = "";
				String STR_DATA = "";
				try {
					// IsSuccess, Data and ErrorMsg must all be present, or getString throws and
					// the error is only recorded.
					final JSONObject response = new JSONObject(sb.toString());
					final String STR_ISSUCCESS = "IsSuccess";
					final String STR_ERROR_MSG = "ErrorMsg";
					strIsSuccess = response.getString(STR_ISSUCCESS);
					STR_DATA = response.getString("Data");
					STR_ERROR_EMSG = response.getString(STR_ERROR_MSG);

					// Only the exact string "true" closes the screen with RESULT_OK; any other
					// value leaves it open with no message.
					if ("true".equals(strIsSuccess)) {
						try {
							setResult(RESULT_OK);
							finish();
						} catch (JsonSyntaxException e) {
							toStringException("setChallengeMyDiary 1", e);
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					toStringException("setChallengeMyDiary 2", e);
					e.printStackTrace();
				}
			}
		};
		ClsMainUrl.setChallengeMyDiary(reqSetChallengeMyDiary, json_data);
		}).start();
	}

	private void setDirEmpty(String dirName) {
		File dir = new File(dirName);
		File[] childFileList = dir.listFiles();

		if (dir.exists()) {
			// Subfolders are emptied recursively but kept; only plain files are deleted.
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					setDirEmpty(childFile.getAbsolutePath()); //하위 디렉토리
				} else {
					childFile.delete(); //하위 파일
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or a result with no RESULT_OK, changes nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			File imgFile = new File(mCurrentPhotoPath);
			Bitmap bitmap = setPic(Uri.fromFile(imgFile));
			ExifInterface ei = null;
			try {
				ei = new ExifInterface(mCurrentPhotoPath);
			} catch (IOException e) {
				toStringException("onActivityResult 1", e);
				e.printStackTrace();
			}
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			// Rotating by the EXIF angle shows a sideways photo upright; flipped or undefined
			// orientations stay as decoded.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = TransformationUtils.rotateImage(bitmap, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = TransformationUtils.rotateImage(bitmap, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = TransformationUtils.rotateImage(bitmap, 270);
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					break;
			}
			setAddBitmap(bitmap);
		} else if (requestCode == REQUEST_LIBRARY && resultCode == RESULT_OK) {
			// The gallery may give no file path, or one this app may not read, so the picked image is
			// copied from its Uri into a file of the app's own, then decoded at full size with no
			// sampling.
			Uri filePath = data.getData();
			try {
				// This call also moves mCurrentPhotoPath to the copy, so the EXIF read below is of
				// the copied file.
				File file = createImageFile();
				InputStream in = getContentResolver().openInputStream(filePath);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
				in.close();
				out.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				ExifInterface ei = null;
				try {
					ei = new ExifInterface(mCurrentPhotoPath);
				} catch (IOException e) {
					toStringException("onActivityResult 2", e);
					e.printStackTrace();
				}
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						bitmap = TransformationUtils.rotateImage(bitmap, 90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						bitmap = TransformationUtils.rotateImage(bitmap, 180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						bitmap = TransformationUtils.rotateImage(bitmap, 270);
						break;
					case ExifInterface.ORIENTATION_NORMAL:
					default:
						break;
				}
				// An image that could not be decoded is not added.
				if (bitmap != null) setAddBitmap(bitmap);
			} catch (Exception e) {
				toStringException("onActivityResult 3", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both the camera and the gallery results end here, adding the photo and refreshing the list
	 * and buttons.
	 */
	private void setAddBitmap(Bitmap bitmap) {
		mListBitmap.add(bitmap);
		mAdapter.update(mListBitmap);
		mBinding.btUploadDiary.setEnabled(mListBitmap.size() > 0);
		checkUploadCount();
	}

	private void checkUploadCount() {
		// The add buttons and their labels turn off at five photos and back on below five; for
		// example, removing one of five turns them back on.
		mBinding.btnAddLibrary.setEnabled(mListBitmap.size() < 5);
		mBinding.tvAddLibrary.setEnabled(mListBitmap.size() < 5);
		mBinding.btnAddCamera.setEnabled(mListBitmap.size() < 5);
		mBinding.tvAddCamera.setEnabled(mListBitmap.size() < 5);
	}

	private Bitmap setPic(Uri uri) {
		Bitmap bitmap = null;
		try {
			// The full image is loaded only to read its size; the returned bitmap is decoded again
			// from mCurrentPhotoPath.
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (IOException e) {
			toStringException("setPic 1", e);
			e.printStackTrace();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int photoW = bitmap.getWidth();
		int photoH = bitmap.getHeight();
		// Each side is divided by 1280 and 848 in integer division, and the smaller result wins. A
		// 4000x3000 photo gives min(3, 3) = 3, which the decoder rounds down to the power of two
		// 2, for 2000x1500. A photo narrower than 1280 gives 0, which means no sampling.
		int scaleFactor = Math.min(photoW / 1280, photoH / 848);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;
		bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

		return bitmap;
	}

	/**
	 * Returns the DATA column from the first row for the Uri, or null when the query returns no
	 * cursor.
	 */
	public String getPath(Activity context, Uri uri) {
		String[] projection = {MediaStore.Video.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cursor.moveToFirst();
		String realPath = cursor.getString(column_index);
		cursor.close();

		return realPath;
	}

	private File createImageFile() throws IOException {
		// The name is JPEG_ plus the time to the second; createTempFile adds a unique part, so two
		// files in the same second do not clash.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);
		// Side effect that onActivityResult depends on for the camera and gallery results.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public UncaughtExceptionHandler getUncaughtExceptionHandler() {
		return uncaughtExceptionHandler;
	}

	/**
	 * Stores the exception and its stack trace, starts the app's launch screen in a new task
	 * clearing those above it, then ends the process.
	 */
	public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			String stacktrace = result.toString();
			String strErrorText = ex.toString();
			NemoPreferManager.setError(mContext, strErrorText + " - " + stacktrace);
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * Logs the tag with the full stack trace and appends it to mError; since the whole mError is
	 * stored each time, the saved value holds every error so far.
	 */
	public void toStringException(final String method, final Exception e) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String strTemp = result.toString();
		Log.d("hotfix", method + "-" + strTemp);
		mError += method + "-" + strTemp + "/n";
		NemoPreferManager.setError(mContext, mError);
	}

}
