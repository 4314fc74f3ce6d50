/*
 * Robolectric tests of the community challenge: join and create, invite and cancel, accept,
 * restart after the end, and the member-check refusals. Most setup goes through ChallengeFlow.send
 * requests, and only the step under test is driven through the screens; ChallengeID "3" is used in
 * every request. Because actAs switches the current user, the order of actAs and send decides
 * whose request each one is. Results are checked both in the screen's views and by fetching
 * ChallengeInfoVO again with ChallengeFlow.info.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.community.ChallengeCommunityComplete;
import jalveno.challenge.ui.community.ChallengeCommunityDescription;
import jalveno.challenge.ui.community.ChallengeCommunityStart;
import jalveno.challenge.ui.community.ChallengeCommunityStartCreate;
import jalveno.challenge.ui.community.ChallengeCommunityStartTeam;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitation;
import jalveno.challenge.ui.inbitation.ChallengeWaitInvitation;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class CommunityChallengeTest {

	/** J4: join the community challenge, then create a community with its period, unit and ranking; its screen lists it as the creator's own team, not as an invitation. */
	@Test
	public void createCommunity() {
		// The returned UID is later compared with the community's TeamCreator.
		String uid = ChallengeFlow.signedInMember("Host");
		ChallengeCommunityDescription description = AppFlow.open(ChallengeCommunityDescription.class,
				ChallengeFlow.hub(ChallengeCommunityDescription.class, "COMMUNITY"));
		ChallengeFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		// The join button opens a confirm dialog, and its OK leads on to the start screen.
		ChallengeFlow.clickInDialog(R.id.btnOk);
		ChallengeCommunityStart start = AppFlow.next(ChallengeCommunityStart.class);
		ChallengeFlow.click(start, R.id.btnOk);
		ChallengeCommunityStartCreate create = AppFlow.next(ChallengeCommunityStartCreate.class);

		((EditText) create.findViewById(R.id.etName)).setText("Lunch Walkers");
		((EditText) create.findViewById(R.id.etPax)).setText("20");
		// These three clicks choose the period, unit and ranking that are asserted below as "30",
		// "PERCENT" and "BF_LOSS".
		ChallengeFlow.click(create, R.id.tv30day);
		ChallengeFlow.click(create, R.id.tvPercent);
		ChallengeFlow.click(create, R.id.tvBodyFatLoss);
		ChallengeFlow.click(create, R.id.btNext);
		// A confirm dialog follows btNext, and the team screen starts only after its OK.
		ChallengeFlow.clickInDialog(R.id.btnOk);

		ChallengeCommunityStartTeam team = AppFlow.next(ChallengeCommunityStartTeam.class);
		// The created community reaches the team screen in its "DATA" extra.
		ChallengeInfoVO community = (ChallengeInfoVO) team.getIntent().getSerializableExtra("DATA");
		assertEquals("Lunch Walkers", community.getTeamName());
		assertEquals(uid, community.getTeamCreator());
		assertEquals("30", community.Period);
		assertEquals("20", community.getMaxMemberCount());
		assertEquals("PERCENT", community.getUnit());
		assertEquals("BF_LOSS", community.getRankingType());
		ExpandableListView members = team.findViewById(R.id.lvTeam);
		// Building the group view with a null convertView gets the row straight from the adapter,
		// with no layout pass.
		View own = members.getExpandableListAdapter().getGroupView(0, true, null, members);
		// The title is the name followed by (members/max): 1 member of the 20 entered.
		assertEquals("Lunch Walkers(1/20)", ((TextView) own.findViewById(R.id.tvTitle)).getText().toString());
		// The join link is hidden because the row is the user's own community.
		assertEquals(View.GONE, own.findViewById(R.id.tvJoin).getVisibility());
	}

	/** J7: the creator finds a member and invites them, then takes the invitation back from the pending list. */
	@Test
	public void inviteAndCancelInvitation() {
		ChallengeFlow.signedInMember("Host");
		String guest = ChallengeFlow.account("Guesty");
		// The community is created by the signed-in host, so the hub info below is the host's.
		createCommunity("Evening Walkers");
		ChallengeCommunityStartTeam team = AppFlow.open(ChallengeCommunityStartTeam.class, ChallengeFlow.hub(ChallengeCommunityStartTeam.class, "COMMUNITY"));
		ChallengeFlow.click(team, R.id.btnAddMember);
		ChallengeSendInvitation invite = AppFlow.next(ChallengeSendInvitation.class);

		((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("guest");
		ChallengeFlow.click(invite, R.id.btn_main_ui_joincreate_invitation_find_partner_search_button);
		RecyclerView found = invite.findViewById(R.id.recyclerView);
		// A RecyclerView creates view holders only after measure and layout, so it is sized
		// exactly to 1080 by 1920 first.
		found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		found.layout(0, 0, 1080, 1920);
		assertEquals(1, found.getAdapter().getItemCount());
		// The found row must be selected before the send button has anyone to invite.
		found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
		ChallengeFlow.click(invite, R.id.btn_main_ui_joincreate_invitation_send);
		// Sending closes the invitation screen, and its views can still be clicked to reach the
		// pending tab.
		assertTrue(invite.isFinishing());

		ChallengeFlow.click(invite, R.id.tabWait);
		ChallengeWaitInvitation waiting = AppFlow.next(ChallengeWaitInvitation.class);
		ListView pending = waiting.findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
		shadowOf(pending).populateItems();
		assertEquals("Guesty", ((TextView) pending.getChildAt(0).findViewById(R.id.tvNickName)).getText().toString());
		pending.getChildAt(0).findViewById(R.id.tvCancel).performClick();
		AppFlow.idle();
		// After cancelling, the pending list's adapter holds no rows.
		assertEquals(0, pending.getAdapter().getCount());
		ChallengeFlow.actAs(guest);
		// Seen from the guest's side, the cancelled invitation is gone, so the list comes back as
		// "[]".
		assertEquals("[]", ChallengeFlow.send(ClsMainUrl::GetInvitationList, "ChallengeID", "3", "InvitationType", "MEMBER"));
	}

	/** J9: an invited member who joined the challenge accepts the invitation and is in the community. */
	@Test
	public void acceptInvitation() {
		String host = ChallengeFlow.signedInMember("Host");
		String guest = ChallengeFlow.account("Guest");
		String teamId = createCommunity("Morning Walkers");
		// The invitation is sent before the guest joins the challenge; Members is a JSON array of
		// UIDs.
		ChallengeFlow.send(ClsMainUrl::InviteMember, "ChallengeID", "3", "Members", new org.json.JSONArray().put(guest));
		ChallengeFlow.actAs(guest);
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "3", "ChallengeType", "COMMUNITY");
		ChallengeCommunityStart start = AppFlow.open(ChallengeCommunityStart.class, ChallengeFlow.hub(ChallengeCommunityStart.class, "COMMUNITY"));

		ExpandableListView invitations = start.findViewById(R.id.lvInvitation);
		View row = invitations.getExpandableListAdapter().getGroupView(0, true, null, invitations);
		// The community still shows 1/20 because the guest has not accepted yet.
		assertEquals("Morning Walkers(1/20)", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		row.findViewById(R.id.tvJoin).performClick();
		ChallengeFlow.clickInDialog(R.id.btnOk);
		// After accepting, the start screen closes, and the guest's info shows TEAM_IN in the
		// host's community with 2 members.
		assertTrue(start.isFinishing());
		ChallengeInfoVO joined = ChallengeFlow.info("COMMUNITY");
		assertEquals("TEAM_IN", joined.getJoinState());
		assertEquals(teamId, joined.getTeamID());
		assertEquals(host, joined.getTeamCreator());
		assertEquals("2", joined.getMemberCount());
	}

	/** J16: a finished community challenge is restarted from the D-day graph of its complete screen. */
	@Test
	public void restartFinishedChallenge() {
		ChallengeFlow.signedInMember("Host");
		String teamId = createCommunity("Old Walkers");
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "3", "ChallengeType", "COMMUNITY");
		// Setting the stored team's EndDate to a past date makes the challenge read as COMPLETE
		// without waiting for the period to run out.
		Store.get().row("challengeTeams", teamId).addProperty("EndDate", "2020-01-31");
		assertEquals("COMPLETE", ChallengeFlow.info("COMMUNITY").getJoinState());
		ChallengeCommunityComplete complete = AppFlow.open(ChallengeCommunityComplete.class, ChallengeFlow.hub(ChallengeCommunityComplete.class, "COMMUNITY"));

		// The restart is set off by an ACTION_DOWN touch at (10, 10) on the D-day graph, not by a
		// click.
		complete.findViewById(R.id.graph_main_ui_maindash_adapter_dday).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppFlow.idle();
		assertTrue(complete.isFinishing());
		// The static MainData state records the restart for the screens opened next.
		assertTrue(jalveno.challenge.challenge.BodykeyChallengeApp.MainData.getChallengeState().isRestart());
		ChallengeInfoVO again = ChallengeFlow.info("COMMUNITY");
		// After the restart the user is back to JOIN and has no TeamID.
		assertEquals("JOIN", again.getJoinState());
		assertEquals("", again.getTeamID());
	}

	/** The member check: without a master code the join stops at its popup; without an ABO number no community is created. */
	@Test
	public void memberCheckRefusals() {
		// An account with an empty master code and ABO number "7003".
		ChallengeFlow.signedIn("Plain", "", "7003");
		ChallengeCommunityDescription description = AppFlow.open(ChallengeCommunityDescription.class,
				ChallengeFlow.hub(ChallengeCommunityDescription.class, "COMMUNITY"));
		ChallengeFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		// The popup shows the master-code message, the screen stays open, and the empty join state
		// shows no join reached the server.
		assertEquals(description.getString(R.string.challenge_popup_mastercode),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_message)).getText().toString());
		assertFalse(description.isFinishing());
		assertEquals("", ChallengeFlow.info("COMMUNITY").getJoinState());

		// Signing in again makes the new account the current user.
		ChallengeFlow.signedIn("NoAbo", ChallengeFlow.MASTER_CODE, "");
		// The join is sent directly, so the ABO check on the start screen is the check this part
		// reaches.
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "3", "ChallengeType", "COMMUNITY");
		ChallengeCommunityStart start = AppFlow.open(ChallengeCommunityStart.class, ChallengeFlow.hub(ChallengeCommunityStart.class, "COMMUNITY"));
		ChallengeFlow.click(start, R.id.btnOk);
		assertEquals(start.getString(R.string.challenge_popup_abo_community),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_message)).getText().toString());
		// nextStarted drains the started intents until it returns null, and none of them may
		// target the create screen.
		for (Intent started = AppFlow.nextStarted(); started != null; started = AppFlow.nextStarted()) {
			assertFalse(ChallengeCommunityStartCreate.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	/** The caller joins the community challenge and creates a community of 20 for 30 days; returns its TeamID. */
	private static String createCommunity(String name) {
		// Period "30" and PAX_MAX "20" give the "(1/20)" titles; the unit is KG and the ranking is
		// WT_LOSS.
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "3", "ChallengeType", "COMMUNITY");
		ChallengeFlow.send(ClsMainUrl::CreateCommunity, "ChallengeID", "3", "CommunityName", name, "Period", "30", "PAX_MAX", "20",
				"Unit", "KG", "RankingType", "WT_LOSS", "TeamSymbol", "", "Image", "");
		// The TeamID is read back through info, because CreateCommunity's reply data is not parsed
		// here.
		return ChallengeFlow.info("COMMUNITY").getTeamID();
	}
}
