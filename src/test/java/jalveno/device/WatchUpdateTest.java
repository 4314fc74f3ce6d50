/*
 * Opens the firmware update screen with a simulated watch already connected, waits for the
 * server's version and the firmware download, then presses update. The watch's three replies are
 * queued and the count of sent messages is taken before the press. That lets the assertion show
 * that exactly three requests went out and nothing followed.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.WatchUpdateActivity;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Updating the watch's firmware: the server names the newest version and its file, the file is
 * downloaded, the watch is connected and its battery read; the file fails the app's signature
 * check, so nothing is sent to the watch and the screen stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchUpdateTest {

    @Test
    public void unsignedFirmwareIsRefused() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        NemoPreferManager.setWatchFirmwareVersion(app, "02.03.50");
        Watch watch = new Watch("InBodyWATCH 04", "00:11:22:33:55:04").connectedTo(app);

        WatchUpdateActivity update = Robolectric.buildActivity(WatchUpdateActivity.class).setup().get();
        TextView latest = update.findViewById(R.id.tv_lastVersion);
        // The file the screen downloads; its length turning positive shows the download finished.
        File firmware = new File(app.getFilesDir(), "inbody/InBodyWATCH_Firmware/watch_bin.dat");
        assertTrue("the firmware file is downloaded", Fixture.await(() -> firmware.length() > 0));
        assertEquals("01.00.00", latest.getText().toString());

        // the connect check (already connected), then the battery read twice: no charging state, 80 %
        watch.answers(Watch.done(1), battery(80), battery(80));
        int before = watch.received.size();
        update.findViewById(R.id.btn_update).performClick();
        // The watch image being hidden shows the update step has started. The idle after it gives
        // any further sending time to happen.
        assertTrue(Fixture.await(() -> update.findViewById(R.id.iv_watch).getVisibility() == View.GONE));
        Fixture.idle(3000);

        // Three messages match the three queued replies: the connect check and two battery reads.
        assertEquals("nothing is sent after the battery reads", before + 3, watch.received.size());
        // The progress keeps its starting text, since no firmware was transferred.
        assertEquals("0%", ((TextView) update.findViewById(R.id.tv_percentage)).getText().toString());
        assertFalse(update.isFinishing());
    }

    /** The battery level as the watch reports it (device service, tag 36). */
    private static byte[] battery(int percent) {
        // Service 1, message type 1, then tag 36 with a one-byte length and the level itself.
        return new byte[] {1, 1, 36, 1, (byte) percent};
    }
}
