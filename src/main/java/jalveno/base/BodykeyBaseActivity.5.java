package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.bodykey.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * BodykeyBaseActivity 클래스는 CommBaseActivity 를 상속받음
 *
 * */

public class BodykeyBaseActivity extends CommBaseActivity{

	public Context mContext;


    private boolean m_bFromMain                 = false;
    private String m_strRetry;

    public MediaPlayer background;


    public static ProgressDialog g_pd		    = null;

    public static boolean newInLab              = false;

    
    //장치연결
    public static String DEVICE_NAME      = "";
	public static String SubName          = "";	
	protected static String InBodyBandCommand   = "";


    String gender;
    String age;
    double height;

    private boolean m_bIsClickConnect2		= false;

    public void toastLong(int id) {
        toast((String) getText(id), Toast.LENGTH_LONG);
    }

    public void toastShort(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void toastShort(int id) {
        toast((String) getText(id), Toast.LENGTH_SHORT);
    }

    /**
     * This tries mContext, then the activity, then the application context. Each failure is only
     * printed. A null message shows as "null".
     */
    public void toast(String message, int length) {
        try {
            Toast.makeText(mContext, "" + message, length).show();
        } catch (Exception e){
            e.printStackTrace();
            try {
                Toast.makeText(this, "" + message, length).show();
            } catch (Exception e2){
                e2.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), "" + message, length).show();
                } catch (Exception e3){
                    e3.printStackTrace();
                }
            }
        }
    }

    public void sendMessageFromMain(String dName, String strRetry) {

        clearAppCache(null);

        // InBodyBandCommand is static, so it is cleared for every instance before a new connection
        // starts.
        InBodyBandCommand =  "";

        // Setting this true keeps sendMessageFunc from showing the pairing dialog.
        m_bFromMain 					= true;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(dName, strRetry);
    }


	public void sendMessageFunc(String dName, String strRetry) {

        CommonFc.log("sendMessage:" + DEVICE_NAME + "," + dName + "," + SubName + "," + newInLab + "," + strRetry );

         String useInBodyBandSMS	= NemoPreferManager.getUseInBodyBandSMS(this);
         String useInBodyBandCall = NemoPreferManager.getUseInBodyBandCall(this);

         OnScreenLog.log(null, "sms = " + useInBodyBandSMS + " call = " + useInBodyBandCall);

         // Only the exact string "true" turns a flag on; null and empty go to the else branch.
         // With SMS off, every flag except the second (call) is false.
         if( useInBodyBandSMS != null && !useInBodyBandSMS.isEmpty() && useInBodyBandSMS.equals("true") ){
             if( useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && useInBodyBandCall.equals("true") ){
                 Common.SetPreferences(true, true, true,true, true, true, true, true, true, true, true, true, this);
             }
             else {
                 Common.SetPreferences(true, false, true,true, true, true, true, true, true, true, true, true, this);
             }
         }
         else{
             if( useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && useInBodyBandCall.equals("true") ){
                 Common.SetPreferences(false, true, false,false, false, false, false, false, false, false, false, false, this);
             }
             else{
                 Common.SetPreferences(false, false, false,false, false, false, false, false, false, false, false, false, this);
             }
         }

        // The value parsed from age is cast to int for the third argument, so a fraction is
        // truncated toward zero.
        double height_d = Util.strToDouble(age);

        SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) , (int) height_d, gender, false);
        // In newInLab mode the device is addressed by SubName instead of DEVICE_NAME.
        if( !newInLab ) {
            SDK_SetDeviceName(DEVICE_NAME);
        }
        else {
        	SDK_SetDeviceName(SubName);
        }


		// m_bFromMain must be set before this runs. The main-screen path sets it true, so no
		// progress dialog is shown. Calling this method directly reuses whatever value the last
		// entry point left.
		if ( !m_bFromMain ) {
			// Only the exact lowercase "y" picks the retry message. Null or any other value falls
			// to the pairingmsg2 text.
			if( "y".equals(strRetry) ) {

                if( !newInLab ) {
                    // g_pd is static, so the newest dialog replaces the one seen by every
                    // instance.
                    g_pd = ProgressDialog.show( this, "", getResources().getString(R.string.pairingmsg) );
                }
                else {
                    g_pd = ProgressDialog.show( this, "", getResources().getString(R.string.pairingmsgInBodyBand) );
                }
                SetProgress( g_pd );
			}
			else {
                if( !newInLab ) {
				    g_pd = ProgressDialog.show( this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2) );
                }
                else {
                    g_pd = ProgressDialog.show( this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand) );
                }
				SetProgress( g_pd );
			}
		}
		//CommBaseActivity.java 에 있는 메소드
		SDK_Connect();

	}


    public void sendMessage(String dName, String strRetry) {


        clearAppCache(null);

        InBodyBandCommand =  "";


        m_bFromMain 					= false;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        CommonFc.log("aaa : " + NemoPreferManager.getInBodyType(getBaseContext()));

        // Only the watch type is debounced. A second tap within 2000 ms returns without clearing
        // the cache again, and the flag is reset on the main looper.
        if( NemoPreferManager.getInBodyType( getBaseContext() ).equals("InBodyWatch") ) {
            // 2초 안의 중복 클릭 방지
            if (m_bIsClickConnect2 == true) {
                return;
            }
            m_bIsClickConnect2 = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bIsClickConnect2 = false;
                }
            }, 2000);
            CheckInBodyWatch();
        } else {

			//sendMessageFunc() 메소드 호출
            sendMessageFunc(dName, strRetry);
        }

    }

    public void sendMessageForBand(String dName, String strRetry) {

        clearAppCache(null);

        InBodyBandCommand =  "";


        m_bFromMain 					= false;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(dName, strRetry);
    }
    }
