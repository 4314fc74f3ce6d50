/*
 * Exercises a coach's member screens. Each test signs in a fresh coach account, opens MyMemberList
 * from the dashboard, adds members through AddNewMember, and opens a member's MemberReportActivity
 * from the list. A child screen's result reaches its parent only when the test hands it over with
 * receiveResult, using the intent the parent started. Checks read the stub server's Store and
 * Accounts rows, preferences and visible views. The last test stops StubServer to check the
 * screens without a connection and starts it again in finally.
 */
package jalveno.inbody2014.inbody.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.setting.SettingFlow;
import jalveno.inbody2014.inbody.ui.my_member_add_new_member.AddNewMember;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing.BodyPhotoSharingActivity;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing.BodyPhotoSharingImageActivity;
import jalveno.inbody2014.inbody.ui.my_member_body_photo_view.BodyPhotoViewActivity;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberList;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;
import jalveno.inbody2014.inbody.ui.my_member_manual_input.ManualInputActivity;
import jalveno.inbody2014.inbody.ui.my_member_recommended_diet.RecommendedDiet;
import jalveno.inbody2014.inbody.ui.my_member_report.MemberReportActivity;
import jalveno.testing.AppFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;
import stubs.server.Store;
import stubs.server.StubServer;

/** The coach's member features, from the member list. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Static counter that gives every coach made in this class its own NickName: Coach 1, Coach 2
	 * and so on.
	 */
	private static int coaches;

	/**
	 * A coach's account (IsOpenCoach), made through the app's sign-up request and signed in; the
	 * member list, opened from the dashboard.
	 */
	private static MyMemberList coachMemberList() {
		// The pairs after SG are extra account fields for AppFlow.signedIn, and IsOpenCoach true
		// is what makes the account a coach.
		Activity main = AppFlow.signedIn("SG", "NickName", "Coach " + ++coaches, "IsOpenCoach", true);
		// the dashboard shows the member button to coaches only
		View members = main.findViewById(R.id.imgMyMember);
		assertEquals(View.VISIBLE, members.getVisibility());
		members.performClick();
		return AppFlow.next(MyMemberList.class);
	}

	/** Adds a member through AddNewMember (terms read, agreed) and returns to the list with the result. */
	private static JsonObject addMember(MyMemberList list, String name) {
		list.findViewById(R.id.btnAddNewMember).performClick();
		Intent started = AppFlow.nextStarted();
		// The started intent is kept because receiveResult must be given the same intent the list
		// started.
		AddNewMember add = AppFlow.open(AddNewMember.class, started);
		SettingFlow.type(add, R.id.etName, name);
		add.findViewById(R.id.tvMale).performClick();
		SettingFlow.type(add, R.id.etAge, "34");
		SettingFlow.type(add, R.id.etHeight, "176");
		SettingFlow.type(add, R.id.etMemo, "Knee injury in 2020");
		// Save with every field valid and the terms agreed must close AddNewMember. Its result
		// code and intent are then handed to the list, which reloads.
		readTermsAndAgree(add);
		add.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertTrue(add.isFinishing());
		shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppFlow.idle();
		// Rows without a Name map to null, so the equality skips them instead of throwing. Exactly
		// one row must carry this name.
		List<JsonObject> members = Store.get().rows(Accounts.TABLE, row -> name.equals(row.get("Name") == null ? null : row.get("Name").getAsString()));
		assertEquals(1, members.size());
		return members.get(0);
	}

	/** Opens the three policies (links in the terms text), then ticks the agreement. */
	private static void readTermsAndAgree(AddNewMember add) {
		TextView policy = add.findViewById(R.id.tvPolicy);
		// Every ClickableSpan in the policy text is clicked. Each must start an ACTION_VIEW
		// intent, and taking it with nextStarted keeps it from being seen by later checks.
		for (ClickableSpan link : ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class)) {
			link.onClick(policy);
			assertEquals(Intent.ACTION_VIEW, AppFlow.nextStarted().getAction());
		}
		// Without this tick, save is refused with the policy alert, as memberFormRules shows.
		add.findViewById(R.id.imgAgree).performClick();
	}

	private static MemberReportActivity openReport(MyMemberList list, int position) {
		RecyclerView members = list.findViewById(R.id.recyclerView);
		// The list is measured and laid out by hand, since no layout pass has run and
		// findViewHolderForAdapterPosition returns null for a row that is not laid out.
		members.measure(0, 0);
		members.layout(0, 0, 1000, 2000);
		members.findViewHolderForAdapterPosition(position).itemView.performClick();
		return AppFlow.next(MemberReportActivity.class);
	}

	@Test
	public void addAMemberToTheList() {
		MyMemberList list = coachMemberList();
		// A new coach has no members, so the no-data text shows before the add.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoData).getVisibility());

		JsonObject member = addMember(list, "Jamie Lee");
		// The row belongs to the coach through ParentUID. tvMale is stored as M, and the age is
		// kept as the string 34.
		assertEquals(NemoPreferManager.getMyUID(list), member.get("ParentUID").getAsString());
		assertEquals("M", member.get("Gender").getAsString());
		assertEquals("34", member.get("Age").getAsString());
		// The count text is my_member_list_3 with #MEMBER_COUNT# replaced by 1.
		assertEquals(list.getString(R.string.my_member_list_3).replace("#MEMBER_COUNT#", "1"),
				((TextView) list.findViewById(R.id.tvMemberListCount)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerView).getVisibility());
	}

	@Test
	public void memberFormRules() {
		MyMemberList list = coachMemberList();
		list.findViewById(R.id.btnAddNewMember).performClick();
		AddNewMember add = AppFlow.open(AddNewMember.class, AppFlow.nextStarted());

		// Each save is refused for the first rule still broken, in this order: a one-letter name,
		// no gender, age 9, height 251, then no agreement. Fixing one field brings up the next
		// alert.
		SettingFlow.type(add, R.id.etName, "J");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(add.getString(R.string.my_member_list_14), SettingFlow.alertMessage());
		SettingFlow.type(add, R.id.etName, "Jamie");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(add.getString(R.string.join_alert_gender), SettingFlow.alertMessage());
		add.findViewById(R.id.tvFemale).performClick();
		SettingFlow.type(add, R.id.etAge, "9");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(add.getString(R.string.my_member_list_7), SettingFlow.alertMessage());
		SettingFlow.type(add, R.id.etAge, "40");
		SettingFlow.type(add, R.id.etHeight, "251");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(add.getString(R.string.text_height_validation), SettingFlow.alertMessage());
		SettingFlow.type(add, R.id.etHeight, "160");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(add.getString(R.string.bodykeychallengeapp_join_policy_alert), SettingFlow.alertMessage());

		// After every refusal the screen is still open, and no accounts row has this coach as
		// ParentUID.
		AppFlow.idle();
		assertFalse(add.isFinishing());
		// Rows without ParentUID compare as an empty string, so the filter never fails on them.
		assertTrue(Store.get().rows(Accounts.TABLE, row -> NemoPreferManager.getMyUID(add).equals(row.has("ParentUID") ? row.get("ParentUID").getAsString() : "")).isEmpty());
	}

	@Test
	public void memberReportManualEntryAndDelete() {
		MyMemberList list = coachMemberList();
		JsonObject member = addMember(list, "Sam Park");
		MemberReportActivity report = openReport(list, 0);
		assertEquals("Sam Park", ((TextView) report.findViewById(R.id.tvName)).getText().toString());
		// Opening the report stores the member's UID as the selected UID in preferences.
		assertEquals(member.get("UID").getAsString(), NemoPreferManager.getSelectedUID(report));
		assertEquals(View.VISIBLE, report.findViewById(R.id.tvNodata).getVisibility());

		report.findViewById(R.id.btnInputManual).performClick();
		Intent started = AppFlow.nextStarted();
		ManualInputActivity manual = AppFlow.open(ManualInputActivity.class, started);
		// An empty form gives manual_input_3. A body fat of 101 gives manual_input_4, and 24 with
		// weight and muscle mass saves and closes the screen.
		manual.findViewById(R.id.btnSave).performClick();
		assertEquals(manual.getString(R.string.my_member_manual_input_3), alertText());
		SettingFlow.type(manual, R.id.etWeight, "72.5");
		SettingFlow.type(manual, R.id.etPBF, "101");
		manual.findViewById(R.id.btnSave).performClick();
		assertEquals(manual.getString(R.string.my_member_manual_input_4), alertText());
		SettingFlow.type(manual, R.id.etPBF, "24");
		SettingFlow.type(manual, R.id.etMuscleMass, "31");
		manual.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertTrue(manual.isFinishing());

		// RESULT_OK with no data intent is enough for the report to reload its results.
		shadowOf(report).receiveResult(started, Activity.RESULT_OK, null);
		AppFlow.idle();
		RecyclerView results = report.findViewById(R.id.recyclerView);
		assertEquals(1, results.getAdapter().getItemCount());
		results.measure(0, 0);
		results.layout(0, 0, 1000, 2000);
		View row = results.findViewHolderForAdapterPosition(0).itemView;
		// A manually entered result's row shows body_photo_diary_13 in place of a device name.
		assertEquals(report.getString(R.string.body_photo_diary_13), ((TextView) row.findViewById(R.id.tvEquip)).getText().toString());

		row.findViewById(R.id.btnDeleteInBody).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(report.getString(R.string.settingsDeleteInBody), shadowOf(confirm).getMessage().toString());
		// Confirming removes the result both from the adapter and from the stub server's inbody
		// list under the member's UID.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		assertEquals(0, results.getAdapter().getItemCount());
		assertTrue(Store.get().list("inbody", member.get("UID").getAsString()).isEmpty());
	}

	@Test
	public void recommendedDietComment() {
		MyMemberList list = coachMemberList();
		JsonObject member = addMember(list, "Alex Kim");
		MemberReportActivity report = openReport(list, 0);

		report.findViewById(R.id.imgRecommendDiet).performClick();
		RecommendedDiet diet = AppFlow.next(RecommendedDiet.class);
		// The comment is sent when the header back button is pressed, and the member's account row
		// then holds it as RecommendedComment.
		SettingFlow.type(diet, R.id.etComment, "Less sugar, more vegetables");
		diet.findViewById(R.id.btn_common_ui_header_back).performClick();
		AppFlow.idle();
		assertTrue(diet.isFinishing());
		assertEquals("Less sugar, more vegetables", Accounts.byUid(member.get("UID").getAsString()).get("RecommendedComment").getAsString());

		report.findViewById(R.id.imgRecommendDiet).performClick();
		diet = AppFlow.next(RecommendedDiet.class);
		// Reopening the screen loads the saved comment into the field.
		assertEquals("Less sugar, more vegetables", ((EditText) diet.findViewById(R.id.etComment)).getText().toString());
		// an unchanged comment closes the screen without a request
		diet.findViewById(R.id.btn_common_ui_header_back).performClick();
		assertTrue(diet.isFinishing());
	}

	@Test
	public void bodyPhotoAndBeforeAfterCard() throws Exception {
		MyMemberList list = coachMemberList();
		JsonObject member = addMember(list, "Robin Cho");
		MemberReportActivity report = openReport(list, 0);
		((ViewPager) report.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Idling after moving the ViewPager to page 1 lets the body photo page load before its
		// slots are clicked.
		AppFlow.idle();

		// a photo from the gallery, cropped, goes to the first slot
		report.findViewById(R.id.imgBodyPhoto1).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_gallery).performClick();
		Intent pick = AppFlow.nextStarted();
		// The gallery choice starts a chooser. The picked file is a 40 by 60 grey JPEG written to
		// the cache and returned as a file URI.
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppFlow.idle();
		// The picked image must start a crop. The crop intent is handed back as its own result
		// data, after which the upload stores the photo URL under BodyPhotoImage1.
		Intent crop = AppFlow.nextStarted();
		assertNotNull("no crop started", crop);
		shadowOf(report).receiveResult(crop, Activity.RESULT_OK, crop);
		AppFlow.idle();
		String url = Accounts.byUid(member.get("UID").getAsString()).get("BodyPhotoImage1").getAsString();
		assertTrue(url, url.startsWith("https://files.example/bodyphoto/"));
		assertEquals(View.VISIBLE, report.findViewById(R.id.tvBodyPhotoDate1).getVisibility());
		// the upload's date (yyyyMMdd) comes back as yyyy.MM.dd, which the screen shows in the device's short form
		LocalDate today = LocalDate.now();
		// Month and day come from getMonthValue and getDayOfMonth, so a single digit appears
		// without a leading zero.
		assertEquals(today.getMonthValue() + ". " + today.getDayOfMonth() + ". " + today.getYear(),
				((TextView) report.findViewById(R.id.tvBodyPhotoDate1)).getText().toString());

		// the card needs a before and an after photo
		report.findViewById(R.id.btnSaveAsImage).performClick();
		BodyPhotoSharingActivity sharing = AppFlow.next(BodyPhotoSharingActivity.class);
		sharing.findViewById(R.id.btnShow).performClick();
		// With no before or after photo chosen, btnShow only gives body_photo_diary_11.
		assertEquals(sharing.getString(R.string.body_photo_diary_11), SettingFlow.confirmAlertPopup());
		sharing.findViewById(R.id.imgBeforeBodyPhoto1).performClick();
		sharing.findViewById(R.id.imgAfterBodyPhoto1).performClick();
		sharing.findViewById(R.id.btnShow).performClick();
		// Both picks are slot 1, so before and after carry the same URL, and the card also
		// receives the member as MyMemberVO under MEMBER_DATA.
		Intent card = AppFlow.nextStarted();
		assertEquals(BodyPhotoSharingImageActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(url, card.getStringExtra("BEFORE_PHOTO"));
		assertEquals(url, card.getStringExtra("AFTER_PHOTO"));
		assertEquals("Robin Cho", ((MyMemberVO) card.getSerializableExtra("MEMBER_DATA")).Name);
	}

	@Test
	public void bodyPhotosAfterEmptySlots() {
		MyMemberList list = coachMemberList();
		// Photos go into slots 3 and 4 of the stored account row before the report loads, so slots
		// 1 and 2 stay empty.
		JsonObject member = Accounts.byUid(addMember(list, "Kai Moon").get("UID").getAsString());
		member.addProperty("BodyPhotoImage3", "https://files.example/bodyphoto/third.jpg");
		member.addProperty("BodyPhotoImage4", "https://files.example/bodyphoto/fourth.jpg");
		MemberReportActivity report = openReport(list, 0);
		((ViewPager) report.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppFlow.idle();

		// the third slot is the first photo the viewer has: no way back, one forward
		report.findViewById(R.id.imgBodyPhoto3).performClick();
		// The slot popup's view button opens the viewer at slot 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_challenge_ui_setting_profile_popup_view).performClick();
		BodyPhotoViewActivity viewer = AppFlow.next(BodyPhotoViewActivity.class);
		assertEquals(View.GONE, viewer.findViewById(R.id.imgPrev).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgNext).getVisibility());

		// an empty slot is no before photo
		report.findViewById(R.id.btnSaveAsImage).performClick();
		BodyPhotoSharingActivity sharing = AppFlow.next(BodyPhotoSharingActivity.class);
		// Before slot 1 is empty while after slot 4 holds a photo, and the card is still refused
		// with body_photo_diary_11.
		sharing.findViewById(R.id.imgBeforeBodyPhoto1).performClick();
		sharing.findViewById(R.id.imgAfterBodyPhoto4).performClick();
		sharing.findViewById(R.id.btnShow).performClick();
		assertEquals(sharing.getString(R.string.body_photo_diary_11), SettingFlow.confirmAlertPopup());
	}

	@Test
	public void memberScreensWhenTheServerCannotBeReached() {
		MyMemberList list = coachMemberList();
		addMember(list, "Dana Yoon");
		StubServer.stop(); // no connection from here on
		try {
			MemberReportActivity report = openReport(list, 0);
			((ViewPager) report.findViewById(R.id.viewPager)).setCurrentItem(1);
			AppFlow.idle();
			// no body photo diary came: a slot offers a new photo, nothing to view
			report.findViewById(R.id.imgBodyPhoto1).performClick();
			Dialog popup = ShadowDialog.getLatestDialog();
			// With no diary loaded, the popup hides its view button, and cancel closes it.
			assertEquals(View.GONE, popup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_view).getVisibility());
			popup.findViewById(R.id.btn_challenge_ui_setting_profile_popup_cancel).performClick();

			// no comment came: back with the comment left empty closes the screen
			report.findViewById(R.id.imgRecommendDiet).performClick();
			RecommendedDiet diet = AppFlow.next(RecommendedDiet.class);
			// Back with the comment still empty finishes the screen without a request.
			diet.findViewById(R.id.btn_common_ui_header_back).performClick();
			assertTrue(diet.isFinishing());
		} finally {
			// The server is started again in finally, so later tests have a connection even if an
			// assertion here fails.
			StubServer.ensureStarted();
		}
	}

	/**
	 * Returns the text of the latest confirm popup, read through SettingFlow.
	 */
	private static String alertText() {
		return SettingFlow.confirmAlertPopup();
	}
}
