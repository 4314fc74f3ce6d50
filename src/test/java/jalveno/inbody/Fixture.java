/*
 * Shared helpers for the Robolectric device tests. member prepares the device host and a signed-in
 * account and returns its UID. post sends JSON over HttpURLConnection the way the app does. await,
 * idle and answer drive the main looper while the app's background request threads finish. After
 * every looper step, await and idle call AppFlow.rethrowCrash, so a crash in app code fails the
 * test at once instead of showing up later as a timeout.
 */
package jalveno.inbody;

import static org.robolectric.Shadows.shadowOf;

import jalveno.base.common.NemoPreferManager;
import jalveno.device.DeviceHost;
import jalveno.testing.AppFlow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the device tests share: a member signed in on the stand-in server, the host, waiting. */
public final class Fixture {

    /**
     * The private constructor means there are no instances, only the static helpers.
     */
    private Fixture() {
    }

    /**
     * The host with Bluetooth (DeviceHost), and a new member (male, 175 cm, 70 kg) signed in
     * (AppFlow), the record of the services the start bound cleared; returns the UID.
     */
    public static String member() {
        // The host is installed before AppFlow.signedIn starts the app, so the app finds it from
        // its first start.
        DeviceHost.install();
        String uid = NemoPreferManager.getMyUID(AppFlow.signedIn("KR"));
        // Clearing the record of started services means later shadow checks see only services
        // started by the test's own actions.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return uid;
    }

    /** Posts JSON to the stand-in server as the app does and returns the reply body. */
    public static String post(String path, JsonObject body) throws Exception {
        // The path is appended to a fixed base URL, so callers pass it with a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("https://service-api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Try-with-resources closes the output stream, which finishes the request body before the
        // reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a failed request reaches the
        // caller as an exception rather than as an empty body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper (and gives the app's request threads time) until the condition holds or 10 s pass. */
    public static boolean await(BooleanSupplier condition) {
        // The loop runs 200 rounds of a 50 ms looper step: 200 × 50 ms gives 10 s of looper time,
        // and the 20 ms real sleeps add about 4 s of wall time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // This is checked before the condition, so a crash posted to the main looper fails the
            // test instead of leaving it waiting.
            AppFlow.rethrowCrash();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check runs after the loop, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }

    /** The newest question on screen (an AlertDialog with buttons, not a progress box), or null. */
    public static AlertDialog question() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched from the newest shown back to the oldest. ProgressDialog extends
        // AlertDialog, so it must be left out explicitly. Dismissed dialogs stay in the shown
        // list, hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Waits for a question and answers it with the given button (DialogInterface.BUTTON_*). */
    public static void answer(int button) {
        // This fails with a clear AssertionError rather than a NullPointerException when no
        // question appears within await's time.
        if (!await(() -> question() != null)) {
            throw new AssertionError("no question shown");
        }
        // The question is fetched again after the wait. AlertDialog.getButton returns null for a
        // button the dialog does not have.
        question().getButton(button).performClick();
        // The 100 ms of looper time lets the click's listeners and the dialog's dismissal run.
        idle(100);
    }

    /** Runs the main looper for the given time (the app's timers), in steps that let other threads post. */
    public static void idle(long millis) {
        // The looper runs in 50 ms steps while t is below millis: idle(100) runs two steps and
        // idle(120) runs three, because t goes 0, 50, 100.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            AppFlow.rethrowCrash();
            try {
                // A 2 ms real sleep between steps lets request threads post to the looper.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
