/*
 * Lets the user pick one InBody record for either the before or the after slot and returns that
 * choice to the caller. initialize reads the record list and the current selection from the
 * intent, marks the matching item as selected, and passes the list plus the weight, PBF and date
 * extras to the adapter. Pressing the header back button puts the adapter's current selection and
 * IS_BEFORE into a RESULT_OK result and finishes.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing;

import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BodyPhotoSharingSelectInBodyActivity extends BaseActivity {
    public static final String FROM = "FROM";
    /**
     * FROM_GOAL_LOG holds the same text as the key FROM, so the check in initialize matches only
     * when the FROM extra's value is that string.
     */
    public static final String FROM_GOAL_LOG = FROM;
    private int mSelectedInBody;
    private String mSelectedInBodyWT;
    private String mSelectedInBodyPBF;
    private String mSelectedInBodyDate;
    private boolean mIsBefore;
    private boolean mShowPBF = true;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BodyPhotoSharingSelectInBodyAdapter mAdapter;

    private ArrayList<InBodyDataVO> mListInBodyData;
    public static final int REQUEST_CODE = 2747;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_body_photo_sharing_select_inbody);

        initLayout();
        initialize();
    }

    private void initialize() {
        // A missing list is replaced with an empty one below, so the loop and the adapter always
        // get a list.
        mListInBodyData = (ArrayList<InBodyDataVO>) getIntent().getSerializableExtra("INBODY_DATA");
        mIsBefore = getIntent().getBooleanExtra("IS_BEFORE", true);
        // Index into the list, default 0. The value -1 marks no row, since the loop then selects
        // nothing and the scroll below is skipped.
        mSelectedInBody = getIntent().getIntExtra("SELECTED_DATA", 0);
        mSelectedInBodyWT = getIntent().getStringExtra("SELECTED_WT");
        mSelectedInBodyPBF = getIntent().getStringExtra("SELECTED_PBF");
        mSelectedInBodyDate = getIntent().getStringExtra("SELECTED_DATE");

        if (mListInBodyData == null) {
            mListInBodyData = new ArrayList<InBodyDataVO>();
        }

        // At most one item ends up with IsSelected true, and none does when the index is outside
        // the list.
        for (int i = 0; i < mListInBodyData.size(); i++) {
            mListInBodyData.get(i).IsSelected = (i == mSelectedInBody);
        }

        initRecyclerView();

        String from = getIntent().getStringExtra(FROM);
        if (!TextUtils.isEmpty(from) && from.equals(FROM_GOAL_LOG)) {
            // This has to come after initRecyclerView, because mAdapter is only created there.
            mAdapter.setShowPBF(false);

            TextView tvHeaderTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title));
            tvHeaderTitle.setText(R.string.goal_log_13);
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new BodyPhotoSharingSelectInBodyAdapter(mContext, mListInBodyData);
        mAdapter.setManualInputData(mSelectedInBodyWT, mSelectedInBodyPBF, mSelectedInBodyDate);
        mAdapter.setSelectedData(mSelectedInBody);
        recyclerView.setAdapter(mAdapter);

        // Scrolls so the preselected row is visible when the screen opens.
        if (mSelectedInBody != -1) {
            recyclerView.smoothScrollToPosition(mSelectedInBody);
        }
    }

    private void initLayout() {
        TextView tvHeaderTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title));
        tvHeaderTitle.setText(R.string.inbody);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        // The header back button returns the selection instead of just closing the screen.
        btnBack.setOnClickListener(v -> {
            checkSelectedData();
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void checkSelectedData() {
        // The result uses the same extra keys the screen reads in initialize, so the caller can
        // pass them back unchanged to reopen it with the same selection.
        Intent intent = new Intent();
        intent.putExtra("IS_BEFORE", mIsBefore);
        intent.putExtra("SELECTED_DATA", mAdapter.getSelectedData());
        intent.putExtra("SELECTED_WT", mAdapter.getSelectedWeight());
        intent.putExtra("SELECTED_PBF", mAdapter.getSelectedPBF());
        intent.putExtra("SELECTED_DATE", mAdapter.getSelectedDate());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
