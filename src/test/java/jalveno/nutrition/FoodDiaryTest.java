/*
 * Drives the food diary through the app's real screens as a signed-in user. Each test opens the
 * dashboard's kcal tile, taps meals, searches, fills forms and clicks buttons. It then checks both
 * the labels on screen and the diary entries the server's Store keeps for the account. Every click
 * that sends a request or swaps fragments is followed by AppFlow.idle(), so replies land before
 * any assertion. seed() writes entries through the app's own add request and entries() reads them
 * back by day and meal, so both must use the same year, two-digit month and two-digit day strings.
 */
package jalveno.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.DBContactHelper;
import jalveno.base.interfaces.Food;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.ItemPicker;
import jalveno.bodykey.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.nutrition.ui.foodadd.FoodAddAdviceActivity;
import jalveno.nutrition.ui.foodadd.FoodAddListFragment;
import jalveno.nutrition.ui.foodadd.FoodAddRecentActivity;
import jalveno.nutrition.ui.foodadd.FoodAddSimpleFragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep1Fragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep2Fragment;
import jalveno.nutrition.ui.help.FoodHelpActivity;
import jalveno.nutrition.ui.supplement.Supplement;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Accounts;
import stubs.server.RefData;
import stubs.server.Store;

/**
 * The food diary, from the dashboard's kcal tile, against the stand-in server: the day's diary,
 * search, logging a portion, custom foods, quick entry, skipped and repeated meals, editing and
 * deleting, copying recent and advised meals, supplements, portion help and meal photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FoodDiaryTest {

	/**
	 * Fixed when the test instance is made, so every date one test seeds, opens or checks refers
	 * to the same day.
	 */
	private final LocalDate today = LocalDate.now();
	/**
	 * The dashboard of the account signed in for this test; openDiary() clicks its kcal tile.
	 */
	private MainDashActivity main;
	/**
	 * The account's UID, used to scope seeded requests and Store lookups to this test's account.
	 */
	private String uid;

	@Before
	public void signIn() {
		// signedIn() makes a new account each time, so no test sees another test's diary entries.
		main = AppFlow.signedIn();
		// The UID is read from preferences after sign-in has stored it.
		uid = NemoPreferManager.getMyUID(main);
	}

	@Test
	public void diaryShowsTheDayAgainstTheGoalAndMovesBetweenDays() {
		// The diary should show one rice bowl at breakfast and two eggs at dinner: 273 + 2 × 78 =
		// 429 kcal for the day.
		seed(today, "B", "F0001", 1);
		seed(today, "D", "F0002", 2);
		FoodMainActivity food = openDiary();
		View diary = food.foodMainFragment.getView();

		// seed() truncates energy to an int: one rice bowl gives 273, and two eggs give 156. A
		// meal with no entries reads "- kcal" rather than "0kcal".
		assertEquals("273kcal", text(diary, R.id.tvKcalBreakfast));
		assertEquals("- kcal", text(diary, R.id.tvKcalLunch));
		assertEquals("156kcal", text(diary, R.id.tvKcalDinner));
		assertEquals("429kcal", text(diary, R.id.tvTotalCaloriesValue));
		assertEquals("60.8g", text(diary, R.id.tvTotalCar));
		assertEquals("18.3g", text(diary, R.id.tvTotalPro));
		// A meal's icon is selected only when that meal has entries.
		assertTrue(diary.findViewById(R.id.imgMealBreakfast).isSelected());
		assertFalse(diary.findViewById(R.id.imgMealLunch).isSelected());
		// today is the last day the diary goes to
		assertFalse(diary.findViewById(R.id.btn_next).isClickable());

		// Yesterday has nothing logged: each meal reads "- kcal", but the day's total reads
		// "0kcal". Next becomes clickable again.
		diary.findViewById(R.id.btn_prev).performClick();
		AppFlow.idle();
		assertEquals("- kcal", text(diary, R.id.tvKcalBreakfast));
		assertEquals("0kcal", text(diary, R.id.tvTotalCaloriesValue));
		assertFalse(diary.findViewById(R.id.imgMealBreakfast).isSelected());
		assertTrue(diary.findViewById(R.id.btn_next).isClickable());

		// Going back to today reloads today's figures rather than keeping yesterday's.
		diary.findViewById(R.id.btn_next).performClick();
		AppFlow.idle();
		assertEquals("273kcal", text(diary, R.id.tvKcalBreakfast));
	}

	@Test
	public void aDayWithNothingLoggedShowsNoShareOfEnergy() {
		View diary = openDiary().foodMainFragment.getView();
		// With a zero kcal total, each nutrient's share of energy shows as 0.0%.
		assertEquals("(0.0%)", text(diary, R.id.tvNutrientPercent1));
		assertEquals("(0.0%)", text(diary, R.id.tvNutrientPercent3));
	}

	@Test
	public void searchFindsFoodsInTheCatalogueAndAsksTheServerOnAMiss() {
		FoodAddStep1Fragment step1 = openMeal(openDiary(), R.id.imgMealBreakfast);

		// "rice" matches a name in the local catalogue.
		search(step1, "rice");
		assertEquals(List.of("Cooked white rice"), names(step1));

		// no name holds "rice cooked"; the server matches every word and names the codes
		FoodAddStep1Fragment fresh = openMeal(openDiary(), R.id.imgMealLunch);
		search(fresh, "rice cooked");
		assertEquals(List.of("Cooked white rice"), names(fresh));
	}

	@Test
	public void logsAMealWithAPortion() {
		FoodMainActivity food = openDiary();
		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealBreakfast);
		search(step1, "rice");
		// Picking the first result opens the portion form (frm_step2) inside step 1's view,
		// starting at one unit.
		pick(step1, 0);
		View form = step1.getView();
		assertEquals(View.VISIBLE, form.findViewById(R.id.frm_step2).getVisibility());
		assertEquals("1 bowl", text(form, R.id.tvSelectFoodNum));

		// Each plus adds a quarter portion: 1 becomes 1 1/4 bowl, and 273 × 1.25 = 341.25 shows as
		// 341 kcal.
		form.findViewById(R.id.ivSelectFoodPlus).performClick();
		assertEquals("1 1/4 bowl", text(form, R.id.tvSelectFoodNum));
		assertEquals("341kcal", text(form, R.id.tvSelectFoodKcal));
		form.findViewById(R.id.btnSelectFoodAdd).performClick();
		AppFlow.idle();

		// only() fails and lists the entries unless exactly one matches. The factor is stored as
		// "1.25" and carbs as "74.5" for the portion.
		JsonObject entry = only(entries(today, "B"));
		assertEquals("F0001", entry.get("Foodcode").getAsString());
		assertEquals("341", entry.get("FoodKcal").getAsString());
		assertEquals("1 1/4 bowl", entry.get("FoodQuan").getAsString());
		assertEquals("1.25", entry.get("FoodQuanFactor").getAsString());
		assertEquals("74.5", entry.get("Car").getAsString());
		// Saving a food raises its SaveCnt in the local catalogue; the first save gives 1.
		assertEquals(1, saveCount("F0001"));
		// After saving, the meal's entry list fragment is shown with the new row.
		FoodAddListFragment list = fragment(food, FoodAddListFragment.class);
		assertEquals(List.of("Cooked white rice"), rowNames(list));
	}

	@Test
	public void addsACustomFoodAndChecksItsForm() {
		FoodMainActivity food = openDiary();
		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealSnack);
		// lay_nosearch opens the custom-food form (step 2) instead of a search result.
		step1.getView().findViewById(R.id.lay_nosearch).performClick();
		AppFlow.idle();
		FoodAddStep2Fragment step2 = food.foodAddStep2Fragment;
		View form = step2.getView();

		// a blank name, then a blank unit, are each refused before anything is sent
		form.findViewById(R.id.btnInputNewFood).performClick();
		assertEquals(food.getString(R.string.foodNewCheckFoodName), alertMessage());
		((EditText) form.findViewById(R.id.etNewFood)).setText("Mushroom soup");
		((EditText) form.findViewById(R.id.etInputUnit)).setText("x");
		((EditText) form.findViewById(R.id.etInputUnit)).setText("");
		// A unit is typed and then cleared, so it is the unit check, not the name check, that
		// refuses this time.
		form.findViewById(R.id.btnInputNewFood).performClick();
		assertEquals(food.getString(R.string.foodNewCheckFoodUnit), alertMessage());
		// Neither refused attempt reached the server.
		assertTrue(entries(today, "S").isEmpty());

		// btnUnit1 fills the unit; the local catalogue stores it as "bowl".
		form.findViewById(R.id.btnUnit1).performClick();
		((EditText) form.findViewById(R.id.etKcal)).setText("150");
		((EditText) form.findViewById(R.id.etCar)).setText("20");
		// The picker's increment doubles the portion: 150 × 2 = 300 kcal, and 20 g carbs becomes
		// 40 g.
		form.findViewById(jalveno.base.R.id.increment).performClick();
		assertEquals("300kcal", text(form, R.id.tvSelectFoodKcal));
		form.findViewById(R.id.btnInputNewFood).performClick();
		AppFlow.idle();

		JsonObject entry = only(entries(today, "S"));
		assertEquals("Mushroom soup", entry.get("FoodName").getAsString());
		assertEquals("300", entry.get("FoodKcal").getAsString());
		assertEquals("2", entry.get("FoodQuanFactor").getAsString());
		assertEquals("40", entry.get("Car").getAsString());
		// A custom food is kept in three places: the server's userFoods list, the local Food table
		// with its unit, and the snack's entry list.
		assertEquals("Mushroom soup", Store.get().list("userFoods", uid).get(0).get("FoodName").getAsString());
		Food local = localFood("FoodName = 'Mushroom soup'");
		assertEquals("bowl", local.getUnit());
		assertEquals(List.of("Mushroom soup"), rowNames(fragment(food, FoodAddListFragment.class)));
	}

	@Test
	public void aCustomFoodKeepsTheEnergyTypedLast() {
		FoodMainActivity food = openDiary();
		openMeal(food, R.id.imgMealSnack).getView().findViewById(R.id.lay_nosearch).performClick();
		AppFlow.idle();
		View form = food.foodAddStep2Fragment.getView();
		((EditText) form.findViewById(R.id.etNewFood)).setText("Lentil soup");
		form.findViewById(R.id.btnUnit1).performClick();
		((EditText) form.findViewById(R.id.etKcal)).setText("180");
		form.findViewById(R.id.btnInputNewFood).performClick();
		AppFlow.idle();
		// The local food keeps 180, the energy typed into etKcal for one unit.
		assertEquals(180f, localFood("FoodName = 'Lentil soup'").getKcal(), 0f);
	}

	@Test
	public void quickEntryEstimatesAPastMeal() {
		FoodMainActivity food = openDiary();
		// Quick entry is offered only for a past day, so the diary is moved back one day first.
		food.foodMainFragment.getView().findViewById(R.id.btn_prev).performClick();
		AppFlow.idle();
		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealLunch);
		// An empty meal on a past day lists the quick-entry row first.
		assertEquals("Quick entry: lunch, yesterday", names(step1).get(0));
		pick(step1, 0);
		FoodAddSimpleFragment simple = food.foodAddSimpleFragment;
		View form = simple.getView();
		// btnMealHigh puts the large-meal estimate of 900 kcal into the picker.
		form.findViewById(R.id.btnMealHigh).performClick();
		assertEquals("900kcal", ((EditText) form.findViewById(R.id.kcal_picker)).getText().toString());
		form.findViewById(R.id.btnInputSimple).performClick();

		// Saving restarts the diary, naming the entry's day in "today" as year.month.day with a
		// two-digit month and day.
		Intent reopened = AppFlow.nextStarted();
		assertEquals(FoodMainActivity.class.getName(), reopened.getComponent().getClassName());
		LocalDate yesterday = today.minusDays(1);
		assertEquals(String.format("%d.%02d.%02d", yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth()),
				reopened.getStringExtra("today"));
		// The lunch tile stores its entries under meal code "N", with food code "Simple".
		JsonObject entry = only(entries(yesterday, "N"));
		assertEquals("Simple", entry.get("Foodcode").getAsString());
		assertEquals("900", entry.get("FoodKcal").getAsString());
		assertEquals("Large meal normal satiety", entry.get("FoodName").getAsString());
	}

	@Test
	public void quickEntryIsStillOfferedAfterASearchIsCleared() {
		FoodMainActivity food = openDiary();
		food.foodMainFragment.getView().findViewById(R.id.btn_prev).performClick();
		AppFlow.idle();
		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealLunch);
		search(step1, "rice");
		// Clearing the search with empty text brings back the quick-entry row.
		search(step1, "");
		assertEquals("Quick entry: lunch, yesterday", names(step1).get(0));
	}

	@Test
	public void skipsAMeal() {
		FoodMainActivity food = openDiary();
		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealDinner);
		// An empty dinner on today's date lists the skip row first.
		assertEquals("Skipped dinner", names(step1).get(0));
		// Picking the skip row saves at once, with no portion form.
		pick(step1, 0);

		JsonObject entry = only(entries(today, "D"));
		assertEquals("Skip", entry.get("Foodcode").getAsString());
		assertEquals("Skipped meal", entry.get("FoodName").getAsString());
		// In the reopened diary, a skipped dinner reads "0kcal" with its icon selected, unlike a
		// meal with nothing logged.
		FoodMainActivity reopened = AppFlow.next(FoodMainActivity.class);
		View diary = reopened.foodMainFragment.getView();
		assertEquals("0kcal", text(diary, R.id.tvKcalDinner));
		assertTrue(diary.findViewById(R.id.imgMealDinner).isSelected());
	}

	@Test
	public void repeatsAnEarlierMeal() {
		// A banana breakfast two days back is the only earlier meal in the history.
		seed(today.minusDays(2), "B", "F0003", 1);
		FoodAddStep1Fragment step1 = openMeal(openDiary(), R.id.imgMealBreakfast);
		View screen = step1.getView();
		screen.findViewById(R.id.btnShowHistory).performClick();
		AppFlow.idle();
		assertEquals("Banana", text(screen, R.id.tvHistory));
		// Prev is not clickable because the shown meal is the oldest in the history.
		assertFalse(screen.findViewById(R.id.btnPrevHistory).isClickable());

		// Loading copies the shown meal into today's breakfast and restarts the diary.
		screen.findViewById(R.id.btnLoadHistory).performClick();
		AppFlow.idle();
		assertEquals("Banana", only(entries(today, "B")).get("FoodName").getAsString());
		assertEquals(FoodMainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
	}

	@Test
	public void listsEditsAndDeletesAMealsEntries() {
		// Two breakfast entries give a list total of 273 + 78 = 351 kcal.
		seed(today, "B", "F0001", 1);
		seed(today, "B", "F0002", 1);
		FoodMainActivity food = openDiary();
		food.foodMainFragment.getView().findViewById(R.id.imgMealBreakfast).performClick();
		AppFlow.idle();
		FoodAddListFragment list = food.foodMainFragment.foodAddListFragment;
		assertEquals(List.of("Cooked white rice", "Boiled egg"), rowNames(list));
		assertEquals("351kcal", text(list.getView(), R.id.txt_totalkcal));

		ListView rows = list.getView().findViewById(R.id.listView);
		// Tapping row 0 opens the detail form (step 3). Plus and add change that entry in place,
		// so get(0) is still the rice at 1.25 and 341 kcal.
		rows.performItemClick(null, 0, 0);
		AppFlow.idle();
		View form = food.foodAddStep3Fragment.getView();
		assertEquals("1 bowl", text(form, R.id.tvSelectFoodNum));
		form.findViewById(R.id.ivSelectFoodPlus).performClick();
		form.findViewById(R.id.btnSelectFoodAdd).performClick();
		AppFlow.idle();
		JsonObject rice = entries(today, "B").get(0);
		assertEquals("1.25", rice.get("FoodQuanFactor").getAsString());
		assertEquals("341", rice.get("FoodKcal").getAsString());

		FoodAddListFragment edited = fragment(food, FoodAddListFragment.class);
		ListView shown = edited.getView().findViewById(R.id.listView);
		// The delete button lives in the row view the adapter builds, so row 1 (the egg) is built
		// here and its button clicked.
		shown.getAdapter().getView(1, null, shown).findViewById(R.id.btn_del).performClick();
		AppFlow.idle();
		assertEquals("Cooked white rice", only(entries(today, "B")).get("FoodName").getAsString());
		assertEquals(List.of("Cooked white rice"), rowNames(edited));
		assertEquals("341kcal", text(edited.getView(), R.id.txt_totalkcal));
	}

	@Test
	public void deletingAnEntryGoneFromTheServerShowsWhyAndKeepsTheRow() {
		// Whole milk at lunch is the only entry of the day.
		seed(today, "N", "F0004", 1);
		FoodMainActivity food = openDiary();
		food.foodMainFragment.getView().findViewById(R.id.imgMealLunch).performClick();
		AppFlow.idle();
		FoodAddListFragment list = food.foodMainFragment.foodAddListFragment;
		// deleted meanwhile on another phone
		Store.get().list("foodLog", uid).clear();

		// The delete request fails, so an alert starting with food_alert_delete is shown and the
		// list keeps its row.
		ListView rows = list.getView().findViewById(R.id.listView);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_del).performClick();
		AppFlow.idle();
		assertTrue(alertMessage().startsWith(food.getString(R.string.food_alert_delete)));
		assertEquals(List.of("Whole milk"), rowNames(list));
	}

	@Test
	public void editsAnEntryLoggedInDetail() {
		// Input type "1" makes the entry open in the detail form (frm_step3), where the picker
		// counts quarters: 1 piece is 4.
		seed(today, "S", "F0003", 1, "1");
		FoodMainActivity food = openDiary();
		View form = snackEntryForm(food);
		assertEquals(View.VISIBLE, form.findViewById(R.id.frm_step3).getVisibility());
		ItemPicker quarters = form.findViewById(R.id.eat_picker);
		assertEquals(4, quarters.getCurrent());

		// One increment gives 5 quarters: 1.25 pieces, "1 1/4 piece" and 131 kcal.
		quarters.findViewById(jalveno.base.R.id.increment).performClick();
		form.findViewById(R.id.btn_add).performClick();
		AppFlow.idle();
		JsonObject banana = only(entries(today, "S"));
		assertEquals("1.25", banana.get("FoodQuanFactor").getAsString());
		assertEquals("131", banana.get("FoodKcal").getAsString());
		assertEquals("1 1/4 piece", banana.get("FoodQuan").getAsString());
		assertEquals(List.of("Banana"), rowNames(fragment(food, FoodAddListFragment.class)));
	}

	@Test
	public void editsAnEntryPastTheLargestPortion() {
		// The oil entry starts at 1 tbsp, which is 4 quarters on the picker.
		seed(today, "S", "F0007", 1, "1");
		FoodMainActivity food = openDiary();
		View form = snackEntryForm(food);
		// 25 tbsp is the last quarter the picker offers; 341 g is a little more
		for (int i = 0; i < 96; i++) {
			form.findViewById(R.id.eat_picker).findViewById(jalveno.base.R.id.increment).performClick();
		}
		// Three gram increments bring the weight to 341 g. The entry keeps "25 tbsp" as its
		// quantity and records the grams in Weight, with 3006 kcal.
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.gram_picker).findViewById(jalveno.base.R.id.increment).performClick();
		}
		form.findViewById(R.id.btn_add).performClick();
		AppFlow.idle();
		JsonObject oil = only(entries(today, "S"));
		assertEquals("341", oil.get("Weight").getAsString());
		assertEquals("3006", oil.get("FoodKcal").getAsString());
		assertEquals("25 tbsp", oil.get("FoodQuan").getAsString());
	}

	@Test
	public void copiesARecentMeal() {
		seed(today.minusDays(1), "D", "F0005", 1);
		FoodAddStep1Fragment step1 = openMeal(openDiary(), R.id.imgMealDinner);
		// btnImport opens a dialog offering recent meals and advised meals.
		step1.getView().findViewById(R.id.btnImport).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFoodRecent).performClick();
		FoodAddRecentActivity recent = AppFlow.next(FoodAddRecentActivity.class);
		ListView meals = recent.findViewById(R.id.lvFoodHistory);
		// Only yesterday's seeded dinner is listed as a recent meal.
		assertEquals(1, meals.getAdapter().getCount());
		View row = meals.getAdapter().getView(0, null, meals);
		assertEquals("Grilled chicken breast", text(row, R.id.tvFoodName));

		// Saving finishes the recent screen, logs the chicken at today's dinner and restarts the
		// diary.
		row.findViewById(R.id.tvSave).performClick();
		AppFlow.idle();
		assertTrue(recent.isFinishing());
		assertEquals("Grilled chicken breast", only(entries(today, "D")).get("FoodName").getAsString());
		assertEquals(FoodMainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
	}

	@Test
	public void importsAnAdvisedMeal() {
		FoodAddStep1Fragment step1 = openMeal(openDiary(), R.id.imgMealLunch);
		step1.getView().findViewById(R.id.btnImport).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFoodAdvice).performClick();
		FoodAddAdviceActivity advice = AppFlow.next(FoodAddAdviceActivity.class);
		ListView week = advice.findViewById(R.id.lvFoodHistory);
		// The advice list has seven rows; row 1 is used as Monday.
		assertEquals(7, week.getAdapter().getCount());

		View monday = week.getAdapter().getView(1, null, week);
		// Clicking the row's date expands it; getView is called again so the row is rebuilt with
		// its foods shown.
		monday.findViewById(R.id.lldate).performClick();
		monday = week.getAdapter().getView(1, null, week);
		assertEquals("Cooked white rice, Steamed broccoli", text(monday, R.id.tvFoodName));
		monday.findViewById(R.id.tvSave).performClick();
		AppFlow.idle();

		List<String> logged = new ArrayList<>();
		// The advised lunch is logged as one entry per food, in the listed order.
		for (JsonObject e : entries(today, "N")) {
			logged.add(e.get("FoodName").getAsString());
		}
		assertEquals(List.of("Cooked white rice", "Steamed broccoli"), logged);
		assertTrue(advice.isFinishing());
		assertEquals(FoodMainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

		// the dashboard's food tile shows the day's kcal (273 + 31) after signing in again
		View home = AppFlow.signIn(Accounts.byUid(uid).get("TelHp").getAsString(), AppFlow.PASSWORD).getWindow().getDecorView();
		assertEquals("304", text(home, R.id.tvMyKcal));
		assertEquals("304", text(home, R.id.tvFoodIntakeKcal));
	}

	@Test
	public void logsSupplementsForAMeal() {
		FoodMainActivity food = openDiary();
		// The supplement button starts the Supplement activity; the test creates it from the
		// started intent.
		food.foodMainFragment.getView().findViewById(R.id.imgSupplementBreakfast).performClick();
		Intent started = AppFlow.nextStarted();
		Supplement supplement = AppFlow.open(Supplement.class, started);
		RecyclerView advised = supplement.findViewById(R.id.recyclerViewAdvice);
		// A RecyclerView creates child views only after measure and layout, so getChildAt(1), the
		// second advised item, exists only after this.
		laidOut(advised);
		View omega = advised.getChildAt(1);
		assertEquals("Omega-3", text(omega, R.id.tvSupplementName));
		// Two increases give a quantity of "2 capsule".
		omega.findViewById(R.id.btnIncrease).performClick();
		omega.findViewById(R.id.btnIncrease).performClick();
		supplement.findViewById(R.id.btnAdd).performClick();
		AppFlow.idle();

		JsonObject entry = only(entries(today, "B"));
		assertTrue(entry.get("IsSupplement").getAsBoolean());
		assertEquals("2 capsule", entry.get("FoodQuan").getAsString());
		assertEquals(Activity.RESULT_OK, shadowOf(supplement).getResultCode());
		// Robolectric does not return a finished activity's result to the diary, so it is passed
		// in here. The looper is then advanced 600 ms before the list is checked.
		shadowOf(food).receiveResult(started, Activity.RESULT_OK, shadowOf(supplement).getResultIntent());
		AppFlow.idleFor(600);
		FoodAddListFragment list = food.foodMainFragment.foodAddListFragment;
		assertEquals(List.of("Omega-3"), rowNames(list));
	}

	@Test
	public void supplementsWithNothingChosenCloseWithoutSaving() {
		// Supplement is opened directly for dinner, with today's date in ISO form.
		Intent intent = new Intent(main, Supplement.class).putExtra(Supplement.TIME_TYPE, "D").putExtra(Supplement.DATE, today.toString());
		Supplement supplement = AppFlow.open(Supplement.class, intent);
		// With nothing chosen, add finishes with RESULT_CANCELED and saves no entry.
		supplement.findViewById(R.id.btnAdd).performClick();
		AppFlow.idle();
		assertTrue(supplement.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(supplement).getResultCode());
		assertTrue(entries(today, "D").isEmpty());
	}

	@Test
	public void portionHelpShowsOneUnitOfTheChosenFood() {
		FoodAddStep1Fragment step1 = openMeal(openDiary(), R.id.imgMealBreakfast);
		// For one egg, the help screen should show 1 piece, 50 g, 78 kcal and 6.3 g protein.
		search(step1, "egg");
		pick(step1, 0);
		step1.getView().findViewById(R.id.helpBtn).performClick();
		FoodHelpActivity help = AppFlow.next(FoodHelpActivity.class);
		assertEquals("1piece", text(help.getWindow().getDecorView(), R.id.tvUnit));
		assertEquals("50g", text(help.getWindow().getDecorView(), R.id.tvWeight));
		assertEquals("78kcal", text(help.getWindow().getDecorView(), R.id.tvKcal));
		assertEquals("6.3g", text(help.getWindow().getDecorView(), R.id.tvPro));
	}

	@Test
	public void theCameraIsHandedAPhotoUriOnAndroid7AndNewer() {
		FoodMainActivity food = openDiary();
		// as on Android 7 and newer: a file:// Uri handed to another app ends this one
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		// The finally turns the StrictMode setting off again, since it is process-wide state
		// shared with the tests that run after this one.
		try {
			food.foodMainFragment.getView().findViewById(R.id.btnCamera).performClick();
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
		Uri output = AppFlow.nextStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
	}

	@Test
	public void takesShowsAndDeletesMealPhotos() throws Exception {
		FoodMainActivity food = openDiary();
		food.foodMainFragment.getView().findViewById(R.id.btnCamera).performClick();
		Intent camera = AppFlow.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file is Pictures/InBody plus the Uri's last segment. This works because
		// AppFlow.setUp makes Pictures' parent the external storage root that FileProvider's
		// external-path maps.
		File photo = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody"), output.getLastPathSegment());
		// the camera app writes the photo into the file the Uri names
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8×8 JPEG is enough for the viewer to load a drawable.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		FoodAddStep1Fragment step1 = openMeal(food, R.id.imgMealBreakfast);
		View screen = step1.getView();
		// The photo viewer shows the image, and its date label ends with "(today)" in the app's
		// strings.
		screen.findViewById(R.id.showImageBtn).performClick();
		assertNotNull(((ImageView) screen.findViewById(R.id.imageview)).getDrawable());
		assertTrue(text(screen, R.id.dateTextView).endsWith("(" + food.getString(R.string.today) + ")"));

		// Deleting asks for confirmation; the positive button confirms and the file is removed.
		screen.findViewById(R.id.btnDeletePhoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		assertFalse(photo.exists());
	}

	// ---- the way there

	/** The dashboard's kcal tile opens the diary on today. */
	private FoodMainActivity openDiary() {
		main.findViewById(R.id.ly_main_ui_kcal).performClick();
		return AppFlow.next(FoodMainActivity.class);
	}

	/** A tap on a meal with nothing logged opens the search (step 1) over the diary. */
	private FoodAddStep1Fragment openMeal(FoodMainActivity food, int meal) {
		food.foodMainFragment.getView().findViewById(meal).performClick();
		AppFlow.idle();
		// The step-1 fragment is read from the diary fragment's field, which is set only after
		// idle().
		return food.foodMainFragment.foodAddStep1Fragment;
	}

	/** Opens the first snack entry of the day in the detail form. */
	private static View snackEntryForm(FoodMainActivity food) {
		food.foodMainFragment.getView().findViewById(R.id.imgMealSnack).performClick();
		AppFlow.idle();
		ListView rows = food.foodMainFragment.foodAddListFragment.getView().findViewById(R.id.listView);
		rows.performItemClick(null, 0, 0);
		AppFlow.idle();
		return food.foodAddStep3Fragment.getView();
	}

	/**
	 * Types the words and presses search, then idles so a server search reply is shown before the
	 * caller reads the list.
	 */
	private static void search(FoodAddStep1Fragment step1, String words) {
		((EditText) step1.getView().findViewById(R.id.ini_foodname)).setText(words);
		step1.getView().findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
		AppFlow.idle();
	}

	private static void pick(FoodAddStep1Fragment step1, int position) {
		ListView list = step1.getView().findViewById(R.id.listView);
		// performItemClick with a null view passes only the position to the list's click listener.
		list.performItemClick(null, position, 0);
		AppFlow.idle();
	}

	/** The names the search list shows (the footer left out). */
	private static List<String> names(FoodAddStep1Fragment step1) {
		ListAdapter adapter = ((ListView) step1.getView().findViewById(R.id.listView)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only Food items are counted, so rows such as the quick-entry or footer rows of other
			// types are left out.
			if (adapter.getItem(i) instanceof Food) {
				names.add(((Food) adapter.getItem(i)).getFoodName());
			}
		}
		return names;
	}

	/**
	 * Builds each row through the adapter with no view to reuse and reads txt_foodname. The loop
	 * stops one short of getCount(), so the last position is never read.
	 */
	private static List<String> rowNames(FoodAddListFragment list) {
		ListView rows = list.getView().findViewById(R.id.listView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
			names.add(text(rows.getAdapter().getView(i, null, rows), R.id.txt_foodname));
		}
		return names;
	}

	private static <T extends Fragment> T fragment(FoodMainActivity food, Class<T> type) {
		T found = null;
		// The loop keeps the last match, so when several fragments of the type exist, the one
		// added latest is returned.
		for (Fragment f : food.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				found = type.cast(f);
			}
		}
		assertNotNull("no " + type.getSimpleName(), found);
		return found;
	}

	private static void laidOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 1080, view.getMeasuredHeight());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String alertMessage() {
		// Reads the message of the most recent AlertDialog and dismisses that dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	// ---- the server and the local catalogue

	private void seed(LocalDate day, String meal, String code, double units) {
		// The default input type "0" opens the entry in the simpler portion form rather than the
		// detail form.
		seed(day, meal, code, units, "0");
	}

	/** Logs units of a catalogue food through the app's own add request (input type "1": entered in detail). */
	private void seed(LocalDate day, String meal, String code, double units, String inputType) {
		// If the code is not in the food reference data, item stays null and the put below throws,
		// which ends up wrapped in IllegalStateException.
		JsonObject item = null;
		for (com.google.gson.JsonElement e : RefData.get("food").getAsJsonArray("Items")) {
			if (code.equals(e.getAsJsonObject().get("FoodCode").getAsString())) {
				item = e.getAsJsonObject();
			}
		}
		try {
			// Energy is truncated to an int: 78 × 2 = 156. Quantity and factor come from the
			// double, so 1 unit gives "1.0 bowl" and "1.0". Weight is "0".
			JSONObject body = new JSONObject().put("UID", uid).put("Year", String.valueOf(day.getYear()))
					.put("Month", String.format("%02d", day.getMonthValue())).put("Day", String.format("%02d", day.getDayOfMonth()))
					.put("MealTime", meal).put("Foodcode", code).put("FoodName", item.get("FoodName").getAsString())
					.put("FoodKcal", String.valueOf((int) (item.get("Kcal").getAsDouble() * units)))
					.put("FoodQuan", units + " " + item.get("Unit").getAsString()).put("FoodQuanFactor", String.valueOf(units))
					.put("Weight", "0").put("InputType", inputType);
			// request() waits for the reply on the main looper; a refused add fails the test here.
			InbodyResponseCode reply = AppFlow.request(h -> InbodyMainUrl.Food_SetJsonAddFood(h, body));
			assertTrue(reply.isSuccess());
		} catch (Exception e) {
			// The JSON calls' checked exceptions are rethrown unchecked, so seed needs no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/** The diary entries the server keeps for the UID's meal of a day. */
	private List<JsonObject> entries(LocalDate day, String meal) {
		List<JsonObject> found = new ArrayList<>();
		// Year, month and day are compared as the strings seed() writes, so a month or day must be
		// zero-padded to two digits on both sides.
		for (JsonObject e : Store.get().list("foodLog", uid)) {
			if (e.get("Year").getAsString().equals(String.valueOf(day.getYear()))
					&& e.get("Month").getAsString().equals(String.format("%02d", day.getMonthValue()))
					&& e.get("Day").getAsString().equals(String.format("%02d", day.getDayOfMonth()))
					&& e.get("MealTime").getAsString().equals(meal)) {
				found.add(e);
			}
		}
		return found;
	}

	private static JsonObject only(List<JsonObject> entries) {
		// The failure message lists every matching entry, so a duplicate or missing save shows
		// what was stored.
		assertEquals(entries.toString(), 1, entries.size());
		return entries.get(0);
	}

	private static int saveCount(String foodCode) {
		// A fresh helper per call reads the app's local database and is closed in finally, even
		// when the food row is missing and moveToFirst fails.
		DBContactHelper db = new DBContactHelper(RuntimeEnvironment.getApplication());
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT SaveCnt FROM Food WHERE FoodCode = ?", new String[] {foodCode})) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private static Food localFood(String where) {
		DBContactHelper db = new DBContactHelper(RuntimeEnvironment.getApplication());
		// where is inserted into the query as SQL text, so string values in it need their own
		// quotes.
		Food found = db.readFoodInfo("Food", where, "SN");
		db.close();
		assertNotNull(found);
		return found;
	}
}
