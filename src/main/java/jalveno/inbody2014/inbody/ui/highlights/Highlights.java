/*
 * Lists content items page by page and opens the selected one. onCreate sets up the list and
 * adapter, then requests page 1. Each successful reply is parsed from JSON and appended to the
 * shared mList, and mPageNo advances. Stopping a scroll at the bottom requests the next page, but
 * only while the last loaded item's IsNext is true. A tap opens the item's video link in an
 * external viewer when it has one, and otherwise opens ContentsCenterView with the item's
 * ContentsID.
 */
package jalveno.inbody2014.inbody.ui.highlights;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class Highlights extends BaseActivity {

    private ListView listView;
    /**
     * The same list object is shared with the adapter, so appending to it changes what the adapter
     * shows.
     */
    private ArrayList<ContentsCenterListVO> mList; // 리스트 데이터

    private ContentsCenterListAdapter mAdapter;
    /**
     * Page to request next; it starts at 1 and advances only after a reply that parses with
     * IsSuccess "true".
     */
    private int mPageNo = 1;

    private boolean isLastItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_highlights);
        setTitle();

        initLayout();
        // initLayout must run first, since initialize attaches the adapter to listView.
        initialize();

        requestGetContentsCenterList();
    }

    private void initialize() {

        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.highlights_1);

        mList = new ArrayList<>();
        mAdapter = new ContentsCenterListAdapter(mActivity, mList);
        listView.setAdapter(mAdapter);
    }

    private void initLayout() {
        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ACTION_VIEW lets the system pick an app for the video URI; with no matching app,
                // startActivity throws ActivityNotFoundException.
                if(mList.get(i).Video !=null && !mList.get(i).Video.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mList.get(i).Video));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, ContentsCenterView.class);
                    intent.putExtra("CONTENTS_ID",mList.get(i).ContentsID);
                    mActivity.startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // isLastItem is only true when totalItemCount > 0, and that count mirrors mList,
                // so the read of the last element has an item to read.
                if(scrollState == SCROLL_STATE_IDLE){
                    if(isLastItem){
                        if (mList.get(mList.size() -1).IsNext)
                            requestGetContentsCenterList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom row counts as visible once the visible rows reach the total; with
                // firstVisibleItem 8, visibleItemCount 5 and totalItemCount 13, the flag becomes
                // true.
                isLastItem = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    private void requestGetContentsCenterList() {
        CommonFc.loadingDialogOpen(mContext);
        // A Handler on the main looper means handleMessage, and with it the list and adapter
        // updates, runs on the UI thread.
        ClsMainUrl.getContentsCenterList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if(response.isSuccess()) {
                    responseSuccess(response);
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode response) {
                StringBuilder jsonString = (StringBuilder) response.getData();

                try {
                    JSONObject json = new JSONObject(jsonString.toString());
                    // getString also returns text for a JSON boolean, so a true value compares
                    // equal to "true". A missing key throws JSONException, and the catch drops the
                    // whole page.
                    String IsSuccess = json.getString("IsSuccess");
                    // Data holds the array as a JSON string, which Gson maps onto the
                    // ContentsCenterListVO fields by name.
                    String Data = json.getString("Data");
                    json.getString("ErrorMsg");

                    if("true".equals(IsSuccess)) {
                        Type listType = new TypeToken<ArrayList<ContentsCenterListVO>>() {
                        }.getType();
                        ArrayList<ContentsCenterListVO> list = new Gson().fromJson(Data, listType);
                        mList.addAll(list);
                        // The page number rises only after a successful parse, so a failed page is
                        // asked for again on the next request.
                        mPageNo++;
                        mAdapter.UpdateData(mList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mPageNo, NemoPreferManager.getMyUID(mContext));
    }
}
