/*
 * Robolectric tests that drive the team challenge screens through joining, creating a team with a
 * name and symbol, cancelling it, the name and start checks, and a ranking search that fails late.
 * Each test signs a member in with ChallengeFlow, sets up any server state it needs through
 * ChallengeFlow.send, and opens screens with AppFlow. Outcomes are read back from result intents,
 * started intents, dialogs and the join state that ChallengeFlow.info reports for the challenge
 * type.
 */
package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.rank.ChallengeTeamRanking;
import jalveno.challenge.ui.team.ChallengeTeamDescription;
import jalveno.challenge.ui.team.ChallengeTeamStart;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateName;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateNameSymbol;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TeamChallengeTest {

	/** J3: join the team challenge, then name the team and give it a symbol; the team screen opens with the caller as creator. */
	@Test
	public void joinAndCreateTeam() {
		String uid = ChallengeFlow.signedInMember("Lead");
		ChallengeTeamDescription description = AppFlow.open(ChallengeTeamDescription.class,
				ChallengeFlow.hub(ChallengeTeamDescription.class, "TEAM"));
		ChallengeFlow.click(description, R.id.btn_main_ui_challengeinfo_join);
		// Joining raises two dialogs one after the other, and both are confirmed before the name
		// screen is started.
		ChallengeFlow.clickInDialog(R.id.btnOk);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		ChallengeTeamStartCreateName create = AppFlow.next(ChallengeTeamStartCreateName.class);

		ChallengeFlow.click(create, R.id.ivSymbol);
		ChallengeFlow.clickInDialog(R.id.btnSymbol);
		Intent pick = AppFlow.nextStarted();
		ChallengeTeamStartCreateNameSymbol symbols = AppFlow.open(ChallengeTeamStartCreateNameSymbol.class, pick);
		GridView grid = symbols.findViewById(R.id.gvStrength);
		// Grid position 2 is the third symbol, which is stored as "strength_3.png", as the check
		// below expects.
		grid.performItemClick(null, 2, 2);
		symbols.findViewById(R.id.tvEndurance).performClick();
		ChallengeFlow.clickText(symbols, symbols.getString(R.string.alert_confirm));
		// The symbol screen was opened on its own, so its result code and intent are handed back
		// to the name screen by hand, as the answer to the pick intent it started.
		shadowOf(create).receiveResult(pick, shadowOf(symbols).getResultCode(), shadowOf(symbols).getResultIntent());
		((EditText) create.findViewById(R.id.etName)).setText("Runners");
		ChallengeFlow.click(create, R.id.btCreate);

		Intent started = AppFlow.nextStarted();
		assertEquals(ChallengeTeamStart.class.getName(), started.getComponent().getClassName());
		// The team screen receives the created team as a ChallengeInfoVO in the "DATA" extra,
		// which carries the name, the symbol and the creator's UID.
		ChallengeInfoVO team = (ChallengeInfoVO) started.getSerializableExtra("DATA");
		assertEquals("Runners", team.getTeamName());
		assertEquals("strength_3.png", team.getTeamSymbol());
		assertEquals(uid, team.getTeamCreator());
		assertEquals("TEAM_IN", ChallengeFlow.info("TEAM").getJoinState());
		assertTrue(create.isFinishing());
	}

	/** J11: the creator cancels the team before the start; everyone is back to joined without a team. */
	@Test
	public void creatorCancelsTeam() {
		ChallengeFlow.signedInMember("Lead");
		ChallengeInfoVO joined = ChallengeFlow.info("TEAM");
		// The join and the team are set up straight through the server calls, with an empty symbol
		// and image, so the test starts on the team screen.
		ChallengeFlow.send(jalveno.challenge.base.network.ClsMainUrl::JoinChallenge, "ChallengeID", joined.getChallengeID(), "ChallengeType", "TEAM");
		ChallengeFlow.send(jalveno.challenge.base.network.ClsMainUrl::CreateTeam, "ChallengeID", joined.getChallengeID(),
				"ChallengeType", "TEAM", "TeamName", "Walkers", "TeamSymbol", "", "Image", "");
		ChallengeTeamStart start = AppFlow.open(ChallengeTeamStart.class, ChallengeFlow.hub(ChallengeTeamStart.class, "TEAM"));

		ChallengeFlow.click(start, R.id.btnCancel);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		assertTrue(start.isFinishing());
		ChallengeInfoVO after = ChallengeFlow.info("TEAM");
		// Cancelling puts the member back to "JOIN" and clears the team ID to an empty string, not
		// to null.
		assertEquals("JOIN", after.getJoinState());
		assertEquals("", after.getTeamID());
	}

	/** The team screens' checks: a one-letter name can't be sent, and a team that is not full can't start. */
	@Test
	public void shortNameAndTeamNotFull() {
		ChallengeFlow.signedInMember("Lead");
		ChallengeFlow.send(jalveno.challenge.base.network.ClsMainUrl::JoinChallenge, "ChallengeID", "2", "ChallengeType", "TEAM");
		ChallengeTeamStartCreateName create = AppFlow.open(ChallengeTeamStartCreateName.class,
				ChallengeFlow.hub(ChallengeTeamStartCreateName.class, "TEAM"));
		((EditText) create.findViewById(R.id.etName)).setText(" R ");
		assertTrue(!create.findViewById(R.id.btCreate).isEnabled());
		((EditText) create.findViewById(R.id.etName)).setText("Ro");
		assertTrue(create.findViewById(R.id.btCreate).isEnabled());

		ChallengeFlow.click(create, R.id.btCreate);
		ChallengeTeamStart start = AppFlow.next(ChallengeTeamStart.class);
		// A team with only its creator is not full, so starting shows the error message and leaves
		// the state at "TEAM_IN".
		ChallengeFlow.click(start, R.id.btnOk);
		assertEquals(start.getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error),
				((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_message)).getText().toString());
		assertEquals("TEAM_IN", ChallengeFlow.info("TEAM").getJoinState());
	}

	/** J17: a team ranking search failing after the user has left the ranking screen does not crash the app. */
	@Test
	public void rankingSearchFailsAfterTheScreenIsLeft() {
		ChallengeFlow.signedInMember("Lead");
		String id = ChallengeFlow.info("TEAM").getChallengeID();
		ChallengeFlow.send(jalveno.challenge.base.network.ClsMainUrl::JoinChallenge, "ChallengeID", id, "ChallengeType", "TEAM");
		ChallengeFlow.send(jalveno.challenge.base.network.ClsMainUrl::CreateTeam, "ChallengeID", id,
				"ChallengeType", "TEAM", "TeamName", "Walkers", "TeamSymbol", "", "Image", "");
		ActivityController<ChallengeTeamRanking> screen = Robolectric.buildActivity(ChallengeTeamRanking.class,
				new Intent().putExtra("CHALLENGE_ID", id).putExtra("CHALLENGE_TYPE", "Steps")).setup();
		// The search for "Run" is made inside leaveOffline, so its failure arrives after the
		// screen is gone, and the test passes as long as nothing throws.
		ChallengeFlow.leaveOffline(screen, () -> {
			((EditText) screen.get().findViewById(R.id.et_search)).setText("Run");
			screen.get().findViewById(R.id.btn_search).performClick();
		});
	}
}
