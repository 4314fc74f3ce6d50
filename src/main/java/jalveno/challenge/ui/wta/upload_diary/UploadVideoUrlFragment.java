/*
 * Lets the user paste a YouTube or Vimeo link for a challenge diary, checks that the link answers
 * over HTTP, and posts it as a VIDEO diary entry. Typing enables the upload button only when the
 * text holds a known host fragment. A tap picks a check by host, and that check stores an
 * unstarted thread in mThreadCheck. A background thread starts and joins the check, then hands the
 * HTTP reason phrase in mResponse back to the UI thread. A passing reply fills mListFileURI with
 * the single link and sends the diary request, after which the hosting activity is finished.
 */
package jalveno.challenge.ui.wta.upload_diary;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadVideoUrlFragment extends BaseFragment {

    private final String TAG = "UploadVideoUrlFragment";
    private String mFileType;
    private String mFileSize="";
    /**
     * HTTP reason phrase from the last link check, written by the check thread and read on the UI
     * thread after join; a check that throws or returns early leaves it as it was.
     */
    private String mResponse;

    /**
     * Substrings matched anywhere in the text, not host names parsed from the URL; index 0 or 1
     * selects the YouTube check and index 2 the Vimeo check, and any text holding "youtube"
     * already holds "youtu".
     */
    private String [] VIDEO_URLS = {"youtu", "youtube", "vimeo"};

    private String mChallengeId;
    private String mTeamId;

    private Bundle mBldReceivedData;

    private EditText etCaption, etVideoURL;
    private Button btUploadDiary;

    /**
     * Sent as the FileURL array; upload empties it and adds exactly one link before each post.
     */
    private ArrayList<String> mListFileURI;

    /**
     * Set by requestCheckYoutubeUrl or requestCheckVimeoUrl but not started there; upload starts
     * and joins it.
     */
    private Thread mThreadCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        mListFileURI = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_upload_videourl_frg, container, false);

        etCaption = view.findViewById(R.id.etCaption);
        etVideoURL = view.findViewById(R.id.etVideoURL);
        btUploadDiary = view.findViewById(R.id.btUploadDiary);

        TextWatcher tw = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = s.toString();
                Log.d(TAG, url);
                // Runs on each keystroke, so the button follows the text: text containing "vimeo"
                // enables it, while text without any of the three fragments keeps it disabled with
                // the selector background.
                if (url.equals("") || !checkURL(s)) {
                    btUploadDiary.setEnabled(false);
                    btUploadDiary.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                } else {
                    btUploadDiary.setEnabled(true);
                    btUploadDiary.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, s.toString());
            }
        };
        etVideoURL.addTextChangedListener(tw);
        btUploadDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        return view;
    }

    private void upload(){
        String videoUrl = etVideoURL.getText().toString();
        Toast.makeText(mContext, "uploading", Toast.LENGTH_LONG).show();
        // YouTube is tested first, so a link holding both "youtu" and "vimeo" gets the YouTube
        // check; since the button is enabled only after checkURL passes, one branch sets
        // mThreadCheck before the thread below uses it.
        if(videoUrl.contains(VIDEO_URLS[0]) || videoUrl.contains(VIDEO_URLS[1])) {
            mFileType = "YOUTUBE";
            requestCheckYoutubeUrl(videoUrl);
        }  else if(videoUrl.contains(VIDEO_URLS[2])) {
            mFileType = "VIMEO";
            requestCheckVimeoUrl(videoUrl);
        }

        new Thread(() -> {
        try {
            // join blocks this background thread until the check request returns, so mResponse is
            // read only after the network call; the result is handled back on the UI thread.
            mThreadCheck.start();
            mThreadCheck.join();
            new Handler(Looper.getMainLooper()).post(() -> {
            // The screen may have been left during the check.
            if (!isAdded()) return;
            // No reply (null) or the exact response message "Not Found" rejects the link. Any other
            // message goes on to upload.
            if(mResponse == null || mResponse.equals("Not Found")){
                Toast.makeText(mContext, "Invalid Url", Toast.LENGTH_LONG).show();
            } else {
                // removeAll on the list itself empties it, so only this link is posted.
                mListFileURI.removeAll(mListFileURI);
                mListFileURI.add(0, videoUrl);
                requestUploadDiary();
            }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        }).start();
    }

    /**
     * Returns true at the first fragment found, in VIDEO_URLS order; empty text returns false.
     */
    private boolean checkURL(CharSequence input) {
        String urlText = String.valueOf(input);

        for(String url : VIDEO_URLS) {
            if(urlText.contains(url))
                return true;
        }

        return false;
    }

    private void endPage() {
        requireActivity().finish();
    }

    /**
     * Builds the diary body from the ids, caption, mFileType, mFileSize and the single link, then
     * posts it; the main-looper handler only logs on success or toasts the server's error message.
     */
    private void requestUploadDiary() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject postObj = new JSONObject();
        JSONArray fileUrls = new JSONArray();
        try {
            postObj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            postObj.putOpt("ChallengeID", mChallengeId);
            Log.d(TAG, mChallengeId);
            postObj.putOpt("TeamID", mTeamId);
            postObj.putOpt("DiaryType", "VIDEO");
            postObj.putOpt("Caption", etCaption.getText().toString());
            postObj.putOpt("Ext", mFileType);
            postObj.putOpt("FileSize", mFileSize);
            for(String url : mListFileURI) {
                fileUrls.put(url);
            }
            postObj.putOpt("FileURL", fileUrls);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.setChallengeMyDiary(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));

                if(result.isSuccess()) {
                    Log.d(TAG, result.getData().toString());
                } else {
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, postObj);

        // The activity is finished as soon as the request is handed off, so the screen closes
        // before the reply is handled.
        endPage();
    }

    private void setData() {
        // getArguments must return a bundle holding CHALLENGE_ID and TEAM_ID; a fragment created
        // without arguments throws here.
        mBldReceivedData = getArguments();

        mChallengeId = mBldReceivedData.getString("CHALLENGE_ID");
        mTeamId = mBldReceivedData.getString("TEAM_ID");
    }

    private void requestCheckYoutubeUrl(String url) {
        mThreadCheck = new Thread(()-> {
            try {
                // 마지막 11자리를 영상 ID로 사용
                // The id is read once the parameters other than v (&t=, ?si=) and any # part are cut
                // off. A link shorter than 11 characters holds no id, so it gets no reply.
                String link = url.replaceAll("#.*|[?&](?!v=)[^&#]*", "");
                if (link.length() < 11) return;
                // Example: "watch?v=abcdefghijk&t=30" becomes "watch?v=abcdefghijk" after the cut,
                // and the last 11 characters give "abcdefghijk", whose thumbnail image is then
                // requested.
                String videoId = link.substring(link.length()-11, link.length());
                URL imgUrl = new URL("https://img.youtube.com/vi/"+videoId+"/0.jpg");
                HttpURLConnection con = (HttpURLConnection) imgUrl.openConnection();
                // getResponseMessage sends the request and returns the status line's reason
                // phrase, such as "OK" or "Not Found"; the body is not read.
                mResponse = con.getResponseMessage();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

    private void requestCheckVimeoUrl(String url) {
        mThreadCheck = new Thread(()-> {
            try {
                // The Vimeo link itself is requested, so its own reason phrase decides the result;
                // text without a scheme throws MalformedURLException and leaves mResponse
                // unchanged.
                URL imgUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection) imgUrl.openConnection();
                mResponse = con.getResponseMessage();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

}
