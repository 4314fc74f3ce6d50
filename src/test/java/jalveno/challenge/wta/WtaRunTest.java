package jalveno.challenge.wta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.data.WTAMentoringVO;
import jalveno.challenge.ui.wta.mentoring_list.MentoringListActivity;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterCompleteActivity;
import jalveno.challenge.ui.wta.star_challenge.Single_Play_Pager_Diary_View;
import jalveno.challenge.ui.wta.weigh_in_complete.WeighInCompleteActivity;
import jalveno.challenge.ui.wta.young_blood.YoungBloodPlaying;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashChallengeFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashYoungBloodChallengeFragment;
import jalveno.inbody2014.inbody.ui.maindash.MentoringViewActivity;
import jalveno.testing.AppFlow;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A registered team from the weigh-in on: the weigh-in results and the start, the Young Blood
 * dashboard card and the running challenge's tabs, deleting one's own diary entry, and a mentor
 * opening the team mentored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WtaRunTest {

	@Test
	public void weighInResultsThenTheLeaderStarts() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Son"), true);
		WtaFlow.User member = WtaFlow.account(WtaFlow.name("Linh"), true);
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, "TEAM", "Night Owls");
		WtaFlow.addMember(team, "TEAM", member.uid, false);
		WtaFlow.weighIn(leader.uid, "72.5");
		WtaFlow.weighIn(member.uid, "58");

		WeighInCompleteActivity results = WtaRegistrationTest.openTile(WtaFlow.signIn(leader), R.id.ibGroup2, WeighInCompleteActivity.class);
		assertEquals(2, ((RecyclerView) results.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertTrue(((TextView) results.findViewById(R.id.tvStartDate)).getText().toString().contains(results.getString(R.string.wta_challenge_110)));
		assertEquals(View.GONE, results.findViewById(R.id.tvTextStartSoon).getVisibility());

		WtaFlow.click(results, R.id.btnStartChallenge);
		WtaFlow.clickInDialog(R.id.btn_confirm);

		assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
		assertEquals("START", WtaFlow.info(member.uid, "TEAM").JoinState);
	}

	@Test
	public void weighInWaitsForEveryMemberAndAMemberWaitsForTheLeader() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Tam"), true);
		WtaFlow.User member = WtaFlow.account(WtaFlow.name("Yen"), true);
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, "TEAM", "Early Birds");
		WtaFlow.addMember(team, "TEAM", member.uid, false);
		WtaFlow.weighIn(member.uid, "55");
		MainDashActivity main = WtaFlow.signIn(member);

		// One member has weighed in: the team screen stays.
		ChallengeRegisterCompleteActivity teamScreen = WtaRegistrationTest.openTile(main, R.id.ibGroup2, ChallengeRegisterCompleteActivity.class);
		assertFalse(teamScreen.isFinishing());

		WtaFlow.weighIn(leader.uid, "80");
		WeighInCompleteActivity results = WtaRegistrationTest.openTile(main, R.id.ibGroup2, WeighInCompleteActivity.class);
		assertEquals(1, ((RecyclerView) results.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, results.findViewById(R.id.tvTextStartSoon).getVisibility());
	}

	@Test
	public void theYoungBloodCardShowsTheTeamAndSwitchesTabs() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Duc"), true);
		startedTeam(leader, WtaFlow.account(WtaFlow.name("Anh"), true), "YOUNG", "Young Tigers");
		View card = youngBloodCard(WtaFlow.signIn(leader));

		assertEquals("Young Tigers", ((TextView) card.findViewById(R.id.tvNickName)).getText().toString());
		assertEquals("Day 0, 60 days left", ((TextView) card.findViewById(R.id.tvDday)).getText().toString());
		card.findViewById(R.id.tvSteps).performClick();
		assertTrue(card.findViewById(R.id.tvSteps).isSelected());
		assertFalse(card.findViewById(R.id.tvBodyFat).isSelected());
	}

	/** Without a connection the Young Blood card stays empty; its star point button then opens nothing. */
	@Test
	public void starPointOfAYoungBloodCardLeftEmpty() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Quan"), true);
		startedTeam(leader, WtaFlow.account(WtaFlow.name("Mai"), true), "YOUNG", "Red Cranes");
		ViewPager pager = WtaFlow.signIn(leader).findViewById(R.id.vpager_main_ui_maindash);
		pager.setCurrentItem(1);
		WtaFlow.settle();
		StubServer.stop(); // no connection from here on
		try {
			pager.setCurrentItem(2);
			WtaFlow.settle();
			pager.findViewById(R.id.btn_star_point).performClick();
			assertNull(AppFlow.nextStarted());
		} finally {
			StubServer.ensureStarted();
		}
	}

	@Test
	public void followTheRunningChallengeAndDeleteOwnDiaryEntry() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Hai"), true);
		ChallengeInfoVO team = startedTeam(leader, WtaFlow.account(WtaFlow.name("Nhi"), true), "YOUNG", "Swift Kites");
		JSONArray links = new JSONArray().put("https://vimeo.example/123");
		WtaFlow.ok(AppFlow.request(h -> ClsMainUrl.setChallengeMyDiary(h, WtaFlow.obj("UID", leader.uid, "ChallengeID", team.ChallengeID,
				"TeamID", team.TeamID, "DiaryType", "VIDEO", "Caption", "Day one", "Ext", "VIMEO", "FileSize", "", "FileURL", links))));
		View card = youngBloodCard(WtaFlow.signIn(leader));
		card.findViewById(R.id.graph).performClick();
		WtaFlow.settle();
		YoungBloodPlaying playing = WtaFlow.next(YoungBloodPlaying.class);

		WtaFlow.click(playing, R.id.ll_tab_diary);
		assertEquals(1, ((ViewPager) playing.findViewById(R.id.viewPager)).getCurrentItem());
		View page = WtaFlow.fragment(playing, Single_Play_Pager_Diary_View.class).getView();
		assertEquals("1", ((TextView) page.findViewById(R.id.tvCountVideo)).getText().toString());
		RecyclerView diary = page.findViewById(R.id.recyclerView);
		assertEquals(1, diary.getAdapter().getItemCount());

		diary.getChildAt(0).findViewById(R.id.tvDeleteButton).performClick();
		WtaFlow.settle();
		WtaFlow.clickInDialog(R.id.tvConfirm);
		assertEquals(0, diary.getAdapter().getItemCount());
		assertEquals("0", ((TextView) page.findViewById(R.id.tvCountVideo)).getText().toString());
	}

	@Test
	public void aMentorOpensTheTeamMentored() {
		WtaFlow.User leader = WtaFlow.account(WtaFlow.name("Long"), true);
		WtaFlow.User mentor = WtaFlow.account(WtaFlow.name("Tutor"), true);
		ChallengeInfoVO team = startedTeam(leader, WtaFlow.account(WtaFlow.name("Vy"), true), "TEAM", "Silver Fox");
		WtaFlow.addMember(team, "TEAM", mentor.uid, true);
		MainDashActivity main = WtaFlow.signIn(mentor);
		View hub = WtaFlow.fragment(main, MainDashChallengeFragment.class).getView();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.btViewMentorList).getVisibility());

		hub.findViewById(R.id.btViewMentorList).performClick();
		MentoringListActivity list = WtaFlow.next(MentoringListActivity.class);
		RecyclerView teams = list.findViewById(R.id.recyclerViewGroupChallenge);
		assertEquals("Silver Fox", ((TextView) teams.getChildAt(0).findViewById(R.id.tvTeamName)).getText().toString());
		teams.getChildAt(0).findViewById(R.id.clContainer).performClick();
		WtaFlow.settle();

		MentoringViewActivity view = WtaFlow.next(MentoringViewActivity.class);
		assertEquals(team.TeamID, ((jalveno.challenge.ui.wta.data.WTAMentoringVO) view.getIntent().getSerializableExtra("CHALLENGE_DATA")).TeamID);
		assertEquals(1, ((FrameLayout) view.findViewById(R.id.layoutContent)).getChildCount());
		assertEquals("Silver Fox", ((TextView) view.findViewById(R.id.tvTeamName)).getText().toString());
	}

	/** The mentor's view of a team, turned with the phone, comes back with the team's page. */
	@Test
	public void theMentoredTeamSurvivesRotation() {
		WtaFlow.User mentor = WtaFlow.account(WtaFlow.name("Coach"), true);
		ChallengeInfoVO team = startedTeam(WtaFlow.account(WtaFlow.name("Bao"), true), WtaFlow.account(WtaFlow.name("Kim"), true), "TEAM", "Blue Herons");
		WtaFlow.addMember(team, "TEAM", mentor.uid, true);
		WtaFlow.signIn(mentor);
		WTAMentoringVO mentored = new WTAMentoringVO();
		mentored.ChallengeID = team.ChallengeID;
		mentored.TeamID = team.TeamID;
		ActivityController<MentoringViewActivity> view = Robolectric.buildActivity(MentoringViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MentoringViewActivity.class).putExtra("CHALLENGE_DATA", mentored)).setup();
		WtaFlow.settle();

		view.recreate();
		WtaFlow.settle();
		assertEquals("Blue Herons", ((TextView) view.get().findViewById(R.id.tvTeamName)).getText().toString());
	}

	/** The Young Blood tile of a running challenge turns the dashboard to the challenge's card. */
	private static View youngBloodCard(MainDashActivity main) {
		WtaFlow.fragment(main, MainDashChallengeFragment.class).getView().findViewById(R.id.ibGroup1).performClick();
		WtaFlow.settle();
		return WtaFlow.fragment(main, MainDashYoungBloodChallengeFragment.class).getView();
	}

	/** A team of a leader and a member, both weighed in, started by the leader (the app's requests). */
	static ChallengeInfoVO startedTeam(WtaFlow.User leader, WtaFlow.User member, String type, String name) {
		ChallengeInfoVO team = WtaFlow.registerTeam(leader.uid, type, name);
		WtaFlow.addMember(team, type, member.uid, false);
		WtaFlow.weighIn(leader.uid, "64");
		WtaFlow.weighIn(member.uid, "59");
		WtaFlow.ok(AppFlow.request(h -> ClsMainUrl.StartChallenge(h, WtaFlow.obj("UID", leader.uid, "ChallengeID", team.ChallengeID,
				"ChallengeType", type))));
		return WtaFlow.info(leader.uid, type);
	}
}
