/*
 * Posts a video diary entry made from a YouTube or Vimeo link the user types. upload() picks the
 * service by substrings of the link and builds mThreadCheck without starting it. That thread
 * requests the YouTube thumbnail or the Vimeo link itself and stores the HTTP reason phrase in
 * mResponse. A second thread starts and joins the check, then on the UI thread either rejects the
 * link or sends it as the only FileURL. The main-thread reply handler closes the screen with
 * RESULT_OK when IsSuccess is "true".
 */
package jalveno.challenge.ui.wta.upload_my_diary;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryVideoActivityBinding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMyDiaryVideoActivity extends BaseActivity {

	public static final int REQUEST_CODE = 2312;
	private ArrayList<String> mListFileURI;
	private String mChallengeId;
	private String mTeamId;
	/**
	 * The check thread writes this, and it is read only after join.
	 */
	private String mResponse;
	private Thread mThreadCheck;
	/**
	 * Set by upload() to YOUTUBE or VIMEO and sent as Ext.
	 */
	private String mFileType;
	private WtaChallengeUploadMyDiaryVideoActivityBinding mBinding;
	/**
	 * Matched in order: the first two entries both mean YouTube, so short youtu.be links match the
	 * first.
	 */
	private String[] VIDEO_URLS = { "youtu", "youtube", "vimeo" };
	private String mFileSize = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = WtaChallengeUploadMyDiaryVideoActivityBinding.inflate(getLayoutInflater());
		setContentView(mBinding.getRoot());
		initLayout();
		initialize();
	}

	private void initLayout() {
		mBinding.btBack.setOnClickListener(v -> finish());
		mBinding.btUploadDiary.setOnClickListener(v -> upload());
		mBinding.etVideoURL.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				String content = mBinding.etVideoURL.getText().toString().trim();
				// The link is trimmed, so a link of only spaces keeps the button off.
				mBinding.btUploadDiary.setEnabled(!TextUtils.isEmpty(content));
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void initialize() {
		mChallengeId = getIntent().getStringExtra("CHALLENGE_ID");
		mTeamId = getIntent().getStringExtra("TEAM_ID");
		mListFileURI = new ArrayList<String>();
	}

	private void upload() {
		String fileURI = mBinding.etVideoURL.getText().toString();
		// A link that holds both youtu and vimeo counts as YouTube, because that test comes first.
		if (fileURI.contains(VIDEO_URLS[0]) || fileURI.contains(VIDEO_URLS[1])) {
			mFileType = "YOUTUBE";
			requestCheckYoutubeUrl(fileURI);
		} else if (fileURI.contains(VIDEO_URLS[2])) {
			mFileType = "VIMEO";
			requestCheckVimeoUrl(fileURI);
		} else {
			Toast.makeText(mContext, "Invalid Url", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(() -> {
		try {
			mThreadCheck.start();
			// join waits on this background thread, and the result is handled back on the UI thread.
			// mResponse is the HTTP reason phrase, where "Not Found" means 404, and null means no
			// reply was read.
			mThreadCheck.join();
			runOnUiThread(() -> {
			// The screen may have been left during the check.
			if (isDestroyed()) return;
			if (mResponse == null || mResponse.equals("Not Found")) {
				Toast.makeText(mContext, "Invalid Url", Toast.LENGTH_LONG).show();
			} else {
				// The list is cleared so only this link is sent, even on a second tap after a
				// failure.
				mListFileURI.removeAll(mListFileURI);
				mListFileURI.add(0, fileURI);
				requestUploadDiary();
			}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}).start();
	}

	private void requestCheckYoutubeUrl(String url) {
		mThreadCheck = new Thread(() -> {
			try {
				// the last 11 characters, once the parameters other than v (&t=, ?si=) and any # part are
				// cut off, are taken as the video id; a shorter link holds none and gets no reply
				String link = url.replaceAll("#.*|[?&](?!v=)[^&#]*", "");
				if (link.length() < 11) return;
				// For example, watch?v=abcdefghijk&t=10 loses &t=10 and keeps ?v=, so its last 11
				// characters give the id abcdefghijk and the thumbnail 0.jpg for that id is
				// requested.
				HttpURLConnection connection = (HttpURLConnection) new URL("https://img.youtube.com/vi/" + link.substring(link.length() - 11, link.length()) + "/0.jpg")
						.openConnection();
				// getResponseMessage sends the request. If it throws, or the link is too short,
				// mResponse keeps its previous value, which is null on the first check.
				mResponse = connection.getResponseMessage();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
	}

	private void requestCheckVimeoUrl(String url) {
		mThreadCheck = new Thread(() -> {
			try {
				// The typed link itself is requested, so text without a protocol throws
				// MalformedURLException and sets no response.
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				mResponse = connection.getResponseMessage();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
	}

	private void requestUploadDiary() {
		// The loading dialog opened here is closed by the reply handler.
		CommonFc.loadingDialogOpen(mContext);
		JSONObject json_data = new JSONObject();
		JSONArray arr = new JSONArray();

		try {
			json_data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			json_data.putOpt("ChallengeID", mChallengeId);
			json_data.putOpt("TeamID", mTeamId);
			json_data.putOpt("DiaryType", "VIDEO");
			json_data.putOpt("Caption", mBinding.etCaption.getText().toString());
			json_data.putOpt("Ext", mFileType);
			json_data.putOpt("FileSize", mFileSize);

			for (String data : mListFileURI) {
				arr.put(data);
			}
			json_data.putOpt("FileURL", arr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler runs on the main looper, so it may show toasts and finish the screen.
		Handler reqSetChallengeMyDiary = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode recv = (ClsResponseCode) msg.obj;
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
					final JSONObject response = new JSONObject(sb.toString());
					final String STR_ISSUCCESS = "IsSuccess";
					final String STR_ERROR_MSG = "ErrorMsg";
					strIsSuccess = response.getString(STR_ISSUCCESS);
					STR_DATA = response.getString("Data");
					STR_ERROR_EMSG = response.getString(STR_ERROR_MSG);

					// Only the exact string "true" closes the screen; any other value leaves it
					// open with no message.
					if ("true".equals(strIsSuccess)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ClsMainUrl.setChallengeMyDiary(reqSetChallengeMyDiary, json_data);
	}
}
