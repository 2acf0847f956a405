/*
 * Sends the boot broadcast under Robolectric and checks what the app does with and without overlay
 * permission, then checks that the Onboot activity closes at once. Each boot first sets
 * "datechanged" to true, so the test can see the receiver reset it.
 */
package melmerex.apps.timenetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void boot() {
        prefs.edit().putBoolean("datechanged", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling the looper runs the receiver
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The read uses a default of true, so only an explicit false written by the receiver
        // passes here.
        assertFalse(prefs.getBoolean("datechanged", true));
    }

    @Test
    public void bootWithThePermissionCountsAndStartsOnbootInANewTask() {
        ShadowSettings.setCanDrawOverlays(true);
        boot();
        // The "nvalue" count in the "NTO" preferences starts at zero in a fresh test, so one boot
        // gives 1.
        assertEquals(1, app.getSharedPreferences("NTO", 0).getInt("nvalue", 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Onboot.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets the intent carry other flags as well.
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void bootWithoutThePermissionOnlyToasts() {
        boot();
        assertEquals("Please Open Time NetSpeed Overlay and grant overlay permission.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onbootFinishesAtOnceAndStartsNoServiceWhileExpired() {
        assertTrue(Robolectric.buildActivity(Onboot.class).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
