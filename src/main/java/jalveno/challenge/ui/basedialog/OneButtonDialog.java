/*
 * Builds and shows an AlertDialog with a message and a single positive button. The message and
 * button texts come from text_message and text_btn XML attributes or from setTextMessage and
 * setTextBtn, and each may be literal text or an "@type/name" reference resolved by getAttrString.
 * Pressing the button dismisses the dialog and then calls the listener set by SetOnClick with a
 * null view. SetCallback calls the same listener directly with a given view. Each showDialog call
 * builds a fresh dialog from the current texts.
 */
package jalveno.challenge.ui.basedialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OneButtonDialog extends LinearLayout{
	
	/**
	 * Optional listener; while it is null, the button only dismisses the dialog.
	 */
	private OnClickOBDBtn mClick;
	public interface OnClickOBDBtn {
		void onClick(View view);
	}
	
	private String TAG = getClass().getName().toString();
	private String str_class_name;//context 클래스 명
	private final String DEFAULT_BTN = "예";//기본 버튼문자
	/**
	 * Used only when the message is null; an empty message is shown as given, unlike the button
	 * label, which falls back on empty too.
	 */
	private final String DEFAULT_MESSAGE = "InBody_Message";//기본 메시지
	private final String ATTR_NAME0= "text_message";//변수명 setTextMessage
	private final String ATTR_NAME1= "text_btn";//변수명 setTextBtn

	private String str_text_message;
	private String str_text_btn;
	
	public OneButtonDialog(Context context) {
		super(context);
	}
	
	public OneButtonDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		str_class_name = context.getClass().getName();
		Log.i(TAG, "str_class_name : " + str_class_name);
		
		// Attributes are matched by local name only; a name other than the two known ones is
		// ignored.
		for(int i=0; i< attrs.getAttributeCount(); i++){
			String attribute_name = attrs.getAttributeName(i);
			
			if(attribute_name != null){
				if(attribute_name.equals(ATTR_NAME0)){//변수명
					str_text_message = attrs.getAttributeValue(i);
				}else if(attribute_name.equals(ATTR_NAME1)){//변수명
					str_text_btn = attrs.getAttributeValue(i);
				}
			}
		}
	}
	
	//Dialog생성
	private void initialize()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		
		Log.i(TAG, "str_text_message : " + str_text_message);
		
		//layout값 설정
		if(str_text_message == null)
		{
			builder.setMessage(DEFAULT_MESSAGE);
		}
		else
		{
			// A leading '@' and exactly one slash mark a resource reference, such as
			// "@string/ok_msg"; anything else is shown as literal text.
			if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0, 1)))
			{
				builder.setMessage(getAttrString(str_text_message));
			}
			else
			{
				builder.setMessage(str_text_message);
			}
		}
		
		//버튼 설정
		if(TextUtils.isEmpty(str_text_btn))
		{
			// The default label is used when text_btn is null or empty.
			builder.setPositiveButton(DEFAULT_BTN, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if(mClick != null)
						mClick.onClick(null);
				}
			});
		}
		else
		{
			// The three button branches differ only in the label; each dismisses the dialog before
			// calling the listener.
			if(str_text_btn.split("/").length == 2 && "@".equals(str_text_btn.substring(0, 1)))
			{
				builder.setPositiveButton(getAttrString(str_text_btn), new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(mClick != null)
							mClick.onClick(null);
					}
				});
			}
			else
			{
				builder.setPositiveButton(str_text_btn, new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(mClick != null)
							mClick.onClick(null);
					}
				});	
			}
		}
		
		// builder.show creates and displays the dialog, so the message view exists and can be
		// centered.
		Dialog dialog = builder.show();
		TextView textView = (TextView)dialog.findViewById(android.R.id.message);
		// The message view is looked up by the framework id and is centered only when it is found.
		if(textView != null)
			textView.setGravity(Gravity.CENTER);
		
		dialog.show();
		
	}
	
	//Dialog Text 설정
	public void setTextMessage(String text_message){
		str_text_message = text_message;
	}
	
	//Dialog Btn 설정
	public void setTextBtn(String text_btn){
		str_text_btn = text_btn;
	}
	
	//Dialog 오픈
	public void showDialog(){
		this.initialize();
	}

	/////////////////////////////////////////////////////////////
	//				attribut 로 가져오기 위한 함수
	////////////////////////////////////////////////////////////
	//AndroidManifest 패키지명 구하기
	public String getAndroidManifestPackageName()
	{
		try{
			return this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	//String.xml에 정의한 String 값 가져오기 
	public String getAttrString(String str_agrb){//ex)"@string/need_update" -> String.xml에 need_update 값
		try{	
			String attr_name = str_agrb.split("/")[0];//"@string"
			attr_name = attr_name.substring(1, attr_name.length());//"string"
			// The part after the slash is the resource name and the part before, minus '@', is its
			// type; an unknown name gives id 0, so getString throws and null is returned.
			int int_attr_id = getResources().getIdentifier(str_agrb.split("/")[1], attr_name, this.getAndroidManifestPackageName());
			
			return getResources().getString(int_attr_id);
		}catch(Exception e){e.printStackTrace();
		}
		
		return null;
	}
	
	//float.xml에 정의한 float 값 가져오기
	public float getAttrFloat(String str_agrb){//ex)"@float/need_update_size" -> dimense.xml에 need_update_size 값
		try{
			String attr_name = str_agrb.split("/")[0];//"@dimen"
			attr_name = attr_name.substring(1, attr_name.length());//"dimen"
			
			int int_attr_id = getResources().getIdentifier(str_agrb.split("/")[1], attr_name, this.getAndroidManifestPackageName());
			Log.d(TAG, String.valueOf(int_attr_id));
			// "dip" is removed before parsing, so "8dip" gives 8.0; any failure returns 0f.
			return Float.parseFloat(getResources().getString(int_attr_id).replaceAll("dip", ""));
		}catch(Exception e){e.printStackTrace();  
		}
		
		return 0f;
	}
	
	/**
	 * Forwards a caller-supplied view to the listener, and does nothing when no listener is set.
	 */
	public void SetCallback(View view) {
		if(mClick != null)
			mClick.onClick(view);
	}
	/**
	 * Replaces any earlier listener; passing null turns the button callback off.
	 */
	public void SetOnClick(OnClickOBDBtn lis) {
		mClick = lis;
	}
}
