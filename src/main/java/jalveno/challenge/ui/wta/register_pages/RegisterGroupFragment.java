/*
 * Shows a form for entering a team name, SKU, ABO, invoice and mobile number for one challenge,
 * and sends them as a team registration. setData runs in onCreate, before onCreateView reads the
 * challenge name, and it takes the challenge ID and title from the fragment arguments. One shared
 * TextWatcher re-checks the required fields on each edit and turns the register button on or off.
 * A click copies the field text into member strings, and requestCreateWTATeam posts them as JSON.
 * Its main-thread handler then shows a toast, and on plain success it swaps in the completion
 * fragment, passing the same arguments on.
 */
package jalveno.challenge.ui.wta.register_pages;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.register_complete_pages.GroupRegisterCompleteFragment;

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

public class RegisterGroupFragment extends BaseFragment {


    /**
     * Kept after setData so toNext can hand the same arguments to the completion fragment.
     */
    protected Bundle m_BldReceiveData;

    private ChallengeInfoVO mChallengeInfoVO; //챌린지 정보
    private String mChallengeID; //챌린지 아이디
    private String mChallengeName; //챌린지 이름
    private String mChallengeType; //챌린지 타입

    /**
     * Snapshot of the inputs taken at click time; requestCreateWTATeam reads these strings, not
     * the EditTexts.
     */
    private String teamName; //팀명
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
     * Fields the watcher checks; the button is enabled only when none of them is empty.
     */
    protected ArrayList<EditText> arListMustFill;
    protected TextWatcher textWatcher;

    private static final String TAG = "RegisterGroupFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wta_challenge_register_group_frg, container, false);

        btRegister = (Button) rootView.findViewById(R.id.groupRegisterButton);
        etTeamName = (EditText) rootView.findViewById(R.id.etTeamNameInput);
        etAbo = (EditText) rootView.findViewById(R.id.etAbo);
        etSku = (EditText) rootView.findViewById(R.id.etSku);
        etContactMobile = (EditText) rootView.findViewById(R.id.etContactMobile);
        etInvoice = (EditText) rootView.findViewById(R.id.etInvoice);
        tvChallengeName = (TextView) rootView.findViewById(R.id.wtaChallengeRegisterGroupName);

        arListMustFill = new ArrayList<>();

        arListMustFill.add(etTeamName);
        arListMustFill.add(etInvoice);
        arListMustFill.add(etSku);
        arListMustFill.add(etInvoice);
        arListMustFill.add(etAbo);
        arListMustFill.add(etContactMobile);

        // Sets the starting state, because the watcher only runs after the first edit; at this
        // point every field is still unedited.
        btRegister.setEnabled(isFilled(arListMustFill));

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit in any listed field re-checks all of them. For example, clearing the
                // mobile field disables the button and restores the selector background.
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

        // mChallengeName was already filled by setData during onCreate.
        tvChallengeName.setText(mChallengeName);

        // [START] 버튼 action
        btRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The current text is read only here, so edits made after the click do not reach
                // the request.
                teamName = etTeamName.getText().toString();
                sku = etSku.getText().toString();
                abo = etAbo.getText().toString();
                invoice = etInvoice.getText().toString();
                mobile = etContactMobile.getText().toString();
                // The container is passed through so toNext can replace the fragment shown in that
                // same container.
                requestCreateWTATeam(container);


            }
        });
        return rootView;
    }

    /**
     * The same watcher instance is registered on each field in the list.
     */
    protected void addTextWatcher(ArrayList<EditText> eText, TextWatcher textWatcher) {
        for(EditText editText : eText){
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Returns false at the first field whose text is exactly empty, and true otherwise. A field
     * holding only a space counts as filled, and an empty list gives true.
     */
    protected boolean isFilled(ArrayList<EditText> pListMustFill) {
        for(EditText pListMustFill1 : pListMustFill) {
            String value = pListMustFill1.getText().toString();

            if(value.equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the fragment in the container with the completion page and forwards
     * m_BldReceiveData. Without a FragmentManager it returns and the form stays.
     * commitAllowingStateLoss lets the commit go through even after the host state is saved.
     */
    private void toNext(ViewGroup container) {
        Fragment groupRegisterCompleteFrg = new GroupRegisterCompleteFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        groupRegisterCompleteFrg.setArguments(m_BldReceiveData);
        transaction.replace(container.getId(), groupRegisterCompleteFrg);
        transaction.commitAllowingStateLoss();
    }



    /**
     * The loading dialog opened here is closed only when the response handler runs.
     */
    private void requestCreateWTATeam(final ViewGroup container) {

        CommonFc.loadingDialogOpen(mContext);

        JSONObject data = new JSONObject();

        // putOpt leaves out any key whose value is null. If an exception occurs it is printed, and
        // the request is still sent with whatever keys were added.
        try {

            data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            data.putOpt("ChallengeID", mChallengeID);
            data.putOpt("TeamName", teamName);
            data.putOpt("SKU", sku);
            data.putOpt("Invoice", invoice);
            data.putOpt("Mobile", mobile);
            data.putOpt("ABO", abo);

            Log.d(TAG, data.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is bound to the main looper, so the dialog, toasts and fragment transaction
        // run on the UI thread.
        ClsMainUrl.createTeamWTA(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode wtaTeam = (ClsResponseCode) msg.obj;

                if(wtaTeam.isSuccess()){
                    Log.d(TAG, wtaTeam.getData().toString());


                    // A successful call is still checked for message codes as substrings of the
                    // data text. MSGCODE7 is tested first, then MSGCODE11, and only a response
                    // with neither one moves on.
                    if(wtaTeam.getData().toString().contains("MSGCODE7")){
                        Toast.makeText(mContext, "Duplicated TEAM", Toast.LENGTH_LONG).show();
                    }else if(wtaTeam.getData().toString().contains("MSGCODE11")){
                        Toast.makeText(mContext, "You already have Team", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext, "Register Complete", Toast.LENGTH_LONG).show();
                        toNext(container);
                    }

                }else{
                    // On failure the server error text is shown and the form stays open for
                    // another try.
                    Toast.makeText(mContext, wtaTeam.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, data);
    }


    /**
     * Expects arguments that hold a Parcelable under CHALLENGE_INFO, which is read directly to get
     * the ID and title.
     */
    private void setData() {
        m_BldReceiveData = getArguments();
        mChallengeInfoVO = m_BldReceiveData.getParcelable("CHALLENGE_INFO");
        mChallengeType = m_BldReceiveData.getString("CHALLENGE_TYPE");
        mChallengeID = mChallengeInfoVO.getChallengeID();
        mChallengeName = mChallengeInfoVO.getChallengeTitle();


    }


}
