/*
 * Shows the signed-in user's missions in three views: a ListView holding every mission, and two
 * RecyclerViews that split the same missions into daily ones and all others. onCreate builds the
 * header, the lists and the calendar shortcut, then sends one mission-list request with the stored
 * UID. The reply arrives on a main-looper Handler and is parsed as JSON. When IsSuccess is "true",
 * Gson turns Data into AutokeyVO objects, which go to all three adapters. initRecyclerView must
 * run before any reply is handled, because the success path calls setData on the adapters it
 * creates.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.vo.AutokeyVO;
import jalveno.challenge.ui.key_calender.KeyCalendarActivity;
import jalveno.challenge.ui.my_keys.AdapterMyKeys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MykeyListActivity extends BaseActivity {

    private TextView tv_common_ui_header_title;

    private ImageView btn_common_ui_header_back;
    private ImageView imgMyMember;

    /**
     * Replaced, not appended to, on each successful reply; starts empty so the ListView adapter
     * has a list before data arrives.
     */
    private ArrayList<AutokeyVO> mData = new ArrayList<AutokeyVO>();

    private RecyclerView recyclerViewDaily;
    private RecyclerView.LayoutManager layoutManagerDaily;
    /**
     * Start empty and are replaced by fresh lists on each reply, so the adapters see new data only
     * through setData.
     */
    private ArrayList<AutokeyVO> mListDaily;
    private AdapterMyKeys mAdapterDaily;

    private RecyclerView recyclerViewOthers;
    private RecyclerView.LayoutManager layoutManagerOthers;
    private ArrayList<AutokeyVO> mListOthers;
    private AdapterMyKeys mAdapterOthers;

    private ListView listView;
    private AutokeyListAdapter mMyKeyListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_mykey);

        // Runs before the request below so both recycler adapters exist before any reply can reach
        // requestGetMissionListSuccess.
        initRecyclerView();

        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title.setText(getString(R.string.bodykeychallengeapp_challenge_ui_key_title));

        btn_common_ui_header_back.setOnClickListener(view -> finish());

        imgMyMember = (ImageView) findViewById(R.id.imgMyMember);
        imgMyMember.setImageResource(R.drawable.my_key_calendar);
        imgMyMember.setVisibility(View.VISIBLE);
        // Opens the key calendar screen through goMyKeyCalendar.
        imgMyMember.setOnClickListener(view -> goMyKeyCalendar());

        mMyKeyListAdapter = new AutokeyListAdapter(mData, mContext);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mMyKeyListAdapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

        });

        requestGetMissionList();

        // Any exception from the tracking call is only logged and does not propagate out of
        // onCreate.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void initRecyclerView() {
        recyclerViewDaily = (RecyclerView) findViewById(R.id.recyclerViewDaily);
        layoutManagerDaily = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewDaily.setLayoutManager(layoutManagerDaily);
        mListDaily = new ArrayList<>();
        mAdapterDaily = new AdapterMyKeys(mContext, mListDaily);
        recyclerViewDaily.setAdapter(mAdapterDaily);

        recyclerViewOthers = (RecyclerView) findViewById(R.id.recyclerViewOthers);
        layoutManagerOthers = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewOthers.setLayoutManager(layoutManagerOthers);
        mListOthers = new ArrayList<>();
        mAdapterOthers = new AdapterMyKeys(mContext, mListOthers);
        recyclerViewOthers.setAdapter(mAdapterOthers);

    }

    private void goMyKeyCalendar() {
        Intent intent = new Intent(mContext, KeyCalendarActivity.class);
        // REORDER_TO_FRONT brings an existing KeyCalendarActivity forward instead of starting a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    public void requestGetMissionList() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves the key out when the stored UID is null; an exception here is only
            // printed and the request is still sent.
            json.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no usable connection, no request is made, no loading dialog opens, and the lists
        // keep their current contents.
        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();
            // The Handler is bound to the main looper, so handleMessage runs on the UI thread and
            // may update views and adapters.
            ClsMainUrl.GetMissionList(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Closed first so the dialog goes away on both the success path and the
                    // failure path.
                    loadingDialogClose();
                    InbodyResponseCode rsp = (InbodyResponseCode) msg.obj;
                    if (rsp.isSuccess()) {
                        // On success the payload is cast to a StringBuilder holding the JSON text;
                        // a parse error is only printed and leaves the screen as it was.
                        StringBuilder data = (StringBuilder) rsp.getData();
                        try {
                            JSONObject jo = new JSONObject(data.toString());
                            requestGetMissionListSuccess(jo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed response gets a generic network toast, while a failure reported
                        // inside the JSON is handled in requestGetMissionListSuccess.
                        Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }, json);
        }
    }

    private void requestGetMissionListSuccess(JSONObject jo) {
        try {
            // All three keys must be present; getString throws for a missing key, and the outer
            // catch then leaves every list unchanged.
            String isSuccess = jo.getString("IsSuccess");
            String Data = jo.getString("Data");
            String ErrorMsg = jo.getString("ErrorMsg");

            // The comparison is exact and case-sensitive, so "True" or "TRUE" leads to the error
            // popup.
            if ("true".equals(isSuccess)) {
                mData = new Gson().fromJson(Data, new TypeToken<ArrayList<AutokeyVO>>() {
                }.getType());
                // The full list goes to the ListView adapter, and the loop below splits the same
                // objects between the two recycler adapters.
                mMyKeyListAdapter.setData(mData);

                // 일일 미션과 그 외 미션을 나눈다.
                mListDaily = new ArrayList<>();
                // Order within each group follows the reply: flags true, false, true put the first
                // and third missions in the daily list and the second in the other list.
                mListOthers = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).IsDailyMission) {
                        mListDaily.add(mData.get(i));
                    } else {
                        mListOthers.add(mData.get(i));
                    }
                }
                mAdapterDaily.setData(mListDaily);
                mAdapterOthers.setData(mListOthers);
            } else {
                // The server's ErrorMsg text is shown as-is in the popup.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
