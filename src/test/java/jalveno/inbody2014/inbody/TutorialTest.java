/*
 * Follows a new account from its first sign-in through the six tutorial steps, clicking each
 * step's controls and taking the next started activity from AppFlow. The first test checks that
 * starting on step 6 marks the tutorial COMPLETE on the stub server, stores true in preferences
 * and opens the dashboard. The second checks that going back from step 3 shows the second page of
 * step 2.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.Goal;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep1;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep2;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep3;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep4;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep5;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep6;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Accounts;
import stubs.server.Json;

/** The tutorial a new user gets after the first sign-in (job 15). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TutorialTest {

	/** Steps 1 to 6; the start on step 6 completes the tutorial on the server and opens the dashboard. */
	@Test
	public void tutorialRunsToTheDashboardAndIsCompleted() {
		// A fresh account's sign-in is followed by TutorialStep1 with no click, and the first step
		// hides its back button.
		String phone = AppFlow.newAccount();
		MainDashActivity main = AppFlow.signIn(phone, AppFlow.PASSWORD);
		TutorialStep1 step1 = AppFlow.next(TutorialStep1.class);
		assertEquals(View.GONE, step1.findViewById(R.id.btn_back).getVisibility());

		step1.findViewById(R.id.btnNextStep).performClick();
		TutorialStep2 step2 = AppFlow.next(TutorialStep2.class);
		// Step 2 holds two pages in one activity: btnGoStep2 hides layoutStep1 and shows
		// layoutStep2, and tv_next2 on that page moves to step 3.
		step2.findViewById(R.id.btnGoStep2).performClick();
		assertEquals(View.VISIBLE, step2.findViewById(R.id.layoutStep2).getVisibility());
		assertEquals(View.GONE, step2.findViewById(R.id.layoutStep1).getVisibility());
		step2.findViewById(R.id.tv_next2).performClick();
		AppFlow.next(TutorialStep3.class).findViewById(R.id.tv_next1).performClick();

		TutorialStep4 step4 = AppFlow.next(TutorialStep4.class);
		step4.findViewById(R.id.btnGoal).performClick();
		// The goal screen is only started, with FROMTUTORIAL true, and never opened. step4 stays
		// the current screen, so its next button is clicked right after.
		Intent goal = AppFlow.nextStarted();
		assertEquals(Goal.class.getName(), goal.getComponent().getClassName());
		assertTrue(goal.getBooleanExtra("FROMTUTORIAL", false));
		step4.findViewById(R.id.tv_next1).performClick();

		TutorialStep5 step5 = AppFlow.next(TutorialStep5.class);
		step5.findViewById(R.id.btnGoStep2).performClick();
		step5.findViewById(R.id.tv_next2).performClick();
		TutorialStep6 step6 = AppFlow.next(TutorialStep6.class);
		step6.findViewById(R.id.btnStart).performClick();
		AppFlow.idle();

		assertEquals("COMPLETE", Json.str(Accounts.byPhone(phone), "TutorialState"));
		assertEquals("true", NemoPreferManager.getTutorial(main));
		AppFlow.next(MainDashActivity.class);
	}

	/** Previous on step 3 goes back to the second page of step 2. */
	@Test
	public void previousReturnsToTheLastPageOfTheStepBefore() {
		AppFlow.signIn(AppFlow.newAccount(), AppFlow.PASSWORD);
		// Skip on step 1 goes straight to step 3, so going back lands on a step 2 that was never
		// shown, and it must still open on its second page.
		AppFlow.next(TutorialStep1.class).findViewById(R.id.btnSkip).performClick();
		TutorialStep3 step3 = AppFlow.next(TutorialStep3.class);
		step3.findViewById(R.id.tv_prev1).performClick();
		TutorialStep2 step2 = AppFlow.next(TutorialStep2.class);
		assertEquals(View.VISIBLE, step2.findViewById(R.id.layoutStep2).getVisibility());
	}
}
