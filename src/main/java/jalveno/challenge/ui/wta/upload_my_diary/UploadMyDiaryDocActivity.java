/*
 * Lets the user pick a Word, PowerPoint or PDF document, uploads it to file storage under a
 * generated name, and posts a DOC diary entry that points to the stored copy. The picker result
 * fills the name, size, length and type fields and enables the upload button. A tap builds the
 * upload thread in uploadFile, then a background thread starts and joins it. That thread builds
 * the JSON body from the fields and the stored URL in mListFileURI and posts it. The main-looper
 * handler reads the server's reply and closes the screen with RESULT_OK when it reports success.
 */
package jalveno.challenge.ui.wta.upload_my_diary;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryDocActivityBinding;
import jalveno.challenge.ui.wta.utils.FileManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMyDiaryDocActivity extends BaseActivity {

    private WtaChallengeUploadMyDiaryDocActivityBinding mBinding;

    public static final int REQUEST_CODE = 1232;

    private String mTeamId, mChallengeId; // 데이터
    private ArrayList<String> mListFileURI;  // 업로드 파일 URI 담는 곳
    /**
     * mFileType is the label PDF, PPT or WORD chosen from the MIME type, used both as the stored
     * file's extension and as Ext; mFileSize is the size in megabytes with two decimals.
     */
    private String mFileType, mFileSize, mFileName;
    private long mFileLength; // 파일 크기 (bytes)

    private Uri mUriUploadFile; // 업로드 파일

    /**
     * Built anew by each uploadFile call and started only by requestUploadDiary.
     */
    private Thread mThreadUploadFile; // 파일 업로드 스레드

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeUploadMyDiaryDocActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initLayout();
        initialize();
    }

    private void initLayout() {
        mBinding.btBack.setOnClickListener((view) -> finish());
        mBinding.ivBrowseFile.setOnClickListener( (view) -> browseMyFile());
        mBinding.btUploadDiary.setOnClickListener( (view) -> requestUploadDiary(mUriUploadFile, mFileType));
    }

    private void initialize() {
        mChallengeId = getIntent().getStringExtra("CHALLENGE_ID");
        mTeamId = getIntent().getStringExtra("TEAM_ID");
        mListFileURI = new ArrayList<>();
    }

    private void browseMyFile() {
        String[] mimeTypes = new String[]{
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // doc & docx
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",  // ppt & pptx
                "application/pdf"
        };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The pick comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The upload thread is started and joined on a background thread before the body is built, so
     * mListFileURI already holds the stored file's URL and the screen stays free meanwhile. When
     * the upload failed the list is empty, and nothing is posted.
     */
    private void requestUploadDiary(Uri uri, String fileType) {
        // uploadFile only opens the dialog and builds the thread; nothing is uploaded until the
        // thread below starts it.
        uploadFile(uri, fileType);

        // The caption is read here on the UI thread, before the work moves to a background thread.
        String caption = mBinding.etCaption.getText().toString();
        new Thread(() -> {
        JSONObject postObj = new JSONObject();
        JSONArray fileUrls = new JSONArray();
        try {
            mThreadUploadFile.start();
            mThreadUploadFile.join();
            if (mListFileURI.isEmpty()) {
                runOnUiThread(() -> Toast.makeText(mContext, "Upload Failed", Toast.LENGTH_LONG).show());
                return;
            }

            postObj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            postObj.putOpt("ChallengeID", mChallengeId);
            postObj.putOpt("TeamID", mTeamId);
            postObj.putOpt("DiaryType", "DOC");
            postObj.putOpt("Caption", caption);
            postObj.putOpt("Ext", fileType);
            postObj.putOpt("FileSize", mFileSize+"MB");
            // RealFileName carries the name the provider reported, since the stored copy is named
            // by time and UID.
            if(!TextUtils.isEmpty(mFileName)) {
                postObj.putOpt("RealFileName", mFileName);
            }

            for(String url : mListFileURI) {
                fileUrls.put(url);

            }
            postObj.putOpt("FileURL", fileUrls);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is made from the background thread, but the handler is bound to the main
        // looper, so handleMessage and responseSuccess run on the UI thread.
        ClsMainUrl.setChallengeMyDiary(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;

                if(result.isSuccess()) {
                    responseSuccess(result);

                } else {
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            // getData is cast to StringBuilder and parsed as JSON with IsSuccess, Data and
            // ErrorMsg; a missing key or unparsable text throws, is caught below, and leaves the
            // screen open with no message.
            private void responseSuccess(ClsResponseCode result) {
                StringBuilder sbResult = (StringBuilder) result.getData();
                try {
                    JSONObject jsnObjResult = new JSONObject(sbResult.toString());
                    String isSuccess = jsnObjResult.getString("IsSuccess");
                    String data = jsnObjResult.getString("Data");
                    String errorMsg = jsnObjResult.getString("ErrorMsg");

                    if("true".equals(isSuccess)) {
                        // RESULT_OK lets the menu screen that started this one finish as well.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, postObj);
        }).start();
    }

    private void uploadFile(Uri uri, String fileType) {
        // The dialog opens before the thread exists; the upload thread closes it when it ends.
        CommonFc.loadingDialogOpen(mContext);
        // A tap after a failed post uploads the file again, so the earlier attempt's URL goes.
        mListFileURI.clear();

        mThreadUploadFile = new Thread(()->{
            String saveFileName = "";
            boolean isUpload = false;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String strNowTime = sdf.format(System.currentTimeMillis());

                // 외부 캐시 디렉토리
                String tempDir = mContext.getExternalCacheDir() + "/temp/";

                // 캐시 디렉터리 생성
                File dir = new File(tempDir);
                if( !dir.exists() ) {
                    dir.mkdir();
                }

                // The name is the time to the second, "_", the UID, a dot and the label, so a PDF
                // is stored as a timestamp, the UID and ".PDF".
                saveFileName = strNowTime + "_" + NemoPreferManager.getMyUID(mContext) + "." + fileType;

                // A provider that cannot open the URI throws FileNotFoundException, an IOException
                // caught below, so nothing is added and the caller reports "Upload Failed".
                InputStream input = mContext.getContentResolver().openInputStream(uri);
                // The provider's SIZE from the pick is passed to the upload as the file length;
                // available() only when the provider gave no size.
                int file_size = mFileLength > 0 ? (int) mFileLength : input.available();

                // 파일 업로드 (최대 3회 시도)
                // Up to three attempts, stopping at the first call that does not throw. Each
                // retry opens a new stream.
                for(int i=0;!isUpload && i<3;i++){
                    try{
                        if (i > 0) input = mContext.getContentResolver().openInputStream(uri);
                        FileManager.UploadFile(input , file_size , saveFileName , mContext , "diaryfile");
                        isUpload = true;
                    }catch(Exception e){
                        e.getMessage();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Only a completed upload adds the stored URL, built from the decoded storage base
                // and saveFileName; it is the one entry requestUploadDiary sends as FileURL.
                if (isUpload) mListFileURI.add( URLDecoder.decode("https://storage-account.example/diaryfile/", "UTF-8")+saveFileName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            CommonFc.loadingDialogClose();

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mUriUploadFile = data.getData();
                    Log.d(TAG, mUriUploadFile.getPath());
                    String fileType = mContext.getContentResolver().getType(mUriUploadFile);

                    // The query is expected to return one row holding DISPLAY_NAME and SIZE;
                    // moveToFirst positions on it before the reads.
                    Cursor returnCursor = mContext.getContentResolver().query(mUriUploadFile, null, null, null, null);
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    returnCursor.moveToFirst();

                    mFileName = returnCursor.getString(nameIndex);
                    long size = returnCursor.getLong(sizeIndex);
                    mFileLength = size;
                    // Example: 2,500,000 bytes divided by 1,000,000 gives 2.5, formatted "2.50",
                    // shown as "2.50 MB" and posted as "2.50MB"; mFileLength keeps the exact byte
                    // count for the upload call.
                    mFileSize = String.format("%.2f", (size / 1000000f));

                    mBinding.tvFileName.setText(mFileName);
                    mBinding.tvFileSize.setText(mFileSize+" MB");

                    // A type not listed, or none from the provider, keeps mFileType and the icon
                    // from any earlier pick.
                    switch (fileType == null ? "" : fileType) {
                        case "application/pdf":
                            mBinding.ivBrowseFile.setImageResource(R.drawable.icon_pdf_large);
                            mFileType="PDF";
                            break;
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            mBinding.ivBrowseFile.setImageResource(R.drawable.icon_ppt_large);
                            mFileType="PPT";
                            break;
                        case "application/vnd.ms-powerpoint":
                            mBinding.ivBrowseFile.setImageResource(R.drawable.icon_ppt_large);
                            mFileType="PPT";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            mBinding.ivBrowseFile.setImageResource(R.drawable.icon_word_large);
                            mFileType="WORD";
                            break;
                        case "application/msword":
                            mBinding.ivBrowseFile.setImageResource(R.drawable.icon_word_large);
                            mFileType="WORD";
                            break;
                    }
                    // The button is enabled here after a pick, and the upload uses the
                    // mUriUploadFile set above.
                    mBinding.btUploadDiary.setEnabled(true);
                }
        }
    }
}
