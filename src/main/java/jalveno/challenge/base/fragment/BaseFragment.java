/*
 * Base Fragment that other screens can extend to share lifecycle wiring, popups, navigation and
 * toasts. The host activity and context are cached in mActivity and mContext during onAttach,
 * onCreateView and onActivityCreated. The popup, navigation and toast helpers read those fields
 * rather than calling getActivity(), so they work only once the fragment has been attached. Each
 * popup field holds at most one dialog of its kind, because opening a new one first dismisses the
 * previous one. A single ConnectionDetector is shared by all instances through a static field.
 */
package jalveno.challenge.base.fragment;

import jalveno.base.dialog.AlertPopup;
import jalveno.base.dialog.AlertWithTitlePopup;
import jalveno.base.dialog.CustomPopup;
import jalveno.base.listener.SelectFragmentListener;
import jalveno.base.utils.ConnectionDetector;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.utils.UIUpdater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseActivity mActivity = null;
    public Context mContext = null;
    public AlertPopup mAlertPopup = null;
    public AlertWithTitlePopup mBaseAlert = null;
    public SelectFragmentListener mSelectFragmentListener = null;
    /**
     * Flag that subclasses can use to gate clicks; the runnable wrapped by mDisableTouch sets it
     * back to true.
     */
    protected Boolean mClickable = true;

    /**
     * Only the Runnable is shown here: it restores mClickable to true, and the UIUpdater decides
     * when that runs.
     */
    protected UIUpdater mDisableTouch = new UIUpdater(new Runnable() {
        @Override
        public void run() {
            mClickable = true;
        }
    }, 100);

    /**
     * Both parameters are left out of the Bundle, so the fragment gets an empty but non-null
     * argument Bundle.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public CustomPopup mCustomPopup = null;

    /**
     * Static, so the first BaseFragment whose onCreate succeeds creates the detector and every
     * later instance reuses it.
     */
    protected static ConnectionDetector mConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // If construction throws, the exception is printed and the field stays null, so the next
        // fragment's onCreate tries again.
        if (mConnection == null) {
            try {
                mConnection = new ConnectionDetector(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException when the host activity is not a BaseActivity, so
        // every host of these fragments must extend it.
        mActivity = (BaseActivity)getActivity();
        mContext = this.getContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity)getActivity();
        mContext = this.getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity)getActivity();
        mContext = this.getContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the keyboard for the window that holds editText; a null editText returns at once.
     */
    public void hideSoftKeyboard(final EditText editText) {

        if(editText == null)
            return;

        // If the fragment is detached, getActivity() is null and the resulting exception is caught
        // and printed rather than crashing.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new non-cancelable AlertPopup after dismissing the previous one; the same listener
     * is used to close it.
     */
    public void openAlertPopup(String text, View.OnClickListener onClickListenerOkClose) {
        try {
            if (mAlertPopup != null) {
                mAlertPopup.dismiss();
            }

            mAlertPopup = new AlertPopup(mActivity, onClickListenerOkClose, text );
            mAlertPopup.setCancelable(false);

            // The popup is built and stored even when mActivity is null; it is only shown when an
            // activity is present.
            if ( mActivity != null ) {
                mAlertPopup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the alert variants, this shows the CustomPopup without checking mActivity; any
     * exception from building or showing it is printed and swallowed.
     */
    public void openPopup(String type, View.OnClickListener onClickListenerOk, View.OnClickListener okClose, String positive, String negative) {
        try {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }

            mCustomPopup = new CustomPopup(mActivity, type, onClickListenerOk, okClose, positive,negative );
            mCustomPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Open Alert Popup
     * -------------------------------------------------------------------------------------------
     */
    public void openAlertPopup(String type, String text, View.OnClickListener onClickListenerOk, View.OnClickListener okClose) {
        // Delegates to the seven-argument overload with empty button labels and okCancel set to
        // true.
        openAlertPopup(type, text, onClickListenerOk, okClose, "", "", true);
    }

    /**
     * Keeps one AlertWithTitlePopup in mBaseAlert, dismissing any earlier one before replacing it.
     */
    public void openAlertPopup(String type, String text, View.OnClickListener onClickListenerOk, View.OnClickListener cancelClose, String positive, String negative, boolean okCancel) {
        try {
            if (mBaseAlert != null) {
                mBaseAlert.dismiss();
            }

            mBaseAlert = new AlertWithTitlePopup(mActivity, type, text, onClickListenerOk, cancelClose, positive,negative, okCancel);

            if ( mActivity != null ) {
                mBaseAlert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Open Activity
     * -------------------------------------------------------------------------------------------
     */
    protected void goActivity(Class<?> targetClass) {
        Intent intent = new Intent(mContext, targetClass);
        // REORDER_TO_FRONT brings an existing instance of the target activity to the front instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    protected void goActivity(Class<?> targetClass, Intent intent) {
        // Mutates the caller's Intent, so its extras are kept while its target class and flags are
        // overwritten.
        intent.setClass(mContext, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    protected void goActivity(Class<?> targetClass, int requestCode) {
        Intent intent = new Intent(mContext, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The call goes through the host activity, so the result arrives in the activity's
        // onActivityResult with this requestCode.
        mActivity.startActivityForResult(intent, requestCode);
    }

    protected void goActivity(Class<?> targetClass, Intent intent, int requestCode) {
        intent.setClass(mContext, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Toast
     * -------------------------------------------------------------------------------------------
     */
    protected void toast(String message, int duration) {
        // Needs mContext to be set; before attachment it is null.
        Toast.makeText(mContext, message, duration).show();
    }

    protected void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    protected void toast(int stringID) {
        // stringID is a string resource id that Toast resolves itself.
        Toast.makeText(mContext, stringID, Toast.LENGTH_LONG).show();
    }

    /**
     * Empty here, so calling it does nothing unless a subclass overrides it.
     */
    public void reload() {
    }

}
