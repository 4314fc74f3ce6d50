/*
 * Lets the user pick one Word, PDF or PowerPoint document, shows its name and size, and uploads it
 * with a caption as a diary entry. onActivityResult records the chosen Uri, its size text and a
 * type label, and then enables the upload button. That button calls requestUploadDiary and
 * finishes the activity at once. requestUploadDiary starts the thread built by uploadFile and
 * waits for it. Only if that thread added a storage URL to mListFileURI does it post a JSON record
 * through ClsMainUrl.setChallengeMyDiary, whose reply is handled on the main thread. mListFileURI,
 * mFileType and mFileSize are shared between the UI callbacks and these background threads.
 */
package jalveno.challenge.ui.wta.upload_diary;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFileFragment extends BaseFragment {
    private final String TAG = "UploadFileFragment";

    /**
     * Request code that ties the picker launched from ivBrowseFile to the matching branch in
     * onActivityResult.
     */
    private final int MODE_FILE = 202;

    private Uri mUriUploadFile;

    //view
    private ImageView ivBrowseFile;
    private Button btUpload;
    private TextView tvFileSize, tvFileName;
    private EditText etCaption;

    private Bundle mBldReceivedData;
    private Thread mThreadUploadFile;

    /**
     * Filled by the upload thread with the public URL of a successful upload. The posting thread
     * reads it only after join returns, which orders the write before the read.
     */
    private ArrayList<String> mListFileURI;
    /**
     * mFileType holds the label set in onActivityResult (PPT, PDF or WORD) and becomes both the
     * Ext field and the remote file extension; mFileSize holds the formatted megabyte text.
     */
    private String mChallengeId, mTeamId, mFileType, mFileSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        mListFileURI = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_upload_file_frg, container, false);

        ivBrowseFile = view.findViewById(R.id.ivBrowseFile);
        btUpload = view.findViewById(R.id.btUpload);
        tvFileSize = view.findViewById(R.id.tvFileSize);
        tvFileName = view.findViewById(R.id.tvFileName);
        etCaption = view.findViewById(R.id.etCaption);
        // Stays disabled until onActivityResult has a picked file, so requestUploadDiary is not
        // reached before mUriUploadFile is set.
        btUpload.setEnabled(false);

        //파일 열기
        ivBrowseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);


                String[] mimetypes = {"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        , "application/pdf",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        , "application/pdf"
                };

                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(intent, MODE_FILE);
            }
        });

        //업로드
        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadingDialogOpen is also called in uploadFile. loadingDialogClose is called
                // from the upload thread, from the early return when nothing was uploaded, and
                // from the server reply handler.
                CommonFc.loadingDialogOpen(mContext);
                v.setEnabled(false);
                v.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                requestUploadDiary(mUriUploadFile, mFileType);
                // The activity closes straight away, so the upload and the server reply are
                // handled later by the thread and the handler in requestUploadDiary.
                endPage();
            }
        });

        return view;
    }

    private void endPage() {
        requireActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns another result code, so the earlier selection and the button
        // state stay as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == MODE_FILE) {
            Cursor cursor;
            int columnIndex, sizeIndex;

            mUriUploadFile = data.getData();
            Log.d(TAG, mUriUploadFile.getPath());
            String mimeType = mContext.getContentResolver().getType(mUriUploadFile);

            cursor = mContext.getContentResolver().query(mUriUploadFile, null, null, null, null);
            columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

            cursor.moveToFirst();
            // Size in bytes divided by 1,000,000 and shown to two places. For example, 2,500,000
            // bytes gives 2.50, displayed as 2.50 MB and later sent as 2.50MB.
            mFileSize = String.format("%.2f", (float) cursor.getLong(sizeIndex) / (float) 1000000);

            tvFileName.setText(cursor.getString(columnIndex));
            tvFileSize.setText(mFileSize + " MB");


            // Only the types offered in the picker set mFileType. Any other type, or none from the
            // provider, keeps the icon and the earlier mFileType.
            switch (mimeType == null ? "" : mimeType) {
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                case "application/vnd.ms-powerpoint":
                    ivBrowseFile.setImageResource(R.drawable.icon_ppt_large);
                    mFileType = "PPT";
                    break;
                case "application/pdf":
                    ivBrowseFile.setImageResource(R.drawable.icon_pdf_large);
                    mFileType = "PDF";
                    break;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                case "application/msword":
                    ivBrowseFile.setImageResource(R.drawable.icon_word_large);
                    mFileType = "WORD";
                    break;
            }

            // The button is enabled after any successful pick, whether or not the switch above set
            // mFileType.
            btUpload.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
            btUpload.setEnabled(true);
        }
    }

    /**
     * Runs in onCreate, so the fragment must already have arguments holding CHALLENGE_ID and
     * TEAM_ID when it is created.
     */
    private void setData() {
        mBldReceivedData = getArguments();
        mChallengeId = mBldReceivedData.getString("CHALLENGE_ID");
        mTeamId = mBldReceivedData.getString("TEAM_ID");
    }

    /**
     * Waits on a background thread until the file upload finishes, so the JSON is built only after
     * the storage URL is in mListFileURI.
     */
    private void requestUploadDiary(Uri uri, String extension) {
        // Only builds the upload thread. It is started and joined from the thread below, so the
        // main thread does not block on the network.
        uploadFile(uri, extension);
        // The caption is read here on the calling thread, before the work moves to the background
        // thread, which does not touch the EditText.
        String caption = etCaption.getText().toString();
        new Thread(() -> {
        JSONObject obj = new JSONObject();
        JSONArray uriTermArray = new JSONArray();

        try {
            // start must come before join; join then holds this thread until the upload thread has
            // finished writing mListFileURI.
            mThreadUploadFile.start();
            mThreadUploadFile.join();
            // An empty list means every attempt failed or the stream could not be opened, so
            // nothing is posted and only the dialog is closed.
            if (mListFileURI.isEmpty()) {
                CommonFc.loadingDialogClose();
                return;
            }
            obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            obj.putOpt("ChallengeID", mChallengeId);
            Log.d(TAG, mChallengeId);
            obj.putOpt("TeamID", mTeamId);
            obj.putOpt("DiaryType", "DOC");
            obj.putOpt("Caption", caption);
            obj.putOpt("Ext", extension);
            // Reuses the size text from onActivityResult, so 2.50 is sent as 2.50MB with no space.
            obj.putOpt("FileSize", mFileSize + "MB");

            Iterator<String> it = mListFileURI.iterator();
            String tempURI;
            while (it.hasNext()) {
                tempURI = it.next();
                uriTermArray.put(tempURI);
            }

            obj.putOpt("FileURL", uriTermArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so the dialog close and the Toast run on the UI
        // thread even though this call is made from a background thread. If building obj threw,
        // the partly filled object is still sent.
        ClsMainUrl.setChallengeMyDiary(new Handler(Looper.getMainLooper()) {
                                           @Override
                                           public void handleMessage(Message msg) {
                                               CommonFc.loadingDialogClose();
                                               ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                                               Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                                               if (responseCode.isSuccess()) {
                                                   Log.d(TAG, responseCode.getData().toString());
                                               } else {
                                                   Toast.makeText(mContext, responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                                               }
                                           }
                                       }, obj
        );
        }).start();
    }

    private void uploadFile(Uri uri, String extension) {
        CommonFc.loadingDialogOpen(mContext);
        // The thread is only created here. requestUploadDiary starts it, so uploadFile must run
        // before that start.
        mThreadUploadFile = new Thread(() -> {
            String fileUri = "";
            boolean uploadFlag = false;
            try {
                long time = System.currentTimeMillis();
                File file = new File(mContext.getExternalCacheDir() + "/temp/");
                if (!file.exists()) {
                    file.mkdir();
                }
                Log.d(TAG, file.exists() + "");
                // The remote name is the current time in milliseconds, an underscore, the user's
                // UID and the type label, for example <millis>_<uid>.PDF; the same name later
                // forms the stored URL.
                fileUri = time + "_" + NemoPreferManager.getMyUID(mContext) + "." + extension;
                InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
                // Measured once before the loop, so every retry sends the same length.
                int fileLength = getFileLength(uri, inputStream);

                // up to 3 attempts
                int retryCount = 0;
                // At most three attempts. Each failure counts once, and a new input stream is
                // opened for the next try.
                while (!uploadFlag && retryCount < 3) {
                    try {
                        if (retryCount > 0) {
                            inputStream = mContext.getContentResolver().openInputStream(uri);
                        }
                        // Returning without an exception is what counts as success; the result
                        // text is only logged.
                        String result = FileManager.UploadFile(inputStream, fileLength, fileUri, mContext, "diaryfile");
                        uploadFlag = true;
                        Log.d(TAG, result);
                    } catch (Exception e) {
                        retryCount++;
                        e.getMessage();
                    }
                }
            } catch (IOException e) {
                // An IOException from the first openInputStream or from getFileLength skips the
                // retry loop entirely, so uploadFlag stays false.
                e.printStackTrace();
            }

            // 업로드로 받은 파일URI 스트링 넘기기

            try {
                // The storage URL is added only when an attempt succeeded.
                if (uploadFlag) {
                    // The fixed storage prefix is URL-decoded and the remote file name appended,
                    // giving the address sent as FileURL.
                    mListFileURI.add(URLDecoder.decode("https://storage.example/diaryfile/", "UTF-8") + fileUri);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Runs whether or not the upload worked, so the dialog is closed before the posting
            // thread checks mListFileURI.
            CommonFc.loadingDialogClose();
        });
    }

    /**
     * Prefers the provider's SIZE column, cast from long to int, and falls back to
     * inputStream.available() when there is no cursor, no row or a null size. The
     * try-with-resources closes the cursor on both paths.
     */
    private int getFileLength(Uri uri, InputStream inputStream) throws IOException {
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return (int) cursor.getLong(0);
            }
        }
        return inputStream.available();
    }

}
