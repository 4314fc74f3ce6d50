/*
 * Reuses AddMentorFragment's form to edit one existing mentor. setData builds a one-element list
 * from the EDIT_MEMBER argument and reads the other values EditActivity passes, and initLayout
 * fills the fields from that element and enables the Edit button at once.
 */
package jalveno.challenge.ui.wta.edit_pages;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.register_complete_pages.AddMentorFragment;

import java.util.ArrayList;

public class EditMentorFragment extends AddMentorFragment {

    @Override
    protected void setData() {
        mBldReceiveData = getArguments();
        mListMemberVO = new ArrayList<>();
        mListMemberVO.add((EditMemberVO) mBldReceiveData.getSerializable("EDIT_MEMBER"));

        mIfFromSingle = mBldReceiveData.getInt("IF_SINGLE_EDIT");
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        mRemainMemberCount = mBldReceiveData.getInt("REMAIN_MEMBER_COUNT");
    }

    @Override
    protected void initLayout() {
        etAbo.setText(mListMemberVO.get(0).getABO());
        etSku.setText(mListMemberVO.get(0).getSKU());
        etInvoice.setText(mListMemberVO.get(0).getInvoice());
        etContactMobile.setText(mListMemberVO.get(0).getMobile());

        btEdit.setText(getString(R.string.wta_challenge_29));
        // Enabled without checking the fields, unlike in the member and user forms.
        btEdit.setEnabled(true);
        btEdit.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
    }

    /**
     * An empty body, so this fragment adds no back-button handling of its own.
     */
    @Override
    public void setBackButtonClickEvent() {

    }


}
