/*
 * Shows one member's monthly body-composition graphs and a four-slot body photo diary, and lets
 * the user page through months and replace, view or delete photos. Creating the view binds
 * widgets, fills the month label from the calendar c, then starts two server requests: the report
 * for the shown month and the photo diary. Each reply arrives on a main-looper Handler, which
 * closes the loading dialog and then redraws the graphs in llMain or the photo slots. Changing a
 * photo goes through camera or gallery, then a square crop, then EXIF rotation and a 1000×1000
 * thumbnail, then a base64 upload. A successful upload or delete reloads the diary, and
 * mSelectedIndex carries the tapped slot across that round trip.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.AddPhotoUtils;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing.BodyPhotoSharingActivity;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_view.BodyPhotoViewActivity;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;
import jalveno.report.main.MainReportBodyHistoryAll;
import jalveno.report.main.ReportGraphVO;
import jalveno.report.main.ReportVO;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberProgressFragment extends BaseFragment {
	
	/**
	 * Set only through setMember and only forwarded to the sharing screen, so it stays null if
	 * setMember is never called.
	 */
	private MyMemberVO mMemberData;
	/**
	 * Set by updateInBodyData and only forwarded to the sharing screen; the report request does
	 * not read it.
	 */
	private ArrayList<InBodyDataVO> mListInBodyData;
	/**
	 * Null until the first successful diary reply, so picturePopup checks for null before it reads
	 * an image field.
	 */
	private BodyPhotoDiaryVO mBodyPhotoDiary;
	
	private ImageButton btn_prev;
	private ImageButton btn_next;
    private TextView txt_year, txt_date;

	/**
	 * The month being shown; moveDate shifts it, and the Year, Month, Day and string fields below
	 * are recomputed from it.
	 */
	private Calendar c = Calendar.getInstance();
	private Calendar calendarNow = Calendar.getInstance();
	
	private int Year = c.get( Calendar.YEAR );
	/**
	 * Calendar.MONTH counts from 0, so 1 is added: January gives 1 and December gives 12.
	 */
	private int Month = c.get( Calendar.MONTH ) +1;
	private int Day = c.get( Calendar.DAY_OF_MONTH );
	
	/**
	 * These stay null until setMonthDayWeekText runs, so the month text has to be set before the
	 * first report request reads them.
	 */
	private String strYear;
	/**
	 * Zero-padded to two digits, so March becomes "03".
	 */
	private String strMonth;
	
	private ReportVO mReportVO;	
	private LinearLayout llMain;
	private Button btnSaveAsImage;
	/**
	 * Index i holds diary slot i+1: index 0 shows BodyPhotoImage1, and the server receives the
	 * 1-based number.
	 */
	private ImageView imgBodyPhoto[]; 
	private TextView tvBodyPhotoDate1;
	private TextView tvBodyPhotoDate2;
	private TextView tvBodyPhotoDate3;
	private TextView tvBodyPhotoDate4;

	/**
	 * -1 until a photo slot is tapped; it stays set while camera, gallery and crop screens run,
	 * and setImage later reads it to pick the slot to upload.
	 */
	private int mSelectedIndex = -1;
	
    /**
     * The argument bundle is empty; the member and InBody data are supplied afterwards through
     * setMember and updateInBodyData.
     */
    public static MemberProgressFragment newInstance() {

		MemberProgressFragment fragment = new MemberProgressFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

    @Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The returned bundle is not used.
		getArguments();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// The order matters: initLayout binds the views that initialize writes to, and initialize
		// sets strYear and strMonth before the report request puts them into its JSON body.
		View v = inflater.inflate( R.layout.member_report_progress, container, false );
		initLayout( v );
		initialize();
		// Both requests run at the same time, and each opens and closes the shared loading dialog
		// on its own.
		requestReport_GetJsonReportNew();
        requestGetBodyPhotoDiary();
		return v;
	}
	
	private void initialize()
	{		
		setMonthDayWeekText();
		setNextButtonEnable();
	}	
	
	private void initLayout(View v)
	{
		btn_prev = v.findViewById(R.id.btn_prev);
		// Previous and next each move the shown month by one and reload only the report, not the
		// photos.
		btn_prev.setOnClickListener(view -> moveDate(-1));
		btn_next = v.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(view -> moveDate(1));
		txt_year = v.findViewById(R.id.txt_year);
		txt_date = v.findViewById(R.id.txt_date);
		llMain = v.findViewById(R.id.llMain);
		
		imgBodyPhoto = new ImageView[4];
		imgBodyPhoto[0] = v.findViewById(R.id.imgBodyPhoto1);
		imgBodyPhoto[1] = v.findViewById(R.id.imgBodyPhoto2);
		imgBodyPhoto[2] = v.findViewById(R.id.imgBodyPhoto3); 
		imgBodyPhoto[3] = v.findViewById(R.id.imgBodyPhoto4);
		
		// The rounded background, the outline clipping and the tap listener that opens the photo
		// popup are all set only inside this API level branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			GradientDrawable gd = (GradientDrawable) mContext.getDrawable(R.drawable.shape_rounded_corner);
			for (int i=0;i<imgBodyPhoto.length;i++) {
				imgBodyPhoto[i].setBackground(gd);
				imgBodyPhoto[i].setClipToOutline(true);
				imgBodyPhoto[i].setOnClickListener(view -> picturePopup(view));
			}
		}
		
		try
        {
            // Makes the first photo square once its width is known: on the first layout pass its
            // height is set to its measured width.
            imgBodyPhoto[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                private boolean mInitChallenge = false;

                @Override
                public void onGlobalLayout() {
                    // requestLayout starts another layout pass, and without this flag each pass
                    // would resize the view and ask for layout again; the listener is never
                    // removed, so later calls do nothing.
                    if (!mInitChallenge) {
                        mInitChallenge = true;
                        imgBodyPhoto[0].getLayoutParams().height = imgBodyPhoto[0].getWidth();
                        imgBodyPhoto[0].requestLayout();
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        btnSaveAsImage = v.findViewById(R.id.btnSaveAsImage);
        btnSaveAsImage.setOnClickListener(view -> goBodyPhotoSharing());

        tvBodyPhotoDate1 = v.findViewById(R.id.tvBodyPhotoDate1);
        tvBodyPhotoDate2 = v.findViewById(R.id.tvBodyPhotoDate2);
        tvBodyPhotoDate3 = v.findViewById(R.id.tvBodyPhotoDate3);
        tvBodyPhotoDate4 = v.findViewById(R.id.tvBodyPhotoDate4);
	}
	
	/**
	 * BodyPhotoSharing로 이동
	 */
    private void goBodyPhotoSharing()
    {
    	// Passes whatever the three fields hold at tap time, so any of them can still be null if a
    	// request has not finished or a setter was not called.
    	Intent intent = new Intent(mContext, BodyPhotoSharingActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("MEMBER_DATA", mMemberData);
    	intent.putExtra("INBODY_DATA", mListInBodyData);
    	intent.putExtra("BODY_PHOTO_DIARY", mBodyPhotoDiary);
    	mContext.startActivity(intent);
    }
	
	/**
	 * BodyPhotoDiary에서 받은 이미지 및 날짜를 출력
	 */
    private void setBodyPhotoDiary(BodyPhotoDiaryVO bodyPhotoDiary)
    {
    	// Each of the four slots follows the same rule: a non-empty image value is downloaded into
    	// its view, and the date label is shown only when the date is also non-empty. An empty
    	// image shows the add placeholder and hides the label. If an image is present but its date
    	// is empty, the label keeps its earlier visibility and text.
    	if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage1))
    	{
    		ImageUtils.downloadImage(mContext, "MyMember", bodyPhotoDiary.BodyPhotoImage1, 
                      imgBodyPhoto[0]);
    		if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage1_Date))
    		{
    			tvBodyPhotoDate1.setVisibility(View.VISIBLE);
    			tvBodyPhotoDate1.setText(getFormatDate(bodyPhotoDiary.BodyPhotoImage1_Date));
    		}
    	}
    	else
    	{
    		imgBodyPhoto[0].setImageResource(R.drawable.body_photo_diary_add);
    		tvBodyPhotoDate1.setVisibility(View.GONE);
    	}
    	
    	if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage2))
    	{
    		ImageUtils.downloadImage(mContext, "MyMember", bodyPhotoDiary.BodyPhotoImage2,  
                    imgBodyPhoto[1]);
    		if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage2_Date))
    		{
    			tvBodyPhotoDate2.setVisibility(View.VISIBLE);
    			tvBodyPhotoDate2.setText(getFormatDate(bodyPhotoDiary.BodyPhotoImage2_Date));    		
    		}
    	}
    	else
    	{
    		imgBodyPhoto[1].setImageResource(R.drawable.body_photo_diary_add);
    		tvBodyPhotoDate2.setVisibility(View.GONE);
    	}
    	
    	if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage3))
    	{
    		ImageUtils.downloadImage(mContext, "MyMember", bodyPhotoDiary.BodyPhotoImage3,  
                    imgBodyPhoto[2]);
    		if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage3_Date))
    		{
    			tvBodyPhotoDate3.setVisibility(View.VISIBLE);
    			tvBodyPhotoDate3.setText(getFormatDate(bodyPhotoDiary.BodyPhotoImage3_Date));    		
    		}
    	}
    	else
    	{
    		imgBodyPhoto[2].setImageResource(R.drawable.body_photo_diary_add);
    		tvBodyPhotoDate3.setVisibility(View.GONE);
    	}
    	
    	if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage4))
    	{
    		ImageUtils.downloadImage(mContext, "MyMember", bodyPhotoDiary.BodyPhotoImage4,  
                    imgBodyPhoto[3]);
    		if(!TextUtils.isEmpty(bodyPhotoDiary.BodyPhotoImage4_Date))
    		{
    			tvBodyPhotoDate4.setText(getFormatDate(bodyPhotoDiary.BodyPhotoImage4_Date));
    			tvBodyPhotoDate4.setVisibility(View.VISIBLE);
    		}
    	}
    	else
    	{
    		imgBodyPhoto[3].setImageResource(R.drawable.body_photo_diary_add);
    		tvBodyPhotoDate4.setVisibility(View.GONE);
    	}
    }
    
	/**
	 * Returns the input unchanged when parsing fails, so an empty or odd server date still appears
	 * as received.
	 */
	private String getFormatDate(String date)
	{
		try
		{
			// Input must match yyyy.MM.dd. Output uses the device's short date pattern with "/"
			// turned into ". " and the year into "yyyy"; a pattern such as M/d/yy becomes M. d. yyyy.
			// On any parse or cast failure the input string is returned unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			String pattern = ((SimpleDateFormat)DateFormat.getDateFormat(getContext())).toLocalizedPattern();
			// A short year such as yy is widened to yyyy, and slashes become a dot and a space.
			String reformattedPattern = pattern.replace("/", ". ").replaceAll("y+", "yyyy"); 

			SimpleDateFormat newSdf = new SimpleDateFormat(reformattedPattern);
						
			date = newSdf.format(sdf.parse(date));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return date;
	}
		
	/**
	 * Calendar.add rolls the year when needed, so going back one month from January shows December
	 * of the year before. A day past the end of the new month is clamped to its last day, for
	 * example 31 becomes the last day of February.
	 */
	private void moveDate(int iDivision)
	{		
		c.add(Calendar.MONTH, iDivision);

		setMonthDayWeekText();
		setNextButtonEnable();
		
		requestReport_GetJsonReportNew();
	}
	
	/**
	 * txt_date takes its format pattern from a string resource and applies it to c, so the label's
	 * layout depends on the resource for the current language.
	 */
	private void setMonthDayWeekText()
	{
		try
		{
			Year = c.get( Calendar.YEAR );
		    Month = c.get( Calendar.MONTH ) +1;
		    Day = c.get( Calendar.DAY_OF_MONTH );
		    
		    strYear = "" + Year;
		    strMonth = String.format("%02d", Month);
		    
		    // %4d pads with spaces, not zeros, for years under four digits.
		    txt_year.setText(String.format("%4d", Year));

		    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sports_month_week));
		    
		    txt_date.setText(sdf.format(c.getTime()));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 다음버튼 누를 시 현재 날짜보다 클 경우 비활성
	 */
	private void setNextButtonEnable()
	{
		try
		{
			
			// Builds a string such as "2020-03-05" from the fields refreshed by
			// setMonthDayWeekText, so it must run after that method. Next is disabled only when
			// diffOfDate returns exactly 1; any other value enables it, and an exception leaves
			// the button as it was.
			long diff = CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));

			if( diff == 1 )			
				btn_next.setEnabled(false);
			else
				btn_next.setEnabled(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * BodyPhotoDiary 받아오기
	 */
    private void requestGetBodyPhotoDiary()
    {
    	CommonFc.loadingDialogOpen( mActivity );
    	// Replies arrive on the main looper, so the handler can touch views directly.
    	ClsMainUrl.getBodyPhotoDiary(mContext, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if(responseCode.isSuccess())
					requestSuccess(responseCode);
				else
				{
					Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
			
			private void requestSuccess(ClsResponseCode responseCode)
			{
				StringBuilder sbJson = (StringBuilder) responseCode.getData();
				
				try {
					// The reply is a JSON envelope with IsSuccess, Data and ErrorMsg. getString
					// throws when any of them is missing, and that exception is only logged, so
					// the earlier diary and slots stay in place.
					JSONObject obj = new JSONObject(sbJson.toString());
					
					String isSuccess = obj.getString("IsSuccess");
					String data = obj.getString("Data");
					String msg = obj.getString("ErrorMsg");
										
					// IsSuccess is compared as the text "true", not as a JSON boolean.
					if ("true".equals(isSuccess))
					{
						Gson gson = new Gson();
						// Replaces the whole stored diary, which picturePopup, goBodyPhotoView and
						// goBodyPhotoSharing later read.
						mBodyPhotoDiary = gson.fromJson(data, BodyPhotoDiaryVO.class);
						setBodyPhotoDiary(mBodyPhotoDiary);
					}else{
						CommonErrorCode.errorPopup(mActivity, msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}, NemoPreferManager.getSelectedUID(mContext));
    }
    
    /**
     * BodyPhotoDiary 설정하기
     */
    private void requestSetBodyPhotoDiary(final int index, Bitmap bitmap)
    {
		// With a null bitmap the slot shows the placeholder and an empty base64 string is sent.
		// Otherwise the new picture appears at once, before the server replies.
		String base64 = "";
		if(bitmap == null)
		{
			imgBodyPhoto[index].setImageResource(R.drawable.body_photo_diary_add);
		}
		else
		{
			imgBodyPhoto[index].setImageBitmap(bitmap);
			base64 = ImageUtils.encodeToString(bitmap);
		}
		
		CommonFc.loadingDialogOpen( mActivity );
    	ClsMainUrl.setBodyPhotoDiary(mContext, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if(responseCode.isSuccess())
					requestSuccess(responseCode);
				else
				{
					// A failed transfer puts the placeholder back, even if the slot showed a
					// server photo before.
					imgBodyPhoto[index].setImageResource(R.drawable.body_photo_diary_add);
					Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
			
			private void requestSuccess(ClsResponseCode responseCode)
			{
				StringBuilder sbJson = (StringBuilder) responseCode.getData();
				
				try {
					JSONObject obj = new JSONObject(sbJson.toString());
					
					String isSuccess = obj.getString("IsSuccess");
					// The value is thrown away, but getString still throws if Data is missing,
					// which skips both branches below.
					obj.getString("Data");
					String msg = obj.getString("ErrorMsg");
										
					if ("true".equals(isSuccess))
					{
						// On success the diary is fetched again, so the slot then shows the
						// server's image and date instead of the local bitmap.
						requestGetBodyPhotoDiary();
					}else{
						imgBodyPhoto[index].setImageResource(R.drawable.body_photo_diary_add);
						CommonErrorCode.errorPopup(mActivity, msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, NemoPreferManager.getSelectedUID(mContext), String.valueOf(index+1), base64, new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }
    
    /**
     * InBody Report 가져오기 
     */
	private void requestReport_GetJsonReportNew()
	{
		CommonFc.loadingDialogOpen( mActivity );
		// putOpt leaves out a key whose value is null, so year and month are missing if this runs
		// before setMonthDayWeekText. The remaining three fields are fixed strings.
		JSONObject obj = new JSONObject();

		try
		{
			obj.putOpt("uid", NemoPreferManager.getSelectedUID(mContext));
			obj.putOpt("year", strYear);
			obj.putOpt("month", strMonth);
			obj.putOpt("bmr", "1000");
			obj.putOpt("foodGoal", "1000");
			obj.putOpt("exeGoal", "1500");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		InbodyMainUrl.Report_GetJsonReportNew(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				
				CommonFc.loadingDialogClose();
				
				InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
				
				// A failed request only closes the dialog; the graphs already shown stay as they
				// are.
				if(responseCode.isSuccess())
					requestSuccess(((StringBuilder) responseCode.getData()).toString());				
			}
			
			/**
			 * 리포트 뿌려주기
			 */
			private void requestSuccess(String json)
			{
				Gson gson = new Gson();
				mReportVO = gson.fromJson(json, ReportVO.class);

				// Clears the previous month's graphs so the new set does not stack under them; the
				// order of the calls below sets the top-to-bottom order of the graphs.
				llMain.removeAllViews();

				weight_set();
				fat_mass_set();
				muscle_mass_set();
				bmi_set();
				percent_body_fat_set();

				// Each optional graph is drawn only if at least one of its values differs from
				// "-1".
				if (showEdema()) {
					edema_set();
				}

				if (showLegLeanMass()) {
					legLeanMass_set();
				}

				if (showVFL()) {
					vfl_set();
				}
			}
			
			// Weight and fat mass also pass min and max bounds, which muscle mass, BMI and body
			// fat percent do not.
			private void weight_set() 
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_weight));
				graphVO.setTopLeftDescription("(kg)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
				graphVO.setBottomLeftBodyMain(mReportVO.getPrevWT());

				graphVO.setNumerical(arrayToDouble(mReportVO.getWT()));
				graphVO.setMinValue(Util.strToDouble(mReportVO.getMinWT()));
				graphVO.setMaxValue(Util.strToDouble(mReportVO.getMaxWT()));

				graphVO.setUnit("kg");
				graphVO.setDouble(true);

				String iWT = mReportVO.getiWT();

				if( !Util.isNotNull(iWT))
				{
					iWT = "-";
				}
				else
				{
					// The value is rounded to one decimal, for example 72.36 becomes "72.4". The
					// comma is swapped for a dot because String.format uses the device locale, so
					// a decimal-comma locale would otherwise give "72,4".
					iWT = String.format( "%.1f", Util.strToDouble( iWT )).replace(',', '.');
				}

				// The goal text is set whether it holds a number or "-".
				graphVO.setGoalExeKcal(iWT);
				graphVO.setMainValue( Util.strToDouble( iWT ) );

				setDayAndDraw2(graphVO);
			}
			
			private void fat_mass_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass));
				graphVO.setTopLeftDescription("(kg)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
				graphVO.setBottomLeftBodyMain(mReportVO.getPrevBFM());

				graphVO.setNumerical(arrayToDouble(mReportVO.getBFM()));
				graphVO.setMinValue(Util.strToDouble(mReportVO.getMinBFM()));
				graphVO.setMaxValue(Util.strToDouble(mReportVO.getMaxBFM()));

				graphVO.setUnit("kg");
				graphVO.setDouble(true);

				String iBFM = mReportVO.getiBFM();

				if( !Util.isNotNull(iBFM))
				{
					iBFM = "-";
				}
				else
				{
					iBFM = String.format( "%.1f", Util.strToDouble( iBFM ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iBFM);
				graphVO.setMainValue( Util.strToDouble( iBFM ) );

				setDayAndDraw2(graphVO);
			}
			
			private void muscle_mass_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass));
				graphVO.setTopLeftDescription("(kg)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
				graphVO.setBottomLeftBodyMain(mReportVO.getPrevSMM());

				graphVO.setNumerical(arrayToDouble(mReportVO.getSMM()));
				graphVO.setUnit("kg");
				graphVO.setDouble(true);

				// This graph and the BMI and body fat graphs below set no main value; only a goal
				// text is set.
				String iSMM = mReportVO.getiSMM();

				if( !Util.isNotNull(iSMM))
				{
					iSMM = "-";
				}
				else
				{
					iSMM = String.format( "%.1f", Util.strToDouble( iSMM ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iSMM);

				setDayAndDraw2(graphVO);
			}
			
			private void bmi_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi));
				graphVO.setTopLeftDescription("(kg/m2)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
				graphVO.setBottomLeftBodyMain(mReportVO.getPrevBMI());

				graphVO.setNumerical(arrayToDouble(mReportVO.getBMI()));
				graphVO.setUnit("kg/m²");
				graphVO.setDouble(true);

				String iBMI = mReportVO.getiBMI();

				if( !Util.isNotNull(iBMI))
				{
					iBMI = "-";
				}
				else
				{
					iBMI = String.format( "%.1f", Util.strToDouble( iBMI ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iBMI);
				setDayAndDraw2(graphVO);
			}
			
			private void percent_body_fat_set() 
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf));
				graphVO.setTopLeftDescription("(%)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
				graphVO.setBottomLeftBodyMain(mReportVO.getPrevPBF());

				graphVO.setNumerical(arrayToDouble(mReportVO.getPBF()));
				graphVO.setUnit("%");
				graphVO.setDouble(true);

				String iPBF = mReportVO.getiPBF();

				if( !Util.isNotNull(iPBF))
				{
					iPBF = "-";
				}
				else
				{
					iPBF = String.format( "%.1f", Util.strToDouble( iPBF ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iPBF);
				setDayAndDraw2(graphVO);
			}

			// An empty list returns false. Any exception, such as a null list from the parsed
			// report, also returns false, so the graph is hidden.
			private boolean showEdema()
			{
				try
				{
					for (int i = 0; i < mReportVO.getWED().size(); i++)
					{
						if(!mReportVO.getWED().get(i).equals("-1"))
						{
							return true;
						}
					}
					return false;
				}
				catch ( Exception e )
				{
					return false;
				}
			}
			
			private void edema_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_edma));
				graphVO.setTopLeftDescription("");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));

				String prevWED = mReportVO.getPrevWED();

				if( prevWED == null || prevWED.isEmpty() )
				{
					prevWED = "-";
				}

				graphVO.setBottomLeftBodyMain(prevWED);

				// Edema values keep three decimals, where the other graphs keep one.
				graphVO.setNumerical(arrayToDoublePoint3(mReportVO.getWED()));
				graphVO.setMinValue(Util.strToDouble(mReportVO.getMinWED()));
				graphVO.setMaxValue(Util.strToDouble(mReportVO.getMaxWED()));

				graphVO.setUnit("");
				graphVO.setDouble(true);

				// The goal is a fixed string, not a value from the report, and it is shown with
				// three decimals.
				String iWED = "0.380";

				if( !Util.isNotNull(iWED))
				{
					iWED = "0";
				}
				else
				{
					iWED = String.format( "%.3f", Util.strToDouble( iWED ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iWED);
				graphVO.setMainValue( Util.strToDouble( iWED ) );

				setDayAndDraw2(graphVO);
			}
			
			// Same rule as showEdema, applied to the INLL series.
			private boolean showLegLeanMass()
			{
				try
				{
					for (int i = 0; i < mReportVO.getINLL().size() ; i++)
					{
						if(!mReportVO.getINLL().get(i).equals("-1"))
						{
							return true;
						}
					}
					return false;
				}
				catch(Exception e)
				{
					return false;
				}
			}
			
			private void legLeanMass_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_inll));
				graphVO.setTopLeftDescription("(kg)");
				graphVO.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));

				String prevINLL = mReportVO.getPrevINLL();

				if( prevINLL == null || prevINLL.isEmpty() )
				{
					prevINLL = "-";
				}

				graphVO.setBottomLeftBodyMain(prevINLL);

				graphVO.setNumerical(arrayToDouble(mReportVO.getINLL()));
				graphVO.setMinValue(Util.strToDouble(mReportVO.getMinINLL()));
				graphVO.setMaxValue(Util.strToDouble(mReportVO.getMaxINLL()));

				graphVO.setUnit("kg");
				graphVO.setDouble(true);

				String iINLL = mReportVO.getiINLL();

				if( !Util.isNotNull(iINLL))
				{
					// A missing goal here becomes "0", while weight, fat mass and the others use
					// "-".
					iINLL = "0";
				}
				else
				{
					iINLL = String.format( "%.1f", Util.strToDouble( iINLL ) ).replace(',', '.');
				}

				graphVO.setGoalExeKcal(iINLL);
				graphVO.setMainValue( Util.strToDouble( iINLL ) );

				setDayAndDraw2(graphVO);
			}
			
			private boolean showVFL()
			{
				try
				{
					for (int i = 0; i < mReportVO.getVFALevel().size(); i++)
					{
						if(!mReportVO.getVFALevel().get(i).equals("-1"))
						{
							return true;
						}
					}
					return false;
				}
				catch ( Exception e )
				{
					return false;
				}
			}
			
			private void vfl_set()
			{
				ReportGraphVO graphVO = new ReportGraphVO();

				graphVO.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_vfl));
				graphVO.setTopLeftDescription("(Level)");
				graphVO.setTopRight("");
				graphVO.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));

				// The previous level is shown as a whole number by casting, which truncates: "7.8"
				// becomes "7". If the parse throws, the raw text is kept.
				String prevLevel = mReportVO.getPrevLevel();
				if( prevLevel == null || prevLevel.isEmpty() )
				{
					prevLevel = "-";
				}
				else
				{
					try
					{
						// VFA값을 int형으로 표출
						prevLevel = String.valueOf(( int ) Util.strToDouble( mReportVO.getPrevLevel() ));
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}

				graphVO.setBottomLeftBodyMain(prevLevel);

				graphVO.setNumerical(arrayToDouble(mReportVO.getVFALevel()));
				graphVO.setMinValue(Util.strToDouble(mReportVO.getMinLevel()));
				graphVO.setMaxValue(Util.strToDouble(mReportVO.getMaxLevel()));

				graphVO.setUnit("");
				// The visceral fat graph has integer display, a fixed goal of 10 and no unit, and
				// it is drawn through setDayAndDrawNoUnit.
				graphVO.setDouble(false);

				graphVO.setGoalExeKcal("10");
				graphVO.setMainValue( 10 );

				setDayAndDrawNoUnit(graphVO);
			}
			
			// Its body is the same as setDayAndDraw2. The graph object is not kept; it receives
			// llMain's id through setMainLayout, and a divider is then appended to llMain.
			private void setDayAndDrawNoUnit(ReportGraphVO graphVO)
			{
				graphVO.setDay( arrayToInt(mReportVO.getDateTxt()) );
				graphVO.setLastDay( Util.strToInt( mReportVO.getLastDay() ) );
				graphVO.setMainLayout(R.id.llMain);
				graphVO.setDeviceWidth( getScreenWidth() );

				new MainReportBodyHistoryAll(mContext,  graphVO );

				// One dp is converted to pixels for the divider height, so a screen density of 3
				// gives a 3 px line.
				int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ( float ) 1, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(params);
				linearLayout.setBackgroundColor(Color.rgb(234, 234, 234));
				llMain.addView(linearLayout);
			}
			
			private void setDayAndDraw2(ReportGraphVO graphVO)
			{
				graphVO.setDay( arrayToInt(mReportVO.getDateTxt()) );
				graphVO.setLastDay( Util.strToInt( mReportVO.getLastDay() ) );
				graphVO.setMainLayout(R.id.llMain);
				graphVO.setDeviceWidth(getScreenWidth());

				new MainReportBodyHistoryAll(mContext,  graphVO );

				int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ( float ) 1, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);

				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(params);
				linearLayout.setBackgroundColor(Color.rgb(234, 234, 234));
				llMain.addView(linearLayout);
			}
			
			// The output array has the same length as the input, and each entry is converted with
			// Util.strToInt.
			private int[] arrayToInt(ArrayList<String> array)
			{
				int[] intArray = new int[array.size()];
				for( int i=0; i<array.size(); i++ )
				{
					intArray[i] = Util.strToInt( array.get(i) );
				}

				return intArray;
			}

			// Each value is rounded to one decimal by formatting and parsing it back, so "3.14159"
			// gives 3.1. Replacing the comma lets a decimal-comma locale parse it back too.
			private double[] arrayToDouble(ArrayList<String> array)
			{
				double[] doubleArray = new double[array.size()];
				for( int i=0; i<array.size(); i++ )
				{
					String item =  array.get(i);
					double iDecimal = Util.strToDouble( item );
					doubleArray[i] = Util.strToDouble( String.format( "%.1f", iDecimal ).replace(',', '.') );

				}
				return doubleArray;
			}

			// The same as arrayToDouble, but it keeps three decimals, so "0.38149" gives 0.381.
			private double[] arrayToDoublePoint3(ArrayList<String> array)
			{
				double[] doubleArray = new double[array.size()];
				for( int i=0; i<array.size(); i++ )
				{
					String item =  array.get(i);
					double iDecimal = Util.strToDouble( item );
					doubleArray[i] = Util.strToDouble( String.format( "%.3f", iDecimal ).replace(',', '.') );

				}
				return doubleArray;
			}

			// -1000 means not looked up yet. The cache lives in this anonymous Handler, and each
			// report request makes a new one, so the width is read once per request.
			private int screenWidth = -1000;
			
			/**
			 * Get Screen Width (cached after the first lookup)
			 */
			@SuppressWarnings( "deprecation" )
			private int getScreenWidth()
			{
				if( screenWidth > 0 )
				{
					return screenWidth;
				}

				DisplayMetrics displaymetrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				screenWidth = displaymetrics.widthPixels;

				return screenWidth;
			}
		}, obj);
	}
    
    /**
     * 사진 변경을 위한 알럿창
     */
    private void picturePopup(View v)
	{
    	boolean hasPicture = false;
    	if(v.getId() == R.id.imgBodyPhoto1)
    	{
    		mSelectedIndex = 0;
    		hasPicture = mBodyPhotoDiary != null && !TextUtils.isEmpty(mBodyPhotoDiary.BodyPhotoImage1); 
    	}
    	else if(v.getId() == R.id.imgBodyPhoto2)
    	{
    		mSelectedIndex = 1;
    		hasPicture = mBodyPhotoDiary != null && !TextUtils.isEmpty(mBodyPhotoDiary.BodyPhotoImage2);
    	}
    	else if(v.getId() == R.id.imgBodyPhoto3)
    	{
    		mSelectedIndex = 2;
    		hasPicture = mBodyPhotoDiary != null && !TextUtils.isEmpty(mBodyPhotoDiary.BodyPhotoImage3);
    	}
    	else if(v.getId() == R.id.imgBodyPhoto4)
    	{
    		mSelectedIndex = 3;
    		hasPicture = mBodyPhotoDiary != null && !TextUtils.isEmpty(mBodyPhotoDiary.BodyPhotoImage4);
    	}
    	
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_picture_popup);
		// The popup closes only through its buttons, not by a tap outside it.
		dialog.setCanceledOnTouchOutside(false);

		Button btnCamera = dialog.findViewById(R.id.btn_challenge_ui_setting_profile_popup_camera);
		btnCamera.setOnClickListener(view -> {
			dialog.dismiss();
			// The camera and gallery screens are started from the host activity. onActivityResult
			// here checks their request codes and sends both kinds of result on to the crop
			// screen.
			AddPhotoUtils.takePhoto(mActivity, "bodykey");
		});

		Button btnGallery = dialog.findViewById(R.id.btn_challenge_ui_setting_profile_popup_gallery);
		btnGallery.setOnClickListener(view -> {
			dialog.dismiss();
			CropImage.startPickImageActivity(mActivity);
		});
		
		Button btnView = dialog.findViewById(R.id.btn_challenge_ui_setting_profile_popup_view);
		// The view button appears only for a slot with a picture; delete is always offered.
		btnView.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
		btnView.setOnClickListener(view -> {
			dialog.dismiss();
			goBodyPhotoView(mSelectedIndex);
		});
		
		Button btnDelete = dialog.findViewById(R.id.btn_challenge_ui_setting_profile_popup_delete);
		btnDelete.setOnClickListener(view -> {
			dialog.dismiss();
			requestDeleteBodyPhotoDiary(mSelectedIndex);
		});

		Button btnCancel = dialog.findViewById(R.id.btn_challenge_ui_setting_profile_popup_cancel);
		btnCancel.setOnClickListener(view -> dialog.dismiss());
		
		dialog.show();
	}
    
    /**
     * BodyPhotoDiary 삭제하기
     */
    private void requestDeleteBodyPhotoDiary(final int index)
    {    	
    	
    	CommonFc.loadingDialogOpen( mActivity );
    	ClsMainUrl.deleteBodyPhotoDiary(mContext, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if(responseCode.isSuccess())
					requestSuccess(responseCode);
				else
				{
					imgBodyPhoto[index].setImageResource(R.drawable.body_photo_diary_add);
					Toast.makeText(mActivity, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
			
			private void requestSuccess(ClsResponseCode responseCode)
			{
				StringBuilder sbJson = (StringBuilder) responseCode.getData();
				
				try {
					JSONObject obj = new JSONObject(sbJson.toString());
					
					String isSuccess = obj.getString("IsSuccess");
					// As in the upload reply, a missing Data key throws and skips both branches.
					obj.getString("Data");
					String msg = obj.getString("ErrorMsg");
										
					if ("true".equals(isSuccess))
					{
						requestGetBodyPhotoDiary();
					}else{
						imgBodyPhoto[index].setImageResource(R.drawable.body_photo_diary_add);
						CommonErrorCode.errorPopup(mActivity, msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, NemoPreferManager.getSelectedUID(mContext), String.valueOf(index+1));
    }
    
    /**
     * 사진 보기
     */
    private void goBodyPhotoView(int index)
    {
    	// The index passed is 0-based, the same as imgBodyPhoto.
    	Intent intent = new Intent(mContext, BodyPhotoViewActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("BODY_PHOTO_DIARY", mBodyPhotoDiary);
    	intent.putExtra("SELECTED_BODY_PHOTO", index);
    	mContext.startActivity(intent);    	
    }
    
    /**
	 * 선택한 사진 crop하는 인텐트 실행
	 */
	private void startCropImageActivity(Uri imageUri) {
		// 203: crop image request code
		startActivityForResult(CropImage.activity(imageUri).setAspectRatio(100, 100).setFixAspectRatio(true).getIntent(mContext),
				CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 선택한 이미지 불러오기
	 */
	private void setImage(String path) {
		// A failed decode gives null; rotate then returns null, and the upload step shows the
		// placeholder and sends an empty string.
		Bitmap bm = BitmapFactory.decodeFile(path);
		try {
			bm = rotate(bm,
			exifOrientationToDegrees(new ExifInterface(path).getAttributeInt( ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)));
			// extractThumbnail scales and center-crops to exactly 1000×1000 pixels. If anything in
			// the try block throws, the bitmap as it was at that point is uploaded anyway,
			// possibly unrotated.
			bm = ThumbnailUtils.extractThumbnail(bm, 1000, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
			// Uses the slot saved when the popup opened.
			requestSetBodyPhotoDiary(mSelectedIndex, bm);
	}

	/**
	 * 사진 선택 결과 받는 메소드
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled in two stages: a gallery or camera result starts the crop, and the crop result
		// is decoded and uploaded by setImage.
		super.onActivityResult(requestCode, resultCode, data);

		// 이미지 선택 버튼을 클릭하고 성공적으로 이미지를 선택하면 CroppImage 인텐트 실행 (200: pick image, 1: camera)
		if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Uri imageUri = CropImage.getPickImageResultUri(mContext, data);

			// When read permission is still needed, permission is requested and the crop is not
			// started in this branch.
			if (CropImage.isReadExternalStoragePermissionsRequired(mContext, imageUri)) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
			} else {
				// no permissions required or already granted, can start crop image activity
				startCropImageActivity(imageUri);
			}
		}else if(requestCode == AddPhotoUtils.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && AddPhotoUtils.filePhoto != null){
			startCropImageActivity(Uri.fromFile(AddPhotoUtils.filePhoto));
		}

		// 이미지 crop이 된 후 결과를 받을 수 있는 부분
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK) {
				setImage(result.getUri().getPath());
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				result.getError();
			}
		}
	}
	
	/**
	 * Rotate an image if required.
	 *
	 * @param img           The image bitmap
	 * @param orientation   Rotation in degrees
	 * @return The resulted Bitmap after manipulation
	 */
	public Bitmap rotate(Bitmap img,int orientation) {
		// A zero angle or a null bitmap returns the input unchanged.
		if ( orientation != 0 && img != null) {
			Matrix matrix = new Matrix();
			// Rotates about the image center; createBitmap then fits the result to the rotated
			// bounds, so 90 or 270 degrees swaps width and height.
			matrix.setRotate( orientation, ( float ) img.getWidth() / 2, ( float ) img.getHeight() / 2 );
			try
			{
				Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

				// The source is recycled only when createBitmap returned a new bitmap, so the
				// bitmap returned is never one that was recycled.
				if( img != rotatedImg )
				{
					img.recycle();
					img = rotatedImg;
				}
			}
			catch(OutOfMemoryError e)
			{ }
		}

		return img;
	}
	
	public void updateInBodyData(ArrayList<InBodyDataVO> listInBodyData)
	{
		mListInBodyData = listInBodyData;
		// Stores the list and reloads the report for the month currently shown.
		requestReport_GetJsonReportNew();
	}
	
	public void setMember(MyMemberVO memberData)
	{
		mMemberData = memberData;
	}
	
	/**
	 * Only the three plain rotation tags map to an angle; normal, undefined and the flipped or
	 * transposed tags all give 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
