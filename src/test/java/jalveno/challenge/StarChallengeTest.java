package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.SingleRankVO;
import jalveno.challenge.ui.graph.NoGraphPerson;
import jalveno.challenge.ui.rank.ChallengeProfilePhotoView;
import jalveno.challenge.ui.rank.ChallengeSingleRanking;
import jalveno.challenge.ui.rank.Rank;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengeDescription;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;
import jalveno.testing.AppFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarChallengeTest {

	/** J1 + J2: the description's like is counted, and joining (confirm, member check) starts the star challenge. */
	@Test
	public void likeAndJoinFromDescription() {
		ChallengeFlow.signedInMember("Star");
		ChallengeStarChallengeDescription screen = AppFlow.open(ChallengeStarChallengeDescription.class,
				ChallengeFlow.hub(ChallengeStarChallengeDescription.class, "SINGLE"));

		ChallengeFlow.click(screen, R.id.btnLike);
		Button like = screen.findViewById(R.id.btnLike);
		assertTrue(like.isSelected());
		assertEquals("1", like.getText().toString());

		ChallengeFlow.click(screen, R.id.btn_main_ui_challengeinfo_join);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		ChallengeFlow.clickInDialog(R.id.btnOk);
		assertTrue(screen.isFinishing());
		assertEquals("STARCHALLENGEJOIN", shadowOf(screen).getResultIntent().getStringExtra("MODE"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		ChallengeInfoVO joined = ChallengeFlow.info("SINGLE");
		assertEquals("START", joined.getJoinState());
		assertEquals("true", joined.getIsLikeCheck());
	}

	/** J15: the week's before photo is picked, cropped and uploaded from the photo tab; once approved the collage can be shared. */
	@Test
	public void uploadWeeklyPhoto() throws Exception {
		ChallengeFlow.signedInMember("Star");
		// Android creates the content provider that the social SDK's library declares (the photo tab logs in to it).
		org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		Intent intent = ChallengeFlow.hub(ChallengeStarChallengePlaying.class, "SINGLE").putExtra("GOTOPHOTO", "1");
		ChallengeStarChallengePlaying playing = AppFlow.open(ChallengeStarChallengePlaying.class, intent);
		assertTrue(!playing.findViewById(R.id.btnShareOnFacebook).isEnabled());
		assertTrue(!playing.findViewById(R.id.tvStateProgress1).isEnabled());

		ChallengeFlow.click(playing, R.id.imgPhotoBefore);
		ChallengeFlow.clickInDialog(R.id.btnGallery);
		Intent pick = AppFlow.nextStarted();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(playing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppFlow.idle();
		Intent crop = AppFlow.nextStarted();
		shadowOf(playing).receiveResult(crop, Activity.RESULT_OK, crop);
		AppFlow.idle();
		ChallengeFlow.clickInDialog(R.id.btn_confirm);

		assertTrue(playing.findViewById(R.id.btnShareOnFacebook).isEnabled());
		String photos = ChallengeFlow.send(ClsMainUrl::GetMyPhoto, "ChallengeID", "1");
		assertTrue(photos, photos.contains("\"BeforeImageState\":\"APPROVAL\""));
		ChallengeFlow.click(playing, R.id.btnShareOnFacebook);
		assertEquals(playing.getString(R.string.challenge_single_playing_my_photo_20),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	/** J17: the star challenge's steps ranking lists the players by steps, the caller's own place on top. */
	@Test
	public void stepsRanking() {
		String me = ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		String other = ChallengeFlow.actAs(ChallengeFlow.account("Walker"));
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeFlow.actAs(me);
		Accounts.byUid(me).addProperty("Steps", "4000");
		Accounts.byUid(other).addProperty("Steps", "9000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeSingleRanking.class)
				.putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "Steps");
		ChallengeSingleRanking ranking = AppFlow.open(ChallengeSingleRanking.class, intent);

		assertEquals("Star", ((TextView) ranking.findViewById(R.id.tvMyName)).getText().toString());
		assertTrue(((TextView) ranking.findViewById(R.id.tvMyRank)).getText().toString().contains("2"));
		ListView list = ranking.findViewById(R.id.lv_challenge_ui_rank_list);
		shadowOf(list).populateItems();
		assertEquals("Walker", ((TextView) list.getChildAt(0).findViewById(R.id.tv_main_ui_rank_adapter_rank_name)).getText().toString());
		assertEquals("Star", ((TextView) list.getChildAt(1).findViewById(R.id.tv_main_ui_rank_adapter_rank_name)).getText().toString());
	}

	/** J19: a player's profile from the ranking shows their approved photos, and a photo opens full size. */
	@Test
	public void playerPhotos() {
		ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		String me = NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
		String walker = ChallengeFlow.actAs(ChallengeFlow.account("Walker"));
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeFlow.send(ClsMainUrl::SetMyPhoto, "ChallengeID", "1", "Week", "0", "Image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
		ChallengeFlow.sendInbody(ClsMainUrl::SetPrivacy, "uid", NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication()),
				"IsPrivacy", false, "IsPublicPicture", true);
		ChallengeFlow.actAs(me);
		ChallengeSingleRanking ranking = AppFlow.open(ChallengeSingleRanking.class, new Intent(RuntimeEnvironment.getApplication(),
				ChallengeSingleRanking.class).putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "Steps"));
		ListView list = ranking.findViewById(R.id.lv_challenge_ui_rank_list);
		shadowOf(list).populateItems();
		// the challenge's players of earlier tests are listed too: this test's Walker is the row of its UID
		int row = 0;
		while (!walker.equals(((SingleRankVO) list.getItemAtPosition(row)).getUID())) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.iv_main_ui_rank_adapter_rank_icon).performClick();
		AppFlow.idle();

		ChallengeFlow.clickInDialog(ChallengeFlow.dialog(jalveno.challenge.ui.rank.ChallengeProfileDialog.class), R.id.layoutBefore);
		ChallengeProfilePhotoView photo = AppFlow.next(ChallengeProfilePhotoView.class);
		assertTrue(photo.getIntent().getStringExtra("IMAGE").endsWith("/1/0.jpg"));
		assertEquals(photo.getString(R.string.challenge_single_playing_my_photo_2), photo.getIntent().getStringExtra("PERIOD"));
		assertTrue(AppFlow.waitUntil(() -> ((ImageView) photo.findViewById(R.id.imgContentView)).getDrawable() != null));
	}

	/** J17: recreated (e.g. on rotation), the steps ranking still lists the challenge's players. */
	@Test
	public void stepsRankingAfterRecreation() {
		String me = ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		String walker = ChallengeFlow.actAs(ChallengeFlow.account("Walker"));
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeFlow.actAs(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeSingleRanking.class)
				.putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "Steps");
		ActivityController<ChallengeSingleRanking> screen = Robolectric.buildActivity(ChallengeSingleRanking.class, intent).setup();
		AppFlow.idle();
		screen.recreate();
		AppFlow.idle();

		ListView list = screen.get().findViewById(R.id.lv_challenge_ui_rank_list);
		// the challenge's players of earlier tests are listed too
		boolean listed = false;
		for (int row = 0; row < list.getCount(); row++) {
			listed |= walker.equals(((SingleRankVO) list.getItemAtPosition(row)).getUID());
		}
		assertTrue(listed);
	}

	/** J19: a photo of a player's profile tapped before their photos arrive opens nothing, and the profile stays usable. */
	@Test
	public void playerPhotoTappedBeforeThePhotosArrive() {
		ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeSingleRanking ranking = AppFlow.open(ChallengeSingleRanking.class, new Intent(RuntimeEnvironment.getApplication(),
				ChallengeSingleRanking.class).putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "Steps"));
		ranking.findViewById(R.id.graphMyImage).performClick();

		ChallengeFlow.clickInDialog(ChallengeFlow.dialog(jalveno.challenge.ui.rank.ChallengeProfileDialog.class), R.id.layoutBefore);
		assertNull(shadowOf(ranking).getNextStartedActivity());
	}

	/** The day's record asked for (prev day) fails after the user has left the playing screen: the app does not crash. */
	@Test
	public void dayRequestFailsAfterTheScreenIsLeft() {
		ChallengeFlow.signedInMember("Star");
		Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ActivityController<ChallengeStarChallengePlaying> screen = Robolectric.buildActivity(ChallengeStarChallengePlaying.class,
				ChallengeFlow.hub(ChallengeStarChallengePlaying.class, "SINGLE")).setup();
		ChallengeFlow.leaveOffline(screen, () -> screen.get().findViewById(R.id.btn_prev).performClick());
	}

	/** J17: the ranking asked for by region fails after the user has left the ranking screen: the app does not crash. */
	@Test
	public void rankingRequestFailsAfterTheScreenIsLeft() {
		ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ActivityController<ChallengeSingleRanking> screen = Robolectric.buildActivity(ChallengeSingleRanking.class, new Intent(
				RuntimeEnvironment.getApplication(), ChallengeSingleRanking.class).putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "Steps")).setup();
		ChallengeFlow.leaveOffline(screen, () -> screen.get().findViewById(R.id.btnRegional).performClick());
	}

	/** J17: a hall of fame row the list reuses for a player without a picture no longer shows the previous player's picture. */
	@Test
	public void hallOfFameRowReusedForAPlayerWithoutPicture() {
		String me = ChallengeFlow.signedInMember("Star");
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeFlow.send(ClsMainUrl::SetMyPhoto, "ChallengeID", "1", "Week", "0", "Image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
		Accounts.byUid(me).addProperty("ProfileImage", "https://files.example/challenge/photo/" + me + "/1/0.jpg");
		Accounts.byUid(me).addProperty("WinCount", "2");
		ChallengeFlow.actAs(ChallengeFlow.account("Walker")); // no picture
		ChallengeFlow.send(ClsMainUrl::JoinChallenge, "ChallengeID", "1", "ChallengeType", "SINGLE");
		ChallengeFlow.actAs(me);
		Rank rank = AppFlow.open(Rank.class, new Intent(RuntimeEnvironment.getApplication(), Rank.class)
				.putExtra("CHALLENGE_ID", "1").putExtra("CHALLENGE_TYPE", "SINGLE"));
		ExpandableListView list = rank.findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
		View row = list.getChildAt(0);
		NoGraphPerson person = row.findViewById(R.id.person_challenge_ui_rank_adapter_hall_of_fame_symbol);
		// the image library hands its loads over in batches, 200 ms apart
		assertTrue(AppFlow.waitUntil(() -> {
			AppFlow.idleFor(200);
			return picture(person) != null;
		}));
		Bitmap mine = picture(person);

		list.getExpandableListAdapter().getGroupView(1, false, row, list); // as the list does with a row scrolled away
		assertTrue(picture(person) != mine);
		assertTrue(list.expandGroup(0)); // onto its member's row
		AppFlow.idleFor(200);
	}

	/** The picture a NoGraphPerson shows, null before one is set or drawn. */
	private static Bitmap picture(NoGraphPerson person) {
		try {
			java.lang.reflect.Field field = NoGraphPerson.class.getDeclaredField("bmpPerson");
			field.setAccessible(true);
			return (Bitmap) field.get(person);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
