/*
 * Wraps one Activity so its screens share helpers: cached screen size, keyboard hiding, tagged
 * logging, toasts, a loading dialog and a one-button alert. The constructor must run first,
 * because every helper reads the activity, input manager, inflater or compiled email pattern it
 * sets up. Every toast and alert overload funnels into the String version, so a change there
 * reaches all variants.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtil {
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	protected Activity _activity;

	protected LayoutInflater _lI;
	private Pattern _emailPattern;
	/**
	 * Static, so all instances share it and the most recently constructed subclass name becomes
	 * the tag for every log call.
	 */
	private static String _className;
	private Matcher _emailMatcher;
	/**
	 * -1 means the size has not been read yet.
	 */
	private int screenWidth=-1;
	private int screenHeight=-1;
	protected InputMethodManager _imm;

	public ActivityUtil(Activity activity) {
		_activity = activity;
		_className = getClass().getSimpleName();
		_imm = (InputMethodManager) _activity.getSystemService(_activity.INPUT_METHOD_SERVICE);
		_lI = LayoutInflater.from(_activity);
		_emailPattern = Pattern.compile(EMAIL_PATTERN);
		
	}

	/**
	 * Reads the default display once and caches the pixel width; a width of 0 is never cached, so
	 * the display is queried again on the next call.
	 */
	protected int getScreenWidth(){
		if(this.screenWidth > 0){
			return this.screenWidth;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return this.screenWidth = displayMetrics.widthPixels;
	}

	protected int getScreenHeight(){
		if(this.screenHeight > 0){
			return this.screenHeight;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return this.screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Fetches the input manager again if the field was cleared. When nothing has focus, a new
	 * unattached View is used so there is still an object to take a window token from.
	 */
	public void hideKeyboard(){
		if(_imm==null){
			_imm = (InputMethodManager) _activity.getSystemService(_activity.INPUT_METHOD_SERVICE);
		}
		View view = _activity.getCurrentFocus();
		if(view==null){
			view = new View(_activity);
		}
		_imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void logD(String str){
		try {
			Log.d(_className, str);
		}catch (Exception e){ e.printStackTrace(); }
	}


	public void logI(String str){
		try {
			Log.i(_className, str);
		}catch (Exception e){ e.printStackTrace(); }
	}

	public void logV(String str){
		try {
			Log.v(_className, str);
		}catch (Exception e){ e.printStackTrace(); }
	}

	public void logW(String str){
		try {
			Log.w(_className, str);
		}catch (Exception e){ e.printStackTrace(); }
	}

	/**
	 * A null obj makes toString throw inside the try, so only a stack trace is printed and nothing
	 * is logged.
	 */
	public void logD(Object obj){
		try {
			Log.d(_className, obj.toString());
		}catch (Exception e){ e.printStackTrace();}
	}

	public void logI(Object obj){
		try {
			Log.i(_className, obj.toString());
		}catch (Exception e){ e.printStackTrace();}
	}

	public void logV(Object obj){
		try {
			Log.v(_className, obj.toString());
		}catch (Exception e){ e.printStackTrace();}
	}

	public void logW(Object obj){
		try {
			Log.w(_className, obj.toString());
		}catch (Exception e){ e.printStackTrace();}
	}
	
	public void progressStart(){
		CommonFc.loadingDialogOpen(_activity);
	}

	public void progressStop(){
		CommonFc.loadingDialogClose();
	}
 
	public void toastLong(Object obj){
		toastLong(obj.toString());
	}


	public void toastLong(String str){
		toast(str, Toast.LENGTH_LONG);
	}

	public void toastLong(int resId){
		toast((String)_activity.getText(resId), Toast.LENGTH_LONG);
	}

	
	/**
	 * Goes through toast(String), which also uses the short duration.
	 */
	public void toastShort(Object obj){
		toast(obj.toString());
	}

	public void toastShort(String str){
		toast(str, Toast.LENGTH_SHORT);
	}

	public void toastShort(int resId){
		toast((String)_activity.getText(resId), Toast.LENGTH_SHORT);
	}
	
	public void toast(int resId){
		toast((String)_activity.getText(resId));
	}

	public void toast(Object obj){
		toast(obj.toString());
	}
 
	public void toast(String str){
		toast(str, Toast.LENGTH_SHORT);
	}

	/**
	 * The "" + str prefix turns a null message into the text "null". A failed show is retried once
	 * with the activity and then once with the application context, and each failure is printed.
	 * If all three fail, no toast appears and nothing is thrown.
	 */
	public void toast(String str, int duration){
		try {
			Toast.makeText(_activity, "" + str, duration).show();
		}catch (Exception e){
			e.printStackTrace();
			try {
				Toast.makeText(_activity, "" + str, duration).show();
			}catch (Exception e1){
				e1.printStackTrace();
				try {
					Toast.makeText(_activity.getApplicationContext(), "" + str, duration).show();
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
		}
	}

	public String getString(int resId){
		return _activity.getString(resId);
	}
	
	public boolean isEmail(String str) {
		_emailMatcher = _emailPattern.matcher(str);
		return _emailMatcher.matches();
	}
	
	public void showPositiveDialog(int resId){
		showPositiveDialog(_activity.getString(resId));
	}
    
	public void showPositiveDialog(CharSequence msg){
		showPositiveDialog(""+msg);
	}
    
	public void showPositiveDialog(String msg){
		showPositiveDialog(msg, getString(R.string.alert_confirm));
	}
	
	public void showPositiveDialog(CharSequence msg, String positiveBtnText){
		showPositiveDialog(""+msg, positiveBtnText);
	}
	
	/**
	 * Not cancelable, so the back key does not close it; the only way out is the button, whose
	 * listener cancels the dialog. The shown dialog is then passed to CommonFc.SetAlert.
	 */
	public void showPositiveDialog(String msg, String positiveBtnText){
		AlertDialog dlg = new AlertDialog.Builder(_activity)
		.setCancelable(false)
		.setMessage(msg)
		.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
		dlg.show();
		CommonFc.SetAlert(dlg);
	}

}
