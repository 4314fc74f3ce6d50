/*
 * Collects a mentor's ID and mobile, plus SKU and invoice when the team box is ticked, writes them
 * into the first entry of the member list from the fragment arguments, and posts every entry of
 * that list to the server as a JSON array. setData reads the arguments in onCreate. onCreateView
 * binds the views, attaches one shared TextWatcher, and keeps arListMustFill as the inputs that
 * must be non-empty before the edit button is enabled. The host must be an AddMemberActivity,
 * whose back button is rewired to return to its search fragment.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.data.EditMemberVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMentorFragment extends BaseFragment {
    private final String TAG = "AddMentorFragment";

    protected TextView tvNameSpace;
    protected CheckBox cbTeamMember;
    protected EditText etAbo, etSku, etInvoice, etContactMobile;
    protected Button btEdit;

    protected String mChallengeType;
    protected ArrayList<EditMemberVO> mListMemberVO;
    /**
     * Read from the arguments; a value below 1 hides the team checkbox.
     */
    protected int mRemainMemberCount;
    /**
     * A value of 1 means a single-member edit, which hides the team checkbox regardless of the
     * remaining count.
     */
    protected int mIfFromSingle;

    private TextView tvInvoice, tvSku;
    /**
     * One watcher shared by all inputs; it is created in onCreate, which runs before onCreateView
     * registers it.
     */
    private TextWatcher mFillChecker;
    /**
     * Inputs checked by isFilled. It starts with mobile and ID, and SKU and invoice are added
     * while the team box is ticked.
     */
    private ArrayList<EditText> arListMustFill;

    protected Bundle mBldReceiveData;

    private ConstraintLayout editHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //데이터 set
        setData();

        mFillChecker = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFill();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Stops the host window from resizing or panning when the keyboard opens; the setting
        // applies to the whole activity, not just this fragment.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    //모든 입력이 채워졌는지 확인하여 edit버튼 활성화시키기
    private void checkFill() {
        if(isFilled(arListMustFill)) {
            btEdit.setEnabled(true);
            // Swaps the background alongside the enabled flag, so the look follows the fill state.
            btEdit.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
        } else {
            btEdit.setEnabled(false);
            btEdit.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
        }
    }

    //내부 변수 set
    protected void setData() {
        // The arguments must be non-null and hold an ADD_MEMBER list, or addAll throws. Absent int
        // keys read as 0, so a missing REMAIN_MEMBER_COUNT hides the team checkbox.
        mBldReceiveData = this.getArguments();
        mListMemberVO = new ArrayList<>();
        mIfFromSingle = mBldReceiveData.getInt("IF_SINGLE_EDIT");
        mListMemberVO.addAll(mBldReceiveData.getParcelableArrayList("ADD_MEMBER"));
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        mRemainMemberCount = mBldReceiveData.getInt("REMAIN_MEMBER_COUNT");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wta_challenge_add_mentor_frg , container , false);

        tvNameSpace = view.findViewById(R.id.tvNameSpace);
        cbTeamMember = view.findViewById(R.id.cbTeamMember);
        etAbo = view.findViewById(R.id.etAbo);
        etSku = view.findViewById(R.id.etSku);
        etInvoice = view.findViewById(R.id.etInvoice);
        etContactMobile = view.findViewById(R.id.etContactMobile);
        tvInvoice = view.findViewById(R.id.tvInvoice);
        tvSku = view.findViewById(R.id.tvSku);
        btEdit = view.findViewById(R.id.btEdit);


        // Called only after the views are bound, because it touches cbTeamMember.
        initLayout();

        //이름은 입력받지 않으므로 등록해줄 필요 없음
        etAbo.addTextChangedListener(mFillChecker);
        etSku.addTextChangedListener(mFillChecker);
        etInvoice.addTextChangedListener(mFillChecker);
        etContactMobile.addTextChangedListener(mFillChecker);



        // The name comes from the first member and is display-only.
        tvNameSpace.setText(mListMemberVO.get(0).getName());

        //입력채움 체크할 edittext 기입
        arListMustFill = new ArrayList<>();

        arListMustFill.add(etContactMobile);
        arListMustFill.add(etAbo);

        //싱글 멤버 edit
        if(mIfFromSingle == 1) {
            cbTeamMember.setVisibility(View.GONE);
        } else {
            if(mRemainMemberCount < 1) {
                cbTeamMember.setVisibility(View.GONE);
            }
        }

        //TeamMember 체크됐을 때
        cbTeamMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //true면 스쿠, 인보이스 입력하게 활성화
                if(b) {
                    etSku.setVisibility(View.VISIBLE);
                    etInvoice.setVisibility(View.VISIBLE);
                    tvInvoice.setVisibility(View.VISIBLE);
                    tvSku.setVisibility(View.VISIBLE);

                    // SKU and invoice become required while the box is ticked; checkFill
                    // re-evaluates the button right away.
                    arListMustFill.add(etSku);
                    arListMustFill.add(etInvoice);

                    checkFill();
                }
                //false면 스쿠, 인보이스 내용 삭제 후 비활성화
                else {
                    etSku.setVisibility(View.GONE);
                    etInvoice.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.GONE);
                    tvSku.setVisibility(View.GONE);

                    etSku.setText("");
                    etInvoice.setText("");

                    // Unticking drops them from the required set so empty hidden inputs no longer
                    // block the button.
                    arListMustFill.remove(etSku);
                    arListMustFill.remove(etInvoice);

                    checkFill();
                }
            }
        });

        // When the box is unchecked, SKU and invoice are saved as empty strings. The activity
        // finishes once the server has taken the request; otherwise the form stays.
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only element 0 is updated, but requestEditMember sends every element of the
                // list.
                mListMemberVO.get(0).setABO(etAbo.getText().toString());
                mListMemberVO.get(0).setInvoice(etInvoice.getText().toString());
                mListMemberVO.get(0).setMobile(etContactMobile.getText().toString());
                mListMemberVO.get(0).setSKU(etSku.getText().toString());


                requestEditMember(mListMemberVO);
            }
        });

        //영사이면 체크박스 쓸모없으니 비활성화, 숨기기
        if(mChallengeType.equals("YOUNG")) {
            // setChecked fires the listener above, so for YOUNG the SKU and invoice inputs are
            // shown and required. INVISIBLE keeps the box's space in the layout.
            cbTeamMember.setChecked(true);
            cbTeamMember.setVisibility(View.INVISIBLE);
        }

        //인플레이트 search로
        setBackButtonClickEvent();

        return view;
    }

    //레이아웃 초기화
    protected void initLayout() {
        if(mRemainMemberCount < 1) {
            cbTeamMember.setVisibility(View.GONE);
        }
    }

    //last frame back button -> search frg
    public void setBackButtonClickEvent() {
        // The cast throws ClassCastException if the host is any other activity.
        AddMemberActivity thisActivity = ((AddMemberActivity)requireActivity());

        thisActivity.btBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                thisActivity.inflateSearchFragment();

            }
        });
    }

    private void endPage() {
        //마지막 페이지 끝나기
        requireActivity().finish();
    }

    /**
     * Builds one JSON object per list entry, carrying its IDs and the values set from the form.
     */
    private void requestEditMember(ArrayList<EditMemberVO> data) {

        CommonFc.loadingDialogOpen(mContext);

        JSONArray jos = new JSONArray();

        try {
            JSONObject jo;
            //for array
            for (EditMemberVO vo : data) {
                jo = new JSONObject();
                jo.putOpt("UID", vo.getUID());
                jo.putOpt("ChallengeID", vo.getChallengeID());
                jo.putOpt("TeamID", vo.getTeamID());
                jo.putOpt("SKU", vo.getSKU());
                jo.putOpt("Invoice", vo.getInvoice());
                jo.putOpt("Mobile", vo.getMobile());
                jo.putOpt("ABO", vo.getABO());
                // put is used instead of putOpt, and every entry is marked as a mentor.
                jo.put("IsMentor", true);

                jos.put(jo);

            }
            Log.d(TAG, jos.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode ret = (ClsResponseCode) msg.obj;

                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                if (ret.isSuccess()) {
                    //응답이 성공
                    Log.d(TAG, ret.getData().toString());
                    try {
                        // The body is parsed from the string form of the response data; only
                        // IsSuccess "true" closes the host activity.
                        JSONObject reply = new JSONObject(ret.getData().toString());
                        if ("true".equals(reply.getString("IsSuccess"))) {
                            endPage();
                        } else {
                            CommonErrorCode.errorPopup(mContext, reply.getString("ErrorMsg"));
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; the loading dialog is already closed
                        // and the form stays open.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, ret.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, jos);
    }

    //모든 요구 데이터가 채워졌는지 여부 확인
    private boolean isFilled(ArrayList<EditText> texts) {
        // Compares against "" without trimming, so a field holding only spaces counts as filled;
        // an empty list returns true.
        for(EditText et : texts) {
            if(et.getText().toString().equals("")) {
                return false;
            }
        }

        return true;
    }
}
