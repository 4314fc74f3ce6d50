/*
 * Shows a ProgressDialog in the view's own context. Its message comes from a text_message XML
 * attribute or from setTextMessage, and may be literal text or a resource reference such as
 * "@string/name" resolved by getAttrString. Each showDialog call creates and shows a new dialog
 * and keeps it in progressDialog, and dismissDialog closes that dialog, so showDialog must run
 * first.
 */
package jalveno.challenge.ui.basedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LoadingDialog extends LinearLayout{

	public ProgressDialog progressDialog;

	private String TAG = getClass().getName().toString();

	private String str_class_name;//context 클래스 명
	/**
	 * Fallback shown when the message is null or empty.
	 */
	private final String DEFAULT_MESSAGE = "인바디와 연결중입니다.\n잠시만 기다려주세요.";//기본 메시지
	private final String ATTR_NAME0= "text_message";//변수명 setTextMessage

	private String str_text_message;
	
	/**
	 * Leaves the message null, so the default message is shown unless setTextMessage is called.
	 */
	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		str_class_name = context.getClass().getName();
		Log.i(TAG,"str_class_name : " + str_class_name);
		
		// Attributes are matched by local name only, so text_message is picked up whatever its
		// namespace.
		for(int i=0; i< attrs.getAttributeCount(); i++)
		{
			String attribute_name = attrs.getAttributeName(i);
			
			if(attribute_name != null)
			{
				if(attribute_name.equals(ATTR_NAME0))//변수명
				{
					str_text_message = attrs.getAttributeValue(i);
				}
			}
		}
	}
	
	//Dialog생성
	private void initialize()
	{
		// Null and empty both fall back to the default message.
		if(TextUtils.isEmpty(str_text_message))
		{
			progressDialog = ProgressDialog.show(this.getContext(), "", DEFAULT_MESSAGE);
			progressDialog.show();
		}
		else
		{
			//str_text_message가 리소스 참조 값일 경우 해당 문자열로 세팅
			if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0, 1)))
			{
				// The resource form needs a leading '@' and exactly one slash: "@string/loading"
				// splits into two parts, while "@a/b/c" or "a/b" is shown literally.
				progressDialog = ProgressDialog.show(this.getContext(), "", getAttrString(str_text_message));
				progressDialog.show();
			}
			else
			{
				progressDialog = ProgressDialog.show(this.getContext(), "", str_text_message);
				progressDialog.show();
			}
		}
	}
	
	//Dialog Text 설정
	public void setTextMessage(String text_message){
		str_text_message = text_message;
	}
	
	//Dialog 오픈
	public void showDialog(){
		this.initialize();
	}
	
	//Dialog 닫기
	public void dismissDialog()
	{
		// progressDialog stays null until showDialog has run, so this must follow it.
		progressDialog.dismiss();
	}
	/////////////////////////////////////////////////////////////
	//				attribut 로 가져오기 위한 함수
	////////////////////////////////////////////////////////////
	//AndroidManifest 패키지명 구하기
	public String getAndroidManifestPackageName()
	{
		try
		{
			// Looks up this context's own package; null is returned when the lookup fails.
			return this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	//String.xml에 정의한 String 값 가져오기 
	public String getAttrString(String str_agrb)//ex)"@string/need_update" -> String.xml에 need_update 값
	{
		try
		{	
			// "@string/need_update" splits into "@string" and "need_update", and the type becomes
			// "string" once the '@' is dropped.
			String attr_name = str_agrb.split("/")[0];//"@string"
			attr_name = attr_name.substring(1, attr_name.length());//"string"
			// getIdentifier returns 0 for an unknown name, getString then throws, and the catch
			// returns null.
			int int_attr_id = getResources().getIdentifier(str_agrb.split("/")[1], attr_name, this.getAndroidManifestPackageName());
			
			return getResources().getString(int_attr_id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	//float.xml에 정의한 float 값 가져오기
	public float getAttrFloat(String str_agrb)//ex)"@float/need_update_size" -> dimense.xml에 need_update_size 값
	{
		try
		{
			String attr_name = str_agrb.split("/")[0];//"@dimen"
			attr_name = attr_name.substring(1, attr_name.length());//"dimen"
			
			int int_attr_id = getResources().getIdentifier(str_agrb.split("/")[1], attr_name, this.getAndroidManifestPackageName());
			Log.d(TAG, String.valueOf(int_attr_id));
			// The resource is read as a string and "dip" is stripped before parsing, so "12dip"
			// gives 12.0; any failure yields 0f.
			return Float.parseFloat(getResources().getString(int_attr_id).replaceAll("dip", ""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 0f;
	}
}
