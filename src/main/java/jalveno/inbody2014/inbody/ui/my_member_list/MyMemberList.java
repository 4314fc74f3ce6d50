/*
 * Lists the user's members, reading the member JSON cached in preferences first so rows appear
 * before the network reply. It then asks the server for the list, and when the returned Data
 * string differs from the cache, it rebinds the list and stores the new string. The full list is
 * kept in mListMyMember. setList builds a filtered copy by name keyword, hands that copy to the
 * adapter and updates the empty-state text and the member count. Returning from the add-member or
 * member-report screen triggers another request.
 */
package jalveno.inbody2014.inbody.ui.my_member_list;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_add_new_member.AddNewMember;
import jalveno.inbody2014.inbody.ui.my_member_report.MemberReportActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyMemberList extends BaseActivity {

    private EditText etKeyword;
    private Button btnSearch;
    private TextView tvMemberListCount, tvNoData;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private MyMemberListAdapter mAdapter;

    private ArrayList<MyMemberVO> mListMyMember;
    /**
     * Sent as the page argument of the member-list request; nothing shown here changes it from 1.
     */
    private int mPage = 1;
    private boolean mIsNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_list);
        // Views are looked up before initialize, which writes the count label and fills the list.
        initLayout();
        initialize();
    }

    private void initLayout() {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.my_member_list_1);
        btnBack.setOnClickListener(v -> finish());

        tvMemberListCount = (TextView) findViewById(R.id.tvMemberListCount);

        Button btnAddNewMember = (Button) findViewById(R.id.btnAddNewMember);
        btnAddNewMember.setOnClickListener(v -> goAddNewMember());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvNoData = (TextView) findViewById(R.id.tvNoData);

        etKeyword = (EditText) findViewById(R.id.etKeyword);
        // A search action on a blank keyword returns false so the keyboard handles it as usual,
        // and any other search action refilters and consumes the event.
        etKeyword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etKeyword.getText().toString().trim().isEmpty()) return false;
                setList();
                return true;
            }
            return false;
        });
        // Refilters on every text change, so the list tracks the keyword without pressing search,
        // and clearing the text restores the full list.
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setList();
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> setList());
    }

    private void initialize() {
        setMemberCount(0);

        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on this list, but every setList call replaces it with a new filtered
        // list.
        mListMyMember = new ArrayList<>();
        mAdapter = new MyMemberListAdapter(mContext, mListMyMember);
        mAdapter.setOnItemClickListener(new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {
                // The adapter shows the filtered list, so resolve the position there
                goMemberReport(mAdapter.getItem(position));
            }
            @Override
            public void onSelectItem(String item) {
            }
        });

        recyclerView.setAdapter(mAdapter);

        requestGetMyMemberList(false);
    }

    private void goMemberReport(MyMemberVO data) {
        Intent intent = new Intent(mContext, MemberReportActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the target activity to the top instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MEMBER_DATA", data);
        // Request codes MemberReportActivity.REQUEST_CODE and AddNewMember.REQUEST_CODE are matched in onActivityResult.
        mActivity.startActivityForResult(intent, MemberReportActivity.REQUEST_CODE);
    }

    private void goAddNewMember() {
        Intent intent = new Intent(mContext, AddNewMember.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivityForResult(intent, AddNewMember.REQUEST_CODE);
    }

    /**
     * When isUpdate is true, a successful reply also scrolls the list to its last row.
     */
    private void requestGetMyMemberList(final boolean isUpdate) {
        String data = NemoPreferManager.getAPI_GetMyMemberList(mContext);
        // Cached data is bound before the loading dialog opens, so the cached rows are already
        // visible behind it.
        bindMyMemberListData(data);
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.getMyMemberList(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSuccess(response);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(ClsResponseCode responseCode) {
                // The response body arrives as a StringBuilder holding a JSON object. IsSuccess,
                // Data and ErrorMsg are read as strings, and a missing key throws JSONException,
                // which the catch below swallows.
                StringBuilder resultJsonStrBuff = (StringBuilder) responseCode.getData();
                try {
                    JSONObject resultJson = new JSONObject(resultJsonStrBuff.toString());
                    String isSuccess = resultJson.getString("IsSuccess");
                    String data = resultJson.getString("Data");
                    String errorMsg = resultJson.getString("ErrorMsg");
                    if ("true".equals(isSuccess)) {
                        // Rebinding and writing the cache only when the server string differs from
                        // the cached one skips rebuilding a list that is already on screen.
                        if(!data.equals(NemoPreferManager.getAPI_GetMyMemberList(mContext))) {
                            bindMyMemberListData(data);
                            NemoPreferManager.setAPI_GetMyMemberList(mContext, data);
                        }

                        if(isUpdate) {
                            // Posting defers the scroll until after the pending layout, so the
                            // item count and positions reflect the newly bound data.
                            recyclerView.post(() -> recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1));
                        }
                    } else {
                        CommonErrorCode.errorPopup(mContext, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, String.valueOf(mPage));
    }

    /**
     * A malformed JSON string throws JsonSyntaxException before setList. In that case the previous
     * list and display stay as they were.
     */
    private void bindMyMemberListData(String data) {
        try {
            // A null or empty string becomes an empty list, which leads setList to show the
            // no-data text and a count of zero.
            if(TextUtils.isEmpty(data)) {
                mListMyMember = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                mListMyMember = gson.fromJson(data, new TypeToken<ArrayList<MyMemberVO>>() {
                }.getType());
            }
            setList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void setList() {
        ArrayList<MyMemberVO> list = new ArrayList<>();
        String keyword = etKeyword.getText().toString().trim();
        // Matching upper-cases both sides and tests containment, so the keyword "kim" matches a
        // member named "Kimberly".
        if(TextUtils.isEmpty(keyword)) list.addAll(mListMyMember);
        else {
            for(int i = 0; i < mListMyMember.size(); i ++) {
                if(mListMyMember.get(i).Name.toUpperCase().contains(keyword.toUpperCase())) {
                    list.add(mListMyMember.get(i));
                }
            }
        }

        if(list.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter receives the filtered list, so click positions index into the rows the user
        // sees. updateData does not notify, so the next line does.
        mAdapter.updateData(list);
        mAdapter.notifyDataSetChanged();

        setMemberCount(list.size());
    }

    private void setMemberCount(int size) {
        // The count string carries a #MEMBER_COUNT# placeholder. For example, 12 members turns it
        // into the same text with "12" in place of the placeholder.
        String memberCount = mContext.getString(R.string.my_member_list_3).replace("#MEMBER_COUNT#", String.valueOf(size));
        tvMemberListCount.setText(memberCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding a member refreshes only on RESULT_OK and scrolls to the end. Returning from a
        // member report always refreshes, whatever its result.
        if(requestCode == AddNewMember.REQUEST_CODE && resultCode == RESULT_OK) {
            requestGetMyMemberList(true);
        } else if(requestCode == MemberReportActivity.REQUEST_CODE) {
            requestGetMyMemberList(false);
        }
    }

}
