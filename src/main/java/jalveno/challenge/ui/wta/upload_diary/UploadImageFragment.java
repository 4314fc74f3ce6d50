/*
 * Lets the user gather photos from the gallery or the camera into an on-screen list, then uploads
 * each one and posts a diary entry that holds their file addresses. The argument bundle supplies
 * the challenge and team ids and the image limit, and onCreate opens the album or the camera at
 * once. Each result lands in onActivityResult, which decodes it and appends it to mListBitmap, the
 * same list the adapter shows. On upload, requestUploadDiary builds the upload thread through
 * uploadImage and then starts and joins it on a second background thread. That thread builds the
 * request from mListFileURI, and a main-looper handler gets the server reply.
 */
package jalveno.challenge.ui.wta.upload_diary;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.adapter.ImageUploadAdapter;
import jalveno.challenge.ui.wta.utils.FileManager;

import android.app.Activity;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadImageFragment extends BaseFragment {

    private final String TAG = "UploadImageFragment";

    /* DATAS */
    private Bundle mBldReceivedData;
    private String mChallengeId;

    private String mTeamId;
    /**
     * The adapter receives this list object itself, so adding a bitmap here and calling
     * notifyDataSetChanged is enough to show it; the upload reads the same list.
     */
    private ArrayList<Bitmap> mListBitmap;

    /**
     * Image limit from the COUNT_IMAGE argument, 0 when that key is absent; onActivityResult
     * compares the list size to it to hide the add buttons.
     */
    private int mRemainImage;
    /**
     * Written only by the upload thread, one entry per image sent; requestUploadDiary reads it
     * only after joining that thread.
     */
    private ArrayList<String> mListFileURI;

    private RecyclerView.Adapter mAdptrImageUploadAdpater;

    /* UIS */
    private EditText etCaption;
    private RecyclerView rListSourceImage;

    private Button btUploadDiary, btAddLibrary, btAddCam;
    private TextView tvAddLibraryButtonText, tvAddCamButtonText;

    /* SERVICES */

    private String mCurrentPhotoPath;
    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera shot.
     */
    private final int CODE_ALBM = 200;
    private final int CODE_CAM = 201;

    /**
     * Built by uploadImage but not started there; the background thread in requestUploadDiary
     * starts it and waits on it, so uploadImage must run first.
     */
    private Thread thUploadImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything reads the ids or mRemainImage; it also assumes getArguments()
        // is not null.
        setData();
        // Created before onCreateView so the adapter is built on this same list.
        mListBitmap = new ArrayList<>();
        // 요청코드 설정. A fragment the system made anew (as after closing the screen while the camera
        // was open) gets back the camera's file for the result on its way, and opens no picker again.
        if (savedInstanceState != null) {
            // No picker is launched in this case, so a camera result arriving after recreation
            // finds the path it needs.
            mCurrentPhotoPath = savedInstanceState.getString("PHOTO_PATH");
        } else if (getArguments().getString("GET_IMAGE_ACTION_TYPE").equals("ALBUM")) {
            getFromAlbum();
        } else if (getArguments().getString("GET_IMAGE_ACTION_TYPE").equals("CAM")) {
            getFromCamera();
        }

        // initalize
        mListFileURI = new ArrayList<>();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system may close the screen while the camera writes to this file.
        outState.putString("PHOTO_PATH", mCurrentPhotoPath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_upload_image_frg, container, false);

        btAddLibrary = (Button) view.findViewById(R.id.btAddLibrary);
        btAddCam = (Button) view.findViewById(R.id.btAddCam);
        btUploadDiary = (Button) view.findViewById(R.id.btUploadDiary);

        etCaption = (EditText) view.findViewById(R.id.etCaption);
        rListSourceImage = (RecyclerView) view.findViewById(R.id.rListSourceImage);

        tvAddLibraryButtonText = (TextView) view.findViewById(R.id.tvAddLibraryButtonText);
        tvAddCamButtonText = (TextView) view.findViewById(R.id.tvAddCamButtonText);

        // adapter 생성
        mAdptrImageUploadAdpater = new ImageUploadAdapter(mListBitmap, btUploadDiary, btAddLibrary, btAddCam, mRemainImage, tvAddLibraryButtonText, tvAddCamButtonText);
        rListSourceImage.setLayoutManager(new LinearLayoutManager(getContext()));
        rListSourceImage.setAdapter(mAdptrImageUploadAdpater);

        btAddCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromCamera();
            }
        });

        btAddLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromAlbum();
            }
        });

        //diary register
        btUploadDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button at once stops a second tap from starting another upload of
                // the same list.
                v.setEnabled(false);
                v.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                // Returns at once: the upload and the server reply are handled later by the thread
                // and the handler in requestUploadDiary.
                requestUploadDiary(mListBitmap);
                // The activity closes right away while the upload and request threads keep running
                // on mContext.
                endPage();
            }
        });

        return view;
    }

    /** 액티비티 종료 */
    private void endPage() {
        requireActivity().finish();
    }

    /** 카메라로부터 이미지 받아오기 */
    private void getFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 카메라 앱이 있는지 검사
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // 찍은 사진을 그림파일로 만들기
            File photoFile = null;
            try {
                // Besides returning the file, createImageFile stores its path in
                // mCurrentPhotoPath, which the CODE_CAM branch reads back.
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 그림파일을 성공적으로 만들었다면 (FileProvider를 통해) "Uri"을 가져와 "output"에 넣어줌
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "jalveno.inbody2014.inbody.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the full photo into this file, so the
                // CODE_CAM branch reads the file and not the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Intent 전송 (요청 코드: CAM)
                startActivityForResult(takePictureIntent, CODE_CAM);
            }
        }
    }

    /** 앨범으로부터 이미지 받아오기 */
    private void getFromAlbum() {
        // 갤러리 앱 호출
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("vnd.android.cursor.dir/image");
        // Intent 전송(요청 코드: ALBUM)
        startActivityForResult(pick, CODE_ALBM);
    }

    /** Intent 이후의 액션 정의 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 요청 결과가 성공이면
        if(resultCode == Activity.RESULT_OK) {
            Bitmap original = null;
            switch (requestCode) {
                // 요청 코드: ALBUM
                case CODE_ALBM:
                    // 갤러리에서 선택한 이미지의 주소
                    Uri imageUri = data.getData();
                    // Decodes the picked content Uri at full size from its stream: the gallery may
                    // give no file path for it, or one this app may not read.
                    try (InputStream in = requireActivity().getContentResolver().openInputStream(imageUri)) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        original = BitmapFactory.decodeStream(in, null, opt);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // 요청 코드: CAM
                case CODE_CAM:
                    ExifInterface exif = null;
                    Bitmap bitmap = null;

                    // Reads the file the camera wrote, through the path saved by createImageFile
                    // or restored in onCreate.
                    Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
                    bitmap = setPic(uri);       //bitmap형태로 변환
                    //이미지 사진을 회전시킨후에 boxBlob에 올린다
                    try {
                        exif = new ExifInterface(mCurrentPhotoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Orientation values 3, 6 and 8 are the EXIF tags for a photo turned 180, 90
                    // and 270 degrees; any other value, mirrored ones included, leaves the bitmap
                    // as decoded.
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    //사진 회전!
                    if(exifOrientation == 3){
                        original = TransformationUtils.rotateImage(bitmap, 180);
                    }
                    else if(exifOrientation == 6){
                        original = TransformationUtils.rotateImage(bitmap, 90);
                    }
                    else if(exifOrientation == 8){
                        original = TransformationUtils.rotateImage(bitmap, 270);
                    }
                    else {
                        original = bitmap;
                    }
                    break;
            }
            // list에 original 이미지 불러오기 (an image that could not be decoded is not added)
            if (original != null) mListBitmap.add(original);
            // notify adapter
            mAdptrImageUploadAdpater.notifyDataSetChanged();
        }
        // 버튼 숨기기
        if((mListBitmap.size() - mRemainImage) >= 0 || mListBitmap.size() > 4) {
            btAddCam.setVisibility(View.INVISIBLE);
            btAddLibrary.setVisibility(View.INVISIBLE);
            tvAddCamButtonText.setVisibility(View.INVISIBLE);
            tvAddLibraryButtonText.setVisibility(View.INVISIBLE);
        }
    }

    /** 데이터 세팅 */
    private void setData() {
        // bundle for receiving
        mBldReceivedData = getArguments();

        // 여기서 부터는 team id, challenge id 등 받아오는 데이터 영역입니다.
        mChallengeId = mBldReceivedData.getString("CHALLENGE_ID");
        mTeamId = mBldReceivedData.getString("TEAM_ID");
        // The default 0 is used when the key is missing.
        mRemainImage = mBldReceivedData.getInt("COUNT_IMAGE", 0);
    }

    /**
     * 이미지 업로드
     */
    private void uploadImage(ArrayList<Bitmap> CustomList) {
        // Runs the images one at a time, in list order, and only builds the thread;
        // requestUploadDiary starts it.
        thUploadImage = new Thread(() -> {
            for (Bitmap bitmap : CustomList) {
                String strFilename = "";
                boolean upload = false;
                try {
                    // Save the image File into local file
                    long now = System.currentTimeMillis();
                    String path = mContext.getExternalCacheDir() + "/temp/";
                    File temp = new File(path);
                    if(!temp.exists()) {
                        temp.mkdir();
                    }
                    Log.d(TAG, "" + temp.exists());
                    // The name joins the current milliseconds and the user's UID, giving a
                    // distinct name for each image within one run.
                    strFilename = now + "_" + NemoPreferManager.getMyUID(mContext) + ".jpg";
                    FileOutputStream fos = null;   //파일아웃풋 스트림
                    File file = new File (path + strFilename);
                    Uri savingUri = Uri.fromFile(file);
                    Log.d(TAG, savingUri.toString());
                    try {
                        file = new File(path + strFilename);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compresses to JPEG at quality 100 in memory, then writes those bytes to
                        // the file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        Log.d(TAG, file.getAbsolutePath());
                        try{
                            file.createNewFile();           //파일생성
                            fos = new FileOutputStream(file);
                            fos.write(baos.toByteArray());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 갤러리에 반영
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savingUri));

                        Log.d(TAG, file.getAbsolutePath());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    InputStream iStream = mContext.getContentResolver().openInputStream(savingUri);
                    // available() on the freshly opened stream serves as the byte count passed to
                    // UploadFile.
                    int iSize = iStream.available();

                    //파일 업로드 시도
                    int i = 0;
                    String strFileUri = "";
                    // Up to 3 attempts. The loop stops at the first call that does not throw. Each
                    // retry opens a new stream.
                    while(!upload && i < 3) {
                        try {
                            // The first attempt uses the stream opened above; later ones reopen
                            // it, since a failed call may have consumed it.
                            if (i > 0) iStream = mContext.getContentResolver().openInputStream(savingUri);
                            strFileUri = FileManager.UploadFile(iStream, iSize, strFilename, mContext, "diaryfile");
                            upload = true;
                            Log.d(TAG, strFileUri);
                        } catch (Exception e) {
                            i++;
                            e.getMessage();
                        }
                    }
                    fos.close();
                    iStream.close();
                    // Deletes every file in the temp folder, this image included; the next pass
                    // writes its own file again.
                    setDirEmpty(temp.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // The address is the base for the "diaryfile" container plus the saved file
                    // name, so it matches the name given to UploadFile.
                    String blobUri = URLDecoder.decode("https://files.example/" + "diaryfile" + "/", "UTF-8");
                    // URLs are appended in the same order as CustomList, only for the images that
                    // were sent.
                    if (upload) mListFileURI.add(blobUri + strFilename);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // 로딩창 닫기
            CommonFc.loadingDialogClose();
        });
    }

    /**
     * 챌린지 인증 글쓰기
     */
    private void requestUploadDiary(ArrayList<Bitmap> CustomList) {
        // blob에 사진 업로드시키기 위한 작업
        uploadImage(CustomList);

        // The loading dialog opens on the UI thread before any work starts, and the upload thread
        // or the handler closes it.
        CommonFc.loadingDialogOpen(mContext);

        // The caption is read here on the UI thread because the background thread must not touch
        // the view.
        String caption = etCaption.getText().toString();
        new Thread(() -> {
        final JSONObject reqObj = new JSONObject();
        final JSONArray fileArray = new JSONArray();
        try {
            // blob upload
            thUploadImage.start();
            // The join, on this background thread, makes sure mListFileURI is complete before
            // FileURL is built from it.
            thUploadImage.join();
            // If no image was sent, no diary request is made and the dialog is closed here.
            if (mListFileURI.isEmpty()) {
                CommonFc.loadingDialogClose();
                return;
            }

            reqObj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            reqObj.putOpt("ChallengeID", mChallengeId);
            Log.d(TAG, mChallengeId);
            reqObj.putOpt("TeamID", mTeamId);
            reqObj.putOpt("DiaryType", "IMAGE");
            reqObj.putOpt("Caption", caption);
            reqObj.putOpt("Ext", "IMAGE");

            for(String link: mListFileURI) {
                fileArray.put(link);
            }
            // FileURL carries the addresses in upload order, one per image sent.
            reqObj.putOpt("FileURL", fileArray);


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper so the dialog close and the Toast run on the UI thread; msg.obj
        // is cast to ClsResponseCode.
        final Handler hd = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode)msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                if(res.isSuccess()) {
                    Log.d(TAG, res.getData().toString());
                }
                else {
                    Toast.makeText(mContext, res.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Sends the request; its reply reaches hd.
        ClsMainUrl.setChallengeMyDiary(hd, reqObj);
        }).start();
    }

    /**
     * 선택한 디렉토리 파일 전부 삭제
     */
    private void setDirEmpty(String dirName) {
        // Recurses into subfolders but deletes only files, so the folders stay.
        File dir = new File(dirName);
        File[] childFileList = dir.listFiles();

        if (dir.exists())    {    //삭제할 폴더가 있다면
            for (File childFile : childFileList)     //하위 파일
            {
                if (childFile.isDirectory())    //하위 디렉토리가 있다면
                    setDirEmpty(childFile.getAbsolutePath());    //하위 디렉토리로
                else
                    childFile.delete();            //하위 파일삭제
            }
        }
    }

    /** 이미지 세팅 (회전할 시 필요) */
    private Bitmap setPic(Uri imageUri) {
        BitmapFactory.Options bmfOptions;
        Bitmap bitmap = null;
        try {
            // Loads the full bitmap first, only to read its size.
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        bmfOptions = new BitmapFactory.Options();
        bmfOptions.inJustDecodeBounds = true;
        int photoW = bitmap.getWidth();
        int photoH = bitmap.getHeight();
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/1280, photoH/848);
        bmfOptions.inJustDecodeBounds = false;
        bmfOptions.inSampleSize = scaleFactor;
        bmfOptions.inPurgeable = true;
        // Decodes again from mCurrentPhotoPath with that sample size, the same file setPic got as
        // a Uri.
        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmfOptions);
        return bitmap;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }



}
