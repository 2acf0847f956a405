/*
 * Drives ErrorActivity under Robolectric. It checks the speed and clock text that refreshes every
 * second from ShadowTrafficStats, the help buttons shown only off a TV, the status button and the
 * back key, and the intro video player. The main looper is idled by whole seconds so the
 * activity's timer runs.
 */
package melmerex.apps.timenetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ErrorActivity open() {
        return Robolectric.buildActivity(ErrorActivity.class).setup().get();
    }

    private static String text(ErrorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUploadAndDownloadSpeedAndTheTimeEverySecondUntilClosed() {
        // These totals are the baseline that the first second is measured against.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(0);
        ActivityController<ErrorActivity> controller = Robolectric.buildActivity(ErrorActivity.class).setup();
        ErrorActivity activity = controller.get();
        ShadowTrafficStats.setTotalTxBytes(1128);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only uploading: 128 bytes are 1024 bits in the first second.
        assertEquals("↑ 1 kbps ↓ 0", text(activity, R.id.tv1));
        // The clock shows 12-hour time with a lower-case am or pm.
        assertTrue(text(activity, R.id.tv2).matches("\\d{1,2}:\\d{2} (am|pm)"));

        ShadowTrafficStats.setTotalRxBytes(192);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing was uploaded this second, so only the download part shows, with a leading space:
        // 192 bytes are 1536 bits, which is 1.5 kbps.
        assertEquals(" ↓ 1.5 kbps", text(activity, R.id.tv1));

        controller.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(448);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // If the timer were still running, the 256 new bytes would show as 2 kbps; the text is
        // unchanged, so closing the activity stopped the updates.
        assertEquals(" ↓ 1.5 kbps", text(activity, R.id.tv1));
    }

    @Test
    public void helpLinksShowOnAPhoneOnlyAndToastTheAddressWithoutABrowser() {
        ErrorActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.netbuttons).getVisibility());
        // With activity checks on, an intent that nothing resolves fails to start, so the help
        // click falls back to a toast showing the address.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.help).performClick();
        assertEquals("Open url https://help.example/help/ from any browser. ", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        // A fresh activity is needed to see the TV case, because the first one was built as a
        // phone.
        assertEquals(View.GONE, open().findViewById(R.id.netbuttons).getVisibility());
    }

    @Test
    public void statusButtonOpensTheStatusScreenInANewTaskAndBackClosesTheTask() {
        ErrorActivity activity = open();
        activity.findViewById(R.id.uis).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationOpen.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets the intent carry other flags as well.
        assertEquals(flags, intent.getFlags() & flags);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introVideoLoadsAtSecondFiveAndPauses() {
        ErrorActivity activity = open();
        PlayerPage page = PlayerPage.ready(activity.findViewById(R.id.yvpi));
        // The intro video is loaded at second 5 once the player page is ready.
        assertEquals("javascript:loadVideo('0-iec44RquM',5.0)", page.lastCall());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ycb).getVisibility());
        // The playing video moving the seek bar seeks nothing.
        page.bridge.sendVideoCurrentTime("30");
        assertEquals("javascript:loadVideo('0-iec44RquM',5.0)", page.lastCall());
        activity.findViewById(R.id.ppv).performClick();
        assertEquals("javascript:pauseVideo()", page.lastCall());
    }
}
