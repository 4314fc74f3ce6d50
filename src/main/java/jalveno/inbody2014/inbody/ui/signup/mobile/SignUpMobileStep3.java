/*
 * Lets the user pick a height and a weight on two horizontal Ruler scroll views, then stores the
 * picks in the shared sign-up user info before opening the next step. onCreate binds the views and
 * calls init. init reads the saved unit preferences and user info, builds each ruler through
 * initHeight or initWeight, and sets the start position that their posted scroll runnables read.
 * Scroll callbacks highlight the nearest tick and call moveToScroll to write the value with one
 * decimal, and end-of-scroll callbacks snap the ruler to that tenth. Tapping a value toggles its
 * unit and rebuilds the ruler, and the next button converts the shown values to cm and kg in
 * onClickCreateAccount.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 키/몸무게 입력화면
 */
public class SignUpMobileStep3 extends BaseActivity implements View.OnClickListener
{
    // 공통
    private ConstraintLayout layoutStep;
    /**
     * Shown instead of layoutStep for every country except AU and NZ; init toggles the pair.
     */
    private ImageView imgStep;

    // FOR HEIGHT
    private Ruler slHeightScroll;
    /**
     * Row inside the height ruler. Child 0 and the last child are spacers, and the children in
     * between are one label per whole tick, so tick offset k maps to child k + 1.
     */
    private LinearLayout llHeightLayout;
    /**
     * moveToScroll writes the decimal value here. In inch mode it holds decimal feet such as 5.7
     * and is hidden, but onClickCreateAccount still reads it.
     */
    private TextView tvHeight;    // 최종 입력한 키 by Center
    private TextView tvCm;      // cm 텍스트뷰
    /**
     * Overwritten by initHeight: 90 in cm mode, 2 in feet mode. Scroll offset 0 shows this value.
     */
    private int startHeight = 50;            // 시작 눈금값 by Ruler
    /**
     * Overwritten by initHeight with the inclusive last label: 200 cm or 7 feet.
     */
    private int endHeight = 250;              // 마지막 눈금값 by Ruler
    /**
     * Value in current ruler units (cm, or decimal feet in inch mode) that the runnable posted by
     * initHeight scrolls to. Callers may change it after initHeight returns because the runnable
     * reads it only when it runs.
     */
    private float startHeightPosition = 150.0F;  // Ruler 시작 눈금값의 위치 by Ruler = 150cm

    private final int START_HEIGHT_CM = 90;      // 최소 키값 by Ruler
    private final int END_HEIGHT_CM = 200;       // 최대 키값 by Ruler
    private final int START_HEIGHT_POSITION_CM = 150; // Ruler 시작 눈금값의 위치

    // FOR HEIGHT(inch)
    private TextView tvHeightInch;
    private final int START_HEIGHT_INCH = 24;           // 최소 키값 by Ruler
    private final int END_HEIGHT_INCH = 84;             // 최대 키값 by Ruler
    private final int START_HEIGHT_POSITION_INCH = 60;  // Ruler 시작 눈금값의 위치

    // FOR WEIGHT
    private Ruler slWeightScroll;
    private LinearLayout llWeightLayout;
    private TextView tvWeight;    // 전체 토탈값
    private TextView tvKg;        // kg 텍스트뷰
    /**
     * Overwritten by initWeight: 20 for kg, 44 for lb.
     */
    private int startWeight = 15;            // 시작 눈금값 by Ruler
    private int endWeight = 250;              // 마지막 눈금값 by Ruler
    /**
     * Kg or lb value that the runnable posted by initWeight scrolls to, read when the runnable
     * runs rather than when initWeight is called.
     */
    private float startWeightPosition = 50.0F;  // Ruler 시작 눈금값의 위치 by Ruler = 50kg

    private final int START_WEIGHT_KG = 20;      // 최소 몸무게값 by Ruler
    private final int END_WEIGHT_KG = 250;       // 최대 몸무게값 by Ruler
    private final int START_WEIGHT_POSITION_KG = 50;  // Ruler 시작 눈금값의 위치

    /**
     * Label currently drawn large and white on each ruler. The scroll listeners shrink and dim it
     * before highlighting the new one.
     */
    private TextView tvTmpHeight, tvTmpWeight;
    private final int UnitWidthDP = 48;         // 스크롤 하나의 길이 , 단위 DP
    private final int UnitMargin = 32;
    /**
     * Holds 48 until initHeight or initWeight converts it to pixels, e.g. 144 px at density 3.
     * Every offset-to-value step divides by it.
     */
    private int UnitWidth = UnitWidthDP;         // 스크롤 하나의 길이 , 단위 PX
    /**
     * Visible ruler width in pixels, the screen width minus 32 dp, used to size the two spacers.
     */
    private int RulorWidth = UnitWidthDP;
    /**
     * Size for the highlighted centre label; textSizeSub is used for all the others.
     */
    private float textSizeCenter = 26;
    private float textSizeSub = 18.5f;

    // FOR WEIGHT(lb)
    private final int START_WEIGHT_LB = 44;      // 최소 몸무게값 by Ruler
    private final int END_WEIGHT_LB = 551;       // 최대 몸무게값 by Ruler
    private final int START_WEIGHT_POSITION_LB = 110;  // Ruler 시작 눈금값의 위치

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep3);
        setTitle();

        imgStep = findViewById(R.id.imgStep);
        layoutStep = findViewById(R.id.layoutStep);

        slHeightScroll = findViewById(R.id.scroll_main_ui_signup_with_mobile_number_height);
        llHeightLayout = findViewById(R.id.ll_main_ui_signup_with_mobile_number_height);

        slWeightScroll = findViewById(R.id.scroll_main_ui_signup_with_mobile_number_weight);
        llWeightLayout = findViewById(R.id.ll_main_ui_signup_with_mobile_number_weight);

        tvHeight = findViewById(R.id.tvHeight);
        tvHeightInch = findViewById(R.id.tvHeightInch);
        tvCm = findViewById(R.id.tvCm);

        tvWeight = findViewById(R.id.tvWeight);
        tvKg = findViewById(R.id.tvKg);

        ((Button)findViewById(R.id.btn_main_ui_signup_mobile_step3_next)).setOnClickListener(this);

        // Tapping the weight value toggles its unit. The unit label tvKg is passed because
        // onClickWeight decides the direction from its text.
        tvWeight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickWeight(tvKg);
            }
        });

        // Both height views toggle the height unit, keyed on the tvCm label text; only one of them
        // is visible at a time.
        tvHeightInch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickHeight(tvCm);
            }
        });

        tvHeight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickHeight(tvCm);
            }
        });

        // init needs every view bound above.
        init();
        // Tracking failures are only logged, so they do not stop the screen from opening.
        try
        {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        }
        catch(Exception e)
        {
            Log.d("", "Exception");
        }
    }

    private void init()
    {
        // Without user info from the earlier steps nothing can be filled in or saved. The flow
        // restarts at SignUpMobileStep1, where CLEAR_TOP drops the activities above it if it is
        // already in the task, and this screen closes.
        if(BodykeyChallengeApp.MainData == null || BodykeyChallengeApp.MainData.getUserInfo() == null)
        {
            Intent intent = new Intent(this, SignUpMobileStep1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // START. 사용자 정보가 설정되어 있으면 화면에 세팅한다.
        ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
        if(vo != null)
        {
            // Saved values are strings. Only values above 0 override the default start positions
            // below.
            double height = Util.strToDouble(vo.getHeight());
            double weight = Util.strToDouble(vo.getWeight());

            String cm = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm);
            String inch = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_inch);

            // Only an exact "cm" preference selects cm. Null or any other value, including "inch",
            // falls to feet mode.
            if(NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this)))
            {
                tvCm.setText(cm);
                tvHeight.setVisibility(View.VISIBLE);
                tvHeightInch.setVisibility(View.GONE);
                startHeightPosition = START_HEIGHT_POSITION_CM;
                // Setting startHeightPosition after this call still takes effect because
                // initHeight only posts the scroll. For example, a saved 170 cm scrolls to (170 -
                // 90) * UnitWidth.
                initHeight(true);

                if(height > 0)
                {
                    startHeightPosition = (float)height;
                }
            }
            else
            {
                tvCm.setText(inch);
                tvHeight.setVisibility(View.GONE);
                tvHeightInch.setVisibility(View.VISIBLE);
                // Feet mode defaults to 5 ft, i.e. (5 - 2) * UnitWidth from the start of the
                // ruler.
                startHeightPosition = 5.0F;
                initHeight(false);

                if(height > 0)
                {
                    // The saved height is in cm and the ruler counts feet: 175 cm starts it at 5.74.
                    startHeightPosition = (float)(height * 0.39370078 / 12.0);
                }
            }

            String kg = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg);
            String lb = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_lb);
            boolean isKg = true;

            // Unlike height, the weight preference is written back in both branches, so a missing
            // preference is stored as "lb".
            if(NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this)))
            {
                isKg = true;
                tvKg.setText(kg);
                startWeightPosition = START_WEIGHT_POSITION_KG;
                NemoPreferManager.setUnitWeight(this, "kg");
                initWeight(isKg);

                if(weight > 0)
                {
                    // A saved 70 kg starts the ruler at (70 - 20) * UnitWidth.
                    startWeightPosition = (float)weight;
                }
            }
            else
            {
                tvKg.setText(lb);
                isKg = false;
                startWeightPosition = START_WEIGHT_POSITION_LB;
                NemoPreferManager.setUnitWeight(this, "lb");
                initWeight(isKg);

                if(weight > 0)
                {
                    // The stored weight is in kg, so it is converted to lb before positioning the
                    // lb ruler, whose first tick is 44.
                    startWeightPosition = (float)Util.strToDouble(CommonFc.ConvertKgToLb(mContext,vo.getWeight()));
                }
            }

            try {
                String country = vo.getCountry();
                // Only AU and NZ get layoutStep; every other country, including null, gets
                // imgStep.
                if("AU".equals(country) || "NZ".equals(country) ) {
                    layoutStep.setVisibility(View.VISIBLE);
                    imgStep.setVisibility(View.GONE);
                } else {
                    layoutStep.setVisibility(View.GONE);
                    imgStep.setVisibility(View.VISIBLE);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            initHeight(true);
            initWeight(true);
        }
        // END. 사용자 정보가 설정되어 있으면 화면에 세팅한다.
    }

    /**
     * 키 길이에 따른 좌,우 여백 설정
     * 1. Scroll View 좌우 여백과 Ruler 시작, 끝값의 여백을 합친 값과 동일안 여백 필요
     * 2. Scroll View의 Margin 의 간격으로 계산하지 않는 이유는 아래와 같음
     *        Scroll View의 Margin 높이가 변경되면 좌우 Margin 길이가 달라져 이를 계산할 필요가 생김
     */
    private void initHeight(boolean isCm)
    {
        // get width and height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen width is re-read on each call, so rebuilding after a unit toggle uses the current
        // display.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // gallery margin 값을 get
        RulorWidth = displaymetrics.widthPixels - getPixelFromDp(UnitMargin);
        UnitWidth = getPixelFromDp(UnitWidthDP);
        // Clearing first lets the ruler be rebuilt on every unit toggle without stacking old
        // labels.
        llHeightLayout.removeAllViews();

        // Each spacer is half the visible width minus one tick, so the first label sits in the
        // centre at scroll 0 and the last one at the maximum scroll. For example, a 1080 px screen
        // at density 3 gives RulorWidth 984, UnitWidth 144 and a 420 px spacer.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((RulorWidth-UnitWidth)/2, LinearLayout.LayoutParams.MATCH_PARENT);

        // Left
        View tmpLeft = new View(this);
        llHeightLayout.addView(tmpLeft, lp);

        /////////////////////
        // 실제 Item 생성
        /////////////////////
        int color = Color.argb(128,255, 255, 255);

        // Item의 넓이값 조정
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(UnitWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // Item의 길이값 조정 (inch 모드는 feet 단위 눈금)
        if(isCm)
        {
            startHeight = START_HEIGHT_CM;
            endHeight = END_HEIGHT_CM;
        }
        else
        {
            // Feet mode shows whole feet 2 to 7. The tenths and inches come from the offset within
            // one tick in moveToScroll.
            startHeight = 2;
            endHeight = 7;
        }

        // The loop is inclusive: cm mode adds 111 labels (90 to 200), feet mode 6.
        for(int i = startHeight; i <= endHeight; i++)
        {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(color);
            tv.setText(i + "");
            tv.setTextSize(textSizeSub);

            if(isCm)
                tv.setBackgroundResource(R.drawable.bg_graph_line);
            else
                tv.setBackgroundResource(R.drawable.bg_graph_line2);
            tv.setSingleLine();

            llHeightLayout.addView(tv, itemLp);
        }

        // Right
        View tmpRight = new View(this);

        llHeightLayout.addView(tmpRight, lp);

        slHeightScroll.setOnScrollChangedListener(new Ruler.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                // Rounds the offset to the nearest tick. With UnitWidth 144, l = 300 has remainder
                // 12 and l = 360 has remainder 72, neither above 72, so both round down to 288
                // (tick 2). l = 370 has remainder 82 and rounds up to 432.
                int s = l;
                if(l % UnitWidth != 0)
                {
                    if(UnitWidth / 2 < l % UnitWidth)
                    {
                        s = (l + UnitWidth) - l % UnitWidth;
                    }
                    else
                    {
                        s = l - l % UnitWidth;
                    }
                }

                // Restores the previous highlight before moving it.
                if(tvTmpHeight != null)
                {
                    tvTmpHeight.setTextSize(textSizeSub);
                    tvTmpHeight.setTextColor(color);
                }

                try
                {
                    // The +1 skips the left spacer. Out of range getChildAt returns null, and the
                    // resulting exception is only printed, leaving tvTmpHeight null.
                    tvTmpHeight = (TextView)llHeightLayout.getChildAt((s / UnitWidth) + 1);
                    tvTmpHeight.setTextSize(textSizeCenter);
                    tvTmpHeight.setTextColor(Color.WHITE);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                // Updates the text without snapping while the ruler is still moving.
                moveToScroll(false, slHeightScroll.getScrollX(), UnitWidth, slHeightScroll, tvHeight, startHeight);
            }
        });

        slHeightScroll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();

                switch(action)
                {
                    case MotionEvent.ACTION_MOVE:
                        {
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                        {
                            break;
                        }
                }

                // Returning false leaves the touch to the Ruler itself; the cases above do
                // nothing.
                return false;
            }
        });

        slHeightScroll.setOnEndScrollListener(new Ruler.OnEndScrollListener()
        {
            @Override
            public void onEndScroll()
            {
                // Once scrolling stops, moveToScroll snaps the ruler to the tenth it shows.
                moveToScroll(true, slHeightScroll.getScrollX(), UnitWidth, slHeightScroll, tvHeight, startHeight);
            }
        });

        // 포지션으로 스크롤 조정
        slHeightScroll.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posting delays the scroll until the row has been laid out and reads
                // startHeightPosition at that time. For example, 5.74 ft in feet mode gives (5.74
                // - 2) * 144 = 538 px.
                slHeightScroll.scrollTo((int)((startHeightPosition - startHeight) * UnitWidth), 0);
            }
        });
    }

    /**
     * Builds the weight ruler the same way as initHeight: spacers, one label per whole kg or lb, a
     * highlight on scroll, a snap on stop and a posted scroll to startWeightPosition.
     */
    private void initWeight(boolean isKg)
    {
        // get width and height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // gallery margin 값을 get
        RulorWidth = displaymetrics.widthPixels - getPixelFromDp(UnitMargin);
        UnitWidth = getPixelFromDp(UnitWidthDP);
        llWeightLayout.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((RulorWidth-UnitWidth)/2, LinearLayout.LayoutParams.MATCH_PARENT);

        // Left
        View tmpLeft = new View(this);
        llWeightLayout.addView(tmpLeft, lp);

        /////////////////////
        // 실제 Item 생성
        /////////////////////
        int color = Color.argb(128,255, 255, 255);

        // Item의 길이값 조정
        if(isKg)
        {
            // KG
            startWeight = START_WEIGHT_KG;
            // Kg mode adds 231 labels (20 to 250); lb mode adds 508 (44 to 551).
            endWeight = END_WEIGHT_KG;
        }
        else
        {
            // LB
            startWeight = START_WEIGHT_LB;
            endWeight = END_WEIGHT_LB;
        }
        // Item의 넓이값 조정
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(UnitWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        for(int i = startWeight; i <= endWeight; i++)
        {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(color);
            tv.setText(i + "");
            tv.setTextSize(textSizeSub);
            tv.setBackgroundResource(R.drawable.bg_graph_line);
            tv.setSingleLine();

            llWeightLayout.addView(tv, itemLp);
        }

        // Right
        View tmpRight = new View(this);
        llWeightLayout.addView(tmpRight, lp);

        slWeightScroll.setOnScrollChangedListener(new Ruler.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                int s = l;

                if(l % UnitWidth != 0)
                {
                    if(UnitWidth / 2 < l % UnitWidth)
                    {
                        s = (l + UnitWidth) - l % UnitWidth;
                    }
                    else
                    {
                        s = l - l % UnitWidth;
                    }
                }

                if(tvTmpWeight != null)
                {
                    tvTmpWeight.setTextSize(textSizeSub);
                    tvTmpWeight.setTextColor(color);
                }

                // The +1 skips the left spacer, as in the height ruler.
                tvTmpWeight = (TextView)llWeightLayout.getChildAt((s / UnitWidth) + 1);
                tvTmpWeight.setTextSize(textSizeCenter);
                tvTmpWeight.setTextColor(Color.WHITE);

                moveToScroll(false, slWeightScroll.getScrollX(), UnitWidth, slWeightScroll, tvWeight, startWeight);
            }
        });

        slWeightScroll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();

                switch(action)
                {
                    case MotionEvent.ACTION_DOWN:
                        {
                            break;
                        }
                    case MotionEvent.ACTION_MOVE:
                        {
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                        {
                            // On finger lift the weight ruler calls its startScrollerTask, and the
                            // listener still returns false so the Ruler handles the event too.
                            slWeightScroll.startScrollerTask();
                            break;
                        }
                }
                return false;
            }
        });

        slWeightScroll.setOnEndScrollListener(new Ruler.OnEndScrollListener()
        {
            @Override
            public void onEndScroll()
            {
                moveToScroll(true, slWeightScroll.getScrollX(), UnitWidth, slWeightScroll, tvWeight, startWeight);
            }
        });

        // 포지션으로 스크롤 조정
        slWeightScroll.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Read when the runnable runs, so onClickWeight can set startWeightPosition after
                // calling initWeight. For example, 110 lb gives (110 - 44) * UnitWidth.
                slWeightScroll.scrollTo((int)((startWeightPosition - startWeight) * UnitWidth), 0);
            }
        });
    }

    /**
     * 선택된 키 값을 Return
     * @return
     */
    private String getHeightValue()
    {
        // Truncating division picks the tick at or left of the offset, and +1 skips the spacer.
        // The result is a whole label such as "170", without the tenth that moveToScroll shows.
        int index = (slHeightScroll.getScrollX() / UnitWidth) + 1;
        TextView tmpText = (TextView)llHeightLayout.getChildAt(index);
        String value = tmpText.getText().toString();

        return value;
    }

    /**
     * 선택된 몸무게 값을 Return
     * @return
     */
    private String getWeightValue()
    {
        // Same lookup as getHeightValue on the weight row; it returns a whole kg or lb label.
        int index = (slWeightScroll.getScrollX() / UnitWidth) + 1;
        TextView tmpText = (TextView)llWeightLayout.getChildAt(index);
        String value = tmpText.getText().toString();

        return value;
    }

    /**
     * DP 값을 Pixel 값으로 변환
     *
     * @param dp
     * @return
     */
    private int getPixelFromDp(float dp)
    {
        int px;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, 48 dp at density 3 gives 144 px. Fractional results are cut, not rounded.
        px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //			  Button Method
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void onClickCreateAccount()
    {
        // user information
        ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();

        // pinch height set
        if("cm".equals(tvCm.getText().toString()))
        {
            // cm
            vo.setHeight(tvHeight.getText().toString());
        }
        else
        {
            // inch
            try
            {
                // Any unit label other than "cm" is treated as feet. tvHeight holds decimal feet
                // in this mode, so the value goes through ConvertInchToCm and the result is
                // multiplied by 12 inches per foot before being stored.
                float val = Float.parseFloat(CommonFc.ConvertInchToCm(mContext,tvHeight.getText().toString())) * 12;
                vo.setHeight(String.valueOf(val));
            }
            catch(Exception e)
            {
                // A parse failure leaves the previously stored height unchanged.
                e.printStackTrace();
            }
        }

        // pinch weight set
        if("kg".equals(tvKg.getText().toString()))
        {
            // kg
            vo.setWeight(tvWeight.getText().toString());
        }
        else
        {
            // lb
            vo.setWeight(CommonFc.ConvertLbToKg(mContext,tvWeight.getText().toString()));
        }

        // Writes the updated info back so later steps see height in cm and weight in kg.
        BodykeyChallengeApp.MainData.setUserInfo(vo);

        // This screen is not finished, so going back from step 4 returns here with the rulers as
        // the user left them.
        Intent intent = new Intent(this, SignUpMobileStep4.class);
        startActivity(intent);
    }

    public void onClick(View v)
    {
        // Handles the header back id and the next button; other ids fall through with no action.
        switch(v.getId())
        {
            case R.id.btn_common_ui_header_back:
                finish();
                break;
            /////////////////////////////////////////////////////////////
            // 타이틀 영역
            /////////////////////////////////////////////////////////////
            // 다음버튼
            case R.id.btn_main_ui_signup_mobile_step3_next:
                onClickCreateAccount();
                break;
        }
    }

    /**
     * Turns a pixel offset into a value with one decimal. The whole part is the tick count plus
     * start, and the tenth is the remainder divided by a tenth of a tick. With unitWidth 144 and
     * offset 538, index is 3 and the remainder is 106; 106 / 14 = 7, so start 2 gives "5.7".
     * Integer division can reach 10 (143 / 14), which carries into the next whole value.
     */
    private void moveToScroll(boolean isPrefect, int currentScroll, int unitWidth, Ruler scrollView, TextView text, int start)
    {
        int index = currentScroll / unitWidth;
        int pindex = (currentScroll % unitWidth) / (unitWidth / 10);

        if(pindex == 10)
        {
            index++;
            pindex = 0;
        }

        // During overscroll a negative offset gives a negative remainder, which is shown as .0.
        if(pindex < 0)
            pindex = 0;

        text.setText((index + start) + "." + pindex);

        if (text == tvHeight){
            // feet/inch 표시용 인덱스 (1 feet = 12 inch)
            int inchIndex = (currentScroll % unitWidth) / (unitWidth / 12);

            if(inchIndex == 12)
            {
                index++;
                inchIndex = 0;
            }

            if(inchIndex < 0)
                inchIndex = 0;

            // start + index is added as numbers before the string is joined.
            tvHeightInch.setText(start+index + "\' " + inchIndex + "\"");
        }

        if(isPrefect)
        {
            // Snaps to the lower tenth just shown: offset 538 goes to 3 * 144 + 7 * 14 = 530. The
            // resulting scroll calls the listener again, which keeps the text in step.
            scrollView.smoothScrollTo((index * unitWidth) + (pindex * (unitWidth / 10)), 0);
        }
    }

    /**
     * v is the unit label tvCm, and its current text decides the direction. The ruler resets to
     * 150 cm or 5 ft rather than converting the value already picked.
     */
    public void onClickHeight(View v)
    {
        TextView infoTv = (TextView)v;
        String nowInfoTitle = infoTv.getText().toString();

        String cm = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm);
        String inch = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_inch);

        if(inch.equals(nowInfoTitle))
        {
            // inch -> cm
            startHeightPosition = START_HEIGHT_POSITION_CM;
            // startHeightPosition is set just before, and the posted scroll picks it up.
            initHeight(true);

            infoTv.setText(cm);
            tvHeight.setVisibility(View.VISIBLE);
            tvHeightInch.setVisibility(View.GONE);

            NemoPreferManager.setUnitHeight(mContext,"cm");
        }
        else
        {
            // cm -> inch
            startHeightPosition = 5.0F;
            initHeight(false);

            infoTv.setText(inch);
            tvHeight.setVisibility(View.GONE);
            tvHeightInch.setVisibility(View.VISIBLE);

            // Stores "inch", which init treats like any other non-cm value.
            NemoPreferManager.setUnitHeight(mContext,"inch");
        }
    }

    /**
     * v is the unit label tvKg. The ruler resets to 50 kg or 110 lb rather than converting the
     * value already picked.
     */
    public void onClickWeight(View v)
    {
        TextView infoTv = (TextView)v;
        String nowInfoTitle = infoTv.getText().toString();

        String kg = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg);
        String lb = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_lb);

        if(lb.equals(nowInfoTitle))
        {
            // lb -> kg
            initWeight(true);

            // startWeightPosition is assigned after initWeight but before its posted runnable runs
            // on the main thread, so the ruler still lands on 50 kg.
            infoTv.setText(kg);
            startWeightPosition = START_WEIGHT_POSITION_KG;

            NemoPreferManager.setUnitWeight(SignUpMobileStep3.this,"kg");
        }
        else
        {
            // kg -> lb
            initWeight(false);

            infoTv.setText(lb);
            // Same ordering as the kg branch: the ruler lands on 110 lb.
            startWeightPosition = START_WEIGHT_POSITION_LB;

            NemoPreferManager.setUnitWeight(SignUpMobileStep3.this,"lb");
        }
    }

    public void onClickBack(View v)
    {
        finish();
    }

    /**
     * Sends the account's email, password and country through
     * InbodyMainUrl.JalveNo_SendAssessment, stores the returned AdaNo and MasterCode on the user
     * info, then continues with onClickCreateAccount.
     */
    private void requestAmwayLogin()
    {
	    CommonFc.loadingDialogOpen(mContext);

        ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();

        String country = vo.getCountry();
        // Two country codes are rewritten before sending: "cn" becomes "zh" and "ms" becomes "my";
        // others pass unchanged.
        if ("cn".equals(country)){
            country = "zh";
        }
        if ("ms".equals(country)){
            country = "my";
        }

        JSONObject params = new JSONObject();
        try
        {
            params.putOpt ("Email" , vo.getEmail() );
            params.putOpt ("Pwd" , vo.getPwd() );
            params.putOpt ("Country" , country );
        } catch (Exception e)
        {
            e.printStackTrace();

		    onClickCreateAccount();
        }

        // The callback runs on the main looper, so it can close the dialog and start the next
        // activity directly.
        Handler cb = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Closes the dialog opened at the start of this method for every response.
                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess())
                {
                    StringBuilder data = (StringBuilder) response.getData();
                    OnScreenLog.log(null, "responese = " + data.toString());

                    try {
                        JSONObject jo = new JSONObject(data.toString());

                        try
                        {
                            // Each getString throws JSONException when its key is missing. That is
                            // caught just below, where only the stack trace is printed.
                            jo.getString("State");
                            String AdaNo = jo.getString("AdaNo");
                            String MasterCode = jo.getString("MasterCode");

                            BodykeyChallengeApp.MainData.getUserInfo().setABONo(AdaNo);
                            BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(MasterCode);

                            onClickCreateAccount();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();

                        // A body that is not valid JSON still moves on, without AdaNo or
                        // MasterCode.
                        onClickCreateAccount();
                    }
                } else
                {
                    // A failed request also moves on to the next step without those fields.
                    onClickCreateAccount();
                }
            }
        };

        InbodyMainUrl.JalveNo_SendAssessment(cb, params);
    }
}
