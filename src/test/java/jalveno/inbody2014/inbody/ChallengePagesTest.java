/*
 * Tests the challenge hub and the pages of running challenges on the main dashboard. Each test
 * first builds the server state it needs. It makes accounts with AppFlow.newAccount, then sends
 * the app's own ClsMainUrl requests as a chosen UID through ChallengeFlow to join, create teams,
 * invite, accept and start. Only then does it sign in, so the dashboard's first load sees that
 * state. Once a challenge is running the ViewPager has three pages. runningPage clicks that
 * challenge's tile on the hub (page 1) and returns the view of page 2, which the tests read by
 * view ID.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import jalveno.challenge.ChallengeFlow;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengeDescription;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;
import jalveno.challenge.ui.team_crown.CrownChallengeDashboard;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashChallengeFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashCommunityFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashGroupToGroupFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashOneToOneFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashStarChallengeFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashTeamFragment;
import jalveno.inbody2014.inbody.ui.notification.Notification;
import jalveno.testing.AppFlow;

import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.RefData;
import stubs.server.Store;

/** The challenge hub page and the pages of running challenges (job 11). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChallengePagesTest {

	@Before
	public void setUp() {
		// AppFlow.setUp runs before every test. Only the tests that clear the store start without
		// earlier members.
		AppFlow.setUp();
	}

	/** A challenge on offer and not joined opens its description from the hub. */
	@Test
	public void hubOpensTheDescriptionOfAChallengeNotJoined() {
		MainDashActivity main = AppFlow.signedIn();
		ViewPager pager = main.findViewById(R.id.vpager_main_ui_maindash);
		// Page 1 of the dashboard pager is the challenge hub.
		pager.setCurrentItem(1);
		AppFlow.idle();
		// page finds the hub fragment among the activity's fragments, so the pager must already
		// have created it.
		page(main, MainDashChallengeFragment.class).getView().findViewById(R.id.ivSingle).performClick();

		// Without a joined challenge, the tile starts an activity instead of moving the pager.
		Intent description = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengeDescription.class.getName(), description.getComponent().getClassName());
		assertEquals("SINGLE", description.getStringExtra("CHALLENGE_TYPE"));
		// The DATA extra carries the serialized challenge, and its ID must be 1.
		assertEquals("1", ((ChallengeInfoVO) description.getSerializableExtra("DATA")).getChallengeID());
	}

	/**
	 * A joined star challenge has its own page: the hub shows the user's rank in it and its tile
	 * moves to that page, which shows the challenge's dashboard and whose graph opens the playing
	 * screen.
	 */
	@Test
	public void runningStarChallengeHasItsPage() {
		// The ranking counts every member the server holds: start from an empty store, so this user is the only one.
		Store.get().clear();
		String phone = AppFlow.newAccount();
		String uid = Json.str(Accounts.byPhone(phone), "UID");
		// JSONObject.put throws the checked JSONException, which the lambda cannot pass on, so it
		// is wrapped in an IllegalStateException.
		AppFlow.request(handler -> {
			try {
				ClsMainUrl.JoinChallenge(handler, new JSONObject().put("UID", uid).put("ChallengeID", "1").put("ChallengeType", "SINGLE"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The member signs in after joining, so the dashboard's first load sees the membership.
		MainDashActivity main = AppFlow.signedInAs(phone);
		ViewPager pager = main.findViewById(R.id.vpager_main_ui_maindash);
		// A running challenge adds the third page.
		assertEquals(3, pager.getAdapter().getCount());

		pager.setCurrentItem(1);
		AppFlow.idle();
		View hub = page(main, MainDashChallengeFragment.class).getView();
		// With the user as the only member in the store, both rankings read 1/1.
		assertEquals(main.getString(R.string.challenge_ranking_1) + ": 1/1", ((TextView) hub.findViewById(R.id.tvStarRankBodyFat)).getText().toString());
		assertEquals(main.getString(R.string.challenge_ranking_2) + ": 1/1", ((TextView) hub.findViewById(R.id.tvStarRankMuscle)).getText().toString());
		hub.findViewById(R.id.ivSingle).performClick();
		AppFlow.idle();
		// The tile moves the pager to page 2 and starts no activity.
		assertEquals(2, pager.getCurrentItem());
		assertNull(AppFlow.nextStarted());

		View star = page(main, MainDashStarChallengeFragment.class).getView();
		// The expected title is taken from the first challenge in the reference data, not written
		// out.
		String title = RefData.get("challenges").getAsJsonArray("Challenges").get(0).getAsJsonObject().get("ChallengeTitle").getAsString();
		assertEquals(title, ((TextView) star.findViewById(R.id.tv_main_ui_maindash_adapter_title)).getText().toString());
		// tvTotalRank holds only the slash and the member count.
		assertEquals("/1", ((TextView) star.findViewById(R.id.tvTotalRank)).getText().toString());

		star.findViewById(R.id.graph).performClick();
		Intent playing = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengePlaying.class.getName(), playing.getComponent().getClassName());
		// Opened from the graph, the playing screen gets no GOTOPHOTO extra.
		assertNull(playing.getStringExtra("GOTOPHOTO"));
	}

	/** The hub ranks a star challenge's member by muscle gained apart from body fat lost. */
	@Test
	public void hubRanksMuscleApartFromBodyFat() {
		// The store is cleared so that the ranking counts exactly the two members made below.
		Store.get().clear();
		String phone = AppFlow.newAccount();
		String me = uid(phone);
		String other = uid(AppFlow.newAccount());
		send(me, ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		send(other, ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		// second by body fat lost, first by muscle gained
		Accounts.byUid(me).addProperty("BodyFatLost", "-1");
		Accounts.byUid(me).addProperty("MuscleGain", "2");
		// With these values this member should rank second of two by body fat and first of two by
		// muscle, which is what the assertions below expect.
		Accounts.byUid(other).addProperty("BodyFatLost", "-3");
		Accounts.byUid(other).addProperty("MuscleGain", "1");

		MainDashActivity main = AppFlow.signedInAs(phone);
		((ViewPager) main.findViewById(R.id.vpager_main_ui_maindash)).setCurrentItem(1);
		AppFlow.idle();
		View hub = page(main, MainDashChallengeFragment.class).getView();
		assertEquals(main.getString(R.string.challenge_ranking_1) + ": 2/2", text(hub, R.id.tvStarRankBodyFat));
		assertEquals(main.getString(R.string.challenge_ranking_2) + ": 1/2", text(hub, R.id.tvStarRankMuscle));
	}

	/** A photo notice opened from the bell leads through the hub to the star page, which opens the playing screen on its photo tab. */
	@Test
	public void photoNoticeOpensThePhotoTab() {
		String phone = AppFlow.newAccount();
		String uid = Json.str(Accounts.byPhone(phone), "UID");
		AppFlow.request(handler -> {
			try {
				ClsMainUrl.JoinChallenge(handler, new JSONObject().put("UID", uid).put("ChallengeID", "1").put("ChallengeType", "SINGLE"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		MainDashActivity main = AppFlow.signedInAs(phone);
		// The notice goes straight into the store after sign-in. Its PHOTO link is what leads to
		// the photo tab.
		Store.get().add("notices", uid, Json.obj("NoticeID", "p-" + uid, "NoticeType", "SINGLE", "Message", "Time for this week's photo", "Link", "PHOTO"));

		main.findViewById(R.id.rlNotice).performClick();
		Intent open = AppFlow.nextStarted();
		// AppFlow.open builds the notification screen from the intent the bell started.
		Notification list = AppFlow.open(Notification.class, open);
		ListView rows = list.findViewById(R.id.lv_challenge_ui_notification_list);
		// Clicking the first row sets the notification screen's result.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Robolectric does not deliver activity results by itself, so the notification screen's
		// result code and intent are handed back to the dashboard by hand.
		shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The dashboard reaches the playing screen only through timed steps, so the looper runs
		// for 1600 ms before the started intent is read.
		AppFlow.idleFor(1600);
		Intent playing = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengePlaying.class.getName(), playing.getComponent().getClassName());
		// Here GOTOPHOTO is "1", unlike the null seen when the playing screen is opened from the
		// graph.
		assertEquals("1", playing.getStringExtra("GOTOPHOTO"));
		assertTrue(playing.getSerializableExtra("DATA") instanceof ChallengeInfoVO);
	}

	/** A started team challenge: its hub tile moves to the team page, which shows the member's team from the server and, for a crown challenge, the coaching panel and the crown entry. */
	@Test
	public void runningTeamChallengeHasItsPage() {
		String phone = AppFlow.newAccount("SG", "NickName", "Lead");
		String me = uid(phone);
		// team makes this member's team in challenge 2 with one mate who accepts, so the team has
		// two members.
		team(me, "2", "Runners", uid(AppFlow.newAccount("SG", "NickName", "Mate")));
		// Start is sent after the mate has accepted, so the mate counts in the /2 total.
		send(me, ClsMainUrl::StartChallenge, "ChallengeID", "2", "ChallengeType", "TEAM");

		View page = runningPage(AppFlow.signedInAs(phone), R.id.ivTeam, MainDashTeamFragment.class);
		assertEquals("Runners", text(page, R.id.tvTeamName));
		assertEquals("/2", text(page, R.id.tvTotalRank));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutAdvice).getVisibility());
		page.findViewById(R.id.imgGoCrownChallenge).performClick();
		assertEquals(CrownChallengeDashboard.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
	}

	/** A team mate who has no body-fat loss yet: the team page's body-fat tab opens and shows "-" for them. */
	@Test
	public void teamPageBodyFatTabWithAMateWithoutBodyFatLoss() {
		String phone = AppFlow.newAccount("SG", "NickName", "Lead");
		String me = uid(phone);
		// The mate's account is created with no body-fat loss recorded.
		team(me, "2", "Runners", uid(AppFlow.newAccount("SG", "NickName", "Mate", "BodyFatLost", "")));
		send(me, ClsMainUrl::StartChallenge, "ChallengeID", "2", "ChallengeType", "TEAM");

		View page = runningPage(AppFlow.signedInAs(phone), R.id.ivTeam, MainDashTeamFragment.class);
		page.findViewById(R.id.tvBodyFat).performClick();
		assertTrue(page.findViewById(R.id.tvBodyFat).isSelected());
		LinearLayout members = page.findViewById(R.id.ll_main_ui_maindash_adapter_team_member);
		// Child 1 of the member list is expected to be the mate's row.
		assertEquals("-", text(members.getChildAt(1), R.id.tv_main_ui_maindash_adapter_member_data));
	}

	/** A started one-to-one match: its page shows the member and the opponent. */
	@Test
	public void runningOneToOneHasItsPage() {
		String phone = oneToOneMatch();

		View page = runningPage(AppFlow.signedInAs(phone), R.id.ivOneToOne, MainDashOneToOneFragment.class);
		assertEquals("Rival", text(page, R.id.tvNickName));
		assertEquals("Friend", text(page, R.id.tvNickName2));
	}

	/** The dashboard turned with the phone on a running one-to-one match's page: the page shows the match again when the user comes back to it. */
	@Test
	public void runningOneToOneSurvivesRotation() {
		String phone = oneToOneMatch();
		// A controller is built over the signed-in activity's intent so that it can recreate the
		// dashboard. The activity returned by signedInAs is used only for that intent.
		ActivityController<MainDashActivity> dash = Robolectric.buildActivity(MainDashActivity.class, AppFlow.signedInAs(phone).getIntent()).setup();
		AppFlow.idle();
		runningPage(dash.get(), R.id.ivOneToOne, MainDashOneToOneFragment.class);

		// recreate destroys and rebuilds the activity and its fragments, as a configuration change
		// does.
		dash.recreate();
		AppFlow.idle();
		ViewPager pager = dash.get().findViewById(R.id.vpager_main_ui_maindash);
		// Moving to page 1 and then to page 2 makes the recreated pager bring the one-to-one page
		// back.
		pager.setCurrentItem(1);
		AppFlow.idle();
		pager.setCurrentItem(2);
		AppFlow.idle();
		// This fails the test if a crash was posted during the page changes.
		AppFlow.rethrowCrash();
		// dash.get() now returns the recreated activity, so the fragment read here is the new one.
		assertEquals("Friend", text(page(dash.get(), MainDashOneToOneFragment.class).getView(), R.id.tvNickName2));
	}

	/** A started group match: its page shows the member's group against the opposing one. */
	@Test
	public void runningGroupMatchHasItsPage() {
		String phone = AppFlow.newAccount("SG", "NickName", "Captain");
		String me = uid(phone);
		String rival = uid(AppFlow.newAccount("SG", "NickName", "Rival Captain"));
		// Each group is formed and marked ready before one invites the other.
		String red = team(rival, "6", "Red Group", uid(AppFlow.newAccount("SG", "NickName", "Red Mate")));
		send(rival, ClsMainUrl::SetTeamReady, "ChallengeID", "6", "TeamID", red);
		String blue = team(me, "6", "Blue Group", uid(AppFlow.newAccount("SG", "NickName", "Blue Mate")));
		send(me, ClsMainUrl::SetTeamReady, "ChallengeID", "6", "TeamID", blue);
		// The invitation names the red group by the TeamID that team returned.
		send(me, ClsMainUrl::InviteTeam, "ChallengeID", "6", "Team", new JSONArray().put(red));
		// The rival accepts using the ID read back from their GROUP invitations.
		send(rival, ClsMainUrl::AcceptInvitationTeam, "InvitationID", invitation(rival, "6", "GROUP"));
		send(me, ClsMainUrl::StartChallenge, "ChallengeID", "6", "ChallengeType", "GROUP");

		View page = runningPage(AppFlow.signedInAs(phone), R.id.ivGroupToGroup, MainDashGroupToGroupFragment.class);
		assertEquals("Blue Group", text(page, R.id.tvTeamNameMe));
		assertEquals("Red Group", text(page, R.id.tvTeamNameYou));
	}

	/** A started community: its page is titled with the community's name and ranks the member in it. */
	@Test
	public void runningCommunityHasItsPage() {
		String phone = AppFlow.newAccount("SG", "NickName", "Host");
		String me = uid(phone);
		// With no mates given, challenge 3 takes the community branch of team, and the host is its
		// only member.
		team(me, "3", "Lunch Walkers");
		send(me, ClsMainUrl::StartChallenge, "ChallengeID", "3", "ChallengeType", "COMMUNITY");

		MainDashActivity main = AppFlow.signedInAs(phone);
		View page = runningPage(main, R.id.ivCommunity, MainDashCommunityFragment.class);
		assertEquals("Lunch Walkers", text(page, R.id.tv_main_ui_maindash_adapter_title));
		// As the only member, the host ranks first, shown after the localized label.
		assertEquals(main.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_me) + " 1st", text(page, R.id.tvNickName));
	}

	/** Clicks a running challenge's tile on the hub; the pager moves to that challenge's page (the third), whose view is returned once it has loaded. */
	private static View runningPage(MainDashActivity main, int tile, Class<? extends Fragment> type) {
		ViewPager pager = main.findViewById(R.id.vpager_main_ui_maindash);
		// The test fails early unless a running challenge has added the third page.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		AppFlow.idle();
		page(main, MainDashChallengeFragment.class).getView().findViewById(tile).performClick();
		AppFlow.idle();
		assertEquals(2, pager.getCurrentItem());
		// No activity was started, so the tile only moved the pager.
		assertNull(AppFlow.nextStarted());
		return page(main, type).getView();
	}

	/** A one-to-one match of Rival against Friend, started; returns Rival's phone. */
	private static String oneToOneMatch() {
		String phone = AppFlow.newAccount("SG", "NickName", "Rival");
		String me = uid(phone);
		// Challenge 5 is set up like a team: a team with no name, into which Friend is invited and
		// accepts.
		team(me, "5", "", uid(AppFlow.newAccount("SG", "NickName", "Friend")));
		send(me, ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		return phone;
	}

	/**
	 * The UID joins the challenge and creates a team of it (a community when the name is given
	 * for challenge 3), into which each mate is invited and accepts; returns the TeamID.
	 */
	private static String team(String uid, String challengeId, String name, String... mates) {
		// Joining comes first; the team or community is created after it.
		send(uid, ClsMainUrl::JoinChallenge, "ChallengeID", challengeId);
		if ("3".equals(challengeId)) {
			// Apart from the name, the community's settings are always the same: 30 for Period, 20
			// members at most, and steps for both Unit and RankingType.
			send(uid, ClsMainUrl::CreateCommunity, "ChallengeID", challengeId, "CommunityName", name, "Period", "30", "PAX_MAX", "20",
					"Unit", "STEPS", "RankingType", "STEPS", "TeamSymbol", "", "Image", "");
		} else {
			send(uid, ClsMainUrl::CreateTeam, "ChallengeID", challengeId, "TeamName", name, "TeamSymbol", "", "Image", "");
		}
		for (String mate : mates) {
			// Each mate is invited alone and accepts with the ID read back from their own
			// invitation list.
			send(uid, ClsMainUrl::InviteMember, "ChallengeID", challengeId, "Members", new JSONArray().put(mate));
			send(mate, ClsMainUrl::AcceptInvitation, "InvitationID", invitation(mate, challengeId, "MEMBER"));
		}
		try {
			// The creator's challenge info is expected to carry the TeamID. If the reply has none,
			// getString throws and the test fails with an AssertionError.
			return new JSONObject(send(uid, ClsMainUrl::GetChallengeInfo, "ChallengeID", challengeId)).getString("TeamID");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The ID of the UID's (latest) invitation of a kind in the challenge. */
	private static String invitation(String uid, String challengeId, String kind) {
		// The regex keeps the digits of an InvitationID in the reply; the greedy leading .* makes
		// it take the last one. A reply containing "InvitationID":"12" yields "12". If nothing
		// matches, the whole reply text is returned unchanged.
		return send(uid, ClsMainUrl::GetInvitationList, "ChallengeID", challengeId, "InvitationType", kind).replaceAll("^.*\"InvitationID\":\"(\\d+)\".*$", "$1");
	}

	/** Sends one of the app's challenge requests as the UID and returns the reply's Data. */
	private static String send(String uid, BiConsumer<Handler, JSONObject> method, Object... keyValues) {
		// actAs sets which UID the request that follows is sent as.
		ChallengeFlow.actAs(uid);
		return ChallengeFlow.send(method, keyValues);
	}

	private static String uid(String phone) {
		return Json.str(Accounts.byPhone(phone), "UID");
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * This searches the support fragment manager's attached fragments. It fails the test when none
	 * is of the given type, for example a pager page not yet created.
	 */
	private static <T extends Fragment> T page(MainDashActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
