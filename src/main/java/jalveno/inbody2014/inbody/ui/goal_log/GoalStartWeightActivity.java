/*
 * A list screen where the user picks one InBody record. It reuses the body-photo picker layout and
 * adapter. The record list and the current selection come in as intent extras: index, weight,
 * body-fat value and date. The header back button always returns RESULT_OK, carrying whatever the
 * adapter currently holds as selected under the same extra keys.
 */
package jalveno.inbody2014.inbody.ui.goal_log;

import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing.BodyPhotoSharingSelectInBodyAdapter;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GoalStartWeightActivity extends BaseActivity {

    /**
     * Also used by GoalEditActivity to recognise the picked start weight in its results.
     */
    public static final int REQUEST_CODE = 2747;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BodyPhotoSharingSelectInBodyAdapter mAdapter;
    private ArrayList<InBodyDataVO> mListInBodyData;
    private boolean mIsBefore;
    private int mSelectedInBody;
    private String mSelectedInBodyWT;
    private String mSelectedInBodyPBF;
    private String mSelectedInBodyDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_body_photo_sharing_select_inbody);
        initLayout();
        initialize();
    }

    private void initialize() {
        // The list arrives as a Serializable extra; if it is absent it is replaced with an empty
        // list below.
        mListInBodyData = (ArrayList<InBodyDataVO>) getIntent().getSerializableExtra("INBODY_DATA");

        // Passed through unchanged into the result.
        mIsBefore = getIntent().getBooleanExtra("IS_BEFORE", true);

        // INBODY_DATA의 순번
        mSelectedInBody = getIntent().getIntExtra("SELECTED_DATA", 0);
        // Manual-entry values given to the adapter alongside the list records.
        mSelectedInBodyWT = getIntent().getStringExtra("SELECTED_WT");
        mSelectedInBodyPBF = getIntent().getStringExtra("SELECTED_PBF");
        mSelectedInBodyDate = getIntent().getStringExtra("SELECTED_DATE");

        if (mListInBodyData == null) {
            mListInBodyData = new ArrayList<InBodyDataVO>();
        }

        // Marks exactly the record at mSelectedInBody; an index of -1 or one past the end leaves
        // every record unmarked.
        for(int i=0;i<mListInBodyData.size();i++) {
            mListInBodyData.get(i).IsSelected = i == mSelectedInBody ? true : false;
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new BodyPhotoSharingSelectInBodyAdapter(mContext, mListInBodyData);
        // The adapter must hold the manual values and the selection before it is attached, so that
        // the first layout shows them.
        mAdapter.setManualInputData(mSelectedInBodyWT, mSelectedInBodyPBF, mSelectedInBodyDate);
        mAdapter.setSelectedData(mSelectedInBody);
        recyclerView.setAdapter(mAdapter);

        // -1 means no list record is selected, so there is nothing to scroll to.
        if(mSelectedInBody != -1)
            recyclerView.smoothScrollToPosition(mSelectedInBody);
    }

    private void initLayout() {
        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.inbody);
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(v -> {
            checkSelectedData();
        });

        recyclerView = findViewById(R.id.recyclerView);
    }

    private void checkSelectedData() {
        // The result is built from the adapter's current selection, not the values passed in, so
        // changes the user made are returned.
        Intent data = new Intent();
        data.putExtra("IS_BEFORE", mIsBefore);
        data.putExtra("SELECTED_DATA", mAdapter.getSelectedData());
        data.putExtra("SELECTED_WT", mAdapter.getSelectedWeight());
        data.putExtra("SELECTED_PBF", mAdapter.getSelectedPBF());
        data.putExtra("SELECTED_DATE", mAdapter.getSelectedDate());
        setResult(RESULT_OK, data);
        finish();
    }
}
