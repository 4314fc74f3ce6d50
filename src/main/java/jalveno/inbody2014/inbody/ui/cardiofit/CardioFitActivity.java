/*
 * Shows a day's heart-rate and stress data on a two-page pager, with tabs on top and a day picker
 * below. The prev/next arrows move mCalendar by one day, then setDateWithFormat redraws the date
 * labels and dataLoad asks the fragment on the current page to load that day. Selecting a page
 * restyles the tabs, shows the quick button only on page B, sends a tracking event, loads data and
 * calls the fragment's reload. A local event bus receiver is subscribed in onResume and
 * unsubscribed in onDestroy, and it reloads the current page when an "UPDATE_CARDIO" event
 * arrives.
 */
package jalveno.inbody2014.inbody.ui.cardiofit;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import events.CommonEvent;
import events.LocalEventBus;
import events.LocalReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CardioFitActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, where a RESULT_OK reply triggers a refresh of
     * today's data.
     */
    private static final int REQUEST_CODE = 3477;
    /**
     * Passed to dataLoad(int) to pick the overload that loads today instead of the picker's day.
     */
    private static final int STRESS_DATA_REFRESH = 5005;
    /**
     * 타이틀 영역
     */
    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    public NonScrollViewPager viewPager;

    /**
     * 탭 A, B 메뉴
     */
    private LinearLayout area_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_a;
    private LinearLayout area_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_b;

    /**
     * 하단 버튼 영역
     */
    private Button btn_prev;
    private Button btn_next;
    private TextView tv_date;
    private ImageButton btn_pick_prev;
    private ImageButton btn_pick_next;
    private TextView tv_pick_date, tv_pick_year, tv_pick_day;
    private TextView tv_year;

    /**
     * B 페이지 버튼 영역
     */
    private TextView tv_quick;
    private Button btn_quick;


    private PagerAdapter mAdapter;
    /**
     * Index 0 holds page A and index 1 holds page B, matching pager positions, the tab clicks and
     * the casts in dataLoad.
     */
    private BaseFragment[/* page count */] mFragments;

    /**
     * Read from the "target" intent extra, and the value "stress" opens the activity on page B.
     */
    private String mTarget = "";

    /**
     * The day shown by the picker, which starts at the current moment and is moved only by the
     * arrow buttons.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Set by setDateWithFormat to true only when the picked day equals the device's current day.
     */
    public boolean isToday = true;

    /**
     * 알림 수신
     */
    private UpdateEventReceiver mUpdateEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_cardio_main);

        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_hr_stress_title));
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTarget = getIntent().getStringExtra("target");

        area_tab_a = (LinearLayout) findViewById(R.id.area_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_a = (ImageView) findViewById(R.id.iv_tab_a);
        area_tab_b = (LinearLayout) findViewById(R.id.area_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_b = (ImageView) findViewById(R.id.iv_tab_b);

        btn_pick_prev = (ImageButton) findViewById(R.id.btn_pick_prev);
        btn_pick_next = (ImageButton) findViewById(R.id.btn_pick_next);
        tv_pick_date = (TextView) findViewById(R.id.tv_pick_date);
        tv_pick_year = (TextView) findViewById(R.id.tv_pick_year);
        tv_pick_day = (TextView) findViewById(R.id.tv_pick_day);
        // Calendar.MONTH is zero-based, so one is added to pass a 1 to 12 month, the same
        // convention dataLoad and the today check use. This call must come after the btn_pick_next
        // lookup because setDateWithFormat enables or disables that button.
        setDateWithFormat(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH) + 1,
                mCalendar.get(Calendar.DAY_OF_MONTH));

        btn_pick_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across month and year bounds, so going back from the first
                // of a month lands on the last day of the previous month.
                mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                setDateWithFormat(mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH) + 1,
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dataLoad();
            }
        });
        btn_pick_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable when the picked day is before today, because setDateWithFormat
                // disables this button on the current day.
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                setDateWithFormat(mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH) + 1,
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dataLoad();
            }
        });

        area_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager is assigned further down, so this listener reads the field only when
                // the tab is clicked, after onCreate has finished.
                viewPager.setCurrentItem(0, true);
            }
        });
        area_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });

        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);

        // Create the fragments for the two pages of the activity.
        mFragments = new BaseFragment[2];
        mFragments[0] = new CardioFitFragment_Page_A_View(0);
        mFragments[1] = CardioFitFragment_Page_B_View.newInstance(1);
        useRestoredPages(mFragments);

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses btn_quick and tv_quick, which are assigned only after this listener is
                // registered, so any code that selects a page must run after those lookups.
                if (position == 0) {
                    try {
                        sendActivityTrackEvent("CardioFitFragment_Page_A_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                    tv_tab_a.setAlpha(1);
                    iv_tab_a.setVisibility(View.VISIBLE);
                    tv_tab_b.setAlpha((float) 0.4);
                    iv_tab_b.setVisibility(View.INVISIBLE);
                    btn_quick.setVisibility(View.GONE);
                    tv_quick.setVisibility(View.GONE);
                    dataLoad();
                } else if (position == 1) {
                    try {
                        sendActivityTrackEvent("CardioFitFragment_Page_B_View");
                    } catch (Exception e) {
                        Log.d("", "Exception");
                    }
                    tv_tab_b.setAlpha(1);
                    iv_tab_b.setVisibility(View.VISIBLE);
                    tv_tab_a.setAlpha((float) 0.4);
                    iv_tab_a.setVisibility(View.INVISIBLE);

                    btn_quick.setVisibility(View.VISIBLE);
                    tv_quick.setVisibility(View.VISIBLE);
                    dataLoad();
                }
                // Runs for both positions after the page-specific loading, so each selected
                // fragment gets a reload on top of the date request.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tv_quick = (TextView) findViewById(R.id.tv_quick);
        btn_quick = (Button) findViewById(R.id.btn_quick);
        tv_quick.setVisibility(View.GONE);
        btn_quick.setVisibility(View.GONE);
        btn_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mUpdateEventReceiver = new UpdateEventReceiver();

        // setCurrentItem can fire onPageSelected for page B, which handles tracking and loading.
        // The default page A does not raise a selection event, so its tracking event is sent here
        // by hand.
        if ("stress".equals(mTarget)) {
            viewPager.setCurrentItem(1, true);
        } else {
            try {
                sendActivityTrackEvent("CardioFitFragment_Page_A_View");
            } catch (Exception e) {
                Log.d("", "Exception");
            }
        }
    }

    public class UpdateEventReceiver extends LocalReceiver {
        @Override
        public void onEvent(CommonEvent event) {
            String eventType = event.getClassType().toString();
            CommonFc.log("==================================================");
            CommonFc.log(eventType+": "+event.getData());
            CommonFc.log("==================================================");
            // The event is compared by its data string, so any other CommonEvent is logged and
            // otherwise ignored.
            if ("UPDATE_CARDIO".equals(event.getData())) {  // 데이터가 수신되어 화면에 갱신 해주어야 할 케이스.
                if (mFragments.length > 0) {    // 프래그먼트가 생성되어 있을 때 (현재 케이스에서는 프래그먼트가 뷰페이저에 생성되어 있다는 의미.)
                    dataLoad(); // 화면에 최신 데이터 인입되었으므로 다시 로딩한다.
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribing here and unsubscribing in onDestroy means events are also delivered while
        // the activity is paused or stopped.
        LocalEventBus.getInstance(getBaseContext()).subscribe(CommonEvent.class, mUpdateEventReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalEventBus.getInstance(getBaseContext()).unsubscribe(mUpdateEventReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled result or a reply to
        // another request leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
            dataLoad(STRESS_DATA_REFRESH);
    }

    private void dataLoad() {
        // Builds a "year-month-day" key from mCalendar without zero padding, so a single-digit
        // month or day stays one digit.
        String selectedDate = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
        if (viewPager.getCurrentItem() == 0) {
            // Sets the fragment's mActivity back-reference to this activity if it is still null,
            // before any load request is made.
            if (((CardioFitFragment_Page_A_View) mFragments[0]).mActivity == null) {
                ((CardioFitFragment_Page_A_View) mFragments[0]).mActivity = this;
            }
            ((CardioFitFragment_Page_A_View) mFragments[0]).requestLoadData(selectedDate);
        } else {
            if (((CardioFitFragment_Page_B_View) mFragments[1]).mActivity == null) {
                ((CardioFitFragment_Page_B_View) mFragments[1]).mActivity = this;
            }
            ((CardioFitFragment_Page_B_View) mFragments[1]).requestLoadData(selectedDate);
        }
    }

    private void dataLoad(int refreshType){
        Calendar now = Calendar.getInstance();
        // Uses a fresh Calendar for the current day and ignores the day chosen in the picker, so
        // after this refresh the pager data can differ from the date labels.
        String selectedDate = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        if (viewPager.getCurrentItem() == 0) {
            ((CardioFitFragment_Page_A_View) mFragments[0]).requestLoadData(selectedDate);
        } else {
            ((CardioFitFragment_Page_B_View) mFragments[1]).requestLoadData(selectedDate);
        }
    }

    private void setDateWithFormat(int year, int month, int day) {
        // Builds a zero-padded yyyyMMdd string. For example, year 7, month 3 and day 9 give
        // "00070309", which is then parsed back into a Date for locale-aware formatting.
        String strDate = String.format("%04d", year) +
                String.format("%02d", month) +
                String.format("%02d", day);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        // Fallback used when parsing fails, so the label still shows mCalendar's moment.
        Date birthDate = mCalendar.getTime();
        try {
            birthDate = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 언어 설정값 가져오기.
        String lang = NemoPreferManager.getLanguage(mContext);

        // The pattern and locale come from the user's language setting, so the date text follows
        // the app language rather than the device default.
        Locale currentLocale = new Locale(lang);
        SimpleDateFormat formatter = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext), currentLocale);
        String dateString = formatter.format(birthDate);
        tv_pick_date.setText(dateString);
        tv_pick_year.setText(String.format("%04d", year));
        tv_pick_day.setVisibility(View.VISIBLE);

        String strDay = "";
        // 일요일부터 토요일까지의 문자열 요일 정보 초기화.
        if (mCalendar.get(Calendar.DAY_OF_WEEK) == 1) {
            strDay = getString(R.string.sun);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 2) {
            strDay = getString(R.string.mon);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 3) {
            strDay = getString(R.string.tue);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 4) {
            strDay = getString(R.string.wed);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 5) {
            strDay = getString(R.string.thu);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 6) {
            strDay = getString(R.string.fri);
        } else if (mCalendar.get(Calendar.DAY_OF_WEEK) == 7) {
            strDay = getString(R.string.sat);
        } else {
            CommonFc.log("mCalendar.get(Calendar.DAY_OF_WEEK) is no data...");
        }

        // 현재일 정보 가져오기 처리.
        Calendar mTodayCalendar = Calendar.getInstance();
        int nowYear = mTodayCalendar.get(Calendar.YEAR);
        int nowMonth = mTodayCalendar.get(Calendar.MONTH) + 1;
        int nowDay = mTodayCalendar.get(Calendar.DAY_OF_MONTH);

        // Any day other than today is treated as earlier. The arrows cannot move past today
        // because the next button is disabled on the current day.
        if (year == nowYear && month == nowMonth && day == nowDay) { // 오늘 날짜인 경우.
            isToday = true;
            // On today the weekday name is replaced by the localized "today" text in parentheses.
            strDay = " (" + getString(R.string.today) + ")";
            btn_pick_next.setSelected(true);
            btn_pick_next.setEnabled(false);
            btn_pick_next.setAlpha((float)0.5);
        } else {    // 오늘 이전 날짜인 경우.
            isToday = false;
            strDay = " (" + strDay + ")";
            btn_pick_next.setSelected(false);
            btn_pick_next.setEnabled(true);
            btn_pick_next.setAlpha(1);
        }
        tv_pick_day.setText(strDay);
    }

    /*************************************************************************************
     * Fragment PagerAdapter
     ************************************************************************************/
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in mFragments, so the pager shows the same objects that
            // dataLoad casts and calls.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Returns 0 until mFragments is set, so the pager has no pages before the array
            // exists.
            if (mFragments == null)
                return 0;
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page has changed, so a data-set change
            // rebuilds the pages from getItem.
            return POSITION_NONE;
        }
    }
}
