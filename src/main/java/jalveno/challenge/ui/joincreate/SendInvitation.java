/*
 * Shows an invitation screen with two lists: entries already invited and a partner list that can
 * be searched and checked. onCreate inflates the layout, define() looks up the views and sets
 * click handlers, and init() fills both lists and attaches their adapters. A text watcher then
 * passes each edit of the search box to the partner adapter's filter. Both lists get an explicit
 * height of row count times 55dp, and the partner list is resized after every filter.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.vo.StartTeamVO;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A single onClick receives clicks from the header back button and the send button, and tells them
 * apart by view id.
 */
public class SendInvitation extends BaseActivity implements View.OnClickListener {

    //layout variable
    private ListView lvInvitationList;
    private ListView lvPartnerList;
    private EditText etFindPartner;
    private Button btnSendInvitation;

    //control variable
    private ArrayList<StartTeamVO> alInvitationList;
    /**
     * Full partner list; setData keeps a reference to this same object, so the adapter's
     * unfiltered list is this list.
     */
    private ArrayList<StartTeamVO> alPartnerList;

    private StartTeamAdapter InvitationAdapter;
    /**
     * Holds both the unfiltered and the filtered partner lists; the search box's watcher calls its
     * filter.
     */
    private SendInvitationAdapter PartnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 로그
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_sendinvitation);

        // define must run before init, because init uses the list views and the edit text that
        // define looks up; in the other order those fields would still be null.
        define();

        init();

        // activity tracking
        try {
            // Any tracking failure is caught and only logged, so it cannot stop the screen from
            // opening.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch(Exception e) { Log.d("", "Exception"); }
    }

    /**
     * layout 정의
     */
    private void define() {
        //-------------------------define--------------------------------------
        //header
        ImageView btn_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_title.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_invitation_title);
        //레이아웃 정의
        lvInvitationList = (ListView) findViewById(R.id.lv_main_ui_joincreate_invitation_send_list);
        lvPartnerList = (ListView) findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
        etFindPartner = (EditText) findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);

        btnSendInvitation = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_send);
        btnSendInvitation.setOnClickListener(this);
    }

    /**
     * Builds alInvitationList with 3 entries and alPartnerList with 24.
     */
    private void test_code(){
        alInvitationList = new ArrayList<>();
        alInvitationList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alInvitationList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alInvitationList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));

        alPartnerList = new ArrayList<>();
        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));

        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));

        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));

        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Testuser", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
        alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
    }

    private void init() {
        // Has to run first so both lists exist before the adapters receive them and before
        // setInvitationListLayout reads the size.
        test_code();

        // 초대한 리스트
        initInvitationList();

        initPartnerList();

        // Registered after initPartnerList, so PartnerAdapter already exists when the first edit
        // arrives.
        etFindPartner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = etFindPartner.getText().toString().toLowerCase(Locale.getDefault());
                // filter lowercases the text again, so the search matches regardless of case.
                PartnerAdapter.filter(text);
                // Resized after filtering because getCount now returns the filtered size;
                // narrowing 24 rows to 8 shrinks the list to 8 × 55dp.
                setPartnerListLayout();
            }
        });
    }

    private void initInvitationList(){
        InvitationAdapter = new StartTeamAdapter();
        lvInvitationList.setAdapter(InvitationAdapter);
        // setData calls notifyDataSetChanged, so the rows appear even though the adapter was
        // attached while empty.
        InvitationAdapter.setData(alInvitationList);

        setInvitationListLayout();
    }

    private void setInvitationListLayout() {
        // Height uses the backing list's size; with 3 entries at density 2.0 this is 3 × 110 = 330
        // px.
        int height = alInvitationList.size()*getPixelFromDp(55);
        // The cast requires the list's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)lvInvitationList.getLayoutParams();
        params.height=height;
        lvInvitationList.setLayoutParams(params);
    }

    private void initPartnerList(){
        //find partner
        PartnerAdapter = new SendInvitationAdapter();
        lvPartnerList.setAdapter(PartnerAdapter);
        PartnerAdapter.setData(alPartnerList);

        setPartnerListLayout();

        // Rows that cannot take focus let their clicks reach the list's item click listener.
        lvPartnerList.setItemsCanFocus(false);
        lvPartnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects each row's root to be a LinearLayout with the CheckBox as its first
                // child. The checked state is kept only on that view, not in StartTeamVO.
                CheckBox chk=(CheckBox)((LinearLayout)view).getChildAt(0);
                chk.setChecked(!chk.isChecked());
            }
        });
    }

    private void setPartnerListLayout() {
        // Unlike the invitation list, this uses the adapter's count, so the height follows the
        // current filter result.
        int height = lvPartnerList.getCount()*getPixelFromDp(55);
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)lvPartnerList.getLayoutParams();
        params.height=height;
        lvPartnerList.setLayoutParams(params);
    }

    private void onClickInvitation() {
        Intent joinActivity = new Intent(this, JoinCreate.class);
        // finish is not called, so this screen stays in the back stack under JoinCreate.
        startActivity(joinActivity);
    }

    private int getPixelFromDp(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies dp by the display density and the cast truncates; 55dp at
        // density 1.5 gives 82.5, stored as 82.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if(viewID == R.id.btn_common_ui_header_back){
            // Closes this screen and returns to the previous one.
            finish();
        }else if(viewID == R.id.iv_challenge_ui_joincreate_readytostart_common_invitation){
            onClickInvitation();
        }else if(viewID == R.id.btn_main_ui_joincreate_invitation_send){

        }
    }
}
