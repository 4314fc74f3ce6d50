/*
 * Shows the registration-complete page for an individual challenge: it loads the challenge's
 * member and mentor lists from the server and offers a button to add a mentor. setData must run
 * first, in onCreate, because it builds the two lists and the add-mentor intent that onCreateView,
 * the response handler and the button all use. Each load goes through requestGetChallengeInfo,
 * whose main-thread handler passes a successful reply to setCompletePage. That method refills both
 * lists in place, refreshes the adapters and, through checkMentor, decides whether the add-mentor
 * button and its text show. The load runs on create, on every resume, and after an OK result for
 * request 101.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.adapter.MentorProfileAdapter;
import jalveno.challenge.ui.wta.adapter.UserProfileAdapter;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndividualRegisterCompleteFragment extends BaseFragment {
  private final String TAG = "RegisterComplete";

  private Button btAddMentor;
  /**
   * Intent for AddMemberActivity, built in setData with the challenge type, search type and
   * single-edit flag; TEAM_ID is added only after a successful load, so a click before then opens
   * it without one.
   */
  private Intent mItnToAddMember;
  private Bundle mBldReceiveData;
  private ChallengeInfoVO mChallengeInfoVO;
  private String mChallengeName;
  private String mChallengeType;

  private RecyclerView mRVUser;
  private ArrayList<WTAMemberVO> mListUser;
  private UserProfileAdapter mAdptUser;

  private ArrayList<WTAMemberVO> mListMentor;
  private MentorProfileAdapter mAdptMentor;
  private RecyclerView mRVMentor;

  private TextView tvChallengeName;
  private TextView tvMentorText;
  private TextView tvAddMentorText;
  /**
   * Result of checkMentor, recomputed on resume and after each successful load; true hides the
   * add-mentor button and its hint text.
   */
  private boolean mHasMentor;

  @Override
  public void onResume() {
    super.onResume();

    // The reload is asynchronous, so the check below sees the lists as they stood before this
    // response; setCompletePage repeats the check once new data arrives.
    requestGetChallengeInfo();
    mHasMentor = checkMentor(mListUser, mListMentor);
    mentorCheck(mHasMentor);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setData();
    requestGetChallengeInfo();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.wta_challenge_individual_register_complete_frg, container, false);
    tvChallengeName = view.findViewById(R.id.tvChallengeName);
    btAddMentor = view.findViewById(R.id.btAddMentor);
    tvAddMentorText = view.findViewById(R.id.tvAddMentorText);
    tvMentorText = view.findViewById(R.id.tvMentorText);

    mRVUser = (RecyclerView) view.findViewById(R.id.recyclerViewUser);
    mRVUser.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapters receive the lists created in setData; setCompletePage changes those same lists
    // in place and then notifies the adapters.
    mAdptUser = new UserProfileAdapter(mListUser, this, container);
    mRVUser.setAdapter(mAdptUser);

    mRVMentor = (RecyclerView) view.findViewById(R.id.recyclerViewMentor);
    mRVMentor.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdptMentor = new MentorProfileAdapter(mListMentor, this, container);
    mAdptMentor.setmIfFromSingle(1);
    mRVMentor.setAdapter(mAdptMentor);

    btAddMentor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(mItnToAddMember);
      }
    });

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // An OK result for request 101 empties the member list and reloads; other request codes or
        // a cancelled result change nothing.
        case 101:
          try {
            mListUser.removeAll(mListUser);
            requestGetChallengeInfo();
          } catch (NullPointerException e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * 챌린지의 정보를 얻어오기 위해 요청하는 곳으로 이동하는 메소드
   */
  private void requestGetChallengeInfo() {
    // The dialog opened here is closed first thing in the handler, on success and failure alike.
    CommonFc.loadingDialogOpen(mContext);
    JSONObject jsnSend = new JSONObject();
    try {
      jsnSend.putOpt("UID", NemoPreferManager.getMyUID(mContext));
      jsnSend.putOpt("ChallengeType", mChallengeType);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Bound to the main looper so the reply is handled on the UI thread, where the lists, adapters
    // and views are touched.
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        CommonFc.loadingDialogClose();
        ClsResponseCode code = (ClsResponseCode) msg.obj;
        if (code.isSuccess()) {
          Log.d(TAG, code.getData().toString());
          setCompletePage(code);
        } else {
          Toast.makeText(mContext, code.getErrorMsg(), Toast.LENGTH_LONG).show();
        }
      }
    };
    ClsMainUrl.GetChallengeInfo(handler, jsnSend);
  }

  /**
   * 받아온 데이터의 IsSuccess 값이 true일 경우,
   * 응답받은 json으로 member의 정보를 세팅해줌
   * @param code ClsResponseCode
   */
  private void setCompletePage(ClsResponseCode code) {
    // The reply body arrives as a StringBuilder; a missing IsSuccess, Data or ErrorMsg key makes
    // getString throw, and the catch below ends processing with only a printed stack trace.
    StringBuilder json = (StringBuilder) code.getData();
    try {
      JSONObject jsonObject = new JSONObject(json.toString());
      // A second check after the transport-level isSuccess in the handler; the flag is compared as
      // text, so only the exact string "true" counts.
      boolean SuccessYN = "true".equals(jsonObject.getString("IsSuccess"));
      String data = jsonObject.getString("Data");
      String errorMsg = jsonObject.getString("ErrorMsg");

      if (SuccessYN) {
        Gson gson = new Gson();
        mChallengeInfoVO = gson.fromJson(data, ChallengeInfoVO.class);

        mListUser.removeAll(mListUser);
        mListUser.addAll(mChallengeInfoVO.MemberListWTA);
        mAdptUser.setmChallengID(mChallengeInfoVO.getChallengeID());
        mAdptUser.notifyDataSetChanged();

        mListMentor.removeAll(mListMentor);
        mListMentor.addAll(mChallengeInfoVO.MentorList);
        mAdptMentor.notifyDataSetChanged();
        // The mentor heading shows only with at least one mentor: 0 entries hides it, 1 or more
        // shows it.
        if (mListMentor.size() < 1) {
          tvMentorText.setVisibility(View.GONE);
        } else {
          tvMentorText.setVisibility(View.VISIBLE);
        }
        // Recomputed here because the value set in onResume was based on the lists before this
        // reply.
        mHasMentor = checkMentor(mListUser, mListMentor);

        // Shows or hides the button to match the loaded data.
        if (mHasMentor) {
          btAddMentor.setVisibility(View.GONE);
          tvAddMentorText.setVisibility(View.GONE);
        } else {
          btAddMentor.setVisibility(View.VISIBLE);
          tvAddMentorText.setVisibility(View.VISIBLE);
        }
        // Gives the add-mentor screen the team loaded here; the intent is reused, so each load
        // overwrites the previous TEAM_ID.
        mItnToAddMember.putExtra("TEAM_ID", mChallengeInfoVO.getTeamID());
        tvChallengeName.setText("Star Challenge");
      } else {
        CommonErrorCode.errorPopup(mContext, errorMsg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 초기 데이터 설정
   */
  private void setData() {
    // Expects arguments holding CHALLENGE_NAME and CHALLENGE_TYPE; with no arguments at all,
    // getString is called on null and throws.
    mBldReceiveData = getArguments();
    mChallengeName = mBldReceiveData.getString("CHALLENGE_NAME");
    mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");

    mItnToAddMember = new Intent(mContext, AddMemberActivity.class);
    mItnToAddMember.putExtra("CHALLENGE_TYPE",mChallengeType);
    mItnToAddMember.putExtra("SEARCH_TYPE", "WTA_MENTOR");
    mItnToAddMember.putExtra("IF_SINGLE_EDIT", 1);

    // Both lists are created once here and only cleared and refilled afterwards, so every holder
    // of them sees the same objects.
    mListUser = new ArrayList<>();
    mListMentor = new ArrayList<>();
  }

  /**
   * 멘토 있는지 확인하기
   * @param listMember 멤버 리스트
   * @param listMentor 멘토 리스트
   * @return 멘토 있으면 true, 없으면 false
   */
  private boolean checkMentor(List<WTAMemberVO> listMember, List<WTAMemberVO> listMentor) {
    boolean hasMentor = false;

    // A non-empty mentor list is enough; otherwise any member flagged IsMentor counts. Example: no
    // mentors and members A (false), B (true) gives true at B; no mentors and no flagged members
    // gives false, as does two empty lists.
    if (listMentor.size() > 0) {
      hasMentor = true;
    } else {
      for (WTAMemberVO vo : listMember) {
        if (vo.IsMentor) {
          hasMentor = true;
          break;
        }
      }
    }
    return hasMentor;
  }

  /**
   * 멘토 유무에 따라 멘토 추가 버튼과 안내 문구를 보이거나 숨김
   * @param hasMentor 멘토 있는지 확인용
   */
  private void mentorCheck(boolean hasMentor) {
    // Inverse of hasMentor: the add button and its hint show only when no mentor was found.
    if (!hasMentor) {
      btAddMentor.setVisibility(View.VISIBLE);
      tvAddMentorText.setVisibility(View.VISIBLE);
    } else {
      btAddMentor.setVisibility(View.GONE);
      tvAddMentorText.setVisibility(View.GONE);
    }
  }
}
