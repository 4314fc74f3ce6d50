/*
 * Robolectric tests for three screens: the key leaderboard, the challenge history, and the
 * caller's keys with the key calendar. Each test first seeds the stub server, through Accounts and
 * Store rows or ChallengeFlow calls made as the signed-in member. It then opens a screen with
 * AppFlow.open and reads its views, or asks the server again. Server state is seeded before the
 * screen opens because the assertions run straight after opening, with no further refresh.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.ui.history.History;
import jalveno.challenge.ui.key_calender.KeyCalendarActivity;
import jalveno.challenge.ui.rank.KeyLevelRanking;
import jalveno.challenge.ui.rank.MykeyListActivity;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class KeysAndHistoryTest {

	/** J18: the key leaderboard ranks users by keys, the caller's place on top, and liking a user marks their row. */
	@Test
	public void keyLeaderboardAndLike() {
		String me = ChallengeFlow.signedInMember("Keeper");
		String other = ChallengeFlow.account("Collector");
		// Keys are stored as strings. With 999 against 3, Collector should rank above the caller
		// and fill list row 0.
		Accounts.byUid(me).addProperty("Key", "3");
		Accounts.byUid(other).addProperty("Key", "999");
		KeyLevelRanking ranking = AppFlow.open(KeyLevelRanking.class, new Intent(RuntimeEnvironment.getApplication(), KeyLevelRanking.class));

		// The caller's own row sits outside the list and shows the caller's own name and key
		// count.
		assertEquals("Keeper", ((TextView) ranking.findViewById(R.id.tvMyName)).getText().toString());
		assertEquals("3", ((TextView) ranking.findViewById(R.id.tvMyScore)).getText().toString());
		ListView list = ranking.findViewById(R.id.lv_challenge_ui_rank_list);
		// A Robolectric ListView has no child rows until populateItems runs, so getChildAt(0)
		// would return null without this call.
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("Collector", ((TextView) first.findViewById(R.id.tvNickName)).getText().toString());
		// The like is sent on click. Idling lets its request and any refresh finish before the
		// server is queried.
		first.findViewById(R.id.iv_favor).performClick();
		AppFlow.idle();
		// The leaderboard is fetched again from the server instead of read off the row, so the
		// check covers the stored like and not just a view state.
		String board = ChallengeFlow.send(ClsMainUrl::GetRanking_Key, "Keyword", "", "Region", "LOCAL", "RankingType", "KEY");
		// The expected substring fixes field order and values together. It requires rank "1", key
		// "999" and IsLikeUser true on the other user's entry.
		assertTrue(board, board.contains("\"UID\":\"" + other + "\",\"NickName\":\"Collector\",\"ProfileImage\":\"\",\"Country\":\"SG\",\"Ranking\":\"1\",\"Key\":\"999\",\"Level\":\"1\",\"IsLikeUser\":true"));
	}

	/** J22: the history lists a challenge the caller took part in under its kind, COMPLETE once past its end date. */
	@Test
	public void challengeHistory() {
		ChallengeFlow.signedInMember("Veteran");
		String friend = ChallengeFlow.account("Friend");
		// OneToOneChallengeTest.match forms a full two-player team with the friend. The caller is
		// the acting account again when it returns.
		OneToOneChallengeTest.match(friend);
		ChallengeFlow.send(ClsMainUrl::StartChallenge, "ChallengeID", "5", "ChallengeType", "ONE");
		// LocalDate.toString gives an ISO year-month-day string, and the screen is expected to
		// show it unchanged.
		String ended = LocalDate.now().minusDays(1).toString();
		// The team row's EndDate is overwritten directly in the store to put the match's end in
		// the past. The team is found by the TeamID the server reports for the caller.
		Store.get().row("challengeTeams", ChallengeFlow.info("ONE").getTeamID()).addProperty("EndDate", ended);
		History history = AppFlow.open(History.class, new Intent(RuntimeEnvironment.getApplication(), History.class));

		ViewPager oneToOne = history.findViewById(R.id.vp_challenge_ui_history_one_to_one);
		assertEquals(1, oneToOne.getAdapter().getCount());
		// The first page's date label must read exactly "COMPLETE, " followed by the stored end
		// date string.
		assertEquals("COMPLETE, " + ended, ((TextView) oneToOne.getChildAt(0).findViewById(R.id.ll_challenge_ui_history_adapter_date)).getText().toString());
		// The caller took part only in the one-to-one challenge, so the body key pager has no
		// pages.
		assertEquals(0, ((ViewPager) history.findViewById(R.id.vp_challenge_ui_history_bodykey_challenge)).getAdapter().getCount());
	}

	/** J23 + J24: an achieved mission's keys are taken from my keys, and the key calendar shows them on today. */
	@Test
	public void takeKeyAndSeeCalendar() {
		String me = ChallengeFlow.signedInMember("Keeper");
		String today = LocalDate.now().toString();
		// An achieved mission for today is added under the caller's UID. It gives the daily list
		// one row whose key can be taken.
		Store.get().add("missionsAchieved", me, Json.obj("MissionID", "1", "MissionDate", today));
		MykeyListActivity keys = AppFlow.open(MykeyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MykeyListActivity.class));

		RecyclerView daily = keys.findViewById(R.id.recyclerViewDaily);
		// A RecyclerView binds no view holders until it is measured and laid out. Without this,
		// findViewHolderForAdapterPosition(0) would return null.
		daily.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		daily.layout(0, 0, 1080, 1920);
		daily.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly_group).performClick();
		AppFlow.idle();
		// Taking the key needs confirming in the dialog that the tap opens.
		ChallengeFlow.clickInDialog(R.id.btnOk);
		// After the single mission's key is taken, the account's Key property must read "1".
		assertEquals("1", Accounts.byUid(me).get("Key").getAsString());

		KeyCalendarActivity calendar = AppFlow.open(KeyCalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), KeyCalendarActivity.class));
		// The count label is the number followed by a string resource suffix, so the expected text
		// is built from the same resource.
		assertEquals("1" + calendar.getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_group_to_group_key),
				((TextView) calendar.findViewById(R.id.tvKeyCount)).getText().toString());
		assertEquals(1, ((RecyclerView) calendar.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}
}
