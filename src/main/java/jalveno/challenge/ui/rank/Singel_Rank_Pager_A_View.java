/*
 * Fragment for one page of a single-challenge ranking: a header with the current user's rank,
 * picture, score and rank change, and below it a list of other entrants filtered by keyword and by
 * a LOCAL or REGIONAL region. onCreateView wires the views and ends with a programmatic click on
 * the local button, which selects it and sends the first request. Each request posts UID,
 * challenge id, type, keyword and region. The reply arrives on the main looper, and its Data array
 * is split: the first entry fills the header through setMyDataSet, and the rest goes to
 * ChallengeSingleRankingAdapter. The public challengeType and challengeId must be set before the
 * view is created, since the type label, the adapter and the requests read them.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.SingleRankVO;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class Singel_Rank_Pager_A_View extends BaseFragment {

	private int mPosition = 0;
	public BaseActivity mBaseActivity;
	private View _view;

	private ListView rankingList;
	private ChallengeSingleRankingAdapter rankingListAdapter;

	private ExpandableListView hallOfFameList;

	public String challengeType;
	public String challengeId;
	/**
	 * This stays empty until a non-blank search. After that, the keyword goes into every later
	 * request, including region switches.
	 */
	public String challengeKeyword = "";
	public String challengeRegion = "LOCAL";

	private TextView tvType;
	private ImageView imgCountryFlag;

	private TextView tvMyRank;

	private TextView tvMyName;

	private TextView tvMyScore;

	private TextView tvMySteps;

	private TextView tvChangeNumber;

	private NoGraphPerson graphMyImage;

	private ImageView ivArrowUp;
	private ImageView ivArrowDown;

	private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
	/**
	 * This starts as an empty object, so the profile dialog has data to show if the picture is
	 * tapped before the first reply.
	 */
	private SingleRankVO myRankingData = new SingleRankVO();
	/**
	 * Kept in a field so the Picasso target for the header picture stays referenced until it is
	 * replaced by the next load.
	 */
	private Target myImageTarget;

	private EditText et_search;
	private Button btn_search;

	private Button btnLocal;
	private Button btnRegional;

	// 생성자
	public Singel_Rank_Pager_A_View() {
	}

	// 생성자. 외부에서 받은 위치 값 저장
	public Singel_Rank_Pager_A_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.challenge_single_ranking_pager_a, container, false);
		_view = view;

		rankingList = (ListView) _view.findViewById(R.id.lv_challenge_ui_rank_list);
		hallOfFameList = (ExpandableListView) _view.findViewById(R.id.elv_challenge_ui_hall_of_frame_list);

		tvType = (TextView) _view.findViewById(R.id.tvType);
		tvMyRank = (TextView) _view.findViewById(R.id.tvMyRank);
		tvMyName = (TextView) _view.findViewById(R.id.tvMyName);
		tvMyScore = (TextView) _view.findViewById(R.id.tvMyScore);
		tvMySteps = (TextView) _view.findViewById(R.id.tvMySteps);
		tvChangeNumber = (TextView) _view.findViewById(R.id.tvChangeNumber);

		graphMyImage = (NoGraphPerson) _view.findViewById(R.id.graphMyImage);
		graphMyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog receives the header data as it stands at the moment of the tap.
				ChallengeProfileDialog profileDlg = new ChallengeProfileDialog(mActivity);
				profileDlg.show();
				profileDlg.setData(challengeId, myRankingData);
			}
		});
		ivArrowUp = (ImageView) _view.findViewById(R.id.ivArrowUp);
		ivArrowDown = (ImageView) _view.findViewById(R.id.ivArrowDown);

		et_search = (EditText) _view.findViewById(R.id.et_search);
		btn_search = (Button) _view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String temp = et_search.getText().toString().trim();

				// Blank or whitespace-only input is ignored, leaving the previous keyword and list
				// in place.
				if (temp.length() > 0)
				{
					challengeKeyword = temp;
					requestGetRanking_Single();
				}
			}
		});

		imgCountryFlag = (ImageView) _view.findViewById(R.id.imgCountryFlag);

		btnLocal = (Button) _view.findViewById(R.id.btnLocal);
		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The selected state marks the active region; each region button clears the other
				// before requesting.
				btnLocal.setSelected(true);
				btnRegional.setSelected(false);

				challengeRegion = "LOCAL";
				requestGetRanking_Single();
			}
		});

		btnRegional = (Button) _view.findViewById(R.id.btnRegional);
		btnRegional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				btnLocal.setSelected(false);
				btnRegional.setSelected(true);

				challengeRegion = "REGIONAL";
				requestGetRanking_Single();
			}
		});

		// Any type other than MuscleGain, including null, gets the body-fat label.
		if("MuscleGain".equals(challengeType)) {
			tvType.setText(getString(R.string.challenge_ranking_3));
		} else {
			tvType.setText(getString(R.string.bodykeychallengeapp_challenge_ui_rank_body_fat));
		}

		// The adapter is built with the initial empty list; later results reach it through
		// setData.
		rankingListAdapter = new ChallengeSingleRankingAdapter(mActivity, rankingListArray, challengeType, challengeId);
		rankingList.setAdapter(rankingListAdapter);
		rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			}
		});

		// performClick runs the local button's listener, so the first load takes the same path as
		// a user tap, with region LOCAL.
		btnLocal.performClick();

		return _view;
	}

	private void requestGetRanking_Single() {
		if (ClsNetworkCheck.isConnectable()) {

			CommonFc.loadingDialogOpen(mActivity);
			JSONObject jData = new JSONObject();

			try {
				// putOpt skips null values, so a null id or type is left out of the body rather
				// than sent as null.
				jData.putOpt("UID",						NemoPreferManager.getMyUID(mActivity));
				jData.putOpt("ChallengeID",				challengeId);
				jData.putOpt("RankingType",				challengeType);
				jData.putOpt("Keyword",					challengeKeyword);
				jData.putOpt("Region",					challengeRegion);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ClsMainUrl.GetRanking_Single(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// 핸들러 메시지 응답
					CommonFc.loadingDialogClose();
					final ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
					// A transport failure shows the network-error toast. A server-side failure
					// inside a successful transport reply is handled in
					// requestGetRanking_SingleSuccess instead.
					if (responseCode.isSuccess()) {
						requestGetRanking_SingleSuccess(responseCode);
					}
					else{
						Toast.makeText(mActivity, mActivity.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
				}
			}, jData);
		}
	}

	private void requestGetRanking_SingleSuccess(ClsResponseCode responseCode) {
		// 원본 String builder 가져오기
		StringBuilder response = (StringBuilder) responseCode.getData();

		try {

			// The raw reply is logged between separator lines before parsing.
			CommonFc.log("==================================================");
			CommonFc.log(response.toString());
			CommonFc.log("==================================================");

			JSONObject jObject = new JSONObject(response.toString());
			String isSuccess = jObject.getString("IsSuccess");
			String data = jObject.getString("Data");
			String errorMsg = jObject.getString("ErrorMsg");

			// An empty Data array makes the get(0) below throw; the catch then leaves the header
			// and list unchanged.
			if ("true".equals(isSuccess)) {

				// builtGson Object 생성
				Gson gson = new Gson();
				// builtGson fromJson(Ranking) 데이터를 설정한다.
				rankingListArray = gson.fromJson(data, new TypeToken<ArrayList<SingleRankVO>>() {}.getType());

				// 첫 항목은 내 랭킹 정보
				myRankingData = rankingListArray.get(0);
				setMyDataSet();

				// The user's own entry is dropped so the list shows only the other entrants, since
				// the header already displays it.
				rankingListArray.remove(0);
				rankingListAdapter.setData(rankingListArray);
			} else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMyDataSet() {

		try {
			// The flag lookup is wrapped so a failing country lookup doesn't stop the rest of the
			// header from being filled.
			imgCountryFlag.setImageDrawable(Common.getCountryImage(mActivity, myRankingData.getCountry()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This uses the same two-digit padding as the ranking rows: 7 shows as 07.
		String rankStr = String.format(Locale.US, "%02d", Integer.valueOf(myRankingData.getRanking()));
		tvMyRank.setText(rankStr);

		try{
			// The picture isn't reset before loading. The previous picture therefore stays until
			// the new bitmap arrives, and it also stays on an empty path
			// (IllegalArgumentException) or a failed load.
			Picasso.get().load(myRankingData.getProfileImage())
					.into(myImageTarget = new Target() {
						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

						@Override
						public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
							graphMyImage.setData(false, bitmap);
						}
					});
		}catch (IllegalArgumentException illExce){
		}

		tvMyName.setText(myRankingData.getNickName());

		// challengeType must be non-null here. With BodyFatLost, an InBodyCount of "0" or "1"
		// shows "-" instead of the value. Other types also show "-" when MuscleGain is null or
		// empty.
		if (challengeType.equals("BodyFatLost")) {
			if ("0".equals(myRankingData.getInBodyCount()) || "1".equals(myRankingData.getInBodyCount())) {
				tvMyScore.setText("-");
			} else {
				tvMyScore.setText(myRankingData.getBodyFatLost());
			}
		} else {
			if ("0".equals(myRankingData.getInBodyCount()) || "1".equals(myRankingData.getInBodyCount())
					|| (myRankingData.getMuscleGain() == null || myRankingData.getMuscleGain().isEmpty())) {
				tvMyScore.setText("-");
			} else {
				tvMyScore.setText(myRankingData.getMuscleGain());
			}
		}

		// The server supplies the change directly: 2 shows a red 2 with the up arrow, -2 a blue 2
		// with the down arrow, and 0 a grey dash. The colours match RankAdapter.
		int rankDiff = Integer.valueOf(myRankingData.getRankingChange());

		if (rankDiff > 0) {
			tvChangeNumber.setTextColor(0xffe6282c);
			tvChangeNumber.setText(String.valueOf(Math.abs(rankDiff)));
			ivArrowUp.setVisibility(View.VISIBLE);
			ivArrowDown.setVisibility(View.INVISIBLE);
		} else if (rankDiff < 0) {
			tvChangeNumber.setTextColor(0xff5190f7);
			tvChangeNumber.setText(String.valueOf(Math.abs(rankDiff)));
			ivArrowUp.setVisibility(View.INVISIBLE);
			ivArrowDown.setVisibility(View.VISIBLE);
		} else {
			tvChangeNumber.setTextColor(0xff5f6e79);
			tvChangeNumber.setText("-");
			ivArrowUp.setVisibility(View.INVISIBLE);
			ivArrowDown.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void reload() {
	}
}
