/*
 * Runs the screen for one guided exercise session. It steps through the exercises in
 * BaseDataShareUtils.MOTION_LIST by selectNumber and shows the current exercise's name, set, time
 * and count. Play sends a ready request to the hosting EasyTrainingProgressActivity. When
 * trainingReady is called, it runs a six-second countdown; the countdown's finish sends start and
 * calls startTraining, which launches a progress CountDownTimer and a one-second elapsed-time
 * Timer. Time exercises end when the tick counter reaches the target, count exercises end when
 * updateEasyTrainingCount reports the target, and skip ends one at once; all three paths go
 * through nextTraining, which adds the set into the exercise's totals, posts them, and moves to
 * the next set, the next exercise or the activity's next view. Pausing stops every timer and posts
 * a partial record, and totals are written back into the shared EasyTrainingVO objects, so they
 * carry across sets.
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.base.BaseConst;
import jalveno.inbody2014.inbody.base.BaseDataShareUtils;
import jalveno.inbody2014.inbody.base.BaseMotionUtils;
import jalveno.inbody2014.inbody.core.model.BaseModel2;
import jalveno.inbody2014.inbody.core.model.TrainningDataModel;
import jalveno.inbody2014.inbody.http.Http;
import jalveno.inbody2014.inbody.http.HttpBaseService;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;
import jalveno.inbody2014.inbody.ui.easytraining.ui.CircleProgressBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressFragment_Page_A_View extends BaseFragment {

    /**
     * Intent extra on the hosting activity that supplies the ExeDate stamped on every posted
     * record and on the exercise itself.
     */
    public static final String INTENT_PARAM_START_DATE = "start_date";

    private ProgressFragment_Page_A_View thisFragment;
    private EasyTrainingVO motion;
    private View _view;
    /**
     * Host activity, assigned from outside this class; it is used without a null check and cast to
     * EasyTrainingProgressActivity for every request to the device side.
     */
    public Activity activity;
    private int mPosition = 0;

    /**
     * Milliseconds left in the pre-start countdown. The value 6000 is the idle marker that
     * resumeTraining reads as "no countdown was interrupted", so reload and the countdown's
     * onFinish both put it back to 6000.
     */
    private int mCountDownSecond = 6000;

    private CircleProgressBar progressBar;

    private TextView tv_ex_name, tv_set;
    private ImageView iv_movement;

    private LinearLayout area_countdown;
    private TextView tv_countdown;
    private TextView tv_time, tv_count;

    private ImageView iv_right;

    public Button btn_play;
    private Button btn_skip;
    private Button btn_resume;

    private String m_strExeCode;

    /**
     * selectNumber of the exercise on screen, starting at 1; getMotionInfo looks it up again on
     * every access, and nextTraining advances it.
     */
    private int sequence = 1;

    /**
     * Set to true when resume re-sends ready after a disconnect; this class only ever sets it to
     * true.
     */
    public Boolean m_bIsErrorReady = false;

    /**
     * Rebuilt as a one-element list by each send method just before requestSaveData serializes it.
     */
    private ArrayList<TrainningDataModel.Data> mRequestData;

    /**
     * A cancelled java.util.Timer or TimerTask can't be scheduled again, so every restart cancels
     * both and creates new ones through allocTimerTask.
     */
    private Timer mProgressRunTimer;
    private TimerTask mProgressRunTimerTask;
    private CountDownTimer mProgressTimer;

    /**
     * The pre-start countdown; pauseTraining cancels it and resumeTraining starts a new one from
     * mCountDownSecond.
     */
    private CountDownTimer mCountDownTimer;

    public enum TYPE {
        STOP, PLAY, PAUSE
    }

    /**
     * STOP waits for Play, PLAY covers both the countdown and the running exercise, and PAUSE
     * hides play and shows skip and resume.
     */
    public TYPE mType = TYPE.STOP;

    /**
     * Raised when the final set of the final exercise is posted, so that a pause right after it
     * doesn't post a second record; sendNowPauseTrainingData clears it.
     */
    private Boolean m_bIsEasytrainingDone = false;

    /**
     * Created with the fragment, so save responses are handled on the thread that constructed the
     * fragment.
     */
    RequestHandler requestHandler = new RequestHandler();

    public static ProgressFragment_Page_A_View newInstance(int position) {
        ProgressFragment_Page_A_View f = new ProgressFragment_Page_A_View();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
    }

    @Override
    public void onDestroy() {
        // Stopping the timers here keeps their callbacks from touching views or sending commands
        // after the fragment is destroyed.
        cancelTimers();
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on the fragment having been built by newInstance; without arguments
        // getArguments() returns null.
        mPosition = getArguments().getInt("position", 0);

        _view = inflater.inflate(R.layout.frg_youngbodykey_easytraining_progress_a, container, false);

        progressBar = (CircleProgressBar) _view.findViewById(R.id.progressBar);

        tv_ex_name = (TextView) _view.findViewById(R.id.tv_ex_name);
        tv_set = (TextView) _view.findViewById(R.id.tv_set);
        iv_movement = (ImageView) _view.findViewById(R.id.iv_movement);
        area_countdown = (LinearLayout) _view.findViewById(R.id.area_countdown);
        tv_countdown = (TextView) _view.findViewById(R.id.tv_countdown);
        tv_time = (TextView) _view.findViewById(R.id.tv_time);
        tv_count = (TextView) _view.findViewById(R.id.tv_count);
        iv_right = (ImageView) _view.findViewById(R.id.iv_right);
        btn_play = (Button) _view.findViewById(R.id.btn_play);
        btn_skip = (Button) _view.findViewById(R.id.btn_skip);
        btn_resume = (Button) _view.findViewById(R.id.btn_resume);


        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // In STOP the target goes to the device either as a count or as a time, with the
                // other set to 0. For example, a "Count" exercise with target 15 sends (15, 0),
                // and any other unit with target 30 sends (0, 30).
                if (mType == TYPE.STOP) {
                    int target = 0;
                    int time = 0;

                    if ("Count".equals(motion.ExeFactorUnit)) {
                        target = motion.ExeTargetsValue;
                        time = 0;
                    } else {
                        time = motion.ExeTargetsValue;
                        target = 0;
                    }

                    if (sequence == 0) {
                        ((EasyTrainingProgressActivity) activity).StopCheck();
                    }

                    ((EasyTrainingProgressActivity) activity).sendEasyTrainingReady(m_strExeCode, target, time);

                } else if (mType == TYPE.PLAY) {
                    ((EasyTrainingProgressActivity) activity).sendEasyTrainingPause(m_strExeCode);
                    // PLAY also covers the countdown, so pausing during it stops the countdown and
                    // keeps its remaining milliseconds for resume.
                    pauseTraining();
                }

            }
        });


        btn_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((EasyTrainingProgressActivity) activity).sendEasyTrainingFinish(m_strExeCode);
                // Skip reports the exercise as finished and advances exactly as a completed one
                // would, posting whatever was done so far as that set's totals.
                nextTraining();
            }
        });


        btn_resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

				// After a disconnect while an action is running, the exercise is re-armed from
				// zero: ready is sent again with the same count-or-time target, and counters and
				// views are cleared before resuming.
				if (((EasyTrainingProgressActivity) activity).bIsDisconnected
						&& ((EasyTrainingProgressActivity) activity).m_nNowEasyTrainingActionCode != 0) {
					int target = 0;
					int time = 0;

					if ("Count".equals(motion.ExeFactorUnit)) {
						target = motion.ExeTargetsValue;
						time = 0;
					} else {
						time = motion.ExeTargetsValue;
						target = 0;
					}

					m_bIsErrorReady = true;
					((EasyTrainingProgressActivity) activity).sendEasyTrainingReady(m_strExeCode, target, time);

					makeZeroTrainingValueViews();
					((EasyTrainingProgressActivity) activity).bIsDisconnected = false;
				}

                // Restart is sent only once the activity marks training as started, but
                // resumeTraining runs in every case.
                if (((EasyTrainingProgressActivity) activity).bIsStartTraining) {
                    ((EasyTrainingProgressActivity) activity).sendEasyTrainingRestart(m_strExeCode);
                }
                resumeTraining();
            }
        });

        // Placeholder values, replaced by reload right below once the fragment is attached.
        tv_ex_name.setText("");
        tv_set.setText("");
        tv_countdown.setText("");
        tv_countdown.setVisibility(View.INVISIBLE);
        iv_movement.setVisibility(View.INVISIBLE);
        tv_time.setText("0:00");
        tv_count.setText("0/0");


        reload();

        return _view;
    }

    /**
     * Switches to PLAY and starts the full six-second countdown; the exercise timers start only
     * when that countdown finishes.
     */
    public void trainingReady() {
        mType = TYPE.PLAY;
        btn_play.setText(activity.getString(R.string.text_youngbodykey_easy_training_12));
        countDown(mCountDownSecond);
    }

    @Override
    public void reload() {

        // Views and getString need an attached fragment, and reload is also reached from
        // nextTraining, which may run after detachment.
        if (!isAdded()) {
            return;
        }
        // Resetting to 6000 means a later resume starts the exercise rather than a countdown left
        // over from the previous one.
        mCountDownSecond = 6000;

        motion = getMotionInfo(sequence);
        m_strExeCode = motion.ExeCode;

        tv_ex_name.setText(motion.ExeName);

        btn_skip.setVisibility(View.GONE);
        btn_resume.setVisibility(View.GONE);
        btn_play.setVisibility(View.VISIBLE);
        btn_play.setText(activity.getString(R.string.text_youngbodykey_easy_training_2));
        tv_countdown.setVisibility(View.INVISIBLE);
        iv_movement.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0f);

        if ("Count".equals(motion.ExeFactorUnit)) {
            tv_time.setText("0:00");
            tv_count.setText("0/" + motion.ExeTargetsValue);
        } else {
            // Target seconds are shown as m:ss. For example, 75 gives min 1 and sec 15, shown as
            // "1:15", and 8 gives "0:08". Dividing by 60.0f and truncating equals integer division
            // for non-negative values.
            if (motion.ExeTargetsValue > 59) {
                int min = (int) (motion.ExeTargetsValue / 60.0f);
                int sec = motion.ExeTargetsValue - (min * 60);
                tv_time.setText(min + ":" + (sec < 10 ? "0" + sec : sec));
            } else {
                tv_time.setText("0:" + (motion.ExeTargetsValue < 10 ? "0" + motion.ExeTargetsValue : motion.ExeTargetsValue + ""));
            }
            tv_count.setText(0 + "");
        }

        // The label text is set in both cases but shown only for multi-set exercises, e.g. "2/3".
        if (motion.ExeSet != 1) {
            tv_set.setText(motion.ExeTempSet + "/" + motion.ExeSet);
            tv_set.setVisibility(View.VISIBLE);
        } else {
            tv_set.setText(motion.ExeTempSet + "/" + motion.ExeSet);
            tv_set.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Starts the exercise itself: the motion animation, the progress CountDownTimer and the
     * one-second elapsed-time Timer, replacing earlier instances of both timers.
     */
    public void startTraining() {

        btn_skip.setVisibility(View.GONE);
        btn_resume.setVisibility(View.GONE);
        btn_play.setVisibility(View.VISIBLE);

        BaseMotionUtils motionUtils = BaseMotionUtils.shared();
        motionUtils.init(activity);
        motionUtils.setMotion(getMotionInfo(sequence).ExeCode, iv_movement);

        int millis = 0;
        int milliFutures = 1000;

        // The duration is one interval longer than the target so that the target-th tick can
        // arrive before onFinish. A time target of 30 gives 31000 ms ticking every 1000 ms; a
        // count target of 15 gives 32000 ms ticking every 2000 ms.
        if (getMotionInfo(sequence).ExeFactorUnit.equals("Count")) {
            // count-based exercises tick once every 2 seconds
            millis = (getMotionInfo(sequence).ExeTargetsValue + 1) * 2000;
            progressBar.setMax(getMotionInfo(sequence).ExeTargetsValue);
            milliFutures = 2000;
        } else {
            millis = (getMotionInfo(sequence).ExeTargetsValue + 1) * 1000;
            progressBar.setMax(getMotionInfo(sequence).ExeTargetsValue);
        }
        CommonFc.log("target -----> " + getMotionInfo(sequence).ExeTargetsValue);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = new CountDownTimer(millis, milliFutures) {

            public void onTick(long milliseconds) {

                // Only time exercises advance here. Each tick adds a second to ExeCount and shows
                // the remaining time; for example, target 90 after 15 ticks leaves sec 75, shown
                // as "1:15".
                if (!getMotionInfo(sequence).ExeFactorUnit.equals("Count")) {
                    getMotionInfo(sequence).ExeCount++;

                    int sec = motion.ExeTargetsValue - (getMotionInfo(sequence).ExeCount);

                    CommonFc.log("카운트 다운 : " + sec);

                    // The elapsed seconds go to the watch whenever the remaining time is a
                    // multiple of five, e.g. at elapsed 5, 10 and 15 for a target of 30.
                    if (sec % 5 == 0) {
                        ((EasyTrainingProgressActivity) activity).sendAppTimeToWatch(getMotionInfo(sequence).ExeCount);
                    }
                    String tv_nowsec = "";
                    if (sec > 59) {
                        int min = (int) (sec / 60.0f);
                        sec = sec - (min * 60);
                        tv_nowsec = min + ":" + (sec < 10 ? "0" + sec : sec);
                    } else {
                        tv_nowsec = "0:" + (sec < 10 ? "0" + sec : sec + "");
                    }

                    progressBar.setProgress(getMotionInfo(sequence).ExeCount);
                    tv_time.setText(tv_nowsec);
                }


                CommonFc.log(getMotionInfo(sequence).ExeTargetsValue + "/" + getMotionInfo(sequence).ExeCount);

                // Completion is the exact match of ticks and target, since onFinish is empty;
                // count exercises finish in updateEasyTrainingCount instead.
                if (!getMotionInfo(sequence).ExeFactorUnit.equals("Count")) {
                    if (getMotionInfo(sequence).ExeCount == getMotionInfo(sequence).ExeTargetsValue) {

                        ((EasyTrainingProgressActivity) activity).sendEasyTrainingFinish(m_strExeCode);
                        nextTraining();
                    }
                }


            }

            public void onFinish() {

            }
        }.start();


        // Both the Timer and its task are cancelled before being replaced, because java.util.Timer
        // throws IllegalStateException for a cancelled Timer or a task that was already scheduled.
        if (mProgressRunTimer != null) {
            mProgressRunTimer.cancel();
            mProgressRunTimer = null;
            mProgressRunTimerTask.cancel();
        }

        allocTimerTask();

        mProgressRunTimer = new Timer();
        mProgressRunTimer.schedule(mProgressRunTimerTask, 0, 1000);
    }

    /**
     * Builds a new task for each schedule. It runs on the Timer's own thread, so the text change
     * is posted to the UI thread through runOnUiThread.
     */
    private void allocTimerTask() {

        mProgressRunTimerTask = new TimerTask() {

            @Override
            public void run() {
                // ExeTime counts elapsed seconds for every exercise, but only count exercises
                // display it here; time exercises display their remaining time from the progress
                // timer instead.
                getMotionInfo(sequence).ExeTime++;
                String tv_nowsec = "";
                if (getMotionInfo(sequence).ExeTime > 59) {
                    int min = (int) (getMotionInfo(sequence).ExeTime / 60.0f);
                    int sec = getMotionInfo(sequence).ExeTime - (min * 60);
                    tv_nowsec = min + ":" + (sec < 10 ? "0" + sec : sec);
                } else {
                    tv_nowsec = "0:" + (getMotionInfo(sequence).ExeTime < 10 ? "0" + getMotionInfo(sequence).ExeTime : "" + getMotionInfo(sequence).ExeTime);
                }

                final String strTime = tv_nowsec;

                if (getMotionInfo(sequence).ExeFactorUnit.equals("Count")) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv_time.setText(strTime);
                        }
                    });
                }

            }
        };
    }

    /**
     * Stops everything. The countdown is cancelled with its remaining milliseconds kept in
     * mCountDownSecond, the animation pauses, both exercise timers stop, and the partial totals
     * are posted.
     */
    public void pauseTraining() {

        mType = TYPE.PAUSE;
        btn_play.setText(activity.getString(R.string.text_youngbodykey_easy_training_12));

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        btn_skip.setVisibility(View.VISIBLE);
        btn_resume.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.GONE);

        BaseMotionUtils.shared().pause();

        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        if (mProgressRunTimer != null) {
            mProgressRunTimer.cancel();
            mProgressRunTimer = null;
            mProgressRunTimerTask.cancel();
        }

        sendNowPauseTrainingData();
    }

    public void resumeTraining() {
        mType = TYPE.PLAY;
        btn_play.setText(activity.getString(R.string.text_youngbodykey_easy_training_12));
        btn_skip.setVisibility(View.GONE);
        btn_resume.setVisibility(View.GONE);
        btn_play.setVisibility(View.VISIBLE);
        // A value other than 6000 means a countdown was cut off, so it continues from the stored
        // milliseconds; for example, 3400 restarts showing "3".
        if (mCountDownSecond != 6000) {
            countDown(mCountDownSecond);
        } else {
            tv_countdown.setText("");
            tv_countdown.setVisibility(View.INVISIBLE);
            iv_movement.setVisibility(View.VISIBLE);

            BaseMotionUtils motionUtils = BaseMotionUtils.shared();
            motionUtils.init(activity);
            motionUtils.setMotion(getMotionInfo(sequence).ExeCode, iv_movement);

            // If either timer is missing, the exercise starts fresh. Otherwise
            // CountDownTimer.start() runs the full length again, but ExeCount keeps its value, so
            // a time exercise still ends when ExeCount reaches the target.
            if (mProgressTimer == null || mProgressRunTimer == null) {
                startTraining();
            } else {
                if (mProgressTimer != null) {
                    mProgressTimer.start();
                }

                if (mProgressRunTimer != null) {
                    mProgressRunTimer.cancel();
                    mProgressRunTimer = null;
                    mProgressRunTimerTask.cancel();

                    allocTimerTask();

                    mProgressRunTimer = new Timer();
                    mProgressRunTimer.schedule(mProgressRunTimerTask, 0, 1000);
                }
            }
        }
    }

    /**
     * Searches the shared list linearly by selectNumber and falls back to the first entry when
     * nothing matches; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private EasyTrainingVO getMotionInfo(int selectNumber) {

        List<EasyTrainingVO> list = BaseDataShareUtils.MOTION_LIST;
        EasyTrainingVO item = null;
        for (int i = 0, max = list.size(); i < max; i++) {
            item = list.get(i);

            if (item.selectNumber == selectNumber) {
                return item;
            }
        }

        return BaseDataShareUtils.MOTION_LIST.get(0);
    }

    /** Stops the countdown, the progress timer and the run timer; a cancelled run timer is dropped. */
    private void cancelTimers() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        if (mProgressRunTimer != null) {
            mProgressRunTimer.cancel();
            mProgressRunTimer = null;
            mProgressRunTimerTask.cancel();
        }
    }

    /**
     * Ends the current set. Every branch first adds ExeCount and ExeTime into ExeTempCount and
     * ExeTempTime, because sendNowTrainingData reports those running totals for the exercise found
     * by sequence.
     */
    public void nextTraining() {

        mType = TYPE.STOP;

        // Timers stop first so that no tick or elapsed second arrives while the counters are being
        // added in and reset.
        cancelTimers();

        BaseMotionUtils.shared().pause();
        BaseMotionUtils.shared().clear();


        // The final exercise is the one whose selectNumber equals selectLastNumber. Finishing its
        // last set raises the done flag and asks the activity for view 1 without a reload, and its
        // ExeCount and ExeTime are left unchanged.
        if (sequence == getMotionInfo(sequence).selectLastNumber) {
            //마지막 운동
            if (getMotionInfo(sequence).ExeSet > 1) {
                //세트가 2개 이상

                if (getMotionInfo(sequence).ExeSet == getMotionInfo(sequence).ExeTempSet) {
                    //현재세트가 총 운동해야 하는 세트랑 같음
                    getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                    getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                    sendNowTrainingData();

                    m_bIsEasytrainingDone = true;

                    ((EasyTrainingProgressActivity) activity).nextView(1);
                } else {

                    // More sets remain: for example, ExeSet 3 with ExeTempSet 1 moves to set 2,
                    // the counters restart at 0, and reload shows "2/3".
                    getMotionInfo(sequence).ExeTempSet += 1;
                    getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                    getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                    getMotionInfo(sequence).ExeCount = 0;
                    getMotionInfo(sequence).ExeTime = 0;
                    sendNowTrainingData();

                    reload();
                }
            } else {
                //세트가 1개
                getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                sendNowTrainingData();

                m_bIsEasytrainingDone = true;

                ((EasyTrainingProgressActivity) activity).nextView(1);
            }

        } else {
            if (getMotionInfo(sequence).ExeSet > 1) {
                //세트가 2개 이상

                if (getMotionInfo(sequence).ExeSet == getMotionInfo(sequence).ExeTempSet) {
                    //현재세트가 총 운동해야 하는 세트랑 같음
                    getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                    getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                    getMotionInfo(sequence).ExeCount = 0;
                    getMotionInfo(sequence).ExeTime = 0;
                    sendNowTrainingData();
                    // Incremented only after the send, because sendNowTrainingData looks up the
                    // exercise through sequence.
                    sequence += 1;
                    reload();

                } else {
                    getMotionInfo(sequence).ExeTempSet += 1;
                    getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                    getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                    getMotionInfo(sequence).ExeCount = 0;
                    getMotionInfo(sequence).ExeTime = 0;
                    sendNowTrainingData();
                    reload();
                }

            } else {
                //세트가 1개
                getMotionInfo(sequence).ExeTempCount += getMotionInfo(sequence).ExeCount;
                getMotionInfo(sequence).ExeTempTime += getMotionInfo(sequence).ExeTime;
                getMotionInfo(sequence).ExeCount = 0;
                getMotionInfo(sequence).ExeTime = 0;
                sendNowTrainingData();
                sequence += 1;
                reload();
            }
        }
    }

    public void stopTraining() {

    }

    /**
     * Shows a countdown of millis milliseconds, ticking every 500 ms and showing the whole seconds
     * left. A start value of 6 or 0 leaves the text unchanged until the first tick, so the default
     * 6000 opens with no digit set.
     */
    public void countDown(int millis) {

        int startNum = millis / 1000;

        if (startNum != 0 && startNum != 6) {
            tv_countdown.setText(String.valueOf(startNum));
        }
        tv_countdown.setVisibility(View.VISIBLE);

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(millis, 500) {

            public void onTick(long milliseconds) {

                int count = (int) (milliseconds / 1000);

                // Whole seconds 0 and 6 show a fixed string resource instead of a digit.
                if (count == 0 || count == 6) {
                    tv_countdown.setText(activity.getString(R.string.text_youngbodykey_easy_training_18));
                } else {
                    tv_countdown.setText(count + "");
                }

                // Remaining milliseconds are saved on each tick so that a pause can resume from
                // them; the saved value can be up to one tick old.
                mCountDownSecond = (int) milliseconds;
            }

            public void onFinish() {
                mCountDownSecond = 6000;
                tv_countdown.setText("");
                tv_countdown.setVisibility(View.INVISIBLE);

                ((EasyTrainingProgressActivity) activity).sendEasyTrainingStart(m_strExeCode);

                // The counters are zeroed after start is sent, so each attempt begins from 0
                // whatever an earlier attempt left.
                getMotionInfo(sequence).ExeCount = 0;

                getMotionInfo(sequence).ExeTime = 0;
                startTraining();
            }
        }.start();
    }

    /**
     * Takes the absolute count reported from outside, not an increment, and ignores it for time
     * exercises. Completion needs exact equality, e.g. 15 of 15, so a reported count that skips
     * past the target doesn't end the exercise here.
     */
    public void updateEasyTrainingCount(int EasyTrainingCount) {

        if (getMotionInfo(sequence).ExeFactorUnit.equals("Count")) {
            getMotionInfo(sequence).ExeCount = EasyTrainingCount;
            progressBar.setProgress(getMotionInfo(sequence).ExeCount);
            tv_count.setText(getMotionInfo(sequence).ExeCount + "/" + getMotionInfo(sequence).ExeTargetsValue);

            if (getMotionInfo(sequence).ExeCount == getMotionInfo(sequence).ExeTargetsValue) {
                ((EasyTrainingProgressActivity) activity).sendEasyTrainingFinish(m_strExeCode);
                nextTraining();
            }
        }
    }

    /**
     * Zeroes the exercise's counters and redraws the same target views reload shows, leaving the
     * buttons and the set label as they are.
     */
    private void makeZeroTrainingValueViews() {
        getMotionInfo(sequence).ExeCount = 0;
        getMotionInfo(sequence).ExeTime = 0;

        progressBar.setProgress(0f);
        if ("Count".equals(motion.ExeFactorUnit)) {
            tv_time.setText("0:00");
            tv_count.setText("0/" + motion.ExeTargetsValue);
        } else {
            if (motion.ExeTargetsValue > 59) {
                int min = (int) (motion.ExeTargetsValue / 60.0f);
                int sec = motion.ExeTargetsValue - (min * 60);
                tv_time.setText(min + ":" + (sec < 10 ? "0" + sec : sec));
            } else {
                tv_time.setText("0:" + (motion.ExeTargetsValue < 10 ? "0" + motion.ExeTargetsValue : motion.ExeTargetsValue + ""));
            }
            tv_count.setText(0 + "");
        }
    }

    /**
     * Posts the finished totals for the current exercise. Calories use a per-unit rate
     * interpolated by body weight between the 50 and 150 figures: weight 70 with ExeWeight50 4 and
     * ExeWeight150 8 gives 4 + 4 × 0.2 = 4.8.
     */
    public void sendNowTrainingData() {
        mRequestData = new ArrayList<TrainningDataModel.Data>();

        Intent intent = activity.getIntent();

        @SuppressWarnings("unused")
        Calendar calendar = Calendar.getInstance();
        // the start date is passed in by the launching activity
        String setDay = intent.getStringExtra(INTENT_PARAM_START_DATE);

        @SuppressWarnings("unused")
        int movCount = BaseDataShareUtils.MOTION_LIST.size();

        float setCalorie;
        float cal;
        // The stored weight is text; a value that isn't a number makes parseFloat throw
        // NumberFormatException.
        float weight = Float.parseFloat(NemoPreferManager.getMyWeight(getContext()));
        EasyTrainingVO detailData = getMotionInfo(sequence);


        CommonFc.log("count: " + detailData.ExeCount + " time: " + detailData.ExeTime + " factor: " + detailData.ExeKcalFactor);
        setCalorie = 0;
        // Count exercises are charged per UnitFactor repetitions: 20 reps with a unit of 10 at
        // rate 4.8 give 2 × 4.8 = 9.6. Because targetTemp is a float, a unit of 0 yields an
        // infinite or NaN value instead of an exception.
        if (detailData.ExeFactorUnit.equals("Count")) {
            float targetTemp = detailData.ExeTempCount;
            int unit = Integer.parseInt(detailData.UnitFactor);
            cal = (targetTemp / unit) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
            setCalorie = (detailData.NowExeCount / (float) unit) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
        } else {
            // Time exercises report no repetitions of their own and are charged per minute: 90
            // seconds at rate 4.8 give 1.5 × 4.8 = 7.2.
            detailData.ExeTempCount = 0;
            float targetTemp = detailData.ExeTempTime / 60f;
            cal = (targetTemp) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
            setCalorie = (detailData.NowExeTime / 60f) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
        }

        detailData.ExeCalorie = cal + "";
        detailData.ExeDate = setDay;

        TrainningDataModel.Data exeData = new TrainningDataModel.Data();
        exeData.UID = NemoPreferManager.getMyUID(getContext());
        exeData.ExeDate = setDay;
        exeData.ExeCode = detailData.ExeCode;
        // Each expression adds its numbers left to right before the trailing empty string turns
        // the sum into text.
        exeData.ExeTime = detailData.ExeTempTime + detailData.NowExeTime + "";
        exeData.ExeCount = detailData.ExeTempCount + detailData.NowExeCount + "";
        // ExeCalorie is stored as text and parsed back here, and the sum is truncated, so 9.6 plus
        // a setCalorie of 0 posts "9".
        exeData.ExeKcal = (int) (Float.parseFloat(detailData.ExeCalorie) + setCalorie) + "";
        exeData.ExeSet = (detailData.ExeSet + detailData.NowExeSet) + "";
        mRequestData.add(exeData);

        requestSaveData();
    }

    /**
     * Posts a progress record on pause. Unlike sendNowTrainingData, it adds the unfinished set's
     * ExeCount and ExeTime, which nextTraining has not yet added in; for example, ExeTempCount 20
     * plus ExeCount 7 is charged as 27.
     */
    public void sendNowPauseTrainingData() {

        // After the final record, the next call posts nothing and resets the flag, so only one
        // pause is suppressed.
        if (m_bIsEasytrainingDone) {
            m_bIsEasytrainingDone = false;
            return;
        }

        mRequestData = new ArrayList<TrainningDataModel.Data>();

        Intent intent = activity.getIntent();
        @SuppressWarnings("unused")
        Calendar calendar = Calendar.getInstance();
        // the start date is passed in by the launching activity
        String setDay = intent.getStringExtra(INTENT_PARAM_START_DATE);

        @SuppressWarnings("unused")
        int movCount = BaseDataShareUtils.MOTION_LIST.size();

        float setCalorie;

        float cal;


        float weight = Float.parseFloat(NemoPreferManager.getMyWeight(getContext()));

        EasyTrainingVO detailData = getMotionInfo(sequence);
        CommonFc.log("count: " + detailData.ExeCount + " time: " + detailData.ExeTime + " factor: " + detailData.ExeKcalFactor);
        setCalorie = 0;
        if (detailData.ExeFactorUnit.equals("Count")) {
            // include the current, unfinished set
            float targetTemp = detailData.ExeTempCount + detailData.ExeCount;
            int unit = Integer.parseInt(detailData.UnitFactor);
            cal = (targetTemp / unit) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));

            setCalorie = (detailData.NowExeCount / (float) unit) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
        } else {
            detailData.ExeTempCount = 0;
            float targetTemp = (detailData.ExeTempTime + detailData.ExeTime) / 60f;
            cal = (targetTemp) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));

            setCalorie = (detailData.NowExeTime / 60f) * ((detailData.ExeWeight50) + ((detailData.ExeWeight150 - detailData.ExeWeight50) * ((weight - 50) / 100)));
        }

        detailData.ExeCalorie = cal + "";
        detailData.ExeDate = setDay;

        TrainningDataModel.Data exeData = new TrainningDataModel.Data();
        exeData.UID = NemoPreferManager.getMyUID(getContext());
        exeData.ExeDate = setDay;
        exeData.ExeCode = detailData.ExeCode;
        exeData.ExeTime = detailData.ExeTempTime + detailData.ExeTime + detailData.NowExeTime + "";
        exeData.ExeCount = detailData.ExeTempCount + detailData.ExeCount + detailData.NowExeCount + "";
        exeData.ExeKcal = (int) (Float.parseFloat(detailData.ExeCalorie) + setCalorie) + "";
        exeData.ExeSet = (detailData.ExeSet + detailData.NowExeSet) + "";
        mRequestData.add(exeData);

        requestSaveData();
    }

    /**
     * Sends mRequestData as a JSON array through the easy-training POST service; the loading
     * dialog stays open until the handler or the failure callback closes it.
     */
    private void requestSaveData() {

        String jsonParam = new Gson().toJson(mRequestData);

        CommonFc.loadingDialogOpen(getContext());

        Call<BaseModel2> requestData = Http.easyTraining(HttpBaseService.TYPE.POST).setTrainingData(BaseConst.URL_HOST, jsonParam);
        requestData.enqueue(new Callback<BaseModel2>() {

            @Override
            public void onResponse(Call<BaseModel2> call, Response<BaseModel2> response) {
                // The response is handed to requestHandler as message 100, so the check and any
                // alert run on the handler's thread.
                Message msg = new Message();
                msg.obj = response;
                msg.what = 100;
                requestHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<BaseModel2> call, Throwable t) {
                CommonFc.log(t.getMessage());
                CommonFc.loadingDialogClose();
                openAlertPopup(getString(R.string.common_network_wrong), null);
                finishAction();
            }
        });
    }

    /**
     * Run after any failed save: it ends the device session and raises the shared EASY_UPDATE_INFO
     * flag.
     */
    private void finishAction() {
        ((EasyTrainingProgressActivity) activity).disconnectBluetoothAction();
        DataShareUtils.EASY_UPDATE_INFO = true;
    }

    /**
     * Closes the loading dialog for every message, then checks IsSuccess for code 100. A null body
     * or a null IsSuccess throws inside the try block and is handled like a network error.
     */
    private class RequestHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            CommonFc.loadingDialogClose();
            if (msg.what == 100) {
                try {

                    Response<BaseModel2> response = (Response<BaseModel2>) msg.obj;

                    Boolean IsSuccess = response.body().IsSuccess;
                    String ErrorMsg = response.body().ErrorMsg;

                    if (!IsSuccess) {
                        openAlertPopup(ErrorMsg, null);
                        finishAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openAlertPopup(getString(R.string.common_network_wrong), null);
                    finishAction();
                }
            }
        }
    }
}
