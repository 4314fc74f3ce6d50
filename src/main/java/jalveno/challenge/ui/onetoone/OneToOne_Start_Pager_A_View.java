/*
 * Shows the invitations received for a one-to-one challenge and lets the user join it. The host
 * sets data and mBaseActivity before the view is built, and onCreateView fills the list and the
 * count header from data's invitation list. Pressing OK opens a confirm dialog, which runs three
 * steps in turn: requestAmwayLogin, then requestCreateTeam if the master code is active, then
 * requestCreateTeamSuccess. That last step opens ChallengeOneToOneStartCreate with the returned
 * challenge and closes the host. Each request opens a loading dialog that its main-looper handler
 * closes first.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneToOne_Start_Pager_A_View extends BaseFragment {
	private View _view;
	public BaseActivity mBaseActivity;
	private TextView tvInvitation;
	private ListView lvInvitation;
	private TextView tvInvitationNo;
	/**
	 * Holds the same list object that data returns and that the adapter is built on.
	 */
	private ArrayList<InvitationVO> invitationVo;
	private ChallengeOneToOneStartAdapter mInvitationAdapter;
	private Button btnOk;
	private int mPosition;
	/**
	 * Must be set before onCreateView runs, because its invitation list is read there without a
	 * null check.
	 */
	public ChallengeInfoVO data;


	public OneToOne_Start_Pager_A_View() {
		super();
	}

	public OneToOne_Start_Pager_A_View(int pos) {
		super();
		this.mPosition = pos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.challenge_one_to_one_start_pager_a, container, false);

		tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
		lvInvitation = (ListView) _view.findViewById(R.id.lvInvitation);
		tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);

		// 리스트 데이터 입력
		invitationVo = data.getInvitationList();

		// 어댑터 생성
		mInvitationAdapter = new ChallengeOneToOneStartAdapter(mBaseActivity, invitationVo);

		lvInvitation.setAdapter(mInvitationAdapter);

		// The list hides itself and shows tvInvitationNo whenever the adapter reports no rows, so
		// an empty invitation list needs no extra branch.
		lvInvitation.setEmptyView(tvInvitationNo);



		btnOk = (Button)_view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickCreate(v);
			}
		});


		// The header takes the invitation count as its format argument; with three invitations the
		// string resource gets 3.
		String invitation =  String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), data.getInvitationList().size());
		tvInvitation.setText(invitation);

		return _view;
	}


	/**
	 * 초대 수락 버튼
	 * @param v
     */
	public void onClickCreate(View v) {
		CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mBaseActivity);
		// The int callback starts the login whatever index it receives, and the String callback
		// does nothing.
		dialog.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(String text) {

			}

			@Override
			public void onSelectItem(int idx) {
				requestAmwayLogin();
			}
		};
		dialog.show();
		// The message is set after show(), on the dialog that is already open.
		dialog.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_join_confirm));
	}


	/**
	 * 마스터 코드 확인 후 마스터 코드가 Active 상태이면 챌린지 팀 생성
	 */
	private void requestAmwayLogin() {
		// With no connection the method returns silently, with no dialog and no request.
		if (ClsNetworkCheck.isConnectable()) {
			JSONObject params = new JSONObject();
			try {
				// amway api 사용
				String id = NemoPreferManager.getMyEmail(mBaseActivity);
				String pwd = NemoPreferManager.getMyPass(mBaseActivity);
				String lang = NemoPreferManager.getLanguage(mBaseActivity);
				if ("cn".equals(lang)) {
					lang = "zh";
				} else if ("ms".equals(lang)) {
					lang = "ms";
				}
				// Only UID is sent to the login call.
				params.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			} catch (Exception e) {
				e.printStackTrace();
			}

			CommonFc.loadingDialogOpen(mBaseActivity);

			// 암웨이 로그인 사용
			ClsMainUrl.amwayLogin(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// The handler is bound to the main looper, so closing the loading dialog and
					// showing popups happen on the UI thread.
					CommonFc.loadingDialogClose();
					ClsResponseCode code = (ClsResponseCode) msg.obj;
					if (code.isSuccess()) {
						StringBuilder jsonString = (StringBuilder) code.getData();

						CommonFc.log(jsonString.toString());

						JSONObject json = null;
						try {
							json = new JSONObject(jsonString.toString());
							ChallengeInfoVO list = new ChallengeInfoVO();

							String AdaNo = CommonFc.getJsonValue(json, "AdaNo", "");
							String MasterCode = CommonFc.getJsonValue(json, "MasterCode", "");
							String State = CommonFc.getJsonValue(json, "State", "");
							String Motivation = CommonFc.getJsonValue(json, "Motivation", "");
							CommonFc.log("AdaNo:" + AdaNo);
							CommonFc.log("MasterCode:" + MasterCode);
							CommonFc.log("State:" + State);
							CommonFc.log("Motivation:" + Motivation);

							// An empty Motivation, which includes the case where the key is absent
							// because of the default, leaves the stored value unchanged.
							if (!Motivation.equals("")) {
								BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity, Motivation);
							}

							// 마스터코드가 없거나 마스터 코드 상태 값이 Active 가 아닌 경우 승인된 리프사인이 아닐 수 있음
							if (MasterCode.equals("") || !State.equals("Active")) {
								// 스폰서 승인 대기 알림 팝업창
								CustomPopupDialog dialog = new CustomPopupDialog(mBaseActivity);
								dialog.setMessage(OneToOne_Start_Pager_A_View.this.getString(R.string.bodykey_sea_confirm_master));
								dialog.show();
							} else {
								requestCreateTeam();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A failed transport shows the error message in the on-screen log instead
						// of a popup.
						OnScreenLog.log(mBaseActivity, code.getErrorMsg());
					}
				}
			}, params);
		}
	}

	/**
	 * 챌린지 팀 생성
	 */
	private void requestCreateTeam() {
		if (ClsNetworkCheck.isConnectable()) {
			CommonFc.loadingDialogOpen(mBaseActivity);

			JSONObject params = new JSONObject();
			try {
				params.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity).toString());
				// The team is created for the challenge this page was given in data.
				params.putOpt("ChallengeID", data.getChallengeID()); // 챌린지 아이디
				params.putOpt("ChallengeType", "ONE");	// 챌린지 타입
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ClsMainUrl.CreateTeam(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();

					ClsResponseCode code = (ClsResponseCode) msg.obj;
					// On a failed request, only the loading dialog is closed and no message is
					// shown.
					if (code.isSuccess() == true) {
						requestCreateTeamSuccess(code);
					}
				}
			}, params);
		}
	}

	/**
	 * 챌린지 팀 생성 결과 처리. 성공 시 ChallengeOneToOneStartCreate 로 이동
	 * @param code
	 */
	private void requestCreateTeamSuccess(ClsResponseCode code) {
		StringBuilder jsonString = (StringBuilder) code.getData();
		try {
			JSONObject json = new JSONObject(jsonString.toString());
			// getString throws if IsSuccess, Data or ErrorMsg is missing; the catch below then
			// swallows it, so nothing happens.
			String IsSuccess = json.getString("IsSuccess");
			String Data = json.getString("Data");
			String ErrorMsg = json.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// Data holds a JSON object as text, which Gson turns into a new ChallengeInfoVO
				// that replaces the field and is passed on as the "DATA" extra.
				data = new Gson().fromJson(Data, ChallengeInfoVO.class);
				Intent intent = new Intent();
				intent.setClass(mBaseActivity, ChallengeOneToOneStartCreate.class);
				intent.putExtra("DATA", data);
				startActivity(intent);
				// Finishing the host keeps Back from returning to the invitation screen after the
				// team exists.
				mBaseActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {

	}
}
