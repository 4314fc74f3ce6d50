/*
 * Turns a training motion code into animation frames and plays them on an ImageView. One shared
 * instance, created lazily by shared(), must get a Context through init before getMotion or
 * setMotion, because both load drawables from that Context's resources. setMotion builds a fresh
 * AnimationDrawable, stores it in instance fields along with the view and the code, and starts it
 * through the view's message queue. pause, resume and clear act on whatever setMotion stored last,
 * so they affect only the most recent motion.
 */
package jalveno.inbody2014.inbody.base;

import jalveno.base.common.CommonFc;
import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class BaseMotionUtils {

    private static BaseMotionUtils _shared;
    private        Context         context            = null;
    private AnimationDrawable mAnimationDrawable;
    private ImageView         mImageView  = null;
    /**
     * Public and written on every setMotion call, so it holds the last requested code even when
     * that code matched no frames.
     */
    public  String            mMotionName = "";
    // motions that play only once instead of looping
    private String[]          mOthers     = {"easy0005", "easy0009"};

    /**
     * Creates the instance under the class lock on the first call. Later calls return the same
     * object, so all callers share one context and one current animation.
     */
    public static BaseMotionUtils shared() {
        synchronized (BaseMotionUtils.class) {
            if (_shared == null) {
                _shared = new BaseMotionUtils();
            }
        }
        return _shared;
    }

    /**
     * Must run before getMotion or setMotion; until a Context is set, their first resource lookup
     * throws NullPointerException. Returns the shared instance, not this.
     */
    public BaseMotionUtils init(Context context) {
        this.context = context;
        return _shared;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the frames for one code in display order. easy0011 gives three frames; easy0005,
     * easy0009 and easy0012 give one; the other listed codes give two; any other code, null
     * included, gives an empty list. The checks are separate ifs, but the codes are distinct, so
     * at most one block adds frames.
     */
    public ArrayList<Drawable> getMotion(String movcode) {

        ArrayList<Drawable> imgMotion = new ArrayList<Drawable>();

        if ("easy0001".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_benchpress_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_benchpress_2));
        }

        if ("easy0002".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_2));
        }

        if ("easy0003".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_2));
        }

        if ("easy0004".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_crunch_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_crunch_2));
        }

        if ("easy0005".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_plank));
        }

        if ("easy0006".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_deadlift_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_deadlift_2));
        }

        if ("easy0007".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_squat_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_squat_2));
        }

        if ("easy0008".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_lunges_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_lunges_2));
        }

        if ("easy0009".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_wallsit));
        }

        if ("easy0010".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_2));
        }

        if ("easy0011".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_1));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_2));
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_3));
        }

        if ("easy0012".equals(movcode)) {
            imgMotion.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_hipbridge));
        }


        return imgMotion;
    }

    /**
     * Replaces the stored code, view and animation with new ones, so later pause, resume and clear
     * calls act only on this call's motion.
     */
    public void setMotion(String motionCode, ImageView imgMotion) {
        CommonFc.log("motion code: " + motionCode);
        mMotionName = motionCode;
        mImageView = imgMotion;
        mAnimationDrawable = new AnimationDrawable();
        // isOn ends true only for a code listed in mOthers. For example, easy0005 builds a
        // one-shot animation that halts on its last frame, while easy0001 loops.
        boolean isOn = false;
        for (String name : mOthers) {
            if (name.equals(mMotionName)) {
                isOn = true;
                break;
            }
        }
        if (!isOn) {
            mAnimationDrawable.setOneShot(false);
        } else {
            mAnimationDrawable.setOneShot(true);
        }
        // This frame table repeats getMotion case by case. Change both together, or the two
        // methods will disagree about a code's frames.
        ArrayList<Drawable> imgMotion_list = new ArrayList<Drawable>();

        if ("easy0001".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_benchpress_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_benchpress_2));
        }

        if ("easy0002".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_kettlebelling_2));
        }

        if ("easy0003".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_shoulderpress_2));
        }

        if ("easy0004".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_crunch_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_crunch_2));
        }

        if ("easy0005".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_plank));
        }

        if ("easy0006".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_deadlift_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_deadlift_2));
        }

        if ("easy0007".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_squat_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_squat_2));
        }

        if ("easy0008".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_lunges_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_lunges_2));
        }

        if ("easy0009".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_wallsit));
        }

        if ("easy0010".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_jumpingjacks_2));
        }

        if ("easy0011".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_1));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_2));
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_burpee_3));
        }

        if ("easy0012".equals(motionCode)) {
            imgMotion_list.add(context.getResources().getDrawable(R.drawable.img_youngbodykey_easytraining_ic_hipbridge));
        }

        // Each frame lasts 1000 ms, so one cycle takes a second per frame, for example three
        // seconds for easy0011. An unknown code adds no frames, and the animation shows nothing.
        for (int i = 0; i < imgMotion_list.size(); i++) {
            mAnimationDrawable.addFrame(imgMotion_list.get(i), 1000);
        }
        // The animation goes on the view's background, not its image, which is why clear also
        // resets the background.
        imgMotion.setBackground(mAnimationDrawable);
        // Starting is posted to the view's queue instead of done here, because an
        // AnimationDrawable started before its view is attached to a window may not run. The
        // runnable reads the fields when it executes, so if setMotion is called again first, it
        // starts and reveals the newer animation.
        imgMotion.post(new Runnable() {
            @Override
            public void run() {
                CommonFc.log("----------> 모션시작");
                mAnimationDrawable.start();
                mImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns null until the first setMotion call.
     */
    public AnimationDrawable getAnimationDrawable() {
        return mAnimationDrawable;
    }

    /**
     * The null check covers calls made before any setMotion. stop leaves the current frame
     * showing.
     */
    public void pause() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * AnimationDrawable.start restarts from the first frame when the animation is not running. So
     * resume after pause begins the motion again rather than continuing from the paused frame, and
     * a finished one-shot motion replays once.
     */
    public void resume() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    /**
     * The catch absorbs the NullPointerException thrown when setMotion has never run; if an early
     * step throws, the later steps are skipped. The order is: clear the image, stop the animation,
     * then remove the background that holds it.
     */
    public void clear() {
        try {
            mImageView.setImageBitmap(null);
            mAnimationDrawable.stop();
            mImageView.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
