/*
 * Turns error codes into localized message text and shows them in a popup. error compares the code
 * against a fixed set of keys, one branch per key, and returns the matching string resource. It
 * returns an empty string when nothing matches. errorPopup treats that empty result as its signal
 * to show the raw code instead, so every call shows some message even for codes with no entry.
 */
package jalveno.base.common;

import jalveno.base.R;
import jalveno.base.ui.CustomPopupDialog;

import android.content.Context;

public class CommonErrorCode {
        /**
         * Returns the localized text for a known code and an empty string for anything else, null
         * included, because each test calls equals on the literal. The parameter is reused to hold
         * the result. The Context is read only inside a matching branch, so an unknown code
         * returns without touching it. Example: "MSGCODE5" gives R.string.error_code_msgcode5,
         * while "MSGCODE28" has no branch and gives an empty string.
         */
        public static String error(Context mContext, String errorCode) {

            if("MSGCODE1".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode1);
            } else if("MSGCODE2".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode2);
            } else if("MSGCODE3".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode3);
            } else if("MSGCODE4".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode4);
            } else if("MSGCODE5".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode5);
            } else if("MSGCODE6".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode6);
            } else if("MSGCODE7".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode7);
            } else if("MSGCODE8".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode8);
            } else if("MSGCODE9".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode9);
            } else if("MSGCODE10".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode10);
            } else if("MSGCODE11".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode11);
            } else if("MSGCODE12".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode12);
            } else if("MSGCODE13".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode13);
            } else if("MSGCODE14".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode14);
            } else if("MSGCODE15".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode15);
            } else if("MSGCODE16".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode16);
            } else if("MSGCODE17".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode17);
            } else if("MSGCODE18".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode18);
            } else if("MSGCODE19".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode19);
            } else if("MSGCODE20".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode20);
            } else if("MSGCODE21".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode21);
            } else if("MSGCODE22".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode22);
            } else if("MSGCODE23".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode23);
            } else if("MSGCODE24".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode24);
            } else if("MSGCODE25".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode25);
            } else if("MSGCODE26".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode26);
            } else if("MSGCODE27".equals(errorCode)) {
                errorCode = mContext.getString(R.string.error_code_msgcode27);

            } else if("MSGCODE29".equals(errorCode)){
                errorCode = mContext.getString(R.string.error_code_msgcode29);
            } else if("MSGCODE30".equals(errorCode)){
                errorCode = mContext.getString(R.string.error_code_msgcode30);
            } else if("MSGCODE32".equals(errorCode)){
                errorCode = mContext.getString(R.string.error_code_msgcode32);
            } else if("NoDataF".equals(errorCode)){
                errorCode = mContext.getString(R.string.noHistoryOfAdviceMeal);
            } else if("NoDataS".equals(errorCode)){
                errorCode = mContext.getString(R.string.noHistoryOfAdviceSports);
            } else if("NoDataFR".equals(errorCode)){
                errorCode = mContext.getString(R.string.noHistoryOfMeal);
            } else if("NoDataSR".equals(errorCode)){
                errorCode = mContext.getString(R.string.noHistoryOfSports);

            } else {
                // An empty string, not null, marks an unknown code, and errorPopup tests for
                // exactly this value.
                errorCode = "";
            }

            return errorCode;
        }


        // 에러팝업
        public static void errorPopup(Context context, String errorCode){
            String str = CommonErrorCode.error(context, errorCode);
            // Only a non-empty translation replaces the code; an empty result keeps the original
            // string as the message.
            if(!"".equals(str)) { errorCode = str;}
            // A new dialog is built on every call, and nothing here dismisses an earlier one.
            CustomPopupDialog alertDialog = new CustomPopupDialog(context);
            alertDialog.setMessage(errorCode);
            alertDialog.show();
        }

}
