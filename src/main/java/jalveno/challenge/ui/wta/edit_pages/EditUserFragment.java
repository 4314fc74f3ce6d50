/*
 * Edits a participant in the user variant of the member layout. It shows the name, age and gender,
 * requires the same four fields, and posts them as a one-element JSON array through ClsMainUrl.
 * The member object from the arguments is filled from the form on Edit and serialized by
 * requestEditMember, and IsMentor is always sent as false. The main-looper reply handler closes
 * the loading dialog and finishes the host activity with RESULT_OK only when the server reports
 * success.
 */
package jalveno.challenge.ui.wta.edit_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.data.EditMemberVO;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditUserFragment extends BaseFragment {

    private final String TAG = "EditMemberFragment";

    private Bundle mBdlReceiveData;
    private boolean mHasMentor;
    protected EditMemberVO mEdiMemberVO;
    protected int mListIndex;

    private TextView tvUserNumber;
    private TextView tvNameSpace;
    private EditText etAbo;
    private EditText etSku;
    private EditText etInvoice;
    private EditText etContactMobile;
    private TextView tvAge;
    private TextView tvGender;
    private CheckBox cbMentor;
    private Button btEdit;
    private String gender;
    private String age;

    private ArrayList<EditText> arListMustFill;
    private TextWatcher textWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mBdlReceiveData = getArguments();
        mEdiMemberVO = (EditMemberVO) mBdlReceiveData.getSerializable("EDIT_MEMBER");
        mHasMentor = mBdlReceiveData.getBoolean("HAS_MENTOR");

        // Display-only strings; when the intent lacked them they are null, and setText shows empty
        // text.
        gender = mBdlReceiveData.getString("GENDER");
        age = mBdlReceiveData.getString("AGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wta_challenge_edit_member_frg, container, false);

        tvUserNumber = v.findViewById(R.id.tvUserNumber);
        tvNameSpace = v.findViewById(R.id.tvNameSpace);
        tvNameSpace = v.findViewById(R.id.tvNameSpace);
        etAbo = v.findViewById(R.id.etAbo);
        etSku = v.findViewById(R.id.etSku);
        etInvoice = v.findViewById(R.id.etInvoice);
        etContactMobile = v.findViewById(R.id.etContactMobile);
        btEdit = v.findViewById(R.id.btEdit);
        cbMentor = v.findViewById(R.id.cbMentor);
        tvAge = v.findViewById(R.id.tvAge);
        tvGender = v.findViewById(R.id.tvGender);

        // This choice is overridden further down, where the checkbox is set to GONE in every case.
        if (mHasMentor) {
            cbMentor.setVisibility(View.INVISIBLE);
        } else {
            cbMentor.setVisibility(View.VISIBLE);
        }

        arListMustFill = new ArrayList<>();
        arListMustFill.add(etInvoice);
        arListMustFill.add(etSku);
        arListMustFill.add(etContactMobile);
        arListMustFill.add(etAbo);

        // The fields are still unset at this point; the watcher added below runs again when the
        // setText calls load the member's values.
        btEdit.setEnabled(isFilled(arListMustFill));
        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // All four fields share this watcher, so any change rechecks them all. For
                // example, an empty Mobile field keeps the button disabled with the selector
                // background.
                Boolean isFilled = isFilled(arListMustFill);
                if (isFilled) {
                    btEdit.setEnabled(isFilled);
                    btEdit.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
                } else {
                    btEdit.setEnabled(isFilled);
                    btEdit.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        addTextWatcher(arListMustFill, textWatcher);

        // Both labels show the member's name here; the member form shows a MemberN label instead.
        tvUserNumber.setText(mEdiMemberVO.getName());
        tvNameSpace.setText(mEdiMemberVO.getName());
        tvAge.setText(age);
        tvGender.setText(gender);

        etAbo.setText(mEdiMemberVO.getABO());
        etSku.setText(mEdiMemberVO.getSKU());
        etInvoice.setText(mEdiMemberVO.getInvoice());
        etContactMobile.setText(mEdiMemberVO.getMobile());

        // GONE also frees the checkbox's layout space, and the user can no longer reach the mentor
        // flag in this form.
        cbMentor.setVisibility(View.GONE);

        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the typed values into the shared member object just before the request
                // reads them.
                mEdiMemberVO.setABO(etAbo.getText().toString());
                mEdiMemberVO.setInvoice(etInvoice.getText().toString());
                mEdiMemberVO.setMobile(etContactMobile.getText().toString());
                mEdiMemberVO.setSKU(etSku.getText().toString());

                editDone();
            }
        });

        cbMentor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    mEdiMemberVO.setMentor(true);
                } else {
                    mEdiMemberVO.setMentor(false);
                }
            }
        });



        return v;
    }

    /**
     * The response is handled later on the main looper, which finishes the activity only when the
     * edit was saved; otherwise the form stays for another try.
     */
    protected void editDone() {
        requestEditMember(mEdiMemberVO);

    }

    private void requestEditMember(EditMemberVO data) {

        // Closed first thing in the response handler, on success and on failure alike.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {

            // putOpt skips null values, so a null field is absent from the JSON.
            jsonObject.putOpt("UID", data.getUID());
            jsonObject.putOpt("ChallengeID", data.getChallengeID());
            jsonObject.putOpt("TeamID", data.getTeamID());
            jsonObject.putOpt("SKU", data.getSKU());
            jsonObject.putOpt("Invoice", data.getInvoice());
            jsonObject.putOpt("Mobile", data.getMobile());
            jsonObject.putOpt("ABO", data.getABO());
            // Always false here, whatever isMentor() returns on the member object.
            jsonObject.putOpt("IsMentor", false);
            jsonArray.put(jsonObject);

            Log.d(TAG, jsonArray.toString());

        } catch (Exception e) {
            // A failure here still sends the request, with whatever the array holds at that point.
            e.printStackTrace();
        }

        // Runs on the main looper, so the toast, the dialog and finishing the activity touch the
        // UI from its own thread.
        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));

                if (response.isSuccess()) {

                    Log.d(TAG, response.getData().toString());
                    try {
                        JSONObject reply = new JSONObject(response.getData().toString());
                        // getString coerces, so both a boolean true and the string "true" count as
                        // saved. A missing key throws, is caught below, and leaves the form open.
                        if ("true".equals(reply.getString("IsSuccess"))) {
                            Toast.makeText(mContext, "Edit Done", Toast.LENGTH_LONG).show();
                            closeActivity();
                        } else {
                            CommonErrorCode.errorPopup(mContext, reply.getString("ErrorMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed call shows the error text and keeps the form open.
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonArray);

    }

    private void closeActivity() {
        // Setting the result before finish lets the caller receive RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    /**
     * Returns false at the first field with exactly empty text; whitespace passes.
     */
    private boolean isFilled(ArrayList<EditText> arList){
        for (EditText et : arList) {
            String str = et.getText().toString();
            if (str.equals("")) {
                Log.d(TAG, str);
                return false;
            }
        }
        return true;
    }

    /**
     * Registers one shared watcher instance on each field.
     */
    protected void addTextWatcher(ArrayList<EditText> arList, TextWatcher valueWatcher) {
        for (EditText editText : arList) {
            editText.addTextChangedListener(valueWatcher);
        }
    }

}
