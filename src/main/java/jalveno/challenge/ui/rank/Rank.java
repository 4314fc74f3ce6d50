/*
 * Shows a challenge's rankings in an activity with two tabs: a flat ranking list and an expandable
 * hall-of-fame list, switched by the tab headers. onCreate binds views and listeners in define,
 * then init builds empty lists and both adapters before GetRankingData fetches data, so the
 * adapters exist by the time a reply arrives. The request uses the CHALLENGE_ID and CHALLENGE_TYPE
 * intent extras plus the stored UID. Its reply comes back on the main looper and is unpacked from
 * an IsSuccess/Data/ErrorMsg envelope, and its Ranking and HallofFrame arrays are handed to the
 * two adapters. Each tab click shows one list with its underline and hides the other pair.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.RankingVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class Rank extends BaseActivity implements View.OnClickListener
{
	LinearLayout rlTabRank;
	ImageView rlTabRankLine;
	LinearLayout rlTabHallOfFame;
	ImageView rlTabHallOfFameLine;
	
	private ListView rankList;
	private RankAdapter rankAdapter;
	
	private HallOfFameAdapter hallOfFameAdapter;
	private ExpandableListView hallOfFameList;
	
	/**
	 * Both lists are replaced wholesale by Gson on a successful reply, and the adapters receive
	 * the new list references through setData.
	 */
	private ArrayList<RankingVO> alRankList;
	private ArrayList<RankingVO> alRankListHallOfFame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank);
		
		define();
		init();

		// Tracking is wrapped so that any failure in it is only logged and doesn't abort activity
		// creation.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch (Exception ignore){Log.d("","Exception");}

	}
	
 	private void define()
	{
		ImageView btnCommonUiHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btnCommonUiHeaderBack.setOnClickListener(this);

		TextView tvCommonUiHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tvCommonUiHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);

		rlTabRank = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_rank);
		rlTabRankLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_rank_line);
		rlTabHallOfFame = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame);
		rlTabHallOfFameLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame_line);
		
		rlTabRank.setOnClickListener(this);
		rlTabHallOfFame.setOnClickListener(this);
		
		rankList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);
		hallOfFameList = (ExpandableListView) findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
	}

	private void init()
	{
		alRankList = new ArrayList<RankingVO>();
		alRankListHallOfFame = new ArrayList<RankingVO>();
		initRank();
		initHallOfFame();
		
		// This runs last, after both adapters are attached, because the success path calls setData
		// on them.
		GetRankingData();
	}

	private void initHallOfFame()
	{
		hallOfFameAdapter = new HallOfFameAdapter(this);
		hallOfFameList.setAdapter(hallOfFameAdapter);
		hallOfFameList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				
			}
		});
		hallOfFameList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				// The arrow is set from the state before the toggle: an expanded group, which is
				// about to collapse, gets challengejoin_teaminfo, and a collapsed one gets
				// challengejoin_moreteaminfo.
				ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);
				
				if(parent.isGroupExpanded(groupPosition)){
					ivArrow.setImageResource(R.drawable.challengejoin_teaminfo);
				}else {
					ivArrow.setImageResource(R.drawable.challengejoin_moreteaminfo);
				}
				
				Log.e("", "리스트 클릭");
				
				// Returning false leaves the default expand/collapse to the list, so the group
				// still toggles after its arrow changes.
				return false;
			}
		});
	}

	private void initRank()
	{
		rankAdapter = new RankAdapter();
		rankList.setAdapter(rankAdapter);
		rankList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				
			}
		});
	}
	
	private void GetRankingData(){
		String CHALLENGE_ID	= getIntent().getStringExtra("CHALLENGE_ID");
		String CHALLENGE_TYPE= getIntent().getStringExtra("CHALLENGE_TYPE");
		String UID			= NemoPreferManager.getMyUID(mContext);
		
		// With no connection, no request is made and the lists stay as they are, which is empty on
		// first load.
		if (ClsNetworkCheck.isConnectable())
		{
			loadingDialogOpen();
			ClsMainUrl.GetRanking(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// 핸들러 메시지 응답
					loadingDialogClose();
					final ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
					if (responseCode.isSuccess())
					{
						GetRankingResponseSuccess(responseCode);
					}
				}
			}, UID, CHALLENGE_ID, CHALLENGE_TYPE);
		}
	}
	
	private void GetRankingResponseSuccess(ClsResponseCode responseCode){
		// 원본 String builder 가져오기
		StringBuilder response = (StringBuilder) responseCode.getData();
		
		try {
			
			// org.json's getString also accepts a JSON boolean and returns its text, so an
			// IsSuccess of true matches the "true" comparison below. A missing key throws and
			// lands in the catch, leaving the current lists in place.
			JSONObject		jObject		= new JSONObject(response.toString());
			String			isSuccess	= jObject.getString("IsSuccess");
			String			data		= jObject.getString("Data");
			String			errorMsg	= jObject.getString("ErrorMsg");
			
			if ("true".equals(isSuccess))
			{
				JSONObject jObject_		= new JSONObject(data);
				// Data is itself a JSON string holding the two arrays under Ranking and
				// HallofFrame.
				String Ranking			= jObject_.getString("Ranking");
				String HallofFrame		= jObject_.getString("HallofFrame");
				
				//builtGson Object 생성
				Gson gson = new Gson();
				//builtGson fromJson(Ranking) 데이터를 설정한다.
				alRankList				= gson.fromJson(Ranking, new TypeToken<ArrayList<RankingVO>>() {}.getType());
				alRankListHallOfFame	= gson.fromJson(HallofFrame, new TypeToken<ArrayList<RankingVO>>() {}.getType());
				
				rankAdapter.setData(alRankList);
				hallOfFameAdapter.setData(alRankListHallOfFame);
			}
			else
			{
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setBtn(boolean isRank)
	{
		if (isRank)
		{
			// Tab underlines use INVISIBLE so the header keeps its layout. The lists use GONE so
			// the shown list takes the whole area.
			rlTabRankLine.setVisibility(View.VISIBLE);
			rlTabHallOfFameLine.setVisibility(View.INVISIBLE);
			
			rankList.setVisibility(View.VISIBLE);
			hallOfFameList.setVisibility(View.GONE);
		}
		else
		{
			rlTabRankLine.setVisibility(View.INVISIBLE);
			rlTabHallOfFameLine.setVisibility(View.VISIBLE);
			
			rankList.setVisibility(View.GONE);
			hallOfFameList.setVisibility(View.VISIBLE);
		}
	}

	private void onClickRank()
	{
		setBtn(true);
	}

	private void onClickHallOfFame()
	{
		setBtn(false);
	}

	@Override
	public void onClick(final View view)
	{
		/**
		 * Onclick 이벤트
		 * 
		 */
		int id = view.getId();
		if (id == R.id.btn_common_ui_header_back) // 닫기
		{
			finish();
		}
		/* Tab */
		else if (id == R.id.rl_challenge_ui_rank_tab_rank)
		{
			onClickRank();
		}
		else if (id == R.id.rl_challenge_ui_rank_tab_hall_of_fame)
		{
			onClickHallOfFame();
		}
	}
}
