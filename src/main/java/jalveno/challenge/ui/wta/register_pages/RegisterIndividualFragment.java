/*
 * Shows a form for one person to enter a SKU, ABO, invoice and mobile number for a challenge, then
 * submits it through the same team-creation call the group form uses, but without a team name.
 * onCreate calls setData first, which takes the challenge ID and title from the arguments, before
 * onCreateView puts the title on screen. A shared TextWatcher enables the register button once all
 * four required fields hold text. A click copies their text into member strings and posts them as
 * JSON. The main-thread response handler shows a toast and, on plain success, moves to the
 * individual completion page with the same arguments.
 */
package jalveno.challenge.ui.wta.register_pages;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.register_complete_pages.IndividualRegisterCompleteFragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterIndividualFragment extends BaseFragment {

    /**
     * Kept so toNext can pass the same arguments on to the completion fragment.
     */
    protected Bundle m_BldReceiveData;

    private ChallengeInfoVO mChallengeInfoVO; //챌린지 정보
    private String mChallengeID; //챌린지 아이디
    private String mChallengeName; //챌린지 이름
    private String mChallengeType; //챌린지 타입

    /**
     * Filled from the EditTexts only on click; the request body is built from these strings.
     */
    private String sku; //SKU
    private String abo; //ABO 넘버
    private String invoice; //인보이스 번호
    private String mobile; //모바일 넘버

    protected EditText etSku;
    protected EditText etAbo;
    protected EditText etInvoice;
    protected EditText etContactMobile;

    private EditText etTeamName;


    protected Button btRegister;
    protected TextView tvChallengeName;

    /**
     * The four fields that must all be non-empty before registration is allowed.
     */
    protected ArrayList<EditText> arListMustFill;
    protected TextWatcher textWatcher;

    private static final String TAG = "RegisterIndiFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wta_challenge_register_individual_frg, container, false);

        btRegister = (Button) rootView.findViewById(R.id.btRegisterChallenge);
        etAbo = (EditText) rootView.findViewById(R.id.etAbo);
        etSku = (EditText) rootView.findViewById(R.id.etSku);
        etContactMobile = (EditText) rootView.findViewById(R.id.etContactMobile);
        etInvoice = (EditText) rootView.findViewById(R.id.etInvoice);
        tvChallengeName = (TextView) rootView.findViewById(R.id.tvChallengeName);

        arListMustFill = new ArrayList<>();

        arListMustFill.add(etInvoice);
        arListMustFill.add(etSku);
        arListMustFill.add(etContactMobile);
        arListMustFill.add(etAbo);

        // Sets the starting state, because the watcher fires only after an edit.
        btRegister.setEnabled(isFilled(arListMustFill));

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit re-checks all four fields. For example, typing the last missing digit
                // of the ABO enables the button and switches to the pressed background.
                Boolean isFilled = isFilled(arListMustFill);

                if (isFilled) {
                    btRegister.setEnabled(isFilled);
                    btRegister.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
                } else {
                    btRegister.setEnabled(isFilled);
                    btRegister.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        addTextWatcher(arListMustFill, textWatcher);

        // mChallengeName comes from setData, which ran during onCreate.
        tvChallengeName.setText(mChallengeName);

        // [START] 버튼 action
        btRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The text is read only at click time, so the request uses what is on screen at
                // that moment.
                sku = etSku.getText().toString();
                abo = etAbo.getText().toString();
                invoice = etInvoice.getText().toString();
                mobile = etContactMobile.getText().toString();
                mobile = etContactMobile.getText().toString();
                // The container is forwarded so toNext can replace this fragment inside it.
                requestCreateWTATeam(container);


            }
        });
        return rootView;
    }

    /**
     * Swaps in the individual completion page, carrying m_BldReceiveData. If no FragmentManager is
     * available, nothing happens. commitAllowingStateLoss allows the commit even after the host
     * has saved its state.
     */
    private void toNext(ViewGroup container) {
        Fragment teamRegisterFrg = new IndividualRegisterCompleteFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        teamRegisterFrg.setArguments(m_BldReceiveData);
        transaction.replace(container.getId(), teamRegisterFrg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the loading dialog, builds the JSON body and sends it; the dialog is closed in the
     * response handler.
     */
    private void requestCreateWTATeam(final ViewGroup container) {

        CommonFc.loadingDialogOpen(mContext);

        JSONObject data = new JSONObject();

        // putOpt skips null values. An exception is only printed, and the partly built body is
        // sent anyway.
        try {

            data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            data.putOpt("ChallengeID", mChallengeID);
            data.putOpt("SKU", sku);
            data.putOpt("Invoice", invoice);
            data.putOpt("Mobile", mobile);
            data.putOpt("ABO", abo);



        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on the main looper so the toasts and the fragment change happen on the UI thread.
        ClsMainUrl.createTeamWTA(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode wtaTeam = (ClsResponseCode) msg.obj;

                if(wtaTeam.isSuccess()){

                    // Even on success the data text is searched for MSGCODE7 and then MSGCODE11.
                    // Only a response containing neither moves to the completion page.
                    if(wtaTeam.getData().toString().contains("MSGCODE7")){
                        Toast.makeText(mContext, "Duplicated TEAM", Toast.LENGTH_LONG).show();
                    }else if(wtaTeam.getData().toString().contains("MSGCODE11")){
                        Toast.makeText(mContext, "You already have Team", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext, "Register Complete", Toast.LENGTH_LONG).show();
                        toNext(container);
                    }

                }else{
                    // On failure the server error message is shown and the user stays on the form.
                    Toast.makeText(mContext, wtaTeam.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, data);
    }


    /**
     * Expects arguments with a Serializable ChallengeInfoVO under CHALLENGE_INFO; its ID and title
     * feed the request and the header.
     */
    private void setData() {
        m_BldReceiveData = getArguments();
        mChallengeInfoVO = (ChallengeInfoVO) m_BldReceiveData.getSerializable("CHALLENGE_INFO");
        mChallengeType = m_BldReceiveData.getString("CHALLENGE_TYPE");
        mChallengeID = mChallengeInfoVO.getChallengeID();
        mChallengeName = mChallengeInfoVO.getChallengeTitle();
    }


    /**
     * Adds the one shared watcher to every field in the list.
     */
    protected void addTextWatcher(ArrayList<EditText> eText, TextWatcher textWatcher) {
        for(EditText editText : eText){
            editText.addTextChangedListener(textWatcher);
        }

    }

    /**
     * Stops at the first field whose text is exactly empty and returns false. Whitespace counts as
     * filled, and an empty list returns true.
     */
    protected boolean isFilled(ArrayList<EditText> pListMustFill) {
        for(EditText pListMustFill1 : pListMustFill) {
            String value = pListMustFill1.getText().toString();
            if(value.equals("")) {
                Log.d(TAG, value);
                return false;
            }
        }
        return true;
    }

}
