/*
 * Starts OverlayShowingService under Robolectric with chosen preferences and checks the overlay
 * windows it adds. It covers how the digits of fvalue pick the overlays, the clock style and the
 * text size, the speed text built each second from ShadowTrafficStats, the daily traffic record
 * and its history in preferences, and formatBytes. Each start writes fvalue first, and tick
 * advances the main looper by one second to run the service's timer.
 */
package melmerex.apps.timenetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OverlayShowingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Today's date in the same "dd-MM-yy" form as the stored records, so a record can be made to
     * count as today.
     */
    private final String today = new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date());

    /** Starts the service as a save would, with these preferences stored first. */
    private OverlayShowingService start(int fvalue) {
        // apply updates the in-memory preferences at once, so the service sees the new fvalue when
        // it starts.
        prefs.edit().putInt("fvalue", fvalue).apply();
        return Robolectric.buildService(OverlayShowingService.class).create().startCommand(0, 1).get();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void lastDigitOfTheSavedValuePicksTheOverlays() {
        ServiceController<OverlayShowingService> controller = Robolectric.buildService(OverlayShowingService.class).create().startCommand(0, 1);
        OverlayShowingService service = controller.get();
        // With no fvalue stored, both the speed overlay and the clock overlay are added.
        assertEquals(2, windows().size());
        assertTrue(windows().containsAll(Arrays.asList(service.speedView, service.clockView)));

        prefs.edit().putInt("fvalue", 1021).apply();
        // Each new start command reads fvalue again, removes the overlays it no longer wants and
        // sets their fields to null.
        controller.startCommand(0, 2);
        assertEquals(Arrays.asList(service.clockView), windows());
        assertNull(service.speedView);

        prefs.edit().putInt("fvalue", 1022).apply();
        controller.startCommand(0, 3);
        assertEquals(Arrays.asList(service.speedView), windows());
        assertNull(service.clockView);

        prefs.edit().putInt("fvalue", 1023).apply();
        controller.startCommand(0, 4);
        assertTrue(windows().isEmpty());
        // A last digit of 3 leaves no overlay, and the service stops itself.
        assertEquals(OverlayShowingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pointerAddsTheIconWhosePressAlternatesItsImage() {
        OverlayShowingService service = start(-10000);
        // An fvalue of -10000 adds the icon window on top of the speed and clock overlays.
        assertEquals(3, windows().size());
        assertEquals(R.mipmap.test4, shadowOf(service.iconButton.getDrawable()).getCreatedFromResId());
        touch(service.iconButton, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(R.mipmap.test5, shadowOf(service.iconButton.getDrawable()).getCreatedFromResId());
        touch(service.iconButton, MotionEvent.ACTION_DOWN, 0, 0);
        // The image is test4 at rest, then test5 after one press, then test3 after another, so
        // each press switches it.
        assertEquals(R.mipmap.test3, shadowOf(service.iconButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingAnOverlayMovesItsWindowOnly() {
        // The stored yvalue of 40 sets the speed window's starting y.
        prefs.edit().putInt("yvalue", 40).apply();
        OverlayShowingService service = start(-10000);
        touch(service.speedView, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves 30 right and 50 down: y goes from 40 to 90, and x ends at 50.
        touch(service.speedView, MotionEvent.ACTION_MOVE, 130, 150);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.speedView.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(90, params.y);
        // The icon window keeps x at 0, so dragging one overlay moves only that overlay's window.
        assertEquals(0, ((WindowManager.LayoutParams) service.iconButton.getLayoutParams()).x);
    }

    @Test
    public void speedViewShowsBothSpeedsInBytesOrBitsAndSpeedModesHideOneSide() {
        ShadowTrafficStats.setTotalTxBytes(5000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        // All four services share one preferences file, so each start sees the changes made before
        // it; the bits service and the two one-sided ones all run with showbioby false.
        OverlayShowingService bytes = start(1020);
        prefs.edit().putBoolean("showbioby", false).apply();
        OverlayShowingService bits = start(1020);
        prefs.edit().putInt("speedv", 1).apply();
        OverlayShowingService uploadOnly = start(1020);
        prefs.edit().putInt("speedv", 2).apply();
        OverlayShowingService downloadOnly = start(1020);
        ShadowTrafficStats.setTotalTxBytes(5256);
        // One second later, 256 bytes have gone up and 1024 have come down.
        ShadowTrafficStats.setTotalRxBytes(6024);
        tick();
        assertEquals("↑ 256 Bps ↓ 1 kBps", bytes.speedView.getText().toString());
        // In bits, 256 bytes are 2048 bits, which is 2 kbps, and 1024 bytes are 8192 bits, which
        // is 8 kbps.
        assertEquals("↑ 2 kbps ↓ 8 kbps", bits.speedView.getText().toString());
        assertEquals("↑ 2 kbps", uploadOnly.speedView.getText().toString());
        // A speedv of 1 keeps only the upload part and 2 only the download part, which then starts
        // with a space.
        assertEquals(" ↓ 8 kbps", downloadOnly.speedView.getText().toString());
    }

    @Test
    public void clockShows12Or24HourTimeByTheTensAndTextSizeByTheThousands() {
        // In 4020 the thousands digit 4 picks text size 20 and the tens digit 2 picks the 12-hour
        // clock. In 1030 the digits 1 and 3 pick size 15 and 24-hour time. Both values end in 0,
        // so both overlays show.
        OverlayShowingService twelve = start(4020);
        OverlayShowingService twentyFour = start(1030);
        tick();
        assertTrue(twelve.clockView.getText().toString().matches("\\d{1,2}:\\d{2} (am|pm)"));
        assertEquals(20f, twelve.clockView.getTextSize(), 0.01f);
        assertTrue(twentyFour.clockView.getText().toString().matches("\\d{2}:\\d{2}"));
        assertEquals(15f, twentyFour.clockView.getTextSize(), 0.01f);
    }

    @Test
    public void tickAddsTheTrafficToTodaysRecordAndShowsTheTotal() {
        prefs.edit().putBoolean("showtdata", true).putBoolean("datechanged", true)
                .putString("tdu", new Gson().toJson(new UsageRecord(today, 80000, 0))).apply();
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(3000);
        OverlayShowingService service = start(1020);
        // The totals were set before the start, so this first tick adds no traffic to the record.
        tick();
        ShadowTrafficStats.setTotalTxBytes(2000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        tick();
        // 80000 bits stored, then 8000 up and 16000 down: 104000 bits, 13000 bytes.
        assertTrue(service.speedView.getText().toString().endsWith("\t 12.7 kB"));
        // The speed text ends in 12.7 kB because 13000 / 1024 is about 12.7; the record stored
        // under "tdu" keeps the sum in bits.
        assertEquals(104000, service.loadUsage("tdu").getUsage());
    }

    @Test
    public void onANewDayTheOldRecordMovesToHistoryAndTodayTakesItsEarlierHistory() {
        // The stored record is from an old day, and the history already holds an entry for today
        // worth 8000.
        prefs.edit()
                .putString("tdu", new Gson().toJson(new UsageRecord("01-01-20", 800, 0)))
                .putString("hist", new Gson().toJson(Arrays.asList(new UsageRecord("31-12-19", 400, 0), new UsageRecord(today, 8000, 0)))).apply();
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        OverlayShowingService service = start(1020);
        tick();
        ShadowTrafficStats.setTotalTxBytes(100);
        ShadowTrafficStats.setTotalRxBytes(200);
        tick();
        assertEquals(today, service.loadUsage("tdu").getDate());
        // Today's history entry supplies 8000, and the second tick adds 100 + 200 bytes, which is
        // 2400 bits.
        assertEquals(8000 + 2400, service.loadUsage("tdu").getUsage());
        List<UsageRecord> history = service.loadHistory("hist");
        assertEquals(2, history.size());
        // The history keeps its older entry first, gains the replaced record at the end and loses
        // the entry for today.
        assertEquals("31-12-19", history.get(0).getDate());
        assertEquals("01-01-20", history.get(1).getDate());
        // The day change leaves datechanged set to true.
        assertTrue(prefs.getBoolean("datechanged", false));
    }

    @Test
    public void lowMemoryIsCounted() {
        OverlayShowingService service = start(1020);
        service.onLowMemory();
        service.onLowMemory();
        // Each onLowMemory call adds one to the "lmc" long in the default preferences.
        assertEquals(2, prefs.getLong("lmc", 0));
    }

    @Test
    public void formatBytesStepsBy1024InBitOrByteUnitsAndGivesZeroForNoTraffic() {
        OverlayShowingService service = start(1020);
        // Zero and negative amounts both give a bare "0" with no unit.
        assertEquals("0", service.formatBytes(0, 2, true));
        assertEquals("0", service.formatBytes(-5, 2, false));
        // With the third argument true, 1048576 is divided by 1024 twice, down to 1, and shown as
        // MB.
        assertEquals("1 MB", service.formatBytes(1048576, 2, true));
        // With the third argument false, 9999 is not over the limit, so it stays in bytes with a
        // grouping comma.
        assertEquals("9,999 B", service.formatBytes(9999, 2, false));
        service.showBits = false;
        // After showBits is set to false, the same kind of call gives lower-case kb: 1536 / 1024
        // is 1.5. The total below comes from 20000 / 1024, which is about 19.5.
        assertEquals("1.5 kb", service.formatBytes(1536, 2, true));
        // Totals keep byte units and step while over 9999.
        assertEquals("19.5 kB", service.formatBytes(20000, 2, false));
    }
}
