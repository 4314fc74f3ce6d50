/*
 * Base for the question answer widgets. The constructor stores the activity and question, creates
 * a LayoutInflater, and then calls the subclass hooks defineDefaultView and
 * defineDefaultEvent_Value in that order, so subclasses build answerView and wire their events
 * during construction. The other members are helpers tied to that activity: logging tagged with
 * the subclass's simple name, resource lookups and toasts.
 */
package jalveno.assesment.main.qna;

import jalveno.assesment.R;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

public abstract class AssessmentAnswer implements AssessmentAnswerInterface{

    protected Activity activity;
    protected LayoutInflater layoutInflater;
    protected AssessmentQuestion aQuestion;
    protected Calendar calendar;
    protected LinearLayout answerView;

    protected String[] items;
    /**
     * These are colour resource ids, not colour values; getColor turns them into actual colours.
     */
    protected final int selectedColor = R.color.bodykey_point_color0;
    protected final int defaultColor = R.color.bodykey_text_gray9;

    /**
     * Log tag, set in the constructor to the concrete subclass's simple name; it stays null if
     * construction returned early.
     */
    private String className;



    /**
     *로그
     */

    public void log(String message) {
        try {
            Log.d(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each log helper catches its own exceptions, so a null object in the Object overloads prints
     * a stack trace instead of throwing.
     */
    public void log(Object obj) {
        try {
            Log.d(className, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract void defineDefaultView();

    protected abstract void defineDefaultEvent_Value();

    public void logD(String message) {
        try {
            Log.d(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(String message) {
        try {
            Log.i(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(String message) {
        try {
            Log.v(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(String message) {
        try {
            Log.w(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(String message) {
        try {
            Log.e(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logD(Object msg) {
        try {
            Log.d(className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(Object msg) {
        try {
            Log.i(className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(Object msg) {
        try {
            Log.v(className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(Object msg) {
        try {
            Log.w(className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(Object msg) {
        try {
            Log.e(className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 토스트
     */

    public int getColor(int id) {
        return activity.getResources().getColor(id);
    }

    public String getString(int id) {
        return activity.getResources().getString(id);
    }

    public void toastLong(String msg){
        this.toast(msg,Toast.LENGTH_LONG);
    }

    public void toastLong(int resId){
        this.toast((String) activity.getText(resId),Toast.LENGTH_LONG);
    }

    public void toastShort(String msg){
        this.toast(msg,Toast.LENGTH_SHORT);
    }

    public void toastShort(int resId){
        this.toast((String) activity.getText(resId),Toast.LENGTH_SHORT);
    }

    public void toast(int resId){
        this.toast((String) activity.getText(resId));
    }

    public void toast(String msg){
        this.toast(msg,Toast.LENGTH_SHORT);
    }

    public void toast(String msg,int t){
        // Tries to show the toast up to three times if creating or showing it throws. The ""
        // prefix turns a null message into the text "null".
        try {
            Toast.makeText(activity, "" + msg, t).show();
        }catch(Exception e){
            e.printStackTrace();
            try {
                Toast.makeText(activity, "" + msg, t).show();
            }catch(Exception ee){
                ee.printStackTrace();
                try {
                    Toast.makeText(activity, "" + msg, t).show();
                }catch(Exception eee){
                    eee.printStackTrace();
                }
            }
        }
    }

    public AssessmentQuestion getaQuestion() {
        return aQuestion;
    }
    public void setaQuestion(AssessmentQuestion aQuestion) {
        this.aQuestion = aQuestion;
    }

    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion) {
        // A null activity or question makes the constructor return with every field unset and
        // neither hook called, leaving answerView null.
        if (activity == null) {
            return;
        }
        if (aQuestion == null) {
            return;
        }

        this.activity = activity;
        this.aQuestion = aQuestion;

        layoutInflater = LayoutInflater.from(activity);
        className = this.getClass().getSimpleName();
        // The hooks run inside this constructor, before subclass field initializers. Fields set in
        // the hooks must not have initializers, or those initializers would overwrite them
        // afterwards.
        defineDefaultView();
        defineDefaultEvent_Value();
    }


    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion, String[] items) {
        if (activity == null) {
            return;
        }
        if (aQuestion == null) {
            return;
        }

        this.activity = activity;
        this.aQuestion = aQuestion;

        layoutInflater = LayoutInflater.from(activity);
        className = this.getClass().getSimpleName();

        // Stored before the hooks run so that defineDefaultView can use the items.
        this.items = items;

        defineDefaultView();
        defineDefaultEvent_Value();
    }

}
