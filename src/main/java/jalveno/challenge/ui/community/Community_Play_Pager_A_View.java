/*
 * Shows one day of a challenge's ranking: the logged-in member's rank, profile and daily figures
 * above a list of the other members. The Calendar field c holds the shown date, and the prev and
 * next buttons move it by one day. setMonthDayWeek copies c into Year, Month and Day, redraws the
 * date labels and button states, and requestGetChallengeDailyInfo then sends those three values to
 * the server. The reply arrives on the main looper, where GetChallengeDailyInfoSuccess replaces
 * data, fills the personal panel from the first member and gives the rest to the list adapter. The
 * public fields data and finishType are read in onCreateView and init, so they must be set before
 * the view is created.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Community_Play_Pager_A_View extends BaseFragment
{
    public BaseActivity mBaseActivity;
	
	private int mPosition = 0;
	private View _view;
	/**
	 * c is where the shown date lives; Year, Month and Day are copies taken from it, and they are
	 * what the request and the button checks read, so they must be refreshed after each change to
	 * c.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DATE);

	private TextView txt_year;
	private TextView txt_week;
	private TextView txt_date;
	private TextView txt_day;
	private ImageButton btn_prev;
	private ImageButton btn_next;
    private ImageView ivWinner;
	private ImageView iv_complete;
	private TextView tvRank;
    private ImageView ivRank;
	private TextView tvBodyFat;
	private TextView tvBodyFatUnit;
	public ChallengeInfoVO data;
	/**
	 * -1 hides the result badge; 0 and 1 show the winner image and 2 shows the lose image (see
	 * init).
	 */
	public int finishType = -1;
	
    private ImageViewWithTarget ivProfile;
    private TextView tvNickName;
    private ChallengeInfoMemberVO myData;
    private TextView tvBodyFatLost;
    private TextView tvCaloriesBurnt;
    private TextView tvStepsInTotal;
	        
    private ListView lvCommunity;
    private ArrayList<ChallengeInfoMemberVO> communityArray;
    private ChallengeCommunityPlayingAdapter lyCommunityAdapter;
    
    /**
     * Indexed by rank minus one, so only ranks 1 to 5 have a medal icon.
     */
    private int[] levelArray = { R.drawable.icon_1st, R.drawable.icon_2nd, R.drawable.icon_3rd,
            R.drawable.icon_4th, R.drawable.icon_5th };
    
	public Community_Play_Pager_A_View() {	}
	
	public Community_Play_Pager_A_View(int position) {
		super();
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		getArguments();
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.challenge_community_playing_pager_a, container, false);	
		
        ivWinner = (ImageView)_view.findViewById(R.id.ivWinner);
		iv_complete = (ImageView)_view.findViewById(R.id.iv_complete);
		
		txt_year = (TextView)_view.findViewById(R.id.txt_year);
		txt_week = (TextView)_view.findViewById(R.id.txt_week);
		txt_date = (TextView)_view.findViewById(R.id.txt_date);
		
		btn_prev = (ImageButton)_view.findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				// The labels and Year/Month/Day are refreshed before the request so that it asks
				// for the new day and not the old one.
				c.add(Calendar.DATE, -1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();
			}
		});
				
		btn_next = (ImageButton)_view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				c.add(Calendar.DATE, 1);
				setMonthDayWeek();				
				requestGetChallengeDailyInfo();
			}
		});
		
		txt_day = (TextView)_view.findViewById(R.id.txt_day);
		
        tvRank = (TextView)_view.findViewById(R.id.tvMyRank);
        ivRank = (ImageView) _view.findViewById(R.id.ivMyRank);
        
        ivProfile = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile);
        ivProfile.setTarget(new CommonImageTarget(mActivity, ivProfile));
        tvNickName = (TextView)_view.findViewById(R.id.tvNickName);
        tvBodyFatLost = (TextView)_view.findViewById(R.id.tvBodyFatLost);
        tvCaloriesBurnt = (TextView)_view.findViewById(R.id.tvCaloriesBurnt);
        tvStepsInTotal = (TextView)_view.findViewById(R.id.tvStepsInTotal);
        
        lvCommunity = (ListView) _view.findViewById(R.id.lvCommunity);
        communityArray = new ArrayList<ChallengeInfoMemberVO>();
        lyCommunityAdapter = new ChallengeCommunityPlayingAdapter(mActivity, communityArray);
        lvCommunity.setAdapter(lyCommunityAdapter);
        
        tvBodyFat = (TextView)_view.findViewById(R.id.tvBodyFat);
        tvBodyFatUnit = (TextView)_view.findViewById(R.id.tvBodyFatUnit);
        // data must already be non-null here. An unknown ranking type leaves both header words
        // empty.
        String rankingType = data.getRankingType(); 
        String unit = data.getUnit();
        String strH = "";
        String strL = "";
        if( "BF_LOSS".equals(rankingType) )
        {
        	strH = "Body";
        	strL = "Fat";
        }
        else if( "WT_LOSS".equals(rankingType) )
        {
        	strH = "Weight";
        	strL = "Loss";
        }
        else if( "MS_GAIN".equals(rankingType) )
        {
        	strH = "Muscle";
        	strL = "Gain";
        }
        // KG shows as "KG" and PERCENT as "%"; any other unit leaves the unit label empty.
        String strUnit = "";
        if( "KG".equals(unit) )
        {
        	strUnit = "KG";
        }
        else if( "PERCENT".equals(unit) )
        {
        	strUnit = "%";
        }
        
        tvBodyFat.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_playing_rank_type, strH, strL));
        
        tvBodyFatUnit.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_playing_rank_unit, strUnit));
		String str = data.getRecordDate();
		String[] tmp = str.split("-");
		// The record date is read as year-month-day with a 1-based month, so one is subtracted for
		// Calendar: month 3 sets Calendar.MONTH to 2.
		c.set(Util.strToInt(tmp[0]), Util.strToInt(tmp[1])-1, Util.strToInt(tmp[2]));		
		
		// This runs before init, so for a completed challenge init's later button disabling and
		// end-date display win.
		setMonthDayWeek();
		
		init();
			
		return _view;
	}
	
	private void init() {
        
        if (finishType == 0) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if(finishType == 1) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if(finishType == 2) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        } else {
            ivWinner.setVisibility(View.GONE);
        }

		// 완료된 챌린지의 경우
		if(data.getJoinState().equals("COMPLETE"))
		{		
			// A completed challenge locks both arrows. Neither the code below nor the later
			// request calls setMonthDayWeek, so they stay locked.
			btn_prev.setSelected(true);
			btn_prev.setClickable(false);
			btn_prev.setAlpha((float) 0.5);
			btn_next.setSelected(true);
			btn_next.setClickable(false);
			btn_next.setAlpha((float) 0.5);
	
			// The end date replaces the record date only when it splits into exactly three parts;
			// otherwise the record date set in onCreateView stays.
			if(data.getEndDate() != null && data.getEndDate().split("-").length == 3) 
			{
				c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
				c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1])-1);
				c.set(Calendar.DATE, Integer.parseInt(data.getEndDate().split("-")[2]));
	
	            String dateFormat = DateFomat.getFoodMainDateFormat(mActivity);
				final SimpleDateFormat sdfTime = new SimpleDateFormat(dateFormat, Locale.US);
				String date =  sdfTime.format(c.getTime());
								
				Year = c.get(Calendar.YEAR);
				Month = c.get(Calendar.MONTH) + 1;
				Day = c.get(Calendar.DATE);
				
				String date2 = "";			  
				if (Month < 10) {
	                date2 = "0" + Month;
	            } else {
	                date2 =  String.valueOf(Month);
	            }
				
				String date3 = "";
				if (Day < 10) {
				    date3 = "0" + Day;
				} else {
				    date3 =  String.valueOf(Day);
				}
				// Zero padding makes the digits YYYYMMDD, so integer order matches date order:
				// month 3 and day 7 give the suffix "0307".
				int curDay = Integer.parseInt(Year + date2 + date3);
				
				// 오늘 날짜가 마지막 날짜보다 작으면 오늘 날짜로 입력
				if(Integer.parseInt(Util.getTodayYYYYMMDD()) < curDay)
				{
					Year = Integer.parseInt(Util.getTodayYYYY());
					Month = Integer.parseInt(Util.getTodayMM());
					Day = Integer.parseInt(Util.getTodayDD());
					c.set(Calendar.YEAR, Year);
					c.set(Calendar.MONTH, Month - 1);
					c.set(Calendar.DATE, Day);
					date =  sdfTime.format(c.getTime());
				}
				
				// The weekday label comes from whatever string CommonFc.todayChk returns for the
				// end date and the shown date.
				final String setDate = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year,Month,Day));
				txt_date.setText(date);
				txt_week.setText(SetWeekLocal(setDate));
				txt_year.setText(String.format("%4d",Year));
				
				// The "(today)" suffix is shown only when the displayed date is the current day.
				if(Util.getDayToday(Year, Month, Day))
				{
					txt_day.setVisibility(View.VISIBLE);
					txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
				}
				else
				{
					txt_day.setVisibility(View.GONE);
				}
			}
		}
		
		// The request is made for both completed and running challenges, using the date just
		// chosen.
		requestGetChallengeDailyInfo();
	}
	
	private void setMonthDayWeek()
	{
        String dateFormat = DateFomat.getFoodMainDateFormat(mActivity);
		final SimpleDateFormat sdfTime = new SimpleDateFormat(dateFormat, Locale.US);
		String date =  sdfTime.format(c.getTime());
						
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DATE);
		
		final String setDate = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year,Month,Day));
		txt_date.setText(date);
		txt_week.setText(SetWeekLocal(setDate));
		txt_year.setText(String.format("%4d",Year));
		
		if(Util.getDayToday(Year, Month, Day))
		{
			txt_day.setVisibility(View.VISIBLE);
			txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
		}
		else
		{
			txt_day.setVisibility(View.GONE);

		}		
		
		nextButtonEnable();
		prevButtonEnable();
	}
	
	private void prevButtonEnable()
	{
        // A null or empty start date leaves the prev button in its current state.
        if (data.getStartDate() == null) {
            return;
        }
        if (data.getStartDate().equals("")) {
            return;
        }
        String strStartDate = data.getStartDate();
		int startYear = Integer.parseInt(strStartDate.split("-")[0]);
		int startMonth = Integer.parseInt(strStartDate.split("-")[1]);
		int startDay = Integer.parseInt(strStartDate.split("-")[2]);
		
		try
		{
			// Year, Month and Day must already reflect c. Prev is disabled only on the start day
			// itself.
			if(Year == startYear && Month == startMonth && Day == startDay )
			{
				btn_prev.setSelected(true);
				btn_prev.setClickable(false);
				btn_prev.setAlpha((float) 0.5);
			}
			else
			{
				btn_prev.setSelected(false);
				btn_prev.setClickable(true);
				btn_prev.setAlpha((float) 1.0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void nextButtonEnable()
	{
		try
		{			
	        // Next is disabled when CommonFc.diffOfDate between CommonFc.endDate() and the shown
	        // date returns 1, and enabled for any other result. An exception is only printed and
	        // leaves the button as it was.
	        if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year,Month,Day)) == 1)
	        {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha((float) 0.5);
	        }
	        else
	        {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha((float) 1.0);
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String SetWeekLocal(String date){		
		return CommonFc.SetWeekLocal(mActivity, date);
	}	
		
	
	private void requestGetChallengeDailyInfo()
	{
		// The dialog is closed in the handler on both success and failure.
		CommonFc.loadingDialogOpen(mActivity);

        JSONObject obj = new JSONObject();
        try {
        	obj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
        	obj.putOpt("ChallengeID", data.getChallengeID());
        	// Unlike the %02d strings elsewhere, these parts have no padding: month 3 and day 7
        	// are sent as "-3-7".
        	obj.putOpt("Date", String.format("%s-%s-%s", Year, Month, Day));
		}
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        // A Handler on the main looper makes the reply, and with it every view update below, run
        // on the UI thread.
        ClsMainUrl .GetChallengeDailyInfo(new Handler(Looper.getMainLooper()) 
        {
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	// 로딩 종료
	            	CommonFc.loadingDialogClose();
	            	
	                ClsResponseCode response = (ClsResponseCode) msg.obj;
	                // success
	                if (response.isSuccess()) {
	                	GetChallengeDailyInfoSuccess(response);
	                }
	                // failure
	                else {
	                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
	                }
	            }
	     }, obj);
	}
	
	@SuppressWarnings("unchecked")
	private void GetChallengeDailyInfoSuccess(ClsResponseCode response)
	{
		// The body is JSON with IsSuccess, Data and ErrorMsg. A missing key throws, and the catch
		// below only prints it, so nothing is shown to the user.
		StringBuilder output = (StringBuilder) response.getData();
		try {
            JSONObject jParser = new JSONObject(output.toString());

            String IsSuccess = jParser.getString("IsSuccess");
            String Data = jParser.getString("Data");
            String ErrorMsg = jParser.getString("ErrorMsg");

            OnScreenLog.log(null,"data = "+Data);

            if ("true".equals(IsSuccess))
            {
            	
        		Gson gson = new Gson();
        		ChallengeInfoVO set = gson.fromJson(Data, ChallengeInfoVO.class);		
        		
        		ArrayList<ChallengeInfoVO> re_data = new ArrayList<ChallengeInfoVO>();
        		// The challenge ID is copied over from the old data, so the next request still
        		// uses the same ChallengeID.
        		set.setChallengeID(data.getChallengeID());
        		re_data.add(set);
        		
        		// Only the member panel and list are rebuilt from the new data; the ranking-type
        		// and unit labels set in onCreateView are not re-read.
        		data = set;
        		
        		if(!data.getMemberList().isEmpty() 
        				&& data.getMemberList().size() > 0)
            	{
            		// 첫 번째 멤버는 본인 데이터
            		myData = data.getMemberList().get(0);
            		
                    tvRank.setText(myData.getRanking());

                    // The ranking becomes a levelArray index: "3" gives 2 and icon_3rd. A value
                    // that gives less than 0 is forced to 5, so it hides the icon just as ranks
                    // above 5 do.
                    int rank = Util.strToInt(myData.getRanking()) - 1;
                    if( rank < 0 ) rank = 5;

                    ivRank.setVisibility(View.VISIBLE);
                    if (rank <= 4) {
                        ivRank.setImageResource(levelArray[rank]);
                    } else {
                        ivRank.setVisibility(View.INVISIBLE);
                    }
            		
            		// The placeholder is set first and then the downloaded profile image is loaded
            		// through the view's target.
            		ivProfile.setImageResource(R.drawable.image_t_default_no_image);
    				Util.setDownloadImgWithTarget(mActivity, myData.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
    				tvNickName.setText(myData.getNickName());

                    // An InBody count of "0" shows a dash instead of a value.
                    if("0".equals(myData.getInBodyCount()))
                    {
                        tvBodyFatLost.setText("-");
                    }
                    else
                    {
                        tvBodyFatLost.setText(myData.getInBodyValue());
                    }

                    // An empty calorie value is treated as "0", so it also shows as a dash.
                    String CaloriesBurnt = myData.getCaloriesBurnt().equals("") ? "0" : myData.getCaloriesBurnt();
                    String steps = myData.getSteps();

                    if("0".equals(CaloriesBurnt))
                    {
                        tvCaloriesBurnt.setText("-");
                    }
                    else
                    {
    				    tvCaloriesBurnt.setText(myData.getCaloriesBurnt().equals("") ? "0" : myData.getCaloriesBurnt());
                    }

                    // Only a steps value of exactly "0" becomes a dash; an empty string is shown
                    // as is.
                    if("0".equals(steps))
                    {
                        tvStepsInTotal.setText("-");
                    }
                    else
                    {
                        tvStepsInTotal.setText(myData.getSteps());
                    }

    				// Removing the first entry leaves only the other members in data's list, which
    				// is what the adapter receives.
    				data.getMemberList().remove(0);
            	}
        		
        		// If the reply has no members, the adapter receives the empty list and the
        		// personal panel keeps its previous values.
        		lyCommunityAdapter.setData(data.getMemberList());
        		lyCommunityAdapter.notifyDataSetChanged();
            } 
            else 
            {
            	// A reply the server marks as failed shows its ErrorMsg through the shared error
            	// popup.
            	CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
        } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}		
		
	@Override
	public void reload() {

	}
}
