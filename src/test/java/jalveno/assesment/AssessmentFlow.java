/*
 * Static helpers shared by the assessment tests. They sign an account in through AppFlow, open the
 * assessment from the dashboard's side menu, and post questionnaire answers through the same
 * request the questionnaire uses. signedIn has to run before sendAnswers, because sendAnswers
 * reads the signed-in e-mail from preferences.
 */
package jalveno.assesment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper of the assessment screens: accounts signed in through the start, with or without a
 * master code, and the side menu's assessment entry.
 */
final class AssessmentFlow {

	/** A master code the stand-in server's data lists. */
	static final String MASTER_CODE = "MC1001";
	/** Answers (by question number of the shipped questions file) giving every first life key. */
	static final String ANSWERS = "{\"Q1\":\"Ann\",\"Q2\":\"70\",\"Q3\":\"175\",\"Q4\":\"3\",\"Q5\":\"1\",\"Q6\":\"8\",\"Q7\":\"1\","
			+ "\"Q8\":\"1\",\"Q9\":\"5\",\"Q10\":\"2\",\"Q11\":\"6\",\"Q12\":\"7\",\"Q13\":\"1,2,3\",\"Q14\":\"45\"}";

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private AssessmentFlow() {
	}

	/** A new account (with the master code or without one) signed in through SignIn up to the dashboard. */
	static MainDashActivity signedIn(boolean member) {
		// An empty master code gives a non-member account, which the menu sends to the master code
		// screen.
		return AppFlow.signedIn("SG", "MasterCode", member ? MASTER_CODE : "");
	}

	/** Opens the dashboard's side menu and taps its assessment entry. */
	static void tapMenuAssessment(MainDashActivity main) {
		main.findViewById(jalveno.inbody2014.inbody.R.id.btn_common_ui_header_menu).performClick();
		// Idles so work posted by the click has run before the latest dialog is looked up.
		AppFlow.idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull("no side menu", menu);
		menu.findViewById(jalveno.inbody2014.inbody.R.id.btn_main_ui_mainmenu_bodykey_assessment).performClick();
		// Idles again so the activity the entry starts is queued for AppFlow.next.
		AppFlow.idle();
	}

	/** The signed-in user's answers sent as the questionnaire sends them; returns the reply body. */
	static JSONObject sendAnswers(String answers) throws Exception {
		JSONObject body = new JSONObject();
		body.put("Email", NemoPreferManager.getMyEmail(RuntimeEnvironment.getApplication()));
		body.put("Assessment", answers);
		// AppFlow.request hands over a Handler and returns the reply it receives. The answers
		// travel as a JSON string inside the body, not as a nested object.
		InbodyResponseCode reply = AppFlow.request(handler -> InbodyMainUrl.JalveNo_SendAssessmentData(handler, body));
		assertTrue("assessment refused", reply.isSuccess());
		// The reply data is reparsed from its string form, so the caller gets its own JSONObject.
		return new JSONObject(reply.getData().toString());
	}
}
