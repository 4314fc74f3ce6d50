/*
 * Robolectric tests of the team challenge's coaching videos and crown dashboard. They set up the
 * user and challenge state with ChallengeFlow requests, then open the screen under test with
 * AppFlow.open and follow the screens it starts with AppFlow.next.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.ui.rank.StarChallengeAdviceView;
import jalveno.challenge.ui.rank.StarChallengeAdviceYoutube;
import jalveno.challenge.ui.team_crown.CrownChallengeDashboard;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoachingAndCrownTest {

	/** J20: the fitness tab lists the coaching videos; one played to its end is marked watched and its screen closes. */
	@Test
	public void watchCoachingVideo() {
		ChallengeFlow.signedInMember("Learner");
		// The intent carries challenge ID "2", a start date two days back as an ISO date string,
		// and the TEAM flag set to true.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarChallengeAdviceView.class)
				.putExtra("CHALLENGE_ID", "2").putExtra("StartDate", LocalDate.now().minusDays(2).toString()).putExtra("TEAM", true);
		StarChallengeAdviceView advice = AppFlow.open(StarChallengeAdviceView.class, intent);
		ChallengeFlow.click(advice, R.id.layoutFitness);
		ListView videos = advice.findViewById(R.id.listView);
		// populateItems makes the ListView create its child rows, so getChildAt can return them
		// without a real layout pass.
		shadowOf(videos).populateItems();
		assertEquals(2, videos.getAdapter().getCount());
		assertEquals("Ten-minute warm-up", ((TextView) videos.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

		videos.getChildAt(0).findViewById(R.id.btnYouTubePlay).performClick();
		// next returns the player activity that the play click started.
		StarChallengeAdviceYoutube player = AppFlow.next(StarChallengeAdviceYoutube.class);
		// Advancing the clock by 1000 ms lets playback reach its end, after which the player is
		// finishing.
		AppFlow.idleFor(1000);
		assertTrue(player.isFinishing());
	}

	/** J21: the crown board shows the day's crowns of the team's members; a watched video is one, and the ranking tab counts it. */
	@Test
	public void crownBoard() {
		ChallengeFlow.signedInMember("Crowned");
		// Join, team creation and the watched video must all happen before the board opens,
		// because the hub's info for the board is fetched at that point.
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "2", "ChallengeType", "TEAM");
		ChallengeFlow.send(ClsMainUrl::CreateTeam, "ChallengeID", "2", "ChallengeType", "TEAM", "TeamName", "Crowns", "TeamSymbol", "", "Image", "");
		ChallengeFlow.send(ClsMainUrl::SetChallengeAdviceWatchVideo, "AdviceID", "1");
		CrownChallengeDashboard board = AppFlow.open(CrownChallengeDashboard.class, ChallengeFlow.hub(CrownChallengeDashboard.class, "TEAM"));

		assertEquals("1", ((TextView) board.findViewById(R.id.tvTotalCrown)).getText().toString());
		// Only the video crown of day 0 is lit and the step crown is not, so the total is the
		// single video crown.
		assertTrue(board.findViewById(R.id.imgCrownVideo0).isSelected());
		assertTrue(!board.findViewById(R.id.imgCrownStep0).isSelected());
		assertEquals("1", ((TextView) board.findViewById(R.id.tvTotal0)).getText().toString());

		// ll_tab_b switches to the ranking tab; its rows must be populated before row 0 can be
		// read.
		ChallengeFlow.click(board, R.id.ll_tab_b);
		ListView ranking = board.findViewById(R.id.lv_challenge_ui_rank_me);
		shadowOf(ranking).populateItems();
		assertEquals("1", ((TextView) ranking.getChildAt(0).findViewById(R.id.tv_main_ui_rank_adapter_rank_score)).getText().toString());
	}
}
