/*
 * Shows one member's report screen: a profile header filled from the MyMemberVO passed in the
 * intent, and a two-page tab pager holding an InBody fragment and a progress fragment. onCreate
 * builds the layout first, because initialize and setProfile hand data to the fragments created
 * there. setProfile must also run before the data request, because it decides whether the cached
 * JSON for the selected UID may be shown at once. The InBody list arrives as JSON, is cached in
 * preferences, parsed with Gson and pushed to both fragments. Edit and InBody-entry results
 * refresh the header or reload the data, and every result is forwarded to both fragments.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.view_pager.ViewPagerAdapter;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_add_new_member.AddNewMember;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;
import jalveno.inbody2014.inbody.ui.my_member_manual_input.ManualInputActivity;
import jalveno.inbody2014.inbody.ui.my_member_recommended_diet.RecommendedDiet;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberReportActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the serialized MyMemberVO; initialize reads
     * it.
     */
    public static final String MEMBER_DATA = "MEMBER_DATA";
    public static final int REQUEST_CODE = 1834;

    private ImageView imgProfile;
    private TextView tvName, tvABO, tvInfo, tvInBodyTest;
    private ImageView imgEdit, imgRecommendDiet;

    private MyMemberVO mMemberData;
    /**
     * True when the member shown has the same UID that was already selected in preferences. The
     * cached InBody JSON then belongs to this member and can be bound before the network answer
     * arrives.
     */
    private boolean mSameMember = false;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    private List<Fragment> mListFragment;
    /**
     * Last list parsed from the InBody JSON; each binding replaces it whole.
     */
    private ArrayList<InBodyDataVO> mListInBodyData;

    private MemberInBodyFragment memberInBodyFragment;
    private MemberProgressFragment memberProgressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_report);

        initLayout();
        initialize();

        requestGetJsonToInBodyDataManage();
    }

    private void initialize() {
        // A missing extra finishes the activity and skips setProfile, so the header is never
        // filled.
        mMemberData = (MyMemberVO) getIntent().getSerializableExtra(MEMBER_DATA);
        if (mMemberData == null) {
            finish();
            return;
        }

        setProfile(mMemberData);

        memberInBodyFragment.setMemberData(mMemberData);
        memberInBodyFragment.setParentContext(mContext);
    }

    private void setProfile(MyMemberVO member) {
        memberProgressFragment.setMember(mMemberData);
        
        // mSameMember (default : false)
        if (NemoPreferManager.getSelectedUID(mContext).equals(member.UID)) {
            mSameMember = true;
        }
        // The comparison above must read the stored UID before this call overwrites it. After this
        // call the selected UID equals this member, and requestGetJsonToInBodyDataManage sends
        // that UID as uid.
        NemoPreferManager.setSelectedUID(mContext, member.UID);

        // Without a profile image the local placeholder is used instead of a download.
        if (!TextUtils.isEmpty(member.ProfileImage)) {
            ImageUtils.downloadImage(mContext, "MyMember", member.ProfileImage, imgProfile);
        } else {
            imgProfile.setImageResource(R.drawable.my_member_no_profile);
        }

        try {
            tvName.setText(member.Name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Builds "gender label, age, height"; any Gender other than "F" gets the male label.
            // For example, Gender F, Age 34 and Height 165 with the cm unit give "<female label>,
            // 34, 165cm". A null Gender throws, the exception is caught, and tvInfo keeps its old
            // text.
            String info = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_male);
            if (member.Gender.equals("F")) {
                info = mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_female);
            }
            info += ", " + member.Age + ", ";

            String unitHeight = NemoPreferManager.getUnitHeight(mContext);
            // Any unit setting other than "inch" shows the raw Height with a cm suffix.
            if (unitHeight.equals("inch")) {
                info += CommonFc.ConvertCmToInch(mContext, member.Height);
            } else {
                info += member.Height + "cm";
            }

            tvInfo.setText(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String strInBodyTest = mContext.getString(R.string.my_member_list_4);
            // Same format as updateInBodyTestDay: an empty value gives ": -" and "0" gives the
            // today label. A value such as "3" is put into the my_member_list_5 text in place of
            // #DAY_AGO#.
            if (TextUtils.isEmpty(member.InBodyTestDay)) {
                strInBodyTest += ": -";
            } else {
                if ("0".equals(member.InBodyTestDay)) {
                    strInBodyTest += ": " +  mContext.getString(R.string.today);
                } else {
                    strInBodyTest += ": " + mContext.getString(R.string.my_member_list_5).replace("#DAY_AGO#", member.InBodyTestDay);
                }
            }

            tvInBodyTest.setText(strInBodyTest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When IsABO is false the ABO label is removed from the layout entirely, not just
            // hidden.
            tvABO.setVisibility(member.IsABO ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //InbodyMainUrl.GetJsonToInBodyDataManage
    private void requestGetJsonToInBodyDataManage() {
        // For the same member the cached JSON is bound at once, so the pages show data while the
        // request runs. For another member the cache is cleared, so the previous member's data is
        // neither reused nor compared. The request is sent in both cases.
        if (mSameMember) {
            setInBodyDataBinding(NemoPreferManager.getAPI_GetJsonToInBodyDataManage(mContext));
        } else {
            NemoPreferManager.setAPI_GetJsonToInBodyDataManage(mContext, "");
        }

        // handleMessage closes this dialog on both success and failure.
        CommonFc.loadingDialogOpen(this);
        JSONObject jobj = new JSONObject();
        try {
            // setProfile has already stored this member's UID, so the request is for the member
            // being shown.
            jobj.putOpt("uid", NemoPreferManager.getSelectedUID(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so the fragment updates and the toast happen on the
        // UI thread.
        InbodyMainUrl.GetJsonToInBodyDataManage(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode responseCode = (InbodyResponseCode)msg.obj;
                if (responseCode.isSuccess()) {
                    requestSuccess(responseCode);
                } else {
                    Toast.makeText(MemberReportActivity.this.mActivity, MemberReportActivity.this.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void requestSuccess(InbodyResponseCode responseCode) {
                StringBuilder strJson = (StringBuilder)responseCode.getData();

                String strPrevData = NemoPreferManager.getAPI_GetJsonToInBodyDataManage(mContext);
                // An unchanged response is not bound again, so the fragments are not re-rendered
                // with data already shown from the cache. After the cache has been cleared, any
                // non-empty response differs and is bound.
                if (strPrevData.equals(strJson.toString())) {
                    return;
                }

                setInBodyDataBinding(strJson.toString());
            }
        }, jobj);
    }

    private void setInBodyDataBinding(String data) {
        // The cache is written before parsing, so even a response that fails to parse replaces the
        // stored JSON.
        NemoPreferManager.setAPI_GetJsonToInBodyDataManage(mContext, data);

        try {
            Type userListType = new TypeToken<ArrayList<InBodyDataVO>>() {}.getType();
            Gson gson = new Gson();

            // Gson reads the data as a JSON array of InBodyDataVO; a parse exception is caught and
            // leaves both fragments with their previous data.
            mListInBodyData = gson.fromJson(data, userListType);

            // initLayout creates both fragments before any request, but the null checks keep this
            // safe to call regardless.
            if (memberInBodyFragment != null) {
                memberInBodyFragment.updateInBodyData(mListInBodyData);
            }

            if (memberProgressFragment != null) {
                memberProgressFragment.updateInBodyData(mListInBodyData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before initialize because it creates the fragments that initialize and setProfile write
     * to.
     */
    private void initLayout() {
        TextView tvTitle = findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.my_member_report_1);

        ImageView btnBack = findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(view -> finish());

        imgProfile = findViewById(R.id.imgProfile);
        // The oval background plus outline clipping crops the profile picture to a circle on API
        // 21 and later; older devices get only the oval background.
        imgProfile.setBackground(new ShapeDrawable(new OvalShape()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgProfile.setClipToOutline(true);
        }

        tvName = findViewById(R.id.tvName);
        tvABO = findViewById(R.id.tvABO);
        tvInfo = findViewById(R.id.tvInfo);
        tvInBodyTest= findViewById(R.id.tvInBodyTest);

        imgEdit = findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(view -> goEditMember());

        imgRecommendDiet = findViewById(R.id.imgRecommendDiet);
        imgRecommendDiet.setOnClickListener(view -> goRecommendedDiet());

        tabLayout = findViewById(R.id.tabLayout);

        initViewPager();
    }

    private void goRecommendedDiet() {
        Intent intent = new Intent(mContext, RecommendedDiet.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only the member's Name goes to the diet screen, under the NICK_NAME key.
        intent.putExtra("NICK_NAME", mMemberData.Name);
        mContext.startActivity(intent);
    }

    private void goEditMember() {
        // The whole member object is passed so the edit screen can return an updated copy, which
        // onActivityResult reads back.
        Intent intent = new Intent(mContext, AddNewMember.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MEMBER_DATA", mMemberData);
        // AddNewMember.REQUEST_CODE must match the edit-result check in onActivityResult.
        mActivity.startActivityForResult(intent, AddNewMember.REQUEST_CODE);
    }

    private void initViewPager() {
        mListFragment = new ArrayList<>();

        memberInBodyFragment = MemberInBodyFragment.newInstance();
        memberProgressFragment = MemberProgressFragment.newInstance();

        mListFragment.add(memberInBodyFragment);
        mListFragment.add(memberProgressFragment);

        viewPager = findViewById(R.id.viewPager);
        // A limit equal to the page count (2) keeps both fragments alive while off screen, so both
        // keep receiving updateInBodyData calls and forwarded results.
        viewPager.setOffscreenPageLimit(mListFragment.size());

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        viewPager.setAdapter(mViewPagerAdapter);

        // Pager swipes move the tab indicator here, and tab taps move the pager in the listener
        // below; both directions are needed to keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                /**
                 *  Tab 선택되면 viewPager 의 페이지도 ~~ 동기화
                 */
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Refreshes only the last-test text, formatting the value exactly as setProfile does.
     */
    public void updateInBodyTestDay(String InBodyTestDay) {
        try {
            String strInBodyTest = mContext.getString(R.string.my_member_list_4);
            if (TextUtils.isEmpty(InBodyTestDay)) {
                strInBodyTest += ": -";
            } else {
                if ("0".equals(InBodyTestDay)) {
                    strInBodyTest += ": " +  mContext.getString(R.string.today);
                } else {
                    strInBodyTest += ": " + mContext.getString(R.string.my_member_list_5).replace("#DAY_AGO#", InBodyTestDay);
                }
            }

            tvInBodyTest.setText(strInBodyTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent is ignored, so the header keeps its old data.
        if (requestCode == AddNewMember.REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDelete = data.getBooleanExtra("MEMBER_DELETE", false);
                if (isDelete) {
                    // A deleted member has no report left to show, so the screen closes.
                    finish();
                } else {
                    // setProfile re-renders the header from the returned member and hands it to
                    // the progress fragment again.
                    mMemberData = (MyMemberVO) data.getSerializableExtra("MEMBER_DATA");
                    setProfile(mMemberData);
                }
            }
        }

        // New InBody data was added (REQUEST_CODE_INBODYTEST, ManualInputActivity.REQUEST_CODE): reload the data
        if (requestCode == MemberInBodyFragment.REQUEST_CODE_INBODYTEST && resultCode == RESULT_OK ||
                requestCode == ManualInputActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // Clearing the flag makes the request drop the cache, so the new response always
            // differs from it and is bound. The flag is set back to true right after sending,
            // because the member has not changed. The header is set to today at once, since a test
            // has just been added.
            mSameMember = false;
            requestGetJsonToInBodyDataManage();
            mSameMember = true;

            String strInBodyTest = mContext.getString(R.string.my_member_list_4);
            strInBodyTest += ": " +  mContext.getString(R.string.today);

            tvInBodyTest.setText(strInBodyTest);
        }

        // Every result, including AddNewMember.REQUEST_CODE, is also forwarded to both fragments.
        if (memberProgressFragment != null) {
            memberProgressFragment.onActivityResult(requestCode, resultCode , data);
        }

        if (memberInBodyFragment != null) {
            memberInBodyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
