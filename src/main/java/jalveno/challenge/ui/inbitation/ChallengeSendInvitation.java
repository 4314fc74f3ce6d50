/*
 * Lets the user search for members by keyword, pick up to ten of them, and send them invitations
 * to a challenge. A keyword search posts to ClsMainUrl.FindMember, and the parsed result replaces
 * alPartnerList, which the RecyclerView adapter shows with one checkbox per member. Tapping a row
 * adds or removes that member in alInvitationList and keeps a matching chip view in lyInvitation,
 * both keyed by UID. The adapter holds the same alInvitationList object, so its checkboxes follow
 * every change once rows are rebound. The send button is enabled only while that list is
 * non-empty, and a successful InviteMember reply closes the screen.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 초대
 */
public class ChallengeSendInvitation extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Members chosen for invitation. The adapter holds this same list object, so edits here decide
     * which checkboxes it shows checked on the next bind. Each entry also has a chip view in
     * lyInvitation tagged with its UID.
     */
    protected ArrayList<ChallengeUserInfoVO> alInvitationList = new ArrayList<ChallengeUserInfoVO>();
    /**
     * Latest search results, replaced wholesale by findMemberSuccess. Row positions reported by
     * the adapter index into whichever list is current when the tap happens.
     */
    protected ArrayList<ChallengeUserInfoVO> alPartnerList = new ArrayList<ChallengeUserInfoVO>();
    protected String challengeType;
    protected String challengeId;

    private LinearLayout ll_tab;
    private TextView tabWait;

    private ChallengeSendInvitationAdapter lvPartnerListAdapter2;


    private Button btnSendInvitation;
    private EditText etFindPartner;
    private TextView txtUserNotFound;
    /**
     * Read from the "MAXSEND" intent extra, with 50 as the default when the extra is absent.
     */
    private int maxSend = 50;


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Button btnSearchPartnerButton;

    /**
     * Holds the chips of selected members. Each child's tag is the member UID, which is how the
     * removal loops find the chip for a given member.
     */
    private LinearLayout lyInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_send_invitation);

        setTitle();
        maxSend = getIntent().getIntExtra("MAXSEND", 50);
        challengeType = getIntent().getStringExtra("CHALLENGETYPE");
        challengeId = getIntent().getStringExtra("CHALLENGE_ID");

        setLayout();

        // The listener is attached only after setLayout, because that is where
        // btnSearchPartnerButton is looked up; attaching it earlier would dereference null.
        btnSearchPartnerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the previous "not found" message before a new search, because
                // findMemberSuccess only ever shows it and never hides it.
                txtUserNotFound.setVisibility(View.GONE);
                requestFindMember();

            }
        });

        // A tracking failure is caught and only logged, so it cannot abort onCreate.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception exception) {
            Log.d("", "Exception");
        }

    }

    /**
     * 레이아웃 설정
     */
    private void setLayout() {

        btnSearchPartnerButton = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button);
        txtUserNotFound = (TextView) findViewById(R.id.txt_main_ui_joincreate_invitation_find_partenr_list_notfound_text);
        tabWait = (TextView) findViewById(R.id.tabWait);
        tabWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this activity's own intent, so the MAXSEND, CHALLENGETYPE and
                // CHALLENGE_ID extras carry over to the waiting-invitation screen. The transition
                // is shown with no animation.
                Intent intent = getIntent();
                intent.setClass(mContext, ChallengeWaitInvitation.class);
                ChallengeSendInvitation.this.startActivityForResult(intent, 1000);
                overridePendingTransition(0, 0);
            }
        });

        lyInvitation = (LinearLayout) findViewById(R.id.lyInvitation);

        etFindPartner = (EditText) findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);

        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_tab.setVisibility(View.GONE);

        btnSendInvitation = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_send);
        btnSendInvitation.setText(getString(R.string.common_add));
        // Starts disabled because nothing is selected yet; checkSendBtn enables it once the first
        // member is added.
        btnSendInvitation.setEnabled(false);

        txtUserNotFound.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives both list objects. findMemberSuccess later hands it each new result
        // list through setData.
        lvPartnerListAdapter2 = new ChallengeSendInvitationAdapter(mContext, alInvitationList, alPartnerList);
        recyclerView.setAdapter(lvPartnerListAdapter2);
        lvPartnerListAdapter2.mSetItemClickListener = new SetItemClickListener() {

            @Override
            public void onSelectItem(final int position, View view) {
                // The adapter passes the row's CheckBox here. Its current state says whether the
                // member is already selected (checked) or not yet selected.
                CheckBox cbCheck = ((CheckBox) view);

                final ChallengeUserInfoVO vo = alPartnerList.get(position);

                if (cbCheck.isChecked()) {
                    // Removes the member by UID. The loop breaks right after remove, so the
                    // for-each iterator never advances over the modified list, which would throw
                    // ConcurrentModificationException.
                    for (ChallengeUserInfoVO uvo : alInvitationList) {
                        if (uvo.getUID().equals(vo.getUID())) {
                            alInvitationList.remove(uvo);
                            break;
                        }
                    }
                    // Removes the chip whose tag equals this UID, keeping the chips and the list
                    // in step.
                    for (int i = 0; i < lyInvitation.getChildCount(); i++) {

                        View v = lyInvitation.getChildAt(i);
                        if (vo.getUID().equals(v.getTag())) {
                            lyInvitation.removeView(v);
                            break;
                        }
                    }
                } else {
                    // At most ten members may be selected. The eleventh tap shows a toast and
                    // returns before the checkbox is flipped, so the row and the list stay
                    // unchanged.
                    if (alInvitationList.size() >= 10) {
                        Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    alInvitationList.add(vo);

                    // Builds a chip with the nickname and profile image, showing the default image
                    // until the download completes. The UID tag ties the chip back to its list
                    // entry.
                    View v = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
                    ((TextView) v.findViewById(R.id.tvName)).setText(vo.getNickName());
                    ImageViewWithTarget ivProfile = ((ImageViewWithTarget) v.findViewById(R.id.ivProfile));
                    ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
                    ivProfile.setImageResource(R.drawable.image_t_default_no_image);
                    Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
                    v.setTag(vo.getUID());
                    // Tapping the chip deselects the member: the chip and the list entry are
                    // removed, then notifyDataSetChanged makes the adapter rebind and uncheck that
                    // row.
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            lyInvitation.removeView(view);
                            for (ChallengeUserInfoVO uvo : alInvitationList) {
                                if (uvo.getUID().equals(view.getTag())) {
                                    alInvitationList.remove(uvo);
                                    break;
                                }
                            }
                            lvPartnerListAdapter2.notifyDataSetChanged();
                            checkSendBtn();
                        }
                    });
                    lyInvitation.addView(v);
                }

                // The checkbox is flipped last, after the list and chips already reflect the new
                // state. Example: tapping an unchecked row with 3 selected grows the list to 4,
                // adds a chip, checks the box and keeps send enabled.
                cbCheck.setChecked(!cbCheck.isChecked());
                checkSendBtn();
            }


        };


    }

    /**
     * 파트너 찾기 서버 호출
     */
    private void requestFindMember() {
        // The dialog is closed in the reply handler on both success and failure.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject params = new JSONObject();
        String keyword = etFindPartner.getText().toString().trim();
        // putOpt failures are only printed; the request is still sent with whatever params were
        // set.
        try {
            params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            params.putOpt("Keyword", keyword);
            params.putOpt("ChallengeType", challengeType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so the reply's UI updates run on the UI thread.
        ClsMainUrl.FindMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    findMemberSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, params);
    }

    /**
     * 파트너 찾기 갱신
     */
    private void findMemberSuccess(ClsResponseCode response) {

        StringBuilder sb = (StringBuilder) response.getData();
        try {
            // getString throws when IsSuccess, Data or ErrorMsg is missing. The catch then leaves
            // the list and views as they were.
            JSONObject jsonObject = new JSONObject(sb.toString());
            OnScreenLog.log(null, sb.toString());

            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            // The server reports success as the string "true". Any other value counts as no match
            // and shows the not-found text.
            if ("true".equals(IsSuccess)) {
                Gson gson = new Gson();
                // Replaces the field with a new list, and setData gives the adapter that same
                // object, so taps index the rows being shown. Selections are kept, so members
                // already chosen appear checked if they are among the new results.
                alPartnerList = gson.fromJson(Data, new TypeToken<ArrayList<ChallengeUserInfoVO>>() {
                }.getType());
                lvPartnerListAdapter2.setData(alInvitationList, alPartnerList);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtUserNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {
        CheckBox cbCheck = ((CheckBox) v.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check));

        final ChallengeUserInfoVO vo = alPartnerList.get(position);

        if (cbCheck.isChecked()) {
            for (ChallengeUserInfoVO uvo : alInvitationList) {
                if (uvo.getUID().equals(vo.getUID())) {
                    alInvitationList.remove(uvo);
                    break;
                }
            }
            for (int i = 0; i < lyInvitation.getChildCount(); i++) {

                View http = lyInvitation.getChildAt(i);
                if (vo.getUID().equals(http.getTag())) {
                    lyInvitation.removeView(http);
                    break;
                }
            }
        } else {
            if (alInvitationList.size() >= 10) {
                Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                return;
            }
            alInvitationList.add(vo);

            View http = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
            ((TextView) http.findViewById(R.id.tvName)).setText(vo.getNickName());
            ImageViewWithTarget ivProfile = ((ImageViewWithTarget) http.findViewById(R.id.ivProfile));
            ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
            ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
            http.setTag(vo.getUID());
            http.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    lyInvitation.removeView(view);
                    for (ChallengeUserInfoVO uvo : alInvitationList) {
                        if (uvo.getUID().equals(view.getTag())) {
                            alInvitationList.remove(uvo);
                            break;
                        }
                    }
                    lvPartnerListAdapter2.notifyDataSetChanged();
                    checkSendBtn();
                }
            });
            lyInvitation.addView(http);
        }

        cbCheck.setChecked(!cbCheck.isChecked());
        checkSendBtn();
    }

    /**
     * 초대 메뉴 활성화 / 비활성화
     */
    private void checkSendBtn() {
        // Enabled exactly when at least one member is selected.
        if (alInvitationList.size() > 0) {
            btnSendInvitation.setEnabled(true);
        } else {
            btnSendInvitation.setEnabled(false);
        }
    }

    /**
     * 초대 버튼 클릭
     */
    public void onClickSend(View view) {
        requestInviteMember();
    }

    /**
     * 초대메시지 서버 호출
     */
    protected void requestInviteMember() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject params = new JSONObject();
        try {
            params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            params.putOpt("ChallengeID", challengeId);
            // Members is a JSON array of the selected UIDs, in the order they were selected.
            JSONArray arrayMembers = new JSONArray();
            for (int i = 0; i < alInvitationList.size(); i++) {
                arrayMembers.put(alInvitationList.get(i).getUID());
            }
            params.putOpt("Members", arrayMembers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.InviteMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    inviteMemberSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, params);
    }

    /**
     * 초대메시지 서버 호출 성공
     */
    protected void inviteMemberSuccess(ClsResponseCode response) {

        StringBuilder sb = (StringBuilder) response.getData();
        try {
            JSONObject jsonObject = new JSONObject(sb.toString());

            String IsSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            // On success the screen closes. Otherwise the server's ErrorMsg is shown in a popup
            // and the selection stays as it was.
            if ("true".equals(IsSuccess)) {
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result, whatever the request code, also finishes this screen, so
        // cancelling from the waiting-invitation screen closes both screens.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
