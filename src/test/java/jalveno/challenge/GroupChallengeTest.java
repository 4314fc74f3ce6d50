/*
 * Drives the group-to-group challenge with several accounts, switching the acting user through
 * ChallengeFlow.actAs. Some steps go through the screens; others go straight to ClsMainUrl
 * requests with challenge ID "6" to build groups, mates and invitations. The tests check what the
 * screens show and also the server's view as ChallengeFlow.info("GROUP") returns it for the
 * current user. The helpers groupWithMate and readyGroup always end acting as the user who called
 * them, so a test can chain them with actAs.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupDescription;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupPlaying;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStart;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartCreateName;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartTeam;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartVs;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartVsInvitation;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitationGroup;
import jalveno.challenge.ui.inbitation.ChallengeWaitInvitationGroup;
import jalveno.testing.AppFlow;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts by signing in a new member named "Captain", who then creates or leads a group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChallengeTest {

	/** J6: join the group-to-group challenge and create a group; the group screen opens with the caller as creator and lists the group as its own, not as an invitation. */
	@Test
	public void createGroup() {
		String uid = ChallengeFlow.signedInMember("Captain");
		ChallengeGroupToGroupDescription description = AppFlow.open(ChallengeGroupToGroupDescription.class,
				ChallengeFlow.hub(ChallengeGroupToGroupDescription.class, "GROUP"));
		// Joining from the description page leads to the start screen, where the group is created
		// after a confirming dialog.
		ChallengeFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		ChallengeGroupToGroupStart start = AppFlow.next(ChallengeGroupToGroupStart.class);
		ChallengeFlow.click(start, R.id.btnCreateYourTeam);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		ChallengeGroupToGroupStartCreateName create = AppFlow.next(ChallengeGroupToGroupStartCreateName.class);
		((EditText) create.findViewById(R.id.etName)).setText("Blue Group");
		ChallengeFlow.click(create, R.id.btCreate);

		ChallengeGroupToGroupStartTeam team = AppFlow.next(ChallengeGroupToGroupStartTeam.class);
		// The team screen receives the created group in its "DATA" extra, with the name typed and
		// the caller as creator.
		ChallengeInfoVO group = (ChallengeInfoVO) team.getIntent().getSerializableExtra("DATA");
		assertEquals("Blue Group", group.getTeamName());
		assertEquals(uid, group.getTeamCreator());
		ExpandableListView members = team.findViewById(R.id.lvMember);
		// Group row 0 is the caller's own group.
		View own = members.getExpandableListAdapter().getGroupView(0, true, null, members);
		// The title is the group's name followed by its members over the group's size: only the
		// creator so far, hence 1/2.
		assertEquals("Blue Group(1/2)", ((TextView) own.findViewById(R.id.tvTitle)).getText().toString());
		// The join button is hidden on the caller's own group, so it does not show as an
		// invitation.
		assertEquals(View.GONE, own.findViewById(R.id.tvJoin).getVisibility());
		// The server now reports the caller as in a team.
		assertEquals("TEAM_IN", ChallengeFlow.info("GROUP").getJoinState());
	}

	/** J8: a ready group finds another ready group and challenges it, then takes the challenge back from the pending list. */
	@Test
	public void challengeGroupAndCancel() {
		String captain = ChallengeFlow.signedInMember("Captain");
		String rivalCaptain = ChallengeFlow.account("Rival Captain");
		// The rival captain must be the acting user while readyGroup runs, so the red group is
		// made by them; the test then switches back to the captain.
		ChallengeFlow.actAs(rivalCaptain);
		readyGroup("Red Group", ChallengeFlow.account("Red Mate"));
		ChallengeFlow.actAs(captain);
		readyGroup("Blue Group", ChallengeFlow.account("Blue Mate"));
		ChallengeGroupToGroupStartVs vs = AppFlow.open(ChallengeGroupToGroupStartVs.class, ChallengeFlow.hub(ChallengeGroupToGroupStartVs.class, "GROUP"));

		ChallengeFlow.click(vs, R.id.ivAddVs);
		ChallengeSendInvitationGroup invite = AppFlow.next(ChallengeSendInvitationGroup.class);
		((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("red");
		// The search for "red" is expected to return Red Group as its first row.
		ChallengeFlow.click(invite, R.id.btn_main_ui_joincreate_invitation_find_partner_search_button);
		ExpandableListView found = invite.findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
		View row = found.getExpandableListAdapter().getGroupView(0, false, null, found);
		assertEquals("Red Group", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		row.findViewById(R.id.cbCheck).performClick();
		// Sending the challenge finishes the invitation screen.
		ChallengeFlow.click(invite, R.id.btn_main_ui_joincreate_invitation_send);
		assertTrue(invite.isFinishing());

		// The wait tab is still clickable on the finishing invitation screen and opens the list of
		// pending challenges.
		ChallengeFlow.click(invite, R.id.tabWait);
		ChallengeWaitInvitationGroup waiting = AppFlow.next(ChallengeWaitInvitationGroup.class);
		ExpandableListView pending = waiting.findViewById(R.id.lvWating);
		assertEquals(1, pending.getExpandableListAdapter().getGroupCount());
		View challenged = pending.getExpandableListAdapter().getGroupView(0, true, null, pending);
		// The challenged group shows as full, 2/2, because readyGroup added a mate who accepted.
		assertEquals("Red Group(2/2)", ((TextView) challenged.findViewById(R.id.tvTitle)).getText().toString());
		// Reject on an outgoing challenge takes it back.
		challenged.findViewById(R.id.tvReject).performClick();
		AppFlow.idle();
		assertEquals(0, pending.getExpandableListAdapter().getGroupCount());
		ChallengeFlow.actAs(rivalCaptain);
		// The rival's invitation list is empty too, so the take-back reached the server and not
		// only this screen.
		assertEquals(0, ChallengeFlow.info("GROUP").getInvitationList().size());
	}

	/** J10 + J12: the challenged group accepts (the challenger's screen counts both groups), then the challenger's captain starts the match for both groups. */
	@Test
	public void acceptChallengeAndStart() {
		String captain = ChallengeFlow.signedInMember("Captain");
		String rivalCaptain = ChallengeFlow.account("Rival Captain");
		ChallengeFlow.actAs(rivalCaptain);
		String red = readyGroup("Red Group", ChallengeFlow.account("Red Mate"));
		ChallengeFlow.actAs(captain);
		readyGroup("Blue Group", ChallengeFlow.account("Blue Mate"));
		// The challenge is sent by request, with the red group's TeamID in the Team array, so this
		// test starts from the acceptance step.
		ChallengeFlow.send(ClsMainUrl::InviteTeam, "ChallengeID", "6", "Team", new JSONArray().put(red));
		ChallengeFlow.actAs(rivalCaptain);
		ChallengeGroupToGroupStartVs redVs = AppFlow.open(ChallengeGroupToGroupStartVs.class, ChallengeFlow.hub(ChallengeGroupToGroupStartVs.class, "GROUP"));

		ChallengeFlow.click(redVs, R.id.ivInvi);
		ChallengeGroupToGroupStartVsInvitation invitations = AppFlow.next(ChallengeGroupToGroupStartVsInvitation.class);
		ExpandableListView list = invitations.findViewById(R.id.lvInvitation);
		View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		row.findViewById(R.id.tvJoin).performClick();
		// Accepting goes through a confirming dialog; after it the invitation screen finishes.
		ChallengeFlow.clickInDialog(R.id.btnOk);
		assertTrue(invitations.isFinishing());
		// On the red side the blue group now appears second in the group list.
		assertEquals("Blue Group", ChallengeFlow.info("GROUP").getGroupList().get(1).getTeamName());

		ChallengeFlow.actAs(captain);
		ChallengeGroupToGroupStartVs blueVs = AppFlow.open(ChallengeGroupToGroupStartVs.class, ChallengeFlow.hub(ChallengeGroupToGroupStartVs.class, "GROUP"));
		// The captain of the challenging group sees the button row, with both groups counted.
		assertEquals(View.VISIBLE, blueVs.findViewById(R.id.lyButton).getVisibility());
		assertEquals("Competitors 2 / 2", ((TextView) blueVs.findViewById(R.id.tvCompetitor)).getText().toString());
		// Starting from the blue screen moves both groups to START, as checked for each captain
		// below.
		ChallengeFlow.click(blueVs, R.id.buttonOk);
		AppFlow.next(ChallengeGroupToGroupPlaying.class);
		assertEquals("START", ChallengeFlow.info("GROUP").getJoinState());
		ChallengeFlow.actAs(rivalCaptain);
		assertEquals("START", ChallengeFlow.info("GROUP").getJoinState());
	}

	/** A mate leaves the group with the exit button of its group screen: the mate is out and the captain stays. */
	@Test
	public void mateLeavesGroup() {
		String captain = ChallengeFlow.signedInMember("Captain");
		// groupWithMate returns the mate's UID, so from here the app acts as the mate.
		ChallengeFlow.actAs(groupWithMate("Blue Group", ChallengeFlow.account("Blue Mate")));
		ChallengeGroupToGroupStartTeam team = AppFlow.open(ChallengeGroupToGroupStartTeam.class, ChallengeFlow.hub(ChallengeGroupToGroupStartTeam.class, "GROUP"));

		// Exit takes the mate out and finishes the screen; the captain's view below must list only
		// the captain.
		ChallengeFlow.click(team, R.id.btnExit);
		assertTrue(team.isFinishing());
		ChallengeFlow.actAs(captain);
		assertEquals(1, ChallengeFlow.info("GROUP").getMemberList().size());
		assertEquals(captain, ChallengeFlow.info("GROUP").getMemberList().get(0).getUID());
	}

	/** The captain takes a mate out of the group with the reject button of the mate's row. */
	@Test
	public void captainRemovesMate() {
		String captain = ChallengeFlow.signedInMember("Captain");
		groupWithMate("Blue Group", ChallengeFlow.account("Blue Mate"));
		ChallengeGroupToGroupStartTeam team = AppFlow.open(ChallengeGroupToGroupStartTeam.class, ChallengeFlow.hub(ChallengeGroupToGroupStartTeam.class, "GROUP"));

		ExpandableListView members = team.findViewById(R.id.lvMember);
		// Child 1 of group 0 is the mate's row; the captain's row is expected to stay, as the
		// checks at the end show.
		View mate = members.getExpandableListAdapter().getChildView(0, 1, true, null, members);
		// The reject button must be visible on a mate's row when the captain views it.
		assertEquals(View.VISIBLE, mate.findViewById(R.id.tvReject).getVisibility());
		mate.findViewById(R.id.tvReject).performClick();
		AppFlow.idle();
		assertEquals(1, ChallengeFlow.info("GROUP").getMemberList().size());
		assertEquals(captain, ChallengeFlow.info("GROUP").getMemberList().get(0).getUID());
	}

	/** A like on the group screen's description page failing after the user has left the screen does not crash the app. */
	@Test
	public void likeFailsAfterTheGroupScreenIsLeft() {
		ChallengeFlow.signedInMember("Captain");
		groupWithMate("Blue Group", ChallengeFlow.account("Blue Mate"));
		// Built through a controller rather than AppFlow.open so leaveOffline can pause, stop and
		// destroy the screen itself.
		ActivityController<ChallengeGroupToGroupStartTeam> screen = Robolectric.buildActivity(ChallengeGroupToGroupStartTeam.class,
				ChallengeFlow.hub(ChallengeGroupToGroupStartTeam.class, "GROUP")).setup();
		// The like is clicked with the server stopped and the screen is then left; the test passes
		// if no exception escapes as the request fails.
		ChallengeFlow.leaveOffline(screen, () -> screen.get().findViewById(R.id.btnLike).performClick());
	}

	/** The caller joins and creates a group with a mate who accepts; returns the mate. */
	private static String groupWithMate(String name, String mate) {
		// The caller's UID is read first so the helper can act as the mate and then switch back.
		String me = jalveno.base.common.NemoPreferManager.getMyUID(org.robolectric.RuntimeEnvironment.getApplication());
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "6", "ChallengeType", "GROUP");
		// The group is created with an empty symbol and image.
		ChallengeFlow.send(ClsMainUrl::CreateTeam, "ChallengeID", "6", "ChallengeType", "GROUP", "TeamName", name, "TeamSymbol", "", "Image", "");
		ChallengeFlow.send(ClsMainUrl::InviteMember, "ChallengeID", "6", "Members", new JSONArray().put(mate));
		ChallengeFlow.actAs(mate);
		String invitation = ChallengeFlow.send(ClsMainUrl::GetInvitationList, "ChallengeID", "6", "InvitationType", "MEMBER");
		// The regex's greedy leading .* makes it take the last InvitationID in the reply, e.g.
		// "12" from [{"InvitationID":"12",...}]; if none is present the reply is passed on
		// unchanged.
		ChallengeFlow.send(ClsMainUrl::AcceptInvitation, "InvitationID", invitation.replaceAll("^.*\"InvitationID\":\"(\\d+)\".*$", "$1"));
		// Switches back to the caller, so callers of this helper keep acting as themselves.
		ChallengeFlow.actAs(me);
		return mate;
	}

	/** The caller joins, creates a group with a mate who accepts, and makes it ready; returns its TeamID. */
	private static String readyGroup(String name, String mate) {
		groupWithMate(name, mate);
		// The TeamID is read after the group exists, from the caller's own challenge info.
		String teamId = ChallengeFlow.info("GROUP").getTeamID();
		ChallengeFlow.send(ClsMainUrl::SetTeamReady, "ChallengeID", "6", "TeamID", teamId);
		return teamId;
	}
}
