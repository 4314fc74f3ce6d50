/*
 * Base activity that subclasses extend to get cached screen size, keyboard hiding, one-button
 * modal dialogs, tagged logging, toasts, a loading dialog, and helpers that turn a view into a
 * bitmap, a JPEG file or a Base64 string. onCreate sets the log tag and fetches the keyboard
 * manager and inflater, so the other helpers expect it to have run first; hideKeyboard fetches the
 * manager again if it is still null. Every dialog overload ends in showPositiveDialog(String,
 * String), and every toast overload ends in toast(String, int).
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.base.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @see android.app.Activity
 */
abstract public class DefaultActivity extends Activity {

	/**
     * 디버깅용 태그
     */
	private static String className ;
    /**
     * Keyboard 컨트롤러
     */
	protected InputMethodManager imm;
    /**
     * LayoutInflater
     */
	protected LayoutInflater layoutInflater;

	/**
	 * -1 means not yet measured; the getters treat any value of zero or less as unset and ask the
	 * display again.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	/**
	 * 스크린의 가로 넓이를 구합니다.
	 * @return 스크린의 가로 넓이
	 */
	protected int getScreenWidth() {
		if(screenWidth > 0)
			return screenWidth;

		// A 1080-pixel-wide display returns 1080 and caches it, so later calls on this instance
		// skip the query and never refresh the value.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (screenWidth = dm.widthPixels);
	}

	/**
	 * 스크린의 세로 넓이를 구합니다.
	 * @return 스크린의 세로 넓이
	 */
	protected int getScreenHeight() {
		if(screenHeight > 0)
			return screenHeight;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (screenHeight = dm.heightPixels);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tag is static, so it holds the simple name of the most recently created subclass,
		// and any live activity logs under that tag.
		className = getClass().getSimpleName() ;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		layoutInflater = LayoutInflater.from(this);
	}

    /**
     * Keyboard 감추기
     */
	public void hideKeyboard(){
		if(imm == null){
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// With nothing focused, a new View that is not attached to a window is used, and its
		// window token is null.
		View v = getCurrentFocus();
		if(v == null)
			v = new View(this);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

    /**
     * 단순 Alert 보여주기 resouce 리소스 인덱스
     * @param msg
     */
	public void showPositiveDialog(int msg){
		showPositiveDialog( getString(msg) );
	}

    /**
     * 단순 Alert 보여주기
     * @param msg
     */
	public void showPositiveDialog(CharSequence msg){
		// String concatenation turns a null CharSequence into the text "null" instead of passing
		// null on.
		showPositiveDialog( "" + msg );
	}

    /**
     * 단순 Alert 보여주기
     * @param msg
     */
	public void showPositiveDialog(String msg){
		showPositiveDialog(msg, getString( R.string.alert_confirm ) );
	}

    /**
     * 단순 Alert 보여주기
     * @param msg
     * @param confirm 확인 문구
     */
	public void showPositiveDialog(CharSequence msg, String confirm) {
		showPositiveDialog("" + msg, confirm);
	}


    /**
     * 단순 Alert 보여주기
     * @param msg
     * @param confirm 확인 문구
     */
	public void showPositiveDialog(String msg, String confirm) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog is not cancelable, the back key and outside touches do not close it;
		// only the button does, through cancel().
		builder.setCancelable(false)
				.setMessage(msg)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.show();

        alert.show(); //alert를 디스플레이 해주기 위해 호출
        CommonFc.SetAlert(alert);
	}
	
	/**
	 * Each log helper catches any exception from Log and prints its stack trace, so logging never
	 * reaches the caller as an error.
	 */
	public void logD(String msg) {
		try {
			Log.d( className, msg ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logI(String msg) {
		try {
			Log.i( className, msg ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logV(String msg) {
		try {
			Log.v( className, msg ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logW(String msg) {
		try {
			Log.w( className, msg ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logE(String msg) {
		try {
			Log.e( className, msg ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	/**
	 * The Object overloads call toString(), so a null argument throws a NullPointerException; it
	 * is caught and printed, and nothing is logged.
	 */
	public void logD(Object object) {
		try {
			Log.d( className, object.toString() ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logI(Object object) {
		try {
			Log.i( className, object.toString() ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logV(Object object) {
		try {
			Log.v( className, object.toString() ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logW(Object object) {
		try {
			Log.w( className, object.toString() ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	public void logE(Object object) {
		try {
			Log.e( className, object.toString() ) ;
		} catch( Exception e ) {
			e.printStackTrace() ;
		}
	}
	
	/*
	 * base front
	 */
	public void progressStart() {
		CommonFc.loadingDialogOpen(this);
	}
	
	public void progressStop() {
		CommonFc.loadingDialogClose();
	}
	
	/*
	 * Message front
	 */
	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}
	
	public void toastLong(int msg) {
		toast( (String) getText(msg), Toast.LENGTH_LONG);
	}
	
	public void toastShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}
	
	public void toastShort(int msg) {
		toast( (String) getText(msg), Toast.LENGTH_SHORT);
	}
	
	public void toast(int msg) {
		toast((String) getText(msg));
	}
	
	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}
	
	public void toast(String msg, int duration) {
		try{
			// Shows the toast with the activity up to two times, then once with the application
			// context; every failure is printed and none is thrown.
			Toast.makeText(this, "" + msg, duration).show();
		}catch(Exception e){
			e.printStackTrace();
			try{
				Toast.makeText(this, "" + msg, duration).show();
			}catch(Exception e1){
				e1.printStackTrace();
				try{
					Toast.makeText(this.getApplicationContext(), "" + msg, duration).show();
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * The bitmap takes the view's current size, so the view must already be laid out; a zero width
	 * or height makes createBitmap throw.
	 */
	public Bitmap getBitmapFromView(View v)
    {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =v.getBackground();
        // The background, or a white fill when there is none, is painted before the view, so
        // transparent areas are not left empty.
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        v.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }    	

    public String saveBitmap(Bitmap bitmap, Context context) throws IOException{    	
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 JPEG keeps the most detail, but JPEG drops the alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		// The file name is fixed, so each call overwrites the file from the previous call.
		String filePath = context.getFilesDir() + File.separator + "temporary_file.jpg" ;
		File tempFile = new File( filePath ) ;
		tempFile.createNewFile() ;
		
		// The finally block closes the stream even when the write fails, and that IOException
		// still reaches the caller.
		FileOutputStream fout = new FileOutputStream(tempFile) ;
		try {
			fout.write( stream.toByteArray() ) ;
		} finally {
			fout.close() ;
		}
        return filePath ;
    }	
	
	protected String getBase64PictureString(String filePath, Context context) {
		// A null or empty path returns an empty string without any decoding.
		if(filePath == null || "".equals(filePath)){
			return "";
		}
		
		String basicPath = context.getFilesDir().getAbsolutePath();
		
		Bitmap bm = null ;
		try{
			bm = BitmapFactory.decodeFile(filePath);
		}catch(Exception e){
			e.printStackTrace();
		}
		// When decoding the path as given gives null, the path is appended to the files directory;
		// a relative path therefore needs a leading separator, as in "/temporary_file.jpg".
		if(bm == null){
			try{
				bm = BitmapFactory.decodeFile(basicPath + filePath);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// If both decodes gave null, compress throws a NullPointerException, which this catch
		// turns into an empty result.
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] b = baos.toByteArray();
			// The image is encoded as JPEG again whatever its source format, and newlines are
			// removed so the Base64 text is one line.
			return Base64.encodeToString(b, Base64.DEFAULT).replaceAll("\n", "");
		}catch(Exception e){
			e.printStackTrace();
			
			return "";
		}		
	}
}
