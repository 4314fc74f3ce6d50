package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengeDescription;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashChallengeFragment;
import jalveno.inbody2014.inbody.ui.maindash.MainDashStarChallengeFragment;
import jalveno.inbody2014.inbody.ui.notification.Notification;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jalveno.base.common.NemoPreferManager;
import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.RefData;
import stubs.server.Store;

/** The challenge hub page and the page of a running star challenge (job 11). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChallengePagesTest {

	@Before
	public void setUp() {
		AppFlow.setUp();
	}

	/** A challenge on offer and not joined opens its description from the hub. */
	@Test
	public void hubOpensTheDescriptionOfAChallengeNotJoined() {
		MainDashActivity main = AppFlow.signedIn();
		ViewPager pager = main.findViewById(R.id.vpager_main_ui_maindash);
		pager.setCurrentItem(1);
		AppFlow.idle();
		page(main, MainDashChallengeFragment.class).getView().findViewById(R.id.ivSingle).performClick();

		Intent description = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengeDescription.class.getName(), description.getComponent().getClassName());
		assertEquals("SINGLE", description.getStringExtra("CHALLENGE_TYPE"));
		assertEquals("1", ((ChallengeInfoVO) description.getSerializableExtra("DATA")).getChallengeID());
	}

	/**
	 * A joined star challenge has its own page: the hub shows the user's rank in it and its tile
	 * moves to that page, which shows the challenge's dashboard and whose graph opens the playing
	 * screen.
	 */
	@Test
	public void runningStarChallengeHasItsPage() {
		String phone = AppFlow.newAccount();
		String uid = Json.str(Accounts.byPhone(phone), "UID");
		AppFlow.request(handler -> {
			try {
				ClsMainUrl.JoinChallenge(handler, new JSONObject().put("UID", uid).put("ChallengeID", "1").put("ChallengeType", "SINGLE"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		NemoPreferManager.setTutorial(RuntimeEnvironment.getApplication(), "true");
		MainDashActivity main = AppFlow.signIn(phone, AppFlow.PASSWORD);
		ViewPager pager = main.findViewById(R.id.vpager_main_ui_maindash);
		assertEquals(3, pager.getAdapter().getCount());

		pager.setCurrentItem(1);
		AppFlow.idle();
		View hub = page(main, MainDashChallengeFragment.class).getView();
		assertEquals(main.getString(R.string.challenge_ranking_1) + ": 1/1", ((TextView) hub.findViewById(R.id.tvStarRankBodyFat)).getText().toString());
		hub.findViewById(R.id.ivSingle).performClick();
		AppFlow.idle();
		assertEquals(2, pager.getCurrentItem());
		assertNull(AppFlow.nextStarted());

		View star = page(main, MainDashStarChallengeFragment.class).getView();
		String title = RefData.get("challenges").getAsJsonArray("Challenges").get(0).getAsJsonObject().get("ChallengeTitle").getAsString();
		assertEquals(title, ((TextView) star.findViewById(R.id.tv_main_ui_maindash_adapter_title)).getText().toString());
		assertEquals("/1", ((TextView) star.findViewById(R.id.tvTotalRank)).getText().toString());

		star.findViewById(R.id.graph).performClick();
		Intent playing = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengePlaying.class.getName(), playing.getComponent().getClassName());
		assertNull(playing.getStringExtra("GOTOPHOTO"));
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
		NemoPreferManager.setTutorial(RuntimeEnvironment.getApplication(), "true");
		MainDashActivity main = AppFlow.signIn(phone, AppFlow.PASSWORD);
		Store.get().add("notices", uid, Json.obj("NoticeID", "p-" + uid, "NoticeType", "SINGLE", "Message", "Time for this week's photo", "Link", "PHOTO"));

		main.findViewById(R.id.rlNotice).performClick();
		Intent open = AppFlow.nextStarted();
		Notification list = AppFlow.open(Notification.class, open);
		ListView rows = list.findViewById(R.id.lv_challenge_ui_notification_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		AppFlow.idleFor(1600);
		Intent playing = AppFlow.nextStarted();
		assertEquals(ChallengeStarChallengePlaying.class.getName(), playing.getComponent().getClassName());
		assertEquals("1", playing.getStringExtra("GOTOPHOTO"));
		assertTrue(playing.getSerializableExtra("DATA") instanceof ChallengeInfoVO);
	}

	private static <T extends Fragment> T page(MainDashActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
