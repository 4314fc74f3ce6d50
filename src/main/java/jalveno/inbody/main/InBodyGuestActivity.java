/*
 * Shows one body-composition measurement that arrives as a JSON array string in the launching
 * intent's "INBODYDATA" extra. onCreate first reads the weight unit and language preferences, then
 * calls initialize to bind the views, then fills the name label, and then calls setInBodyData.
 * setInBodyData turns the first array element's "Datetime" into the date, year and time labels and
 * then calls loadGraph, which rebuilds llGraph from that same element. The order matters:
 * initialize must run before anything writes into its views, and setInBodyData must set
 * originDatetimes and inbodyData before loadGraph reads them. onClickShare passes the result
 * layout to ImageUtils; getBitmapFromView and saveBitmap render a view into a JPEG file in
 * app-private storage.
 */
package jalveno.inbody.main;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.bodykey.R;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLange;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeVFL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InBodyGuestActivity extends BodykeyBaseActivity
{
	public static boolean isShowPopupBySaveAndUpdate;

	/**
	 * Set to fixed defaults in initialize; sDatetimes is replaced by strDateTimes when that field
	 * is non-empty at that point.
	 */
	private String sUid;
	private String sType;
	private String sCnt;
	private String sLogcnt;
	private String sDatetimes;
	private String sNext;

	private DisplayMetrics displayMetrics;
	/**
	 * Pixel width of the default display, measured in onCreate and passed to every bar graph
	 * constructor in loadGraph.
	 */
	private int deviceWidth;

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	/**
	 * Replaced in onCreate by the saved unit preference unless that is null or empty; loadGraph
	 * uses it as the unit label for the muscle and fat bars.
	 */
	private String m_strUnitWeight = "kg";

	private Context mContext;
	private TextView tv_date;
	private TextView txt_year;
	private TextView txt_time;
	private TextView tvDatetimes;
	private ImageButton btnBefore;
	private ImageButton btnAfter;
	private TextView tv_name;
	private TextView tv_desc;

	private LinearLayout llGraph;

	private JSONArray jArray = null;
	private JSONObject jObject = null;
	private String retry;
	private String reconnect;

	/**
	 * Always overwritten in onCreate, so this initial value is never seen by loadGraph.
	 */
	private String m_strLang = "kr";

	private String sNowDatetimes;

	private SimpleDateFormat originFormat;
	/**
	 * Parsed measurement time, set by setInBodyData and read again by loadGraph for its own date
	 * label.
	 */
	private Date originDatetimes;
	private SimpleDateFormat newFormat;

	private String strDisplayNowDatetimes;
	private String strMoreData;
	private String strDataCnt;
	private String strDateTimes;
	private String inbodyStrResult;
	/**
	 * JSON text as JSONArray.toString re-serializes it, so loadGraph parses a normalized copy
	 * rather than the raw extra.
	 */
	private String inbodyData;

	@Override
	protected void onStop() {
		super.onStop();
		// Flags inherited from the base activity, updated here whenever the screen stops.
		isScreen = false;
		isStop = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Entry animation, paired with the exit animation in the finish override.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;

		setContentView(R.layout.inbody_activity);

		((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.inbody);
		((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mContext = this;

		m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
		if (m_strUnitWeight == null || m_strUnitWeight.isEmpty())
		{
			m_strUnitWeight = "kg";
		}

		m_strLang = NemoPreferManager.getLanguage(this);
		// Only null falls back to "en"; an empty language string is kept as is.
		if (m_strLang == null)
		{
			m_strLang = "en";
		}

		// Must run before the name and data steps below, since they write into views that
		// initialize looks up.
		initialize();

		if (getIntent().hasExtra("name")) {
			tv_name.setText(getIntent().getStringExtra("name"));
		} else {
			tv_name.setText(getString(R.string.bodykeychallengeapp_challenge_ui_inbody_guest));
		}

		// The whole display depends on this extra; a JSON or date parse failure inside
		// setInBodyData leaves the labels and graph unfilled.
		setInBodyData(getIntent().getStringExtra("INBODYDATA"));

		// A tracking failure is only logged, so it never blocks the screen.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch (Exception e){
			Log.d("", "Exception");
		}
	}

	private void initialize(){

		// Hides the connect icon and commentary area of the shared inbody layout.
		findViewById(R.id.ivConnect).setVisibility(View.GONE);
		findViewById(R.id.layoutCommentary).setVisibility(View.GONE);

		tvDatetimes = (TextView) findViewById(R.id.txt_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_date = (TextView) findViewById(R.id.tv_date);
		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_time.setVisibility(View.VISIBLE);

		btnBefore = (ImageButton) findViewById(R.id.btn_prev);
		btnBefore.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
			{
			}

		});
		// Both navigation buttons start selected, unclickable and at half opacity;
		// SetPrevNextButton sets these same three properties.
		btnBefore.setSelected(true);
		btnBefore.setClickable(false);
		btnBefore.setAlpha(0.5f);

		btnAfter = (ImageButton) findViewById(R.id.btn_next);
		btnAfter.setOnClickListener(new View.OnClickListener()
		{

			@Override
            public void onClick(View v)
			{
			}

		});
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);
		btnAfter.setAlpha(0.5f);

		sUid = NemoPreferManager.getMyUID(getBaseContext());
		sType = "result";
		sCnt = "myinbodynew";
		sLogcnt = "1";
		sDatetimes = "99999999999999";
		sNext = "0";

		// When strDateTimes is non-empty it replaces the default sDatetimes and both navigation
		// buttons are removed from the layout.
		if (strDateTimes != null && !strDateTimes.isEmpty())
		{
			sDatetimes = strDateTimes;
			btnBefore.setVisibility(View.GONE);
			btnAfter.setVisibility(View.GONE);
		}

		llGraph = (LinearLayout) findViewById(R.id.llGraph);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	private void loadGraph()
	{
		llGraph.removeAllViews();
		String strDate;

		// The pattern uses the device locale and the 12-hour "hh" field, so a time of 14:05 shows
		// as "02:05".
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm");
		strDate = sdf.format(originDatetimes);
		tv_date.setText(strDate);

		llGraph.removeAllViews();

		JSONArray jsonArray;
		try {
			// Only the first array element is read; any missing key makes getString throw, which
			// skips the remaining graphs, while those already added to llGraph stay.
			jsonArray = new JSONArray(inbodyData);
			JSONObject entry = null;
			entry = jsonArray.getJSONObject(0);

			double WT = 0;    // Weight
			double PWT = 0;    // Previous Weight

			// Every value arrives as a string and is converted with the Util helpers before
			// graphing.
			WT = Util.strToDouble(entry.getString("WT"));
			PWT = Util.strToDouble(entry.getString("PWT"));

			double SMM = 0;
			double PSMM = 0;
			SMM = Util.strToDouble(entry.getString("SMM"));
			PSMM = Util.strToDouble(entry.getString("PSMM"));

			double BFM = 0;        // Fat
			double PBFM = 0;    // Previous Fat
			BFM = Util.strToDouble(entry.getString("BFM"));
			PBFM = Util.strToDouble(entry.getString("PBFM"));

			double PBF = 0;        // Percent Body Fat
			double BMI = 0;        // BMI
			PBF = Util.strToDouble(entry.getString("Pbf"));
			BMI = Util.strToDouble(entry.getString("Bmi"));
			double BmiMin = Util.strToDouble(entry.getString("Bmi_min"));
			double BmiMax = Util.strToDouble(entry.getString("Bmi_max"));
			float age = Util.strToFloat(entry.getString("Age"));

			String sex = entry.getString("Sex");

			int VfaLevel = 0;

			VfaLevel = Util.strToInt(entry.getString("VfaLevel"));

			// Each bar gets the container id, the current and previous values and a different
			// integer per metric (1 muscle, 2 fat mass, 3 percent fat, 6 BMI); the last two pass
			// the same value twice because no previous value is read for them.
			new ClsBarGraphLange(this.mContext, this.deviceWidth, R.id.llGraph, SMM, PSMM, "%.1f", m_strUnitWeight, 1, sex, false, m_strLang, "", BmiMin, BmiMax, age);
			new ClsBarGraphLange(this.mContext, this.deviceWidth, R.id.llGraph, BFM, PBFM, "%.1f", m_strUnitWeight, 2, sex, false, m_strLang, "", BmiMin, BmiMax, age);
			new ClsBarGraphLange(this.mContext, this.deviceWidth, R.id.llGraph, PBF, PBF, "%.1f", "%", 3, sex, false, m_strLang, "", BmiMin, BmiMax, age);
			new ClsBarGraphLange(this.mContext, this.deviceWidth, R.id.llGraph, BMI, BMI, "%.1f", "kg/m\u00B2", 6, sex, false, m_strLang, "", BmiMin, BmiMax, age);

			try {
				// The visceral fat level bar is added only when "EQUIP" contains "H20"; any
				// failure here, such as a missing key, is just logged, so the four bars above
				// remain.
				String EQUIP = entry.getString("EQUIP");
				if (EQUIP.contains("H20")) {
					new ClsBarGraphLangeVFL(this.mContext, this.deviceWidth, R.id.llGraph, VfaLevel, "Level", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setInBodyData(String inbodyData)
	{

		try {
			jArray = new JSONArray(inbodyData);
			this.inbodyData = jArray.toString();

			// Only the first array element supplies the date and the counts.
			jObject = jArray.getJSONObject(0);
			sNowDatetimes = jObject.getString("Datetime");

			// The parse pattern comes from a string resource, so the incoming "Datetime" text must
			// match it.
			originFormat = new SimpleDateFormat(getString(R.string.origin_format_datetimes));
			try
			{
				// On a parse failure the method returns before any label is set or the graph is
				// built.
				originDatetimes = originFormat.parse(sNowDatetimes);
			} catch (ParseException e)
			{
				e.printStackTrace();
				return;
			}

			DateFomat.getNew_format_datetimes(this);
			// Locale.US keeps month names and digits fixed whatever the device language.
			newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(this), java.util.Locale.US);
			strDisplayNowDatetimes = newFormat.format(originDatetimes);

			// "HH" is the 24-hour clock, so 14:05 stays "14:05" here while loadGraph's label shows
			// "02:05".
			SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm", java.util.Locale.US);
			String strTime = sdf_time.format(originDatetimes);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy", java.util.Locale.US);
			tvDatetimes.setText(strDisplayNowDatetimes);
			txt_year.setText(sdf.format(originDatetimes));
			txt_time.setText(strTime);

			// These reads come before loadGraph, so a missing "MoreData" or "DataCnt" key throws
			// and no graph is drawn.
			strMoreData = jObject.getString("MoreData");
			strDataCnt = jObject.getString("DataCnt");

			Calendar cal = Calendar.getInstance();
			cal.setTime(originDatetimes);

			loadGraph();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * When next is "0", the before button is disabled only if cnt is "1" and the after button only
	 * if last equals cnt (last must then be non-null); otherwise before is enabled and after is
	 * disabled only if cnt is "1". Example: next "0", last "5", cnt "5" leaves before enabled and
	 * after disabled.
	 */
	private void SetPrevNextButton(String next, String last, String cnt)
	{
		if ("0".equals(next))
		{
			if ("1".equals(cnt))
			{
				btnBefore.setSelected(true);
				btnBefore.setClickable(false);
				btnBefore.setAlpha(0.5f);
			} else
			{
				btnBefore.setSelected(false);
				btnBefore.setClickable(true);
				btnBefore.setAlpha(1f);
			}
			if (last.equals(cnt))
			{
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else
			{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1f);
			}
		} else
		{
			btnBefore.setSelected(false);
			btnBefore.setClickable(true);
			btnBefore.setAlpha(1f);

			if ("1".equals(cnt))
			{
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else
			{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1f);
			}
		}
	}

	/**
	 * Captures the inbodyResult layout through ImageUtils.saveImageFileFromView.
	 */
	public void onClickShare(View v) {
		LinearLayout inbodyResult = (LinearLayout)findViewById(R.id.inbodyResult);
		ImageUtils.saveImageFileFromView(mContext, inbodyResult);
	}

	public Bitmap getBitmapFromView(View inbodyResult) {
		// Must be called after layout; a view with zero width or height makes Bitmap.createBitmap
		// throw.
		Bitmap returnedBitmap = Bitmap.createBitmap(inbodyResult.getWidth(), inbodyResult.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = inbodyResult.getBackground();
		// The view's background, or else a white fill, is painted first so areas the view leaves
		// transparent are not transparent in the bitmap.
		if (bgDrawable!=null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		inbodyResult.draw(canvas);
		return returnedBitmap;
	}

	public String saveBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 100 is compressed into memory first, then written out in one call.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// The file name is fixed, so each call overwrites the same file in the app's private files
		// directory.
		String file_path = mContext.getFilesDir() + File.separator + "temporary_file" + ".jpg";
		File f = new File(file_path);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());

		return file_path;
	}

}
