/*
 * Drives the one-to-one challenge: creating a match, starting it and viewing a running match's
 * days, steps and chat. Direct ClsMainUrl requests with challenge ID "5" build the match quickly:
 * join, create, invite the friend, then accept as the friend. The screens under test are opened
 * with ChallengeFlow.hub intents. Several accounts take part, switched with ChallengeFlow.actAs.
 * Checks cover both the screens and the server state from ChallengeFlow.info("ONE"). Some tests
 * stop the stub server to cover sending while offline, and always restart it in finally.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeChatVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneDescription;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneInvitation;
import jalveno.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneStart;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneStartCreate;
import jalveno.testing.AppFlow;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Accounts;
import stubs.server.Store;
import stubs.server.StubServer;

/**
 * Each test signs in a new member named "Rival" who creates the match.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChallengeTest {

	/** J5: join the one-to-one challenge and create a match; the match screen opens with the caller as its only player. */
	@Test
	public void createMatch() {
		String uid = ChallengeFlow.signedInMember("Rival");
		ChallengeOneToOneDescription description = AppFlow.open(ChallengeOneToOneDescription.class,
				ChallengeFlow.hub(ChallengeOneToOneDescription.class, "ONE"));
		// Join leads to the start screen; its OK and the dialog's OK create the match and open the
		// creation screen.
		ChallengeFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		ChallengeOneToOneStart start = AppFlow.next(ChallengeOneToOneStart.class);
		ChallengeFlow.click(start, R.id.btnOk);
		ChallengeFlow.clickInDialog(R.id.btnOk);

		ChallengeOneToOneStartCreate create = AppFlow.next(ChallengeOneToOneStartCreate.class);
		// The creation screen receives the match in its "DATA" extra, with the caller as creator
		// and only player.
		ChallengeInfoVO match = (ChallengeInfoVO) create.getIntent().getSerializableExtra("DATA");
		assertEquals(uid, match.getTeamCreator());
		assertEquals("Rival", ((TextView) create.findViewById(R.id.tvNickName)).getText().toString());
		assertEquals("TEAM_IN", ChallengeFlow.info("ONE").getJoinState());
	}

	/** J12: with both seats filled the creator starts the match, for both players. */
	@Test
	public void startMatch() {
		ChallengeFlow.signedInMember("Rival");
		String friend = ChallengeFlow.account("Friend");
		// match fills the second seat with the friend, who accepts the invitation.
		match(friend);
		ChallengeOneToOneStartCreate create = AppFlow.open(ChallengeOneToOneStartCreate.class, ChallengeFlow.hub(ChallengeOneToOneStartCreate.class, "ONE"));
		assertEquals("Friend", ((TextView) create.findViewById(R.id.tvNickName2)).getText().toString());

		ChallengeFlow.click(create, R.id.btnStart);
		assertTrue(create.isFinishing());
		// Starting sets the shared challenge state's needs-change flag.
		assertTrue(jalveno.challenge.challenge.BodykeyChallengeApp.MainData.getChallengeState().isNeedChange());
		assertEquals("START", ChallengeFlow.info("ONE").getJoinState());
		ChallengeFlow.actAs(friend);
		// The friend's view also reads START, so the start applies to both players.
		assertEquals("START", ChallengeFlow.info("ONE").getJoinState());
	}

	/** J13: the running match shows its days left (the offer's period) and the previous day's figures of both players. */
	@Test
	public void previousDay() {
		ChallengeFlow.signedInMember("Rival");
		String teamId = match(ChallengeFlow.account("Friend"));
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		// The stored team row's StartDate is moved to three days ago as an ISO date string, so the
		// match has past days to step back to.
		Store.get().row("challengeTeams", teamId).addProperty("StartDate", LocalDate.now().minusDays(3).toString());
		ChallengeOneToOnePlaying playing = AppFlow.open(ChallengeOneToOnePlaying.class, ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE"));

		// The back arrow moves the shown day to yesterday; on Mar 5 the date field should read
		// "Mar 4" in the US "MMM d" format.
		ChallengeFlow.click(playing, R.id.btn_prev);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(new SimpleDateFormat("MMM d", Locale.US).format(yesterday.getTime()),
				((TextView) playing.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("Friend", ((TextView) playing.findViewById(R.id.tvNickName2)).getText().toString());
		// The d-day graph is drawn onto a Robolectric canvas; the last text it drew is the
		// days-left label checked here.
		Canvas canvas = new Canvas();
		playing.findViewById(R.id.graph_main_ui_maindash_adapter_dday).draw(canvas);
		assertEquals("60 days left", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
	}

	/** A day picked with the arrows shows both players' steps of that day, not those of the day first shown. */
	@Test
	public void previousDayShowsItsSteps() {
		String me = ChallengeFlow.signedInMember("Rival");
		String friend = ChallengeFlow.account("Friend");
		match(friend);
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeOneToOnePlaying playing = AppFlow.open(ChallengeOneToOnePlaying.class, ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE"));
		// The steps are set only after the screen has opened, so only a fresh fetch for the picked
		// day can show them.
		Accounts.byUid(me).addProperty("Steps", "2500");
		Accounts.byUid(friend).addProperty("Steps", "4100");

		ChallengeFlow.click(playing, R.id.btn_prev);
		// Both totals must show the values set above, one per player.
		assertEquals("2500", ((TextView) playing.findViewById(R.id.tvStepsInTotal)).getText().toString());
		assertEquals("4100", ((TextView) playing.findViewById(R.id.tvStepsInTotal2)).getText().toString());
	}

	/** The creator looks at the invitations received and comes back: the start and cancel buttons stay. */
	@Test
	public void creatorKeepsButtonsAfterInvitationList() {
		String me = ChallengeFlow.signedInMember("Rival");
		String other = ChallengeFlow.account("Other");
		// The caller creates a match of their own, then the other account creates one and invites
		// the caller, so the creator also has an invitation waiting.
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.send(ClsMainUrl::CreateTeam, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.actAs(other);
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.send(ClsMainUrl::CreateTeam, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.send(ClsMainUrl::InviteMember, "ChallengeID", "5", "Members", new JSONArray().put(me));
		ChallengeFlow.actAs(me);
		ChallengeOneToOneStartCreate create = AppFlow.open(ChallengeOneToOneStartCreate.class, ChallengeFlow.hub(ChallengeOneToOneStartCreate.class, "ONE"));
		// The creator's start and cancel button row is visible before the invitation list is
		// opened.
		assertEquals(View.VISIBLE, create.findViewById(R.id.llButton).getVisibility());

		ChallengeFlow.click(create, R.id.ivInvi);
		// The invitation screen is taken from the intent the creation screen started, so its
		// result can be sent back to that screen.
		Intent started = AppFlow.nextStarted();
		ChallengeOneToOneInvitation invitations = AppFlow.open(ChallengeOneToOneInvitation.class, started);
		invitations.onBackPressed();
		// Hands the invitation screen's result back to the creation screen, as a real return from
		// it would.
		shadowOf(create).receiveResult(started, shadowOf(invitations).getResultCode(), shadowOf(invitations).getResultIntent());
		AppFlow.idle();
		assertEquals(View.VISIBLE, create.findViewById(R.id.llButton).getVisibility());
		// After returning, the buttons are still shown and the exit button stays hidden for the
		// creator.
		assertEquals(View.GONE, create.findViewById(R.id.btnExit).getVisibility());
	}

	/** The running match turned with the phone: its pages come back with the match and the arrows still work. */
	@Test
	public void runningMatchSurvivesRotation() {
		ChallengeFlow.signedInMember("Rival");
		match(ChallengeFlow.account("Friend"));
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ActivityController<ChallengeOneToOnePlaying> controller = Robolectric.buildActivity(ChallengeOneToOnePlaying.class,
				ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE")).setup();
		AppFlow.idle();
		// Recreates the activity as a configuration change does; controller.get() then returns the
		// new instance.
		controller.recreate();
		AppFlow.idle();
		ChallengeOneToOnePlaying playing = controller.get();

		ChallengeFlow.click(playing, R.id.btn_prev);
		// Called before the assertions so a crash from the arrow click is reported first.
		AppFlow.rethrowCrash();
		assertEquals("Friend", ((TextView) playing.findViewById(R.id.tvNickName2)).getText().toString());
	}

	/** J14: a chat message goes through the chat server to both players' screens and into the room's history. */
	@Test
	public void chat() throws Exception {
		// Each player's screen is opened while acting as that player, then the app switches back
		// so the message goes out from the rival.
		String rival = ChallengeFlow.signedInMember("Rival");
		String friend = ChallengeFlow.account("Friend");
		String teamId = match(friend);
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeOneToOnePlaying mine = AppFlow.open(ChallengeOneToOnePlaying.class, ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE"));
		ChallengeFlow.actAs(friend);
		ChallengeOneToOnePlaying theirs = AppFlow.open(ChallengeOneToOnePlaying.class, ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE"));
		ChallengeFlow.actAs(rival);

		((EditText) mine.findViewById(R.id.etSendMessage)).setText("See you at the gym");
		ChallengeFlow.click(mine, R.id.btnSendMessage);
		for (ChallengeOneToOnePlaying screen : new ChallengeOneToOnePlaying[] {mine, theirs}) {
			ListView list = screen.findViewById(R.id.listViewChat);
			// Delivery goes through the chat server asynchronously, so each list is polled until
			// it holds its one message.
			assertTrue(AppFlow.waitUntil(() -> list.getAdapter().getCount() == 1));
			ChallengeChatVO message = (ChallengeChatVO) list.getAdapter().getItem(0);
			assertEquals("See you at the gym", message.getMessage());
			assertEquals(rival, message.getUID());
		}
		// The chat history is fetched by the match's TeamID as RoomID; the regex keeps the Data
		// array from the first "[" after "Data": to the last "]".
		JSONArray history = new JSONArray(AppFlow.request(h -> ClsMainUrl.GetChatAll(h, json("RoomID", teamId))).getData().toString().replaceAll("^.*\"Data\":(\\[.*\\]).*$", "$1"));
		assertEquals(1, history.length());
		assertEquals("See you at the gym", history.getJSONObject(0).getString("Message"));
	}

	/** The caller creates a one-to-one match that the friend joins through its invitation; returns the match's TeamID. */
	static String match(String friend) {
		// The caller's UID is read before switching to the friend, so the helper can switch back
		// at the end.
		String me = org.robolectric.RuntimeEnvironment.getApplication() == null ? null
				: jalveno.base.common.NemoPreferManager.getMyUID(org.robolectric.RuntimeEnvironment.getApplication());
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.send(ClsMainUrl::CreateTeam, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeFlow.send(ClsMainUrl::InviteMember, "ChallengeID", "5", "Members", new JSONArray().put(friend));
		ChallengeFlow.actAs(friend);
		// Run as the friend, so the invitation list is the one the friend received.
		String invitation = ChallengeFlow.send(ClsMainUrl::GetInvitationList, "ChallengeID", "5", "InvitationType", "MEMBER");
		ChallengeFlow.send(ClsMainUrl::AcceptInvitation, "InvitationID", invitation.replaceAll("^.*\"InvitationID\":\"(\\d+)\".*$", "$1"));
		ChallengeFlow.actAs(me);
		// The TeamID comes from the caller's info once both seats are filled.
		return ChallengeFlow.info("ONE").getTeamID();
	}

	/**
	 * Wraps the checked JSONException so the helper can be used inside a lambda.
	 */
	private static org.json.JSONObject json(String key, String value) {
		try {
			return new org.json.JSONObject().put(key, value);
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** A chat message sent while the chat server cannot be reached comes back to the input box. */
	@Test
	public void chatMessageKeptWhenItCannotBeSent() {
		ChallengeFlow.signedInMember("Rival");
		match(ChallengeFlow.account("Friend"));
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		ChallengeOneToOnePlaying screen = AppFlow.open(ChallengeOneToOnePlaying.class, ChallengeFlow.hub(ChallengeOneToOnePlaying.class, "ONE"));
		// From here every request fails, including the chat send below.
		StubServer.stop(); // no connection from here on
		try {
			EditText box = screen.findViewById(R.id.etSendMessage);
			box.setText("See you at the gym");
			ChallengeFlow.click(screen, R.id.btnSendMessage);
			// The test waits until the input box holds the unsent message again.
			assertTrue(AppFlow.waitUntil(() -> "See you at the gym".equals(box.getText().toString())));
		} finally {
			// The server is restarted even if the wait fails, so later tests can reach it.
			StubServer.ensureStarted();
		}
	}
}
