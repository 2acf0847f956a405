/*
 * Drives MainActivity under Robolectric through its overlay-permission gate, its TV layout, its
 * info and help dialogs, the saving of overlay options, its links to settings, a store page and
 * other screens, and its intro video player. Overlay permission is granted through ShadowSettings
 * before each open, and every open builds a fresh activity up to resumed and visible.
 */
package melmerex.apps.timenetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks in the order given, so a save click placed last sees every option chosen before it.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void opensWithPromoTextAndThePermissionGate() {
        MainActivity activity = open();
        assertFalse(text(activity, R.id.tptxt).isEmpty());
        // Without overlay permission the noperm block shows and yesperm is hidden; tvtb stays
        // hidden off a TV.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noperm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yesperm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvtb).getVisibility());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.yvpi).getLayoutParams();
        // On a phone the video box is 400 dp tall and as wide as its parent; dpToPx converts the
        // dp value at the test's screen density.
        assertEquals(activity.dpToPx(400), params.height);
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, params.width);

        ShadowSettings.setCanDrawOverlays(true);
        // Reopened after the permission is granted, the noperm and yesperm blocks swap.
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.noperm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yesperm).getVisibility());
    }

    @Test
    public void onATvTheVideoBoxIs700dpWideAndTheTvTipShows() {
        // The TV feature is set before open, so the layout takes the TV sizes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        MainActivity activity = open();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.yvpi).getLayoutParams();
        // On a TV the width is fixed at 700 dp and the height wraps, the reverse of the phone
        // case.
        assertEquals(activity.dpToPx(700), params.width);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvtb).getVisibility());
    }

    @Test
    public void infoDialogShowsOncePerInstallAndOnTheMenuKeyWithTheTrafficStatsText() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        // On the first open with permission and no traffic counted, the dialog carries lacksnspeed
        // and both sb and sns are hidden.
        assertEquals(app.getString(R.string.lacksnspeed), latestDialogMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.sb).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sns).getVisibility());

        // Cleared so the next check sees only dialogs from the second open.
        ShadowAlertDialog.reset();
        // With 5000 received bytes counted, the second open shows sb and no dialog, because the
        // dialog appears only on the first open.
        ShadowTrafficStats.setTotalRxBytes(5000);
        activity = open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb).getVisibility());

        // The menu key is consumed and opens a dialog with the hometxt2 text.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(app.getString(R.string.hometxt2), latestDialogMessage());
    }

    @Test
    public void saveStoresThePendingOptionsAndTheExpiryCheckStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Stored as false so the checkbox click below can be seen turning it on.
        prefs.edit().putBoolean("showtdata", false).apply();
        MainActivity activity = open();
        // st is clicked last, so it saves every choice made by the clicks before it.
        click(activity, R.id.radio1, R.id.test2, R.id.overscan, R.id.radio22, R.id.radiok1, R.id.checkbox, R.id.st);
        // OverlayShowingService reads fvalue digit by digit. A last digit of 1 shows only the
        // clock, as in its 1021 case, and a thousands digit of 4 gives text size 20, as 4020 does.
        assertEquals(4011, prefs.getInt("fvalue", 0));
        assertEquals(27, prefs.getInt("xvalue", 0));
        assertEquals(48, prefs.getInt("yvalue", 0));
        // A speedv of 2 keeps only the download part of the overlay's speed text, per the overlay
        // service test.
        assertEquals(2, prefs.getInt("speedv", 0));
        assertTrue(prefs.getBoolean("showtdata", false));
        // With showbioby false, the overlay shows speeds in bits rather than bytes.
        assertFalse(prefs.getBoolean("showbioby", true));
        // This version has expired: the expired dialog shows and no service starts.
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Device time is incorrect or Version has expired.", shadowOf(expired).getTitle());
        assertNull(shadowOf(app).getNextStartedService());

        // The stored choice shows again, so the next save keeps it.
        activity = open();
        // The new activity's checkbox reflects the stored showtdata value of true.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        click(activity, R.id.sb);
        // sb saves an fvalue of 2000; under the service's digit rules, the last digit 0 shows both
        // overlays.
        assertEquals(2000, prefs.getInt("fvalue", 0));
        assertTrue(prefs.getBoolean("showtdata", false));
        click(activity, R.id.pointer);
        // pointer saves -10000, the value with which the service adds the icon window as a third
        // overlay.
        assertEquals(-10000, prefs.getInt("fvalue", 0));
    }

    @Test
    public void helpShowsItsDialogAndTheOptionsButtonTogglesTheOptions() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        click(activity, R.id.help);
        assertEquals(app.getString(R.string.help), latestDialogMessage());

        View options = activity.findViewById(R.id.coptions);
        // coptions starts hidden, shows after one cov click and hides again after a second click.
        click(activity, R.id.cov);
        assertEquals(View.VISIBLE, options.getVisibility());
        click(activity, R.id.cov);
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void permissionButtonOpensTheOverlaySettingsElseTheHelpScreen() {
        MainActivity activity = open();
        // Without permission, the button sends ACTION_MANAGE_OVERLAY_PERMISSION with this app's
        // package as its data.
        click(activity, R.id.permbutton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:melmerex.apps.timenetspeed", intent.getDataString());

        // With activity checks on, the settings intent finds no activity, so the second click
        // falls back to ErrorActivity and closes this screen.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.permbutton);
        assertEquals(ErrorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinkOpensTheStorePageElseLaunchesTheInstalledApp() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        // With no launcher registered for the calculator package, the click opens a store's app
        // details screen with that package as its data.
        click(activity, R.id.calc);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.amazon.venezia.details.AppDetailsActivity", store.getComponent().getClassName());
        assertEquals("application:io.github.exampledev.calculator", store.getDataString());

        String calculator = "io.github.exampledev.calculator";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = calculator;
        launcher.activityInfo.name = calculator + ".Main";
        // Registering a launcher activity for the package makes the same click start that activity
        // instead of the store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(calculator), launcher);
        click(activity, R.id.calc);
        assertEquals(calculator + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introVideoLoadsShowsItsTimesPausesPlaysAndSeeks() {
        MainActivity activity = open();
        PlayerPage page = PlayerPage.ready(activity.findViewById(R.id.yvpi));
        // Without permission the intro video is loaded at second 5, so it starts playing.
        assertEquals("javascript:loadVideo('0-iec44RquM',5.0)", page.lastCall());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yvpi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ycb).getVisibility());

        // The page reports a length of 125.7 seconds and a position of 30, both as text, the form
        // in which the bridge delivers them.
        page.bridge.sendVideoDuration("125.7");
        page.bridge.sendVideoCurrentTime("30");
        PlayerPage.idle();
        SeekBar seekBar = activity.findViewById(R.id.sbyt);
        // The seek bar's max is the length cut to whole seconds, 125, and its progress follows the
        // position.
        assertEquals(125, seekBar.getMax());
        assertEquals(30, seekBar.getProgress());
        // TimeFormatter turns 125 into "2:05" and 30 into "0:30".
        assertEquals("2:05", text(activity, R.id.tt));
        assertEquals("0:30", text(activity, R.id.ct));
        // Position updates move the seek bar without sending a seek, so the last call is still the
        // load.
        assertEquals("javascript:loadVideo('0-iec44RquM',5.0)", page.lastCall());

        click(activity, R.id.ppv);
        assertEquals("javascript:pauseVideo()", page.lastCall());
        // ppv acts on the state the page reports, so the page must report PAUSED before the next
        // click plays.
        page.bridge.sendStateChange("PAUSED");
        PlayerPage.idle();
        click(activity, R.id.ppv);
        assertEquals("javascript:playVideo()", page.lastCall());

        // The user taps the seek bar's middle.
        seekBar.layout(0, 0, 2000 + seekBar.getPaddingLeft() + seekBar.getPaddingRight(), 40);
        // The track inside the padding is exactly 2000 pixels wide, so a tap 1000 pixels in lands
        // at half of the range.
        float middle = seekBar.getPaddingLeft() + 1000;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 20, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 20, 0));
        // Half of 125 is 62.5, which the seek bar rounds to 63; the player is then sent that
        // second.
        assertEquals(63, seekBar.getProgress());
        assertEquals("javascript:seekTo(63.0)", page.lastCall());
    }

    @Test
    public void withThePermissionTheIntroVideoIsOnlyCued() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        // With permission granted, the same video is only cued at second 5 instead of loaded, so
        // it does not start on its own.
        assertEquals("javascript:cueVideo('0-iec44RquM',5.0)", PlayerPage.ready(activity.findViewById(R.id.yvpi)).lastCall());
    }

    @Test
    public void navigationButtonsOpenTheStatusAndHelpScreens() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        // Parallel arrays pair each button id with the screen it should start; sysinfo and uis
        // both open NotificationOpen.
        int[] buttons = {R.id.sysinfo, R.id.uis, R.id.error};
        Class<?>[] screens = {NotificationOpen.class, NotificationOpen.class, ErrorActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            // Each started intent is taken off the shadow's queue, so the next pass of the loop
            // sees only its own.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
