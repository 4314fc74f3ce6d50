/*
 * Base screen for a week-by-week exercise advice view. Subclasses supply setup through onCreateAbs
 * and init and the data request through reqAdviceDetail, which runs on every resume and after each
 * week step that is not refused. The selected date is kept as a YYYYMMDD string and shifted
 * through Util. The label in tvMainBarWeek is matched against Util's week list to decide whether
 * the previous or next button sits at an end. SN and adviceId are static, so every instance shares
 * them until goBack clears them.
 */
package jalveno.assesment.exercise;

import jalveno.assesment.R;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

abstract public class ExerciseAdviceActivity extends ExerciseBaseActivity{
	/*for resource*/
	protected View advicesMsg;
	protected View advicesView;
	protected LinearLayout advicesViewOuter;
	protected BaseAdapter advicesAdapter;
	/*for week*/
	protected TextView tvMainBarWeek;
	protected ImageButton prevWeekBtn;
	protected ImageButton nextWeekBtn;

	/**
	 * Static and shared by all instances; setSN also copies the same value into adviceId.
	 */
	private static String SN;

	/*for key*/
	private String myUid;
	private String selectYYYYMMDD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);

		// The subclass hooks run in a fixed order, onCreateAbs first and then init, both before
		// the open transition.
		onCreateAbs();

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		init();

		try{

			sendActivityTrackEvent(getClass().getSimpleName().trim());

		}catch(Exception e){

			Log.d("", "Exception");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the advice is
		// requested again each time.
		reqAdviceDetail();
	}
	abstract protected void init();
	abstract protected void onCreateAbs();
	public String getUid() {
		// Read from preferences on first use and then cached for the life of this instance.
		if(myUid == null) myUid = NemoPreferManager.getMyUID(this); // 나의 uid

		return myUid;
	}
	public static String getSN() {
		return SN;
	}
	
	public static void setSN(String sn) {
		SN = sn;
		setAdviceId(SN);
	}
	
	public static void setAdviceId(String adviceId) {
		ExerciseAdviceActivity.adviceId = adviceId;
	}
	
	public String getAdviceId() {
		// A null id, for example after goBack has cleared SN, reads as "-1", and that default is
		// stored back into the shared static field.
		if(adviceId == null){
			adviceId = "-1";
		}
		return adviceId;
		
	}

	private static String adviceId;

	protected String getTodayWeek(){
		return Util.getTodayWeek(this);
	}

	protected String getTodayYYYY() {
		return Util.getTodayYYYY();
	}

	protected String getTodayMM() {
		return Util.getTodayMM();
	}

	protected String getTodayDD() {
		return Util.getTodayDD();
	}

	protected String getTodayYYYYMMDD() {
		return Util.getTodayYYYYMMDD();
	}
	protected String setSelectYYYYMMDD(String selectYYYYMMDD, int week) {
		// Passes the date and offset to Util and stores the result as the selected date; weekPrev
		// passes -1 and weekNext passes 1.
		selectYYYYMMDD = Util.getSelectYYYYMMDD(selectYYYYMMDD, week);
		return this.selectYYYYMMDD = selectYYYYMMDD;
	}
	protected String getSelectYYYYMMDD(){
		// With nothing selected yet, today's date is used and kept as the selection.
		return this.selectYYYYMMDD = (selectYYYYMMDD != null ? selectYYYYMMDD : getTodayYYYYMMDD());
	}
	protected String getSelectWeek(String selectYYYYMMDD){
		return Util.getSelectWeek(this, selectYYYYMMDD);
	}
	protected ArrayList<String> getWeeks() {
		return Util.getWeeks(this);
	}

	public String getSelectedWeek() {
		ArrayList<String> weeks = getWeeks();
		// Appending "" turns the label text into a String; the method returns the matching week
		// entry, or "Week Err" when no entry matches.
		String selectWeek = tvMainBarWeek.getText()+"";
		for (String iweek : weeks) {
			if (iweek.equals(selectWeek)) {
				return iweek;
			}
		}
		return "Week Err";
	}
	/*for  views*/
	protected abstract void reqAdviceDetail();

	protected void showAdviceMsg() {
		if(advicesView != null){
			advicesView.setVisibility(View.GONE);
		}
		if(advicesMsg != null){
			advicesMsg.setVisibility(View.VISIBLE);
		}
	}
	protected void showAdviceList() {
		if(advicesView != null){
			advicesView.setVisibility(View.VISIBLE);
		}
		if(advicesMsg != null){
			advicesMsg.setVisibility(View.GONE);
		}
	}
	public void progressStart() {
		CommonFc.loadingDialogOpen(this);
	}

	public void progressStop() {
		CommonFc.loadingDialogClose();
	}

	/*for weeks*/
	protected String getANextWeek() {
		return getAWeek(+ 1);
	}
	protected String getAPrevWeek() {
		return getAWeek(- 1);
	}
	protected String getAWeek(int d) {
		String weekSelected = getSelectedWeek(); // 날짜
		ArrayList<String> weeks = getWeeks();
		for (int k = 0; k < weeks.size(); k += 1) {
			String yyyymmdd = weeks.get(k);
			if (yyyymmdd.equals(weekSelected)) {
				try {
					// An index past either end throws and is caught, so the step clamps. For
					// example, with five entries and the first one shown, d = -1 returns entry 0
					// again. An unmatched label returns "Week Err".
					return weeks.get(k + d);
				} catch (Exception e) {
					if (d < 0) {
						return weeks.get(0);
					} else if (d > 0) {
						return weeks.get(weeks.size() - 1);
					}
				}
			}
		}
		return "Week Err";
	}
	protected boolean isSunday(String yyyymmdd) {
		boolean isSunday = false;
		ArrayList<String> weeks = getWeeks();
		// Matching the first entry disables prev and enables next; any other value enables both,
		// so each call also refreshes the two buttons.
		if (weeks.get(0).equals(yyyymmdd)) {
			isSunday = true;
		}
		if (isSunday) {
			btnDisable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			isSunday = true;
		} else {
			btnEnable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			isSunday = false;
		}
		return isSunday;
	}
	protected boolean isSaturday(String yyyymmdd) {
		boolean isSaturday = false;
		ArrayList<String> weeks = getWeeks();
		// Mirrors isSunday at the other end: matching the last entry disables next, and any other
		// value enables both buttons.
		if (weeks.get(weeks.size() - 1).equals(yyyymmdd)) {
			isSaturday = true;
		}

		if (isSaturday) {
			btnDisable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			isSaturday = true;
		} else {
			btnEnable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			isSaturday = false;
		}
		return isSaturday;
	}
	/*for button*/
	protected void btnEnable(View v) {
		if(v == null) return;
		v.setClickable(true);
		v.setSelected(false);
		v.setAlpha( 1.0f );
	}
	protected void btnDisable(View v) {
		if(v == null) return;
		v.setClickable(false);
		// The disabled look combines three settings: not clickable, selected, and half
		// transparent. btnEnable reverses all three.
		v.setSelected(true);
		v.setAlpha( 0.5f );
	}

	/*for onClick*/
	public void goBack(View v) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
		// setSN(null) also sets adviceId to null, so later getAdviceId calls return "-1".
		setSN(null);
	}
	
	public void weekPrev(View v) {
		// The check reads the week label, not the date just set. When the label matches the first
		// entry, the date is moved forward again and no request is made. The last call resets the
		// buttons for the label shown.
		setSelectYYYYMMDD(getSelectYYYYMMDD(),-1);
		if(isSunday(getSelectedWeek())) {
			setSelectYYYYMMDD(getSelectYYYYMMDD(),1);
		}else {
			reqAdviceDetail();
		}
		isSunday(getSelectedWeek());
	}

	public void weekNext(View v) {
		// Mirror of weekPrev: a match on the last entry undoes the step and skips the request.
		setSelectYYYYMMDD(getSelectYYYYMMDD(),1);
		if(isSaturday(getSelectedWeek())) {
			setSelectYYYYMMDD(getSelectYYYYMMDD(),-1);
		}else {
			reqAdviceDetail();
		}
		isSaturday(getSelectedWeek());
	}
}
