/*
 * Screen that lists earlier exercise entries and lets the user send a chosen entry to the server
 * together with the target date given in the intent extras "year", "month" and "day". onCreate
 * builds the list with SportsAddAdviceAdapter and then requests the history for today's date.
 * showHistorySuccess parses the reply with Gson into SportsHistoryVO items and hands them to the
 * adapter. Rows expand one at a time through the listener set in setLayout, and an expanded row's
 * save button calls onClickSave. When the server returns a "1" result, the screen closes and
 * SportsMainActivity is brought forward showing the target date.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.exercise.ui.main.SportsMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAddAdviceActivity extends FragmentActivity
{
    private Context mContext;

    /**
     * Captured when the activity object is created. Year, Month and Day below are read from it
     * during field initialization, so they hold the date at construction rather than at each
     * request.
     */
    private Calendar c = Calendar.getInstance();

    /**
     * Must be the same list object the adapter holds, because the row listener and onClickSave
     * index this field with positions the adapter reports. For that reason showHistorySuccess also
     * hands each new list to the adapter.
     */
    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<>();

    private ListView lvSportsHistory;
    private TextView tvNodata;

    private int Year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, hence the +1; for example, March is 2 in Calendar and is
     * stored here as 3.
     */
    private int Month = c.get(Calendar.MONTH)+1;
    private int Day = c.get(Calendar.DATE);

    /**
     * The target date from the intent, kept as the raw extra strings, which are null if an extra
     * is absent. They are only sent in the save request and used to build the date passed to
     * SportsMainActivity.
     */
    private String setYear;
    private String setMonth;
    private String setDay;

    private SportsAddAdviceAdapter mSportsAddAdviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_add_recent_activity);

        TextView title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        title.setText(R.string.bodykeychallengeapp_challenge_ui_add_advice_title);

        ImageView backBtn = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mContext = this;
        setLayout();

        Intent intent = getIntent();
        setYear = intent.getStringExtra("year");
        setMonth = intent.getStringExtra("month");
        setDay = intent.getStringExtra("day");

        // The history query always uses today's date, with month and day zero-padded to two digits
        // (month 3 becomes "03"). The intent date is not used here.
        showHistory(Year + "", String.format("%02d", Month), String.format("%02d", Day), "");


        try {
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch(Exception e) {
            Log.d("", "Exception");
        }
    }


    private void setLayout()
    {
        lvSportsHistory = (ListView) findViewById(R.id.lvSportsHistory);
        mSportsAddAdviceAdapter = new SportsAddAdviceAdapter(mContext, sportsArray);
        mSportsAddAdviceAdapter.selectListItemListener = new SelectListItemListener()
        {
            @Override
            public void onSelectItem(int pos)
            {
                // Closes every row before opening the tapped one, so at most one row is expanded
                // at a time. The adapter calls this overload when the tapped row was closed.
                for (int i = 0, count = sportsArray.size(); i < count; i++)
                {
                    sportsArray.get(i).setOpen(false);
                }
                sportsArray.get(pos).setOpen(true);
                mSportsAddAdviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectItem(String pos)
            {
                // The adapter calls this overload when the tapped row was already open. Closing
                // all rows collapses it, so tapping an open row toggles it shut, and the position
                // string is not needed.
                for (int i = 0, count = sportsArray.size(); i < count; i++)
                {
                    sportsArray.get(i).setOpen(false);
                }
                mSportsAddAdviceAdapter.notifyDataSetChanged();
            }
        };


        lvSportsHistory.setAdapter(mSportsAddAdviceAdapter);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        // The empty view shows whenever the list has no items, including before the first response
        // arrives.
        lvSportsHistory.setEmptyView(tvNodata);
    }

    private void showHistory(String year, String month, String day, String prev)
    {

        // The keys uid, year, month, day and prevNext form the request body. A JSONException here
        // is only printed, and the request is still sent with whatever keys were added before it.
        JSONObject params = new JSONObject();
        try {

            params.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            params.putOpt("year", year);
            params.putOpt("month", month);
            params.putOpt("day", day);
            params.putOpt("prevNext", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog opened here is closed at the top of the response handler, on both success and
        // failure.
        CommonFc.loadingDialogOpen(mContext);
        // Replies are delivered on the main looper, so the handler can touch views and the adapter
        // directly.
        InbodyMainUrl.Exe_GetPrevNextAdviceExeList(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                CommonFc.loadingDialogClose();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                // Only successful transport responses are parsed. On failure the error is logged
                // on screen and the list keeps its current content.
                if (responseCode.isSuccess())
                {
                    StringBuilder rst = (StringBuilder) responseCode.getData();
                    OnScreenLog.log((Activity)mContext, "responese = " + rst.toString());
                    try
                    {
                        JSONObject jData = new JSONObject(rst.toString());
                        showHistorySuccess(jData);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    OnScreenLog.log((Activity)mContext, "responese = " + responseCode.getErrorMsg());
                }

            }
        }, params);
    }

    private void showHistorySuccess(JSONObject jData)
    {
        if(jData != null) {
            try {
                // IsSuccess is read as text and must equal "true" exactly. ErrorMsg and Data are
                // read up front, so a reply missing any of the three keys throws, and the
                // exception is only printed.
                String result = jData.getString("IsSuccess").toString();
                String errorMsg = jData.get("ErrorMsg").toString();
                String jArray = jData.get("Data").toString();
                if("true".equals(result)) {
                    Gson gson = new Gson();
                    // Replaces the field with a new list object and then gives that same object to
                    // the adapter, so the activity and the adapter keep indexing the same items.
                    sportsArray = (ArrayList<SportsHistoryVO>) gson.fromJson(jArray, new TypeToken<ArrayList<SportsHistoryVO>>()
                    {
                    }.getType());
                    mSportsAddAdviceAdapter.setData(sportsArray);
                    mSportsAddAdviceAdapter.notifyDataSetChanged();
                } else {
                    // The suffix "S" is appended to the server's message before it goes to the
                    // error popup.
                    CommonErrorCode.errorPopup(mContext, errorMsg + "S");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces each #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# placeholder with its unit
     * string from resources; for example, "10#COUNT#" becomes "10" followed by the count unit.
     * Null input gives "".
     */
    private String setUnit(String replace)
    {
        if (replace == null) return "";

        String s_kg = getString(R.string.settingsUnitKg);
        String s_count = getString(R.string.UnitCount);
        String s_set = getString(R.string.sports_set);
        String s_intensity = getString(R.string.sports_intensity);
        String s_min = getString(R.string.UnitMinute);

        return replace.replaceAll("#WEIGHT#", s_kg)
                .replaceAll("#COUNT#", s_count)
                .replaceAll("#SET#", s_set)
                .replaceAll("#INTENSITY#", s_intensity)
                .replaceAll("#MIN#", s_min);
    }

    /**
     * Called from the adapter's save button with the row position. It indexes the list currently
     * shown, which is why that list must be shared with the adapter.
     */
    public void onClickSave(int pos)
    {
        requestExe_SetPrevNextAdviceExe(sportsArray.get(pos));
    }

    private void requestExe_SetPrevNextAdviceExe(SportsHistoryVO vo)
    {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject params = new JSONObject();
        try {

            params.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            params.putOpt("year", vo.getYear());
            // Month and day of the chosen entry are zero-padded, so "3" becomes "03" when it
            // parses to 3. The year is sent as stored.
            params.putOpt("month", String.format("%02d", Util.strToInt(vo.getMonth())));
            params.putOpt("day", String.format("%02d", Util.strToInt(vo.getDay())));
            // The target date goes out as the raw intent strings, without padding.
            params.putOpt("setyear", setYear);
            params.putOpt("setmonth", setMonth);
            params.putOpt("setday", setDay);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the history request, this one opens the loading dialog before the parameters are
        // built. The handler closes it in both outcomes.
        InbodyMainUrl.Exe_SetPrevNextAdviceExe(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                CommonFc.loadingDialogClose();
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess())
                {
                    Exe_SetPrevNextAdviceExeSuccess(responseCode);
                }
                else
                {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }

    private void Exe_SetPrevNextAdviceExeSuccess(InbodyResponseCode responseCode)
    {
        StringBuilder rst = (StringBuilder) responseCode.getData();
        try
        {
            JSONObject jData = new JSONObject(rst.toString());
            // Result must be the string "1". Otherwise the server's Msg text is shown as a toast
            // and the screen stays open.
            final String result = jData.get("Result").toString();
            final String message = jData.get("Msg").toString();

            if ("1".equals(result))
            {
                // finish is called before SportsMainActivity is started. FLAG_ACTIVITY_CLEAR_TOP
                // brings an existing instance forward and clears the activities above it.
                SportsAddAdviceActivity.this.finish();
                Intent rIntent = new Intent(mContext, SportsMainActivity.class);
                rIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The "today" extra is the year padded to four characters, then the zero-padded
                // month and day, joined by dots; for example, month "7" and day "5" give ".07.05"
                // after the year.
                rIntent.putExtra("today", String.format("%4d.%02d.%02d",
                        Util.strToInt(setYear),
                        Util.strToInt(setMonth),
                        Util.strToInt(setDay)));

                mContext.startActivity(rIntent);
            }
            else
            {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
