/*
 * Holds the text for a two-button alert and shows it on demand. The message and both button labels
 * come from the XML attributes read in the two-argument constructor, or from the setters.
 * showDialog builds an AlertDialog from whatever values are stored at that moment. A value written
 * as "@type/name" is looked up as an app resource, any other value is shown as written, and unset
 * values fall back to fixed defaults. Each button press dismisses the dialog and then calls the
 * listener registered for that side through the SetOnClick methods.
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

public class TwoButtonDialog extends LinearLayout{
    private String TAG = getClass().getName().toString();
    private String str_class_name;
    private String str_text_message;
    private String str_text_btn_left;
    private String str_text_btn_right;

    /**
     * Default labels are used when a button text is null or empty; the left text always goes on
     * the positive button and the right text on the negative button.
     */
    private final String DEFAULT_RIGHT_BTN = "아니오";
    private final String DEFAULT_LEFT_BTN = "예";
    /**
     * Used only when the message is null; an empty message string is shown as empty.
     */
    private final String DEFAULT_MESSAGE = "InBody_Message";
    /**
     * These are compared with the bare attribute name in the constructor, so the attribute's
     * namespace prefix plays no part in the match.
     */
    private final String ATTR_NAME0 = "text_message";
    private final String ATTR_NAME1 = "text_btn_left";
    private final String ATTR_NAME2 = "text_btn_right";

    /*
     * Click Listener Callback Layer
     * 클릭이벤트 발생 시 아래 메시지를 전송한다.
     */
    private OnClickTBDBtnRight mClickRight;
    private OnClickTBDBtnLeft mClickLeft;

    /*
     * 클릭이벤트 수신 클래스 선언한다.
     */
    public interface OnClickTBDBtnLeft{
        public void onClick(View view);
    }
    public interface OnClickTBDBtnRight{
        public void onClick(View view);
    }

    /*
     * 외부 클래스로 클릭 이벤트 콜백
     */
    public void SetCallbackBtnLeft(View view){
        // Lets outside code fire the left listener by hand with its own view; nothing happens
        // while no listener is registered.
        if(mClickLeft != null){
            mClickLeft.onClick(view);
        }
    }
    public void SetCallbackBtnRight(View view){
        if(mClickRight != null){
            mClickRight.onClick(view);
        }
    }
    /**
     * Only one listener is kept per side, so a later call replaces the earlier one and passing
     * null clears it.
     */
    public void SetOnClickTBDBtnLeft(OnClickTBDBtnLeft eventListener){
        this.mClickLeft = eventListener;
    }
    public void SetOnClickTBDBtnRight(OnClickTBDBtnRight eventListener){
        this.mClickRight = eventListener;
    }

    /**
     * No attributes are read here, so the texts come from the setters or the defaults.
     */
    public TwoButtonDialog(Context context) {
        super(context);
    }

    public TwoButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        str_class_name = context.getClass().getName();
        Log.i(TAG, "str_class_name : "+str_class_name);
        // Walks every attribute on the XML tag and ignores any name other than the three known
        // ones; if a name repeats, the last value wins.
        for(int i=0;i<attrs.getAttributeCount();i++)
        {
            String attrName = attrs.getAttributeName(i);
            if(attrName == null){}
            else{
                if(attrName.equals(ATTR_NAME0)){
                    str_text_message = attrs.getAttributeValue(i);
                }else if(attrName.equals(ATTR_NAME1)){
                    str_text_btn_left = attrs.getAttributeValue(i);
                }else if(attrName.equals(ATTR_NAME2)){
                    str_text_btn_right = attrs.getAttributeValue(i);
                }
            }
        }
    }

    /**
     * Builds a fresh dialog on every call, so texts changed through the setters take effect the
     * next time showDialog runs.
     */
    private void initialize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        /*
         * Message 설정
         */
        if(str_text_message == null){
            builder.setMessage(DEFAULT_MESSAGE);
        }else{
            // A value is treated as a resource reference only if it starts with "@" and splits on
            // "/" into exactly two parts. "@string/ok" is looked up, while "@string/a/b" or "ok"
            // is shown as written. An empty string splits into one part, so the substring call is
            // never reached for it.
            if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0, 1))){
                // getAttrString returns null when the lookup fails, and that null is passed
                // straight to the builder.
                builder.setMessage(getAttrString(str_text_message));
            }else{
                builder.setMessage(str_text_message);
            }
        }

        /*
         * Left-Button 설정
         * positive button
         */
        if(TextUtils.isEmpty(str_text_btn_left)){
            // isEmpty is true for both null and "", so either one falls back to the default label.
            builder.setPositiveButton(DEFAULT_LEFT_BTN, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    if (mClickLeft != null) {
                        // Listeners must accept a null view here, because the builder's click
                        // callback supplies only the dialog and the button index.
                        mClickLeft.onClick(null);
                    }
                }
            });
        }else{
            if(str_text_btn_left.split("/").length == 2 && "@".equals(str_text_btn_left.substring(0, 1))){
                builder.setPositiveButton(getAttrString(str_text_btn_left), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        if (mClickLeft != null) {
                            mClickLeft.onClick(null);
                        }
                    }
                });
            }else{
                builder.setPositiveButton(str_text_btn_left, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        if (mClickLeft != null) {
                            mClickLeft.onClick(null);
                        }
                    }
                });
            }
        }

        /*
         * Right-Button 설정
         * negative button
         */
        if(TextUtils.isEmpty(str_text_btn_right)){
            // The right side mirrors the left side: the same default and resource rules apply, and
            // the right listener is called after dismiss.
            builder.setNegativeButton(DEFAULT_RIGHT_BTN, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    if (mClickRight != null) {
                        mClickRight.onClick(null);
                    }
                }
            });
        }else{
            if(str_text_btn_right.split("/").length == 2 && "@".equals(str_text_btn_right.substring(0, 1))){
                builder.setNegativeButton(getAttrString(str_text_btn_right), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        if (mClickRight != null) {
                            mClickRight.onClick(null);
                        }
                    }
                });
            }else{
                builder.setNegativeButton(str_text_btn_right, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        if (mClickRight != null) {
                            mClickRight.onClick(null);
                        }
                    }
                });
            }
        }
        // builder.show() already puts the dialog on screen, which has to happen before
        // findViewById can return its message view; the later dlg.show() targets the dialog that
        // is already showing.
        Dialog dlg = builder.show();
        TextView messageTv = (TextView) dlg.findViewById(android.R.id.message);
        // The null check covers dialog layouts that have no view with the platform's message id.
        if (messageTv != null) {
            messageTv.setGravity(Gravity.CENTER);
        }
        dlg.show();
    }

    public void setTextMessage(String text_message){
        str_text_message = text_message;
    }
    public void setTextBtnLeft(String text_btn_left){
        str_text_btn_left = text_btn_left;
    }
    public void setTextBtnRight(String text_btn_right){
        str_text_btn_right = text_btn_right;
    }
    public void showDialog(){
        initialize();
    }

    /*
     * Layer
     * ./res/value 리소스 파일에 selection 적용 지원
     */
    public String getAndroidManifestPackageName(){
        try {
            // The result is passed as the package to getIdentifier; null is returned when
            // PackageManager reports the name as not found.
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getAttrString(String value){
        try {
            // Example: "@string/title" gives value_attr "@string", type "string" and key "title".
            // If getIdentifier finds nothing it returns 0, getString then throws, and the catch
            // returns null.
            String value_attr = value.split("/")[0];
            String type = value_attr.substring(1, value_attr.length());
            String key = value.split("/")[1];
            int resource = getResources().getIdentifier(key, type, getAndroidManifestPackageName());
            return getResources().getString(resource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public float getAttrFloat(String value){
        // Uses the same lookup as getAttrString, but strips "dip" from the resource's string value
        // and parses the rest, so "16dip" gives 16.0. Any failure returns 0.
        try {
            String value_attr = value.split("/")[0];
            String type = value_attr.substring(1, value_attr.length());
            String key = value.split("/")[1];
            int resource = getResources().getIdentifier(key, type, getAndroidManifestPackageName());
            Log.d(TAG,String.valueOf(resource));
            String val = getResources().getString(resource).replaceAll("dip", "");
            return Float.parseFloat(val);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
