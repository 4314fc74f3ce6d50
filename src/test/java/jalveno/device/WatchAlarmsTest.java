/*
 * Drives the watch alarm settings in Robolectric against a fake watch that records each request it
 * receives and replies with the bytes queued by answers. setUp takes a member from Fixture, stores
 * the device type, connects the watch and builds the settings screen; open then taps one of its
 * rows and builds the sub-screen from the intent that tap started. Tests that talk to the watch
 * queue its reply before opening the sub-screen that asks for it. After a back press they compare
 * the hex of the requests sent. Meal and body-test alarms are checked in preferences and in the
 * shadow AlarmManager instead.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.ui.ItemPicker;
import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmReceiver;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_AlarmMainActivitiy;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_GoalAlarm;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_InBodyWatchAlarm;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_MealAlarm;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_MoveAlarm;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_TimeAlarm;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_TimeAlarmEdit;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.AlarmDBHelper;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.Alarm_Item_Dao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import stubs.server.Accounts;
import stubs.server.Json;

/** The watch's alarms, from its settings screen: time alarms, step goal, move reminder, meal and body-test alarms. */
@RunWith(RobolectricTestRunner.class)
public class WatchAlarmsTest {

    /**
     * The uid Fixture returns for the member; only the step-goal test reads it, to look up the
     * server account.
     */
    private String uid;
    private Application app;
    /**
     * Fake watch; its received list holds the requests in arrival order as raw bytes, and
     * lastRequest and the tests index into it.
     */
    private Watch watch;
    /**
     * The settings screen built in setUp; open taps its rows and reads the intents it starts.
     */
    private Watch_AlarmMainActivitiy settings;

    @Before
    public void setUp() {
        uid = Fixture.member();
        app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so the value is already there when the screen is
        // created.
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        watch = new Watch("InBodyWATCH 05", "00:11:22:33:55:05").connectedTo(app);
        settings = Robolectric.buildActivity(Watch_AlarmMainActivitiy.class).setup().get();
        // Lets work queued during the screen's start run before a test begins.
        Fixture.idle(500);
    }

    /** Taps a row of the settings screen and opens the screen it starts. */
    private <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and must name the expected class.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from that same intent hands its extras on to the sub-screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        Fixture.idle(300);
        return controller;
    }

    /** The last request the watch received, as hex (sequence byte first). */
    private String lastRequest() {
        // Reads the entry at size minus one, which throws IndexOutOfBoundsException while nothing
        // has been received.
        return Watch.toHex(watch.received.get(watch.received.size() - 1));
    }

    @Test
    public void timeAlarmIsKeptAndSentToTheWatch() {
        watch.answers(new byte[] {1, 1, (byte) 0x86, 0}); // the watch's alarm list: none yet
        // The reply is queued before open, so the list screen's first request to the watch finds
        // an answer waiting.
        ActivityController<Watch_TimeAlarm> list = open(R.id.ll_time, Watch_TimeAlarm.class);

        list.get().findViewById(R.id.btn_add).performClick();
        // The add button starts the edit screen, and that screen is built by hand from the started
        // intent.
        Watch_TimeAlarmEdit edit = Robolectric.buildActivity(Watch_TimeAlarmEdit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((ItemPicker) edit.findViewById(R.id.itemPicker_a)).setCurrent(8 * 60 + 15);
        edit.findViewById(R.id.tv_day_a).performClick(); // not on Sundays
        edit.findViewById(R.id.btn_save).performClick();
        // Saving finishes the edit screen at once.
        assertTrue(edit.isFinishing());

        // Pausing and resuming the list is the step after which the saved alarm must be listed.
        list.pause().resume();
        Fixture.idle(300);
        // Reads the database directly: the picker value 8 * 60 + 15 = 495 is kept as minutes since
        // midnight, the text "495", while the row below shows 08:15.
        ArrayList<Alarm_Item_Dao> kept = new AlarmDBHelper(app, "alarm", null, 1).getResultAll();
        assertEquals(1, kept.size());
        assertEquals("495", kept.get(0).time);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("08:15", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // Counted before the back press, so the wait can tell a new request from those sent while
        // the list loaded.
        int before = watch.received.size();
        list.get().onBackPressed();
        // alarm 1: on, 08:15, Monday to Saturday
        boolean sent = Fixture.await(() -> watch.received.size() > before && lastRequest().contains("080101090101080f3f"));
        // The last request is the assertion message, so a failure shows the hex that was actually
        // sent.
        assertTrue(lastRequest(), sent);
    }

    @Test
    public void timeAlarmKeepsTheNameTyped() {
        watch.answers(new byte[] {1, 1, (byte) 0x86, 0}); // the watch's alarm list: none yet
        ActivityController<Watch_TimeAlarm> list = open(R.id.ll_time, Watch_TimeAlarm.class);

        list.get().findViewById(R.id.btn_add).performClick();
        Watch_TimeAlarmEdit edit = Robolectric.buildActivity(Watch_TimeAlarmEdit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Vitamins");
        // Saved without touching the picker or the days; only the typed name is checked.
        edit.findViewById(R.id.btn_save).performClick();

        // Row 0 of the database, since no alarm existed before.
        assertEquals("Vitamins", new AlarmDBHelper(app, "alarm", null, 1).getResultAll().get(0).name);
    }

    @Test
    public void stepGoalIsSentToTheWatchAndTheServer() {
        // the watch's goal: 8000 steps, on
        watch.answers(new byte[] {7, 1, (byte) 0x81, 18, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0x1F, 0x40, 39, 2, 0, 1});
        ActivityController<Watch_GoalAlarm> goal = open(R.id.ll_goal, Watch_GoalAlarm.class);
        EditText steps = goal.get().findViewById(R.id.et_step);
        // the server's goal fills the steps, the watch's sets the toggle
        assertTrue(Fixture.await(() -> steps.length() > 0 && goal.get().findViewById(R.id.btn_toggle_a).isSelected()));

        // Changed only in the text box; the back press is what sends it.
        steps.setText("9000");
        int before = watch.received.size();
        goal.get().onBackPressed();

        assertTrue(Fixture.await(() -> goal.get().isFinishing()));
        // Index before is the first request after the back press, which is not necessarily the
        // last one.
        String sent = Watch.toHex(watch.received.get(before));
        // Both hex fragments must appear in that one request, and the account stored for uid must
        // read 9000.
        assertTrue(sent, sent.contains("040400002328") && sent.contains("27020001"));
        assertEquals("9000", Json.str(Accounts.byUid(uid), "StepsGoal"));
    }

    @Test
    public void moveReminderIsReadFromTheWatchAndSentBack() {
        // on, every 2 hours, 09:00 to 18:00, every day
        watch.answers(new byte[] {7, 1, (byte) 0xA1, 17, 0x22, 1, 1, 0x23, 1, 2, 0x24, 2, 9, 0, 0x25, 2, 18, 0, 0x26, 1, 0x7F});
        // The start label is awaited because it is filled from the watch's reply, not when the
        // screen opens.
        ActivityController<Watch_MoveAlarm> move = open(R.id.ll_walk, Watch_MoveAlarm.class);
        TextView start = move.get().findViewById(R.id.tv_start);
        assertTrue(start.getText().toString(), Fixture.await(() -> "09:00".equals(start.getText().toString())));
        assertEquals("18:00", ((TextView) move.get().findViewById(R.id.tv_end)).getText().toString());

        move.get().findViewById(R.id.btn_toggle_a).performClick(); // off
        int before = watch.received.size();
        move.get().onBackPressed();

        // Waits for any new request; lastRequest must then hold the whole reminder written back
        // with the toggle now off.
        assertTrue(Fixture.await(() -> watch.received.size() > before));
        assertTrue(lastRequest(), lastRequest().contains("220100230102240209002502120026017f"));
        assertTrue(move.get().isFinishing());
    }

    @Test
    public void mealAlarmIsScheduled() {
        // No watch reply is queued; this test checks only the preference and the AlarmManager.
        ActivityController<Watch_MealAlarm> meal = open(R.id.ll_meal, Watch_MealAlarm.class);
        // The time is picked before the toggle is turned on.
        pickTime(meal.get().findViewById(R.id.tv_time_a), 6, 50);
        meal.get().findViewById(R.id.btn_toggle_a).performClick(); // breakfast on
        meal.get().onBackPressed();

        assertEquals("06:50", NemoPreferManager.getAlarmBreakfast(app));
        // The alarm is found by its request code and must fire daily at the picked time.
        assertScheduledAt(11, 6, 50);
    }

    @Test
    public void bodyTestAlarmIsScheduled() {
        ActivityController<Watch_InBodyWatchAlarm> body = open(R.id.ll_watch_alarm, Watch_InBodyWatchAlarm.class);
        pickTime(body.get().findViewById(R.id.tv_time), 21, 5);
        body.get().findViewById(R.id.btn_toggle_a).performClick(); // on
        body.get().onBackPressed();

        assertEquals("21:05", NemoPreferManager.getAlarmInLab(app));
        assertScheduledAt(17, 21, 5);
    }

    /** Taps a time label and sets the time in the picker it opens. */
    private static void pickTime(TextView label, int hour, int minute) {
        label.performClick();
        // The tap opens a TimePickerDialog, fetched as the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming writes the time to the label, compared zero-padded: 6 and 50 give 06:50.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle(100);
        assertEquals(String.format("%02d:%02d", hour, minute), label.getText().toString());
    }

    /** A daily alarm for AlarmReceiver with the request code is set for the time. */
    private void assertScheduledAt(int requestCode, int hour, int minute) {
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm found = null;
        // Scans every scheduled alarm; when several match, the last one wins.
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // The intent saved in each PendingIntent tells which receiver and request code the
            // alarm targets.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("nRequestCode", -1) == requestCode) {
                found = alarm;
            }
        }
        assertNotNull("alarm " + requestCode + " is set", found);
        // Read back through Calendar.getInstance, so hour and minute are in the default time zone,
        // like the picked values.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(found.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The alarm must repeat each day, and its first firing may not lie in the past, so a time
        // already gone today has to be set later.
        assertEquals(AlarmManager.INTERVAL_DAY, found.interval);
        assertFalse(found.triggerAtTime < System.currentTimeMillis());
    }

    @Test
    public void backLeavesASecondAddScreenOnceTheFifthAlarmIsSaved() {
        watch.answers(new byte[] {1, 1, (byte) 0x86, 0}); // the watch's alarm list: none yet
        NemoPreferManager.setWatchTimeAlarmCount(app, "4"); // four alarms kept
        ActivityController<Watch_TimeAlarm> list = open(R.id.ll_time, Watch_TimeAlarm.class);

        list.get().findViewById(R.id.btn_add).performClick();
        list.get().findViewById(R.id.btn_add).performClick(); // a double tap opens the add screen twice
        // The two started intents are taken in the order they were started, first and then second.
        Watch_TimeAlarmEdit first = Robolectric.buildActivity(Watch_TimeAlarmEdit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        Watch_TimeAlarmEdit second = Robolectric.buildActivity(Watch_TimeAlarmEdit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // Saving the first raises the four kept alarms to five.
        first.findViewById(R.id.btn_save).performClick();
        assertTrue(first.isFinishing());

        second.onBackPressed(); // the limit popup
        // Confirming the popup must finish the second add screen as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Fixture.idle(100);
        assertTrue(second.isFinishing());
    }
}
