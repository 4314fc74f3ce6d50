/*
 * A LinearLayout that builds and shows a ProgressDialog on request. The message comes from a
 * "text_message" layout attribute or from setTextMessage. showDialog runs initialize, which uses a
 * default text when the message is empty, resolves an "@type/name" reference through
 * getAttrString, and otherwise shows the text as given. dismissDialog needs showDialog to have run
 * first, because progressDialog is only assigned in initialize.
 */
package jalveno.inbody2014.inbody.ui.easytraining.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * 로딩 화면 DIALOG
 * @Class Name : LoadingDialog
 * @Description : 로딩 화면 DIALOG
 */
public class LoadingDialog extends LinearLayout {

	private String TAG = getClass().getName().toString();
	
    private String str_text_message;
    private String str_class_name;
    
    public ProgressDialog progressDialog;
    
    private final String DEFAULT_MESSAGE = "인바디와 연결중입니다.\n잠시만 기다려주세요.";
    
    private final String ATTR_NAME0 = "text_message";
    
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context's class name is only logged, and nothing else in this class reads it.
        str_class_name = context.getClass().getName();
        Log.i(TAG, "str_class_name : " + str_class_name);

        // Attributes are matched by name alone, whatever their namespace, and the last
        // "text_message" found wins; this constructor needs a non-null attrs.
        for(int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if(attributeName != null) {
                if(attributeName.equals(ATTR_NAME0)) {
                    str_text_message = attrs.getAttributeValue(i);
                }
            }
        }
    }

    /**
     * Each call creates a new ProgressDialog and overwrites the field, so dismissDialog only
     * reaches the most recent one.
     */
    private void initialize() {

        if(TextUtils.isEmpty(str_text_message)) {
            //attribute가 없을경우
            progressDialog = ProgressDialog.show(this.getContext(), "", DEFAULT_MESSAGE);
            progressDialog.show();
        } else {
            // "@string/loading" splits into two parts and starts with "@", so it is looked up as a
            // resource. "a/b" and "@string" fail this test and are shown as written. A failed
            // lookup passes null as the message.
            if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0,1))) {
                //@시작의 string참조형
                progressDialog = ProgressDialog.show(this.getContext(), "", getAttrString(str_text_message));
                progressDialog.show();
            } else {
                //아닐경우
                progressDialog = ProgressDialog.show(this.getContext(), "", str_text_message);
                progressDialog.show();
            }

        }
    }

    public void setTextMessage(String str_text_message){
        this.str_text_message = str_text_message;
    }
    
    /**
     * 로딩 다이얼로그를 띄우는 메서드
     */
    public void showDialog() {
        initialize();
    }

    public void dismissDialog() {
    	
    	// progressDialog is null until showDialog has run.
    	progressDialog.dismiss();
    }

    /**
     * Asks PackageManager about this context's own package and returns null if the package is not
     * found.
     */
    public String getAndroidManifestPackageName() {
        try {
            PackageManager manager = this.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getContext().getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 참조형 string(@type/name)의 값을 가져오는 메서드
     * @param attr_name : 이름
     * @return 리소스 문자열, 실패시 null
     */
    public String getAttrString(String attr_name) {
        try {
            // For "@string/loading" the name is "loading", the type is "string" (the first part
            // without "@"), and the package comes from getAndroidManifestPackageName. An unknown
            // name gives id 0, getString then throws, and the catch returns null.
            return getResources().getString(getResources().getIdentifier(attr_name.split("/")[1], attr_name.split("/")[0].substring(1, attr_name.split("/")[0].length()), getAndroidManifestPackageName()));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }    
    
    /**
     * 참조형(@type/name) FLOAT형 세팅값을 가져오는 메서드
     * @param attr_name : 이름
     * @return "dip"를 제외한 값, 실패시 0
     */
    public float getAttrFloat(String attr_name) {
        try {
        	
        	// The reference is parsed the same way as in getAttrString, and the id is 0 when no
        	// resource matches.
        	int value = getResources().getIdentifier(attr_name.split("/")[1], attr_name.split("/")[0].substring(1, attr_name.split("/")[0].length()), getAndroidManifestPackageName());
        	Log.d(TAG,String.valueOf(value));
        	
           // "12dip" becomes 12.0 once "dip" is removed; any lookup or parse failure falls through
           // to return 0.
           return Float.parseFloat(getResources().getString(value).replaceAll("dip", ""));

        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
