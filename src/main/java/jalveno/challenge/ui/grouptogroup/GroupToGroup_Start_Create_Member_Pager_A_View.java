/*
 * Shows the invitations a user has received for a group challenge in an expandable list whose
 * height is set to fit its content, with buttons that open the invitation-sending screen or the
 * versus screen. Accept and reject each post the user ID and the invitation's ID to the server.
 * The reply comes back through a main-looper Handler, which closes the loading dialog and then
 * either shows a network error toast or parses the JSON body. When a reject succeeds, the entry at
 * selectPosition is removed from the shared invitation list and the adapter is refreshed. `data`
 * must be set before onCreateView, since the list and header text come from it.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupToGroup_Start_Create_Member_Pager_A_View extends BaseFragment {


	public BaseActivity mBaseActivity;


	private Button button_ok;
	private ExpandableListView lvInvitation;
	private ArrayList<InvitationVO> invitationVo;
	private ChallengeGroupToGroupStartCreateMemberAdapter mInvitationAdapter;
	public ChallengeInfoVO data;
	private TextView tvInvitationNo;
	private LinearLayout lyInvitation;
	private TextView tv_invitation;
	private ImageView ivStep,imageView2;
	private View _view;
	/**
	 * Set by the position constructor, and overwritten by requestRejectInvitation so that its
	 * reply knows which row to remove.
	 */
	private int selectPosition;
	private Button button2;


	public GroupToGroup_Start_Create_Member_Pager_A_View() {
	}
	public GroupToGroup_Start_Create_Member_Pager_A_View(int position) {
		selectPosition=position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_group_to_group_start_create_member_pager_a, container, false);




		// The adapter gets this same list object, so removing an item here later and notifying the
		// adapter is enough to update the screen.
		invitationVo = data.getInvitationList();
		lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
		tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);
		mInvitationAdapter = new ChallengeGroupToGroupStartCreateMemberAdapter(mActivity, invitationVo);
		lvInvitation.setAdapter(mInvitationAdapter);
		lvInvitation.setEmptyView(tvInvitationNo);
		// Passing -1 matches no group index, so the first sizing counts children only of groups
		// that are already expanded.
		setListViewHeight(lvInvitation, -1);
		lvInvitation.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The height is computed before the list toggles the clicked group, so
				// setListViewHeight predicts the state after the toggle. Returning false lets the
				// list still do its normal expand or collapse.
				setListViewHeight(parent, groupPosition);
				return false;
			}
		});
		tv_invitation = (TextView) _view.findViewById(R.id.tv_invitation);
		ivStep = (ImageView) _view.findViewById(R.id.ivStep);
		imageView2=(ImageView) _view.findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickAddMember(view);
			}
		});
		button2=(Button)_view.findViewById(R.id.button2);
		button_ok = (Button) _view.findViewById(R.id.button_ok);
		// The format argument is the number of received invitations, taken from the challenge
		// data.
		tv_invitation.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_received_invitation), data.getInvitationList().size()));
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickNext(view);
			}
		});
		lyInvitation = (LinearLayout) _view.findViewById(R.id.lyInvitation);

		return _view;
	}
	/**
	 * Sums the measured height of every group row, plus the child rows of each group that will be
	 * open once `group` is toggled, plus one divider between each pair of groups, and sets that as
	 * the list's layout height. Example: three groups of 50px and 2px dividers, where collapsed
	 * group 1 (two 40px children) is clicked: 150 + 80 + 2·2 = 234.
	 */
	private void setListViewHeight(ExpandableListView listView, int group) {
		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			View groupItem = listAdapter.getGroupView(i, false, null, listView);
			groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

			totalHeight += groupItem.getMeasuredHeight();

			// Children are counted when the group is open and is not the clicked one, or is closed
			// and is the clicked one, which is the open/closed state the click will produce.
			if (((listView.isGroupExpanded(i)) && (i != group)) || ((!listView.isGroupExpanded(i)) && (i == group))) {
				for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
					View listItem = listAdapter.getChildView(i, j, false, null, listView);
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

					totalHeight += listItem.getMeasuredHeight();

				}
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
		// An empty list gives 0 plus a negative divider term, so it and any very small result get
		// a fixed 200px height, which leaves room for the empty view.
		if (height < 10)
			height = 200;
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}


	private void canInvitationTeam(boolean isAdd)
	{
		if(isAdd)
			lyInvitation.setVisibility(View.VISIBLE);
		else
			lyInvitation.setVisibility(View.GONE);
	}
	/**
	 * Only steps 0, 1 and 2 change the image; any other value leaves the current one in place.
	 */
	private void currentStep(int step)
	{
		switch(step)
		{
			case 0:
				ivStep.setImageResource(R.drawable.level_list_1ing);
				break;
			case 1:
				ivStep.setImageResource(R.drawable.level_list_1_compeleted);
				break;
			case 2:
				ivStep.setImageResource(R.drawable.level_list_2_compeleted);
				break;
		}
	}
	public void onClickAddMember(View view) {
		Intent i = new Intent(mActivity, ChallengeSendInvitation.class);
		// The sending screen is told it may send up to 2 invitations, for a group-type challenge.
		i.putExtra("MAXSEND", 2);
		i.putExtra("CHALLENGETYPE", "GROUP");
		startActivity(i);
	}
	public void onClickNext(View view) {
		Intent i = new Intent(mActivity, ChallengeGroupToGroupStartVs.class);

		startActivity(i);
	}


	//초대요청 수락 api
	public void requestAcceptInvitation(int position){
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			json.putOpt("InvitationID", invitationVo.get(position).getInvitationID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.AcceptInvitation(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// The dialog is closed before the result is checked, so it closes on both success
				// and network failure.
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
				if(responseCode.isSuccess())
				{
					AcceptInvitationSuccess(responseCode);
				}
				else
				{
					Toast.makeText(mActivity, (String)mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}
	private void AcceptInvitationSuccess(ClsResponseCode responseCode) {
		// The reply body arrives as a StringBuilder. If IsSuccess, Data or ErrorMsg is missing,
		// getString throws, the catch prints it, and no popup is shown.
		StringBuilder sb = (StringBuilder) responseCode.getData();
		try {
			JSONObject json = new JSONObject(sb.toString());
			String isSuccess = json.getString("IsSuccess");
			json.getString("Data");
			String errorMsg = json.getString("ErrorMsg");
			// Only the lowercase string "true" counts as success; any other value shows the
			// server's error message.
			if ("true".equals(isSuccess))
			{
				Gson gson = new Gson();

			}
			else
			{
				CommonErrorCode.errorPopup(mActivity,errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//초대요청 거절 api
	public void requestRejectInvitation(int position){
		// selectPosition keeps only the most recent call's position, and that is the row the
		// success handler removes.
		selectPosition=position;
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			json.putOpt("InvitationID", invitationVo.get(position).getInvitationID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.RejectInvitation(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
				if(responseCode.isSuccess())
				{
					RejectInvitationSuccess(responseCode);
				}
				else
				{
					Toast.makeText(mActivity, (String)mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}
	private void RejectInvitationSuccess(ClsResponseCode responseCode) {
		StringBuilder sb = (StringBuilder) responseCode.getData();
		try {
			JSONObject json = new JSONObject(sb.toString());
			String isSuccess = json.getString("IsSuccess");
			json.getString("Data");
			String errorMsg = json.getString("ErrorMsg");
			if ("true".equals(isSuccess))
			{
				// The item is removed from the list the adapter shares, and the notify call
				// redraws the list without the rejected invitation.
				invitationVo.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();
			}
			else
			{
				CommonErrorCode.errorPopup(mActivity,errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void reload() {

	}


}
