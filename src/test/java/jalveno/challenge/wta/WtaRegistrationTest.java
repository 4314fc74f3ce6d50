/*
 * Robolectric tests that drive the team and individual challenge screens, starting from the
 * dashboard's challenge tiles, against a stub server. Each test first creates stub accounts with
 * WtaFlow.account, signs one in, and then either clicks a tile through openTile or opens an
 * activity directly with AppFlow.open. Server-side state is read back with WtaFlow.info, so
 * assertions cover both the views and the stored challenge record. WtaFlow.registerTeam and
 * addMember seed a team without going through the UI. Names from WtaFlow.name plus a suffix let
 * one search return a known set of accounts.
 */
package jalveno.challenge.wta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import jalveno.base.dialog.AlertWithTitlePopup;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.data.EditMemberVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.edit_pages.EditActivity;
import jalveno.challenge.ui.wta.join_challenge.ChallengeWTA_ChallengeDescription;
import jalveno.challenge.ui.wta.join_challenge.ChallengeYoungDescription;
import jalveno.challenge.ui.wta.register_complete_pages.AddMemberActivity;
import jalveno.challenge.ui.wta.register_complete_pages.AddMentorEditInformationActivity;
import jalveno.challenge.ui.wta.register_complete_pages.SearchMemberActivity;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterActivity;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterCompleteActivity;
import jalveno.challenge.ui.wta.utils.EditType;
import jalveno.challenge.ui.wta.wta_add_member_register.AddMemberRegisterActivity;
import jalveno.challenge.ui.wta.wta_add_member_register.adapter.AddMemberRegisterAdapter;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashChallengeFragment;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.StubServer;

/**
 * The country-gated team challenges from the dashboard's tiles: the description and its like, the
 * join, the registration form (and its ID-validation page), the team screen, and adding members
 * and a mentor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WtaRegistrationTest {

	@Test
	public void likeTheDescription() {
		MainDashActivity main = WtaFlow.signIn(WtaFlow.account(WtaFlow.name("Lan"), true));
		ChallengeYoungDescription description = openTile(main, R.id.ibGroup2, ChallengeYoungDescription.class);
		Button like = description.findViewById(R.id.btnLike);
		// Reads the current count as the baseline, so the test does not depend on how many likes
		// the server starts with. If it reads 4, the first click must show 5 and select the
		// button, and the second must show 4 again.
		int likes = Integer.parseInt(like.getText().toString());

		WtaFlow.click(description, R.id.btnLike);
		assertTrue(like.isSelected());
		assertEquals(String.valueOf(likes + 1), like.getText().toString());

		WtaFlow.click(description, R.id.btnLike);
		assertFalse(like.isSelected());
		assertEquals(String.valueOf(likes), like.getText().toString());
	}

	@Test
	public void joinOpensTheRegistrationForm() {
		WtaFlow.User user = WtaFlow.account(WtaFlow.name("Mai"), true);
		ChallengeRegisterActivity form = openRegistration(WtaFlow.signIn(user));

		// The join passes "TEAM" as the challenge type. The member ID field is expected to show
		// "ID" followed by the account's phone, which is how the stub account fills it.
		assertEquals("TEAM", form.getIntent().getStringExtra("CHALLENGE_TYPE"));
		assertEquals(View.VISIBLE, form.findViewById(R.id.layoutTeam).getVisibility());
		assertEquals("ID" + user.phone, ((TextView) form.findViewById(R.id.tvRegisterAmwayID)).getText().toString());
		// After the join, but before the form is sent, the server already records the user's team
		// state as "JOIN".
		assertEquals("JOIN", WtaFlow.info(user.uid, "TEAM").JoinState);
	}

	@Test
	public void joinNeedsAMemberNumberAndAnActiveMasterCode() {
		// Unlike most tests, this account is created with the flag false, and the assertions below
		// expect both joins to stop short of the registration form.
		WtaFlow.User user = WtaFlow.account(WtaFlow.name("Hoa"), false);
		MainDashActivity main = WtaFlow.signIn(user);

		// The team challenge asks for the member number before anything else.
		ChallengeYoungDescription team = openTile(main, R.id.ibGroup2, ChallengeYoungDescription.class);
		WtaFlow.click(team, R.id.btn_main_ui_challengeinfo_join);
		// The team join stops at an AlertWithTitlePopup instead of moving on.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertWithTitlePopup);

		// The star challenge joins only after the member check finds an active master code.
		ChallengeWTA_ChallengeDescription star = openTile(main, R.id.ibIndividual, ChallengeWTA_ChallengeDescription.class);
		WtaFlow.click(star, R.id.btn_main_ui_challengeinfo_join);
		// Confirms the star description's first dialog, which runs the member check; a
		// CustomPopupDialog must follow.
		WtaFlow.clickInDialog(R.id.btnOk);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomPopupDialog);
		// Drains every intent started so far, until nextStarted returns null, and fails if any of
		// them is the registration form.
		for (Intent started = AppFlow.nextStarted(); started != null; started = AppFlow.nextStarted()) {
			assertFalse(ChallengeRegisterActivity.class.getName().equals(started.getComponent().getClassName()));
		}
		// The empty JoinState shows the server never recorded a join for the individual challenge.
		assertEquals("", WtaFlow.info(user.uid, "SINGLE").JoinState);
	}

	@Test
	public void registerCreatesTheTeam() {
		WtaFlow.User user = WtaFlow.account(WtaFlow.name("Thu"), true);
		ChallengeRegisterActivity form = openRegistration(WtaFlow.signIn(user));
		WtaFlow.type(form, R.id.etTeamName, "Blue Lotus");
		WtaFlow.type(form, R.id.etRegisterName, "Thu Nguyen");
		WtaFlow.type(form, R.id.etRegisterID, "079123");
		WtaFlow.type(form, R.id.etRegisterSKU, "SKU-7");
		WtaFlow.type(form, R.id.etRegisterInvoice, "INV-7");
		WtaFlow.type(form, R.id.etRegisterContactableMobile, "0901234567");
		// Clicking the watch layout opens a date picker. pickDate takes a zero-based month, so
		// (2024, 0, 5) is stored as "2024-01-05", as checked below.
		WtaFlow.click(form, R.id.layoutTimeInBodyWATCT);
		WtaFlow.pickDate(2024, 0, 5);
		WtaFlow.type(form, R.id.etRegisterSerialInBodyWATCH, "W-0001");
		// Answers yes to the new-leader question. The register button must still stay disabled
		// until the bodyfit answer is given.
		WtaFlow.click(form, R.id.tvNewLeaderYes);
		// The team form also needs the bodyfit answer.
		assertFalse(form.findViewById(R.id.btnRegisterChallenge).isEnabled());
		WtaFlow.click(form, R.id.tvBodyfitRegistrationNo);
		assertTrue(form.findViewById(R.id.btnRegisterChallenge).isEnabled());

		WtaFlow.click(form, R.id.btnRegisterChallenge);

		// A successful register opens the team screen. Its list holds one row, the leader, and the
		// leader is the first entry in MemberListWTA.
		ChallengeRegisterCompleteActivity team = WtaFlow.next(ChallengeRegisterCompleteActivity.class);
		assertEquals("Blue Lotus", ((TextView) team.findViewById(R.id.tvTeamName)).getText().toString());
		assertEquals(1, ((RecyclerView) team.findViewById(R.id.recyclerViewUser)).getAdapter().getItemCount());
		ChallengeInfoVO info = WtaFlow.info(user.uid, "TEAM");
		assertEquals("TEAM_IN", info.JoinState);
		assertTrue(info.MemberListWTA.get(0).IsTeamLeader);
		assertEquals("2024-01-05", info.MemberListWTA.get(0).WatchBuyDate);
		assertEquals("SKU-7", info.MemberListWTA.get(0).SKU);
	}

	@Test
	public void theWatchDatePickedLastEnablesRegister() {
		ChallengeRegisterActivity form = openRegistration(WtaFlow.signIn(WtaFlow.account(WtaFlow.name("Yen"), true)));
		WtaFlow.type(form, R.id.etTeamName, "Red Maple");
		WtaFlow.type(form, R.id.etRegisterName, "Yen Tran");
		WtaFlow.type(form, R.id.etRegisterID, "079456");
		WtaFlow.type(form, R.id.etRegisterSKU, "SKU-9");
		WtaFlow.type(form, R.id.etRegisterInvoice, "INV-9");
		WtaFlow.type(form, R.id.etRegisterContactableMobile, "0909876543");
		WtaFlow.type(form, R.id.etRegisterSerialInBodyWATCH, "W-0009");
		WtaFlow.click(form, R.id.tvNewLeaderYes);
		WtaFlow.click(form, R.id.tvBodyfitRegistrationNo);
		assertFalse(form.findViewById(R.id.btnRegisterChallenge).isEnabled());

		WtaFlow.click(form, R.id.layoutTimeInBodyWATCT);
		// A month index of 2 means March, so the date is 9 March 2024.
		WtaFlow.pickDate(2024, 2, 9);
		assertTrue(form.findViewById(R.id.btnRegisterChallenge).isEnabled());
	}

	@Test
	public void theValidationPageFillsTheMemberIdOnlyFromItsOwnHost() throws Exception {
		ChallengeRegisterActivity form = openRegistration(WtaFlow.signIn(WtaFlow.account(WtaFlow.name("Kim"), true, false)));
		TextView memberId = form.findViewById(R.id.tvRegisterAmwayID);
		WebView page = form.findViewById(R.id.webView);
		WtaFlow.click(form, R.id.tvRegisterAmwayID);
		assertEquals(View.VISIBLE, page.getVisibility());
		// Fetches the JavaScript bridge that the activity registered on the WebView under the name
		// "InBody".
		Object bridge = shadowOf(page).getJavascriptInterface("InBody");
		// The bridge's class is reached through reflection, and setAccessible allows the call even
		// when that class is not public.
		Method callAndroid = bridge.getClass().getMethod("callAndroid", String.class);
		callAndroid.setAccessible(true);

		// A message arriving while the page sits on another host must be ignored, so the member ID
		// stays empty.
		page.loadUrl("https://elsewhere.example/");
		callAndroid.invoke(bridge, "{\"AmwayID\":\"A-1\",\"PartyID\":\"P-1\"}");
		// Runs any posted UI work first, so an update that was wrongly allowed through would show
		// before the assertion.
		AppFlow.idle();
		assertEquals("", memberId.getText().toString());

		// The same call made from the validation URL fills in "A-2" and hides the page.
		page.loadUrl("https://api.example/Challenge/AuthService/AmwayIDValidation?Country=VN");
		callAndroid.invoke(bridge, "{\"AmwayID\":\"A-2\",\"PartyID\":\"P-2\"}");
		AppFlow.idle();
		assertEquals("A-2", memberId.getText().toString());
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void theLeaderRemovesAMemberAndRegistersAsMentor() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Van"), true);
		WtaFlow.User member = WtaFlow.account(WtaFlow.name("Ngoc"), true);
		// Seeds a team with the leader, then adds the second account through the server, so the
		// screen opens with two rows.
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, "TEAM", "Red River");
		WtaFlow.addMember(team, "TEAM", member.uid, false);
		ChallengeRegisterCompleteActivity screen = openTile(WtaFlow.signIn(leader), R.id.ibGroup2, ChallengeRegisterCompleteActivity.class);
		RecyclerView members = screen.findViewById(R.id.recyclerViewUser);
		assertEquals(2, members.getAdapter().getItemCount());

		// Row 1 is the added member. The remove button opens a confirm dialog, and settle lets it
		// show before its button is clicked.
		members.getChildAt(1).findViewById(R.id.btnRemoveProfile).performClick();
		WtaFlow.settle();
		WtaFlow.clickInDialog(R.id.btn_confirm);
		assertEquals(1, members.getAdapter().getItemCount());
		// Once removed, the member goes back to the joined-but-not-in-a-team state "JOIN".
		assertEquals("JOIN", WtaFlow.info(member.uid, "TEAM").JoinState);

		// The register-me button toggles the leader as mentor; the server record of the first
		// member, the leader, must then have IsMentor set.
		WtaFlow.click(screen, R.id.btnRegisterMe);
		assertTrue(screen.findViewById(R.id.btnRegisterMe).isSelected());
		assertTrue(WtaFlow.info(leader.uid, "TEAM").MemberListWTA.get(0).IsMentor);
	}

	@Test
	public void addMembersThroughTheSearch() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Quan"), true);
		String name = WtaFlow.name("Bao");
		WtaFlow.User member = WtaFlow.account(name, true);
		WtaFlow.registerTeam(leader.uid, "TEAM", "Green Hill");
		ChallengeRegisterCompleteActivity screen = openTile(WtaFlow.signIn(leader), R.id.ibGroup2, ChallengeRegisterCompleteActivity.class);

		AddMemberRegisterActivity form = memberForm(screen, name);
		// Only the first row of the member form is filled. Index 1 of the date picks February,
		// stored as "2024-02-10".
		View row = ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(0);
		row.findViewById(R.id.layoutTimeInBodyWATCT).performClick();
		WtaFlow.settle();
		WtaFlow.pickDate(2024, 1, 10);
		typeIn(row, R.id.etID, "0456");
		typeIn(row, R.id.etSKU, "SKU-8");
		typeIn(row, R.id.etInvoice, "INV-8");
		typeIn(row, R.id.etMobile, "0907654321");
		typeIn(row, R.id.etRegisterSerialInBodyWATCH, "W-0002");
		// Submitting must finish the form with RESULT_OK.
		WtaFlow.click(form, R.id.btnAddMember);

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Reads the record as the added member, who must now see the leader's team name and both
		// members.
		ChallengeInfoVO info = WtaFlow.info(member.uid, "TEAM");
		assertEquals("Green Hill", info.TeamName);
		assertEquals(2, info.MemberListWTA.size());
		assertEquals("2024-02-10", info.MemberListWTA.get(0).WatchBuyDate);
	}

	/** The Young Blood member form sends the mentor details typed last. */
	@Test
	public void theMentorTypedLastIsSent() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Sang"), true);
		String name = WtaFlow.name("Vu");
		WtaFlow.User member = WtaFlow.account(name, true);
		// The same flow as above for the "YOUNG" challenge, whose tile is ibGroup1 and whose rows
		// also carry mentor fields.
		WtaFlow.registerTeam(leader.uid, "YOUNG", "Jade Bay");
		ChallengeRegisterCompleteActivity screen = openTile(WtaFlow.signIn(leader), R.id.ibGroup1, ChallengeRegisterCompleteActivity.class);
		AddMemberRegisterActivity form = memberForm(screen, name);
		View row = ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(0);
		row.findViewById(R.id.layoutTimeInBodyWATCT).performClick();
		WtaFlow.settle();
		WtaFlow.pickDate(2024, 1, 10);
		// Every required field gets the same value, so only the mentor fields, typed last, are
		// under test.
		for (int id : new int[] {R.id.etID, R.id.etSKU, R.id.etInvoice, R.id.etMobile, R.id.etRegisterSerialInBodyWATCH}) {
			typeIn(row, id, "V-1");
		}
		typeIn(row, R.id.etMentorName, "Coach Lan");
		typeIn(row, R.id.etMentorAmwayID, "M-77");
		typeIn(row, R.id.etMentorMobile, "0911222333");
		WtaFlow.click(form, R.id.btnAddMember);

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The member's stored entry must carry the three mentor values exactly as typed.
		WTAMemberVO sent = WtaFlow.info(member.uid, "YOUNG").MemberListWTA.get(0);
		assertEquals("Coach Lan", sent.MentorName);
		assertEquals("M-77", sent.MentorABO);
		assertEquals("0911222333", sent.MentorMobile);
	}

	/** Scrolling a form of more members than the screen holds keeps each member's own values. */
	@Test
	public void scrollingTheMembersFormKeepsEachMembersValues() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Hung"), true);
		String name = WtaFlow.name("Kha");
		// Six accounts share one name prefix with the suffixes a to f, so a single search finds
		// all six.
		for (char c = 'a'; c <= 'f'; c++) {
			WtaFlow.account(name + c, true);
		}
		WtaFlow.registerTeam(leader.uid, "TEAM", "Long Line");
		ChallengeRegisterCompleteActivity screen = openTile(WtaFlow.signIn(leader), R.id.ibGroup2, ChallengeRegisterCompleteActivity.class);
		WtaFlow.click(screen, R.id.btnAddMember);
		SearchMemberActivity search = WtaFlow.next(SearchMemberActivity.class);
		WtaFlow.type(search, R.id.etInput, name);
		WtaFlow.click(search, R.id.btnSearch);
		RecyclerView found = search.findViewById(R.id.recyclerView);
		// Each position is scrolled into view before its holder is looked up, because a position
		// off the screen may have no holder.
		for (int i = 0; i < 6; i++) {
			found.scrollToPosition(i);
			WtaFlow.settle();
			found.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.llItem).performClick();
		}
		WtaFlow.settle();
		WtaFlow.click(search, R.id.btnNext);

		AddMemberRegisterActivity form = WtaFlow.next(AddMemberRegisterActivity.class);
		RecyclerView rows = form.findViewById(R.id.recyclerView);
		// Only the first row gets a date and an ID; every other row is left untouched.
		rows.getChildAt(0).findViewById(R.id.layoutTimeInBodyWATCT).performClick();
		WtaFlow.settle();
		WtaFlow.pickDate(2024, 1, 10);
		typeIn(rows.getChildAt(0), R.id.etID, "0456");
		// Forty scrolls of 200 px, 8000 px in all, recycle the row views many times, so any value
		// kept in a reused view instead of the data would spread to other members.
		for (int i = 0; i < 40; i++) {
			rows.scrollBy(0, 200);
			WtaFlow.settle();
		}
		// Checks the adapter's data directly, so the result does not depend on which rows are
		// currently laid out.
		ArrayList<WTAMemberVO> members = ((AddMemberRegisterAdapter) rows.getAdapter()).getData();
		assertEquals("0456", members.get(0).IdentityID);
		assertEquals("2024-02-10", members.get(0).WatchBuyDate);
		// Every other member must still lack the first member's ID and date, and must keep the ABO
		// that the stub account holds under "ABONo".
		for (int i = 1; i < members.size(); i++) {
			assertNotEquals("0456", members.get(i).IdentityID);
			assertEquals("", members.get(i).WatchBuyDate);
			assertEquals(Json.str(Accounts.byUid(members.get(i).UID), "ABONo"), members.get(i).ABO);
		}
	}

	/** A member found at level 30, the top level, shows the level-30 badge. */
	@Test
	public void aMemberFoundAtTheTopLevelShowsItsIcon() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Lan"), true);
		String name = WtaFlow.name("Top");
		// Sets the found account's level to "30" on the stub server before the search runs.
		Accounts.byUid(WtaFlow.account(name, true).uid).addProperty("Level", "30");
		MainDashActivity main = WtaFlow.signIn(leader);
		// Opens the add-member screen directly with the extras a caller passes;
		// REMAIN_MEMBER_COUNT is 3 here.
		AddMemberActivity add = AppFlow.open(AddMemberActivity.class, new Intent(main, AddMemberActivity.class)
				.putExtra("CHALLENGE_TYPE", "TEAM").putExtra("SEARCH_TYPE", "WTA_MEMBER").putExtra("REMAIN_MEMBER_COUNT", 3));

		WtaFlow.type(add, R.id.etSearch, name);
		WtaFlow.click(add, R.id.btSearch);
		RecyclerView found = add.findViewById(R.id.rvSearched);
		// Lays the list out at 1080 by 1920 so it creates child views, which it otherwise would
		// not have without a window.
		found.layout(0, 0, 1080, 1920);
		ImageView badge = found.getChildAt(0).findViewById(R.id.ivBadge);
		// getCreatedFromResId names the drawable resource the badge was loaded from.
		assertEquals(R.drawable.icon_level_30, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addAMentorAndOnlyOne() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Phuc"), true);
		String name = WtaFlow.name("Coach");
		// Two matching accounts are created. The test expects the one with suffix "a" to be the
		// first row found, and so the mentor stored.
		WtaFlow.User mentor = WtaFlow.account(name + "a", true);
		WtaFlow.account(name + "b", true);
		WtaFlow.registerTeam(leader.uid, "TEAM", "Gold Star");
		ChallengeRegisterCompleteActivity screen = openTile(WtaFlow.signIn(leader), R.id.ibGroup2, ChallengeRegisterCompleteActivity.class);

		WtaFlow.click(screen, R.id.btnAddMentor);
		SearchMemberActivity search = WtaFlow.next(SearchMemberActivity.class);
		WtaFlow.type(search, R.id.etInput, name);
		WtaFlow.click(search, R.id.btnSearch);
		RecyclerView found = search.findViewById(R.id.recyclerView);
		found.getChildAt(0).findViewById(R.id.llItem).performClick();
		// A second pick is refused: it shows the wta_challenge_105 toast, and the invitation strip
		// keeps one entry.
		found.getChildAt(1).findViewById(R.id.llItem).performClick();
		WtaFlow.settle();
		assertEquals(search.getString(R.string.wta_challenge_105), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((LinearLayout) search.findViewById(R.id.lyInvitation)).getChildCount());
		WtaFlow.click(search, R.id.btnNext);

		AddMentorEditInformationActivity form = WtaFlow.next(AddMentorEditInformationActivity.class);
		WtaFlow.type(form, R.id.etMentorMobile, "0912000111");
		WtaFlow.click(form, R.id.btnEdit);

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		ChallengeInfoVO info = WtaFlow.info(leader.uid, "TEAM");
		assertEquals(1, info.MentorList.size());
		assertEquals(mentor.uid, info.MentorList.get(0).UID);
		// The mentor is stored in MentorList only; the member list still holds just the leader.
		assertEquals(1, info.MemberListWTA.size());
	}

	/** Each edit form of a team member opens with the member's values. */
	@Test
	public void theEditFormsShowTheMember() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Dao"), true);
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, "TEAM", "Pine Cove");
		WtaFlow.signIn(leader);
		// Opens one edit form for each type. Each must show "ABO" followed by the leader's uid,
		// the value the stub account supplies.
		for (int type : new int[] {EditType.MEMBER, EditType.MENTOR, EditType.USER}) {
			EditActivity form = editForm(team, type);
			assertEquals("ABO" + leader.uid, ((TextView) form.findViewById(R.id.etAbo)).getText().toString());
		}
	}

	/** A member's edit that does not reach the server keeps the form, and says nothing of success. */
	@Test
	public void aMemberEditThatFailsKeepsTheForm() {
		editWithoutConnection(EditType.MEMBER);
	}

	/** As aMemberEditThatFailsKeepsTheForm, for the form of the user's own entry. */
	@Test
	public void aUserEditThatFailsKeepsTheForm() {
		editWithoutConnection(EditType.USER);
	}

	/** As aMemberEditThatFailsKeepsTheForm, for the mentor's form. */
	@Test
	public void aMentorEditThatFailsKeepsTheForm() {
		editWithoutConnection(EditType.MENTOR);
	}

	/** The leader's edit form of a type: Edit without a connection leaves it open, with no "Edit Done". */
	private static void editWithoutConnection(int type) {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Dao"), true);
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, "TEAM", "Pine Cove");
		WtaFlow.signIn(leader);
		EditActivity form = editForm(team, type);
		StubServer.stop(); // no connection from here on
		// The try/finally restarts the server even when the click throws, so later tests still
		// have a server.
		try {
			WtaFlow.click(form, R.id.btEdit);
		} finally {
			StubServer.ensureStarted();
		}
		// A failed save must keep the form open and must not show the "Edit Done" toast.
		assertFalse(form.isFinishing());
		assertNotEquals("Edit Done", ShadowToast.getTextOfLatestToast());
	}

	/** The edit screen of a type for the team's first member, opened as a member card opens it. */
	private static EditActivity editForm(ChallengeInfoVO team, int type) {
		// The first member of a freshly registered team is its leader.
		WTAMemberVO me = team.MemberListWTA.get(0);
		// FROM_MENTOR carries the edit type, and EDIT_MEMBER carries the member's fields in the
		// order the EditMemberVO constructor takes them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("FROM_MENTOR", type).putExtra("CHALLENGE_TYPE", "TEAM")
				.putExtra("EDIT_MEMBER", new EditMemberVO(me.UID, me.NickName, me.IsMentor, me.Invoice, team.ChallengeID, me.TeamID, me.SKU, me.Mobile, me.ABO, me.ProfileImage));
		EditActivity form = AppFlow.open(EditActivity.class, intent);
		WtaFlow.settle();
		return form;
	}

	/** Clicks a tile of the dashboard's challenge page and opens the screen it starts. */
	static <T extends Activity> T openTile(MainDashActivity main, int tile, Class<T> screen) {
		// Clicks the tile inside the fragment's view, then idles so the started intent is queued
		// before next looks it up.
		WtaFlow.fragment(main, MainDashChallengeFragment.class).getView().findViewById(tile).performClick();
		AppFlow.idle();
		return WtaFlow.next(screen);
	}

	/** From the dashboard: the team challenge's description, join, confirm; the registration form it opens. */
	private static ChallengeRegisterActivity openRegistration(MainDashActivity main) {
		ChallengeYoungDescription description = openTile(main, R.id.ibGroup2, ChallengeYoungDescription.class);
		WtaFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		WtaFlow.clickInDialog(R.id.btnOk);
		// Confirming the join closes the description before the form opens.
		assertTrue(description.isFinishing());
		return WtaFlow.next(ChallengeRegisterActivity.class);
	}

	private static void typeIn(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** Scrolling the add-members form away and back shows the first member's entry again in its row. */
	@Test
	public void scrollingTheAddMembersFormKeepsTheFirstMembersEntry() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Tam"), true);
		String name = WtaFlow.name("Lien");
		for (char c = 'a'; c <= 'f'; c++) {
			WtaFlow.account(name + c, true);
		}
		// REMAIN_MEMBER_COUNT is 6, enough to select all six accounts found.
		AddMemberActivity add = AppFlow.open(AddMemberActivity.class, new Intent(WtaFlow.signIn(leader), AddMemberActivity.class)
				.putExtra("CHALLENGE_TYPE", "TEAM").putExtra("SEARCH_TYPE", "WTA_MEMBER").putExtra("REMAIN_MEMBER_COUNT", 6));
		WtaFlow.type(add, R.id.etSearch, name);
		WtaFlow.click(add, R.id.btSearch);
		RecyclerView found = add.findViewById(R.id.rvSearched);
		for (int i = 0; i < 6; i++) {
			found.scrollToPosition(i);
			WtaFlow.settle();
			found.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.container).performClick();
		}
		// Moves the selection into the add-member list, rvAddMember, where each selected member
		// gets a row.
		WtaFlow.click(add, R.id.btDoAdd);

		RecyclerView rows = add.findViewById(R.id.rvAddMember);
		typeIn(rows.getChildAt(0), R.id.etSku, "SKU-1");
		for (int i = 0; i < 40; i++) {
			rows.scrollBy(0, 200);
			WtaFlow.settle();
		}
		// After scrolling far down, the list goes back to the top, and the rebound first row must
		// show its SKU again.
		rows.scrollToPosition(0);
		WtaFlow.settle();
		assertEquals("SKU-1", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etSku)).getText().toString());
	}

	/** Removing a member from the selected strip unchecks that member's search row. */
	@Test
	public void removingASelectedMemberUnchecksItsRow() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Nhi"), true);
		String name = WtaFlow.name("Duc");
		WtaFlow.account(name + "a", true);
		WtaFlow.account(name + "b", true);
		AddMemberActivity add = AppFlow.open(AddMemberActivity.class, new Intent(WtaFlow.signIn(leader), AddMemberActivity.class)
				.putExtra("CHALLENGE_TYPE", "TEAM").putExtra("SEARCH_TYPE", "WTA_MEMBER").putExtra("REMAIN_MEMBER_COUNT", 2));
		WtaFlow.type(add, R.id.etSearch, name);
		WtaFlow.click(add, R.id.btSearch);
		RecyclerView found = add.findViewById(R.id.rvSearched);
		// Keeps the view of the second row so its checkbox can be read after the strip changes.
		View second = found.findViewHolderForAdapterPosition(1).itemView;
		second.findViewById(R.id.container).performClick();
		WtaFlow.settle();

		RecyclerView selected = add.findViewById(R.id.rvSelected);
		// The icon in the selected strip removes that member, which must empty the strip and
		// uncheck the search row.
		selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelectedIcon).performClick();
		WtaFlow.settle();
		assertEquals(0, selected.getAdapter().getItemCount());
		assertFalse(((CheckBox) second.findViewById(R.id.cbSelect)).isChecked());
	}

	/** A member selected before stays checked when the same search runs again. */
	@Test
	public void aSelectedMemberStaysCheckedWhenSearchedAgain() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Hai"), true);
		String name = WtaFlow.name("Minh");
		WtaFlow.account(name, true);
		AddMemberActivity add = AppFlow.open(AddMemberActivity.class, new Intent(WtaFlow.signIn(leader), AddMemberActivity.class)
				.putExtra("CHALLENGE_TYPE", "TEAM").putExtra("SEARCH_TYPE", "WTA_MEMBER").putExtra("REMAIN_MEMBER_COUNT", 2));
		WtaFlow.type(add, R.id.etSearch, name);
		WtaFlow.click(add, R.id.btSearch);
		RecyclerView found = add.findViewById(R.id.rvSearched);
		found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
		WtaFlow.settle();

		// Runs the same search again; the earlier pick must still show as checked.
		WtaFlow.click(add, R.id.btSearch);
		assertTrue(((CheckBox) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbSelect)).isChecked());
	}

	/** From the team's screen, the leader searches the name, picks the first member found and goes on to the member form. */
	private static AddMemberRegisterActivity memberForm(ChallengeRegisterCompleteActivity screen, String name) {
		WtaFlow.click(screen, R.id.btnAddMember);
		SearchMemberActivity search = WtaFlow.next(SearchMemberActivity.class);
		WtaFlow.type(search, R.id.etInput, name);
		WtaFlow.click(search, R.id.btnSearch);
		RecyclerView found = search.findViewById(R.id.recyclerView);
		// Picks the first row found, and the invitation strip must then hold exactly that one
		// member before Next is clicked.
		found.getChildAt(0).findViewById(R.id.llItem).performClick();
		WtaFlow.settle();
		assertEquals(1, ((LinearLayout) search.findViewById(R.id.lyInvitation)).getChildCount());
		WtaFlow.click(search, R.id.btnNext);
		return WtaFlow.next(AddMemberRegisterActivity.class);
	}
}
