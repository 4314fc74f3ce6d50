/*
 * Lets the user search for challenge members or mentors by keyword, pick some, and pass the picks
 * to the next screen. Arguments read in setData choose the search type, challenge and team IDs and
 * a remaining-member count, and seed a bundle that is forwarded on. The selected list, the
 * checkbox list and the add button are handed to both the selected-member adapter and the search
 * adapter. A search goes through requestFindMember, whose main-thread handler passes the reply to
 * setSearchList to refill the results. The add button then replaces this fragment with the member
 * or mentor add screen, carrying the selected list.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.ui.wta.adapter.SearchMemberAdapter;
import jalveno.challenge.ui.wta.adapter.SelectedMemberAdapter;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.data.WTASearchMemberVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragement extends BaseFragment {
  private final String TAG = "SearchFragement";

  private EditText etSearch;
  private Button btSearch;

  // recyclerview
  private RecyclerView rvSelected;
  private SelectedMemberAdapter mAdptSelectedMember;
  /**
   * Chosen members; created in setData, given to both adapters, and sent on as ADD_MEMBER when the
   * add button is pressed.
   */
  private ArrayList<EditMemberVO> mListSelectedMember;

  private TextView tvSearchTitleText;
  private Button btDoAdd;

  // second recyclerview
  private RecyclerView rvSearched;
  private SearchMemberAdapter mAdptSearchMember;
  private ArrayList<WTASearchMemberVO> mListSearchMember;

  private Bundle mBldReceiveData;
  /**
   * Bundle forwarded to the next fragment; setData seeds it and the add button adds the selected
   * list just before sending.
   */
  private Bundle mBldSendingData;

  // checkbox
  private ArrayList<CheckBox> mListCheckBox;

  // member search type
  private String mSearchType;

  private String mChallengeType;

  private String mChallengeId;
  private String mTeamId;
  private int mRemainMemberCount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setData();
  }

  private void setData() {
    mBldReceiveData = getArguments();
    mBldSendingData = new Bundle();

    mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
    mSearchType = mBldReceiveData.getString("SEARCH_TYPE");
    mChallengeId = mBldReceiveData.getString("CHALLENGE_ID");
    mTeamId = mBldReceiveData.getString("TEAM_ID");
    // Defaults to 1 when the caller gives no count.
    mRemainMemberCount = mBldReceiveData.getInt("REMAIN_MEMBER_COUNT", 1);

    // IF_SINGLE_EDIT is passed through unchanged, or as 0 when absent.
    mBldSendingData.putInt("IF_SINGLE_EDIT", mBldReceiveData.getInt("IF_SINGLE_EDIT", 0));
    mBldSendingData.putString("CHALLENGE_TYPE", mChallengeType);
    mBldSendingData.putInt("REMAIN_MEMBER_COUNT", mRemainMemberCount);

    mListSelectedMember = new ArrayList<>();
    mListSearchMember = new ArrayList<>();
    mListCheckBox = new ArrayList<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.wta_challenge_search_frg, container, false);

    etSearch = view.findViewById(R.id.etSearch);
    btSearch = view.findViewById(R.id.btSearch);
    rvSelected = view.findViewById(R.id.rvSelected);
    tvSearchTitleText = view.findViewById(R.id.tvSearchTitleText);
    btDoAdd = view.findViewById(R.id.btDoAdd);
    rvSearched = view.findViewById(R.id.rvSearched);

    LinearLayoutManager lim = new LinearLayoutManager(mContext);
    lim.setOrientation(LinearLayoutManager.HORIZONTAL);
    // SEARCH_TYPE must be present, since equals is called on it here; only WTA_MENTOR changes the
    // add button text.
    if (mSearchType.equals("WTA_MENTOR")) {
      btDoAdd.setText(getString(R.string.wta_challenge_74));
    }

    rvSelected.setLayoutManager(lim);
    mAdptSelectedMember = new SelectedMemberAdapter(mListSelectedMember, btDoAdd, mListCheckBox, mContext);
    rvSelected.setAdapter(mAdptSelectedMember);

    rvSearched.setLayoutManager(new LinearLayoutManager(mContext));
    // Only a WTA_MEMBER search gives the adapter the remaining-member count; every other type
    // passes 1.
    if (mSearchType.equals("WTA_MEMBER")) {
      mAdptSearchMember = new SearchMemberAdapter(mListSelectedMember,
                                                  mListSearchMember,
                                                  mAdptSelectedMember,
                                                  mChallengeId,
                                                  mTeamId,
                                                  mListCheckBox,
                                                  btDoAdd,
                                                  mRemainMemberCount,
                                                  mContext);
    } else {
      mAdptSearchMember = new SearchMemberAdapter(mListSelectedMember,
                                                  mListSearchMember,
                                                  mAdptSelectedMember,
                                                  mChallengeId,
                                                  mTeamId,
                                                  mListCheckBox,
                                                  btDoAdd,
                                                  1,
                                                  mContext);
    }
    rvSearched.setAdapter(mAdptSearchMember);


    // Click Listeners
    btSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The keyword is sent exactly as typed, including empty text.
        requestFindMember(etSearch.getText().toString());
      }
    });

    btDoAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frg;

        // Uses contains, so any type containing WTA_MEMBER goes to AddMemberFragment, and every
        // other type, WTA_MENTOR included, goes to AddMentorFragment.
        if (mSearchType.contains("WTA_MEMBER")) {
          frg = new AddMemberFragment();
        } else {
          frg = new AddMentorFragment();
        }

        // Stored as Serializable; the same bundle also carries IF_SINGLE_EDIT, CHALLENGE_TYPE and
        // REMAIN_MEMBER_COUNT from setData.
        mBldSendingData.putSerializable("ADD_MEMBER", mListSelectedMember);
        frg.setArguments(mBldSendingData);

        // Replaces the fragment in the parent container that was passed to onCreateView, so the
        // next screen takes this one's place.
        ft.replace(container.getId(), frg);
        // No addToBackStack call precedes the commit, so the back key does not return to this
        // search screen.
        ft.commit();
      }
    });

    return view;
  }

  /**
   * 멤버를 검색하는 서비스로 이동하는 메소드
   * @param keyword 검색하고자 하는 키워드
   */
  private void requestFindMember(String keyword) {
    // The dialog is closed first thing in the handler, whatever the reply.
    CommonFc.loadingDialogOpen(mContext);
    JSONObject jsnSend = new JSONObject();
    try {
      jsnSend.putOpt("UID", NemoPreferManager.getMyUID(mContext));
      jsnSend.putOpt("ChallengeType", mChallengeType);
      // WTA_MEMBER or WTA_MENTOR
      jsnSend.putOpt("SearchType", mSearchType);
      jsnSend.putOpt("Keyword", keyword);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Bound to the main looper so the result list and adapter are updated on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        CommonFc.loadingDialogClose();
        ClsResponseCode code = (ClsResponseCode) msg.obj;
        Log.d("SearchFragement", NemoPreferManager.getMyUID(mContext));
        if (code.isSuccess()) {
          setSearchList(code);
        } else {
          Toast.makeText(mContext, code.getErrorMsg(), Toast.LENGTH_LONG).show();
        }
      }
    };
    ClsMainUrl.FindMember(handler, jsnSend);
  }

  /**
   * 응답받은 멤버 및 멘토를 리스트로 추가해주는 곳
   * @param code ClsResponseCode
   */
  private void setSearchList(ClsResponseCode code) {
    StringBuilder json = (StringBuilder) code.getData();
    try {
      JSONObject jsonObject = new JSONObject(json.toString());
      // Server success flag, compared as text; only the exact string "true" counts, on top of the
      // transport-level check in the handler.
      boolean SuccessYN = "true".equals(jsonObject.getString("IsSuccess"));
      String data = jsonObject.getString("Data");
      String errorMsg = jsonObject.getString("ErrorMsg");

      if (SuccessYN) {
        Gson gson = new Gson();
        // TypeToken keeps the element type that generics erase, so Gson builds WTASearchMemberVO
        // objects rather than generic maps.
        Type type = new TypeToken<ArrayList<WTASearchMemberVO>>(){}.getType();

        // Old results are emptied first, so each search replaces the list rather than adding to
        // it; when the server flag is false the previous results stay.
        mListSearchMember.removeAll(mListSearchMember);
        List<WTASearchMemberVO> tempList = gson.fromJson(data, type);
        mListSearchMember.addAll(tempList);
        mAdptSearchMember.notifyDataSetChanged();

        CommonFc.log(data);
      } else {
        CommonErrorCode.errorPopup(mContext, errorMsg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
