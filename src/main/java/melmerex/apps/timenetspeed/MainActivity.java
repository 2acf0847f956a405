/*
 * Drives the settings screen for a network-speed overlay: it gathers choices from buttons into
 * fields, writes them to the default shared preferences, and restarts OverlayShowingService
 * through savePrefs. fValue is built up by adding values from several button groups and is reset
 * to 2000 after each save, while xValue, yValue and speedValue keep their last choice. Most
 * controls are wired only by setupButtons, which onCreate and onResume call once overlay
 * permission is present; until then the permission panel is shown instead. onCreate also embeds an
 * intro video player whose listeners share player and playerState with a seek bar and a play/pause
 * button, and onDestroy releases that player.
 */
package melmerex.apps.timenetspeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import utils.TimeFormatter;

public class MainActivity extends Activity {
    Bundle extras;
    /**
     * Accumulator for the "fvalue" preference, starting at 2000. radio1 and radio2 add 10 or 20,
     * the test buttons add 1000 to 4000, and the save buttons add 0 to 3 before calling savePrefs.
     * For example, radio2, then test3, then sns gives 2000 + 20 + 3000 + 2 = 5022. Clicks stack,
     * so pressing test1 twice adds 2000.
     */
    int fValue = 2000;
    /**
     * Offsets written as "xvalue" and "yvalue". removeoverscan sets them to 20 and 0, and overscan
     * sets them to 27 and 48. They are not reset after a save.
     */
    int xValue = 20;
    int yValue = 0;
    SharedPreferences defaultPrefs;
    /**
     * Written as "speedv". radio21, radio22 and radio23 set it to 1, 2 and 0.
     */
    int speedValue = 0;
    SharedPreferences namedPrefs;
    /**
     * Name of a separate preferences file that holds the first-run flag. Its boolean key "fvalue"
     * shares a name with the int key in the default preferences, but the two live in different
     * files.
     */
    public String prefsName = "WFirstTime";
    private YouTubePlayerView playerView;
    /**
     * Assigned in onReady by both player listeners and null until the player is ready, which is
     * why every use checks it first.
     */
    private YouTubePlayer player;
    /**
     * Holds the last state reported by onStateChange, or PLAYING when autoplay is started by hand.
     * It is null before either happens.
     */
    private PlayerState playerState;
    LinearLayout introContainer;

    /**
     * Adds 1000, 2000, 3000 or 4000 to fValue per click. Nothing is saved until a save button in
     * setupButtons runs savePrefs.
     */
    private void bindTestButtons() {
        Button test1 = findViewById(R.id.test1);
        test1.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        test1.setOnClickListener(v -> fValue = fValue + 1000);

        Button test2 = findViewById(R.id.test2);
        test2.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        test2.setOnClickListener(v -> fValue = fValue + 2000);

        Button test3 = findViewById(R.id.test3);
        test3.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        test3.setOnClickListener(v -> fValue = fValue + 3000);

        Button test4 = findViewById(R.id.test4);
        test4.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        test4.setOnClickListener(v -> fValue = fValue + 4000);
    }

    /**
     * Scales dp by the screen density and rounds to the nearest pixel. With density 2.0, 700 dp
     * gives 1400 px; with 1.5, 400 dp gives 600 px.
     */
    public int dpToPx(int dp) {

        float density = getApplicationContext().getResources().getDisplayMetrics().density;

        return Math.round(dp * density);

    }

    void setFocusElevation(View b, boolean hasFocus) {
        // At normal lift the buttons by 10
        // but when focused lift them up to 99
        int normalZ = 10;
        int focusZ = 99;
        b.setTranslationZ(hasFocus ? focusZ : normalZ);
    }

    void launchApp(String pakname) {
        Analytics.trackEvent("App_GTI");
        Intent i = getPackageManager().getLaunchIntentForPackage(pakname);
        // A null launch intent means the package is not installed or has no launcher activity, so
        // the store route is tried next.
        if (i != null) {
            startActivity(i);
        } else {
            try {
                Intent intent = new Intent();
                intent.setPackage("com.amazon.venezia");
                intent.setComponent(ComponentName.unflattenFromString("com.amazon.venezia/com.amazon.venezia.details.AppDetailsActivity"));
                intent.setData(Uri.fromParts("application", pakname, null));
                intent.putExtra("asin", "");
                intent.putExtra("packageName", pakname);
                startActivity(intent);
            } catch (Exception m) {
                Analytics.trackEvent("Failed_AppStoreLaunch");
                // Television-only apps expose a leanback launcher entry instead of a regular one,
                // so this can succeed where getLaunchIntentForPackage returned null.
                i = getPackageManager().getLeanbackLaunchIntentForPackage(pakname);
                if (i == null) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakname));
                }
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ae) {
                    Analytics.trackEvent("NoActFound");
                }
            }
        }
    }

    void showInfoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        alertDialogBuilder.setIcon(null);
        alertDialogBuilder.setTitle("Time NetSpeed Monitor v1.2G6i (17)");
        // TrafficStats returns UNSUPPORTED (-1) when the device has no traffic counters. In that
        // case the dialog shows the missing-speed text instead of the normal home text.
        alertDialogBuilder
                .setMessage("" + (TrafficStats.getTotalRxBytes() == (TrafficStats.UNSUPPORTED) ? getString(R.string.lacksnspeed) : ("" + getString(R.string.hometxt2))))
                .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Analytics.trackEvent("agreed");
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Stops the overlay service and writes the five settings to the default preferences. It
     * restarts the service only if PromoHelper.isNotExpired is true and the isAppInstalled check
     * is false. An expired result shows the expiry dialog instead.
     */
    void savePrefs() {
        Intent i = new Intent(getApplicationContext(), OverlayShowingService.class);
        // The service is stopped in every case, so when either check below fails, no overlay is
        // left running.
        getApplicationContext().stopService(i);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = defaultPrefs.edit();
        // Each key is stored with apply, which updates the in-memory preferences at once and
        // writes to disk in the background, so later reads in this process see the new values
        // immediately.
        editor.putInt("fvalue", fValue);
        editor.apply();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = defaultPrefs.edit();
        editor.putInt("xvalue", xValue);
        editor.apply();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = defaultPrefs.edit();
        editor.putInt("yvalue", yValue);
        editor.apply();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = defaultPrefs.edit();
        editor.putInt("speedv", speedValue);
        editor.apply();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = defaultPrefs.edit();
        // The checkbox state is read at save time, not when it is toggled.
        editor.putBoolean("showtdata", ((CheckBox) findViewById(R.id.checkbox)).isChecked());
        editor.apply();
        if (PromoHelper.isNotExpired(getApplicationContext())) {
            if (PromoHelper.isAppInstalled(getApplicationContext(),"quickupdates.apk")) {
                Toast.makeText(getApplicationContext(), "Please install Quick Updates app to continue using the app, available for download from our telegram channel (@exampledev)", Toast.LENGTH_LONG).show();
            } else {
                startService(new Intent(getApplicationContext(), OverlayShowingService.class));
            }
        }else{
            showExpiredDialog();
        }
        // Reset after every save, so the next save starts from the base value again. xValue,
        // yValue and speedValue keep their selections.
        fValue = 2000;
    }

    /**
     * Swaps the permission panel for the main controls and wires the buttons that need overlay
     * permission. It runs from onCreate and again on every onResume while permission is held, so
     * each call replaces the listeners rather than adding to them.
     */
    void setupButtons() {
        (findViewById(R.id.yesperm)).setVisibility(View.VISIBLE);
        (findViewById(R.id.noperm)).setVisibility(View.GONE);
        namedPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        extras = new Bundle();
        extras.putString("npa", "1");
        // The flag is written before the dialog is shown. On a launch where onCreate and then
        // onResume both call this method, the second call finds the flag set, so the info dialog
        // appears only once.
        if (!namedPrefs.getBoolean("fvalue", false)) {
            namedPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = namedPrefs.edit();
            editor.putBoolean("fvalue", true);
            editor.apply();
            showInfoDialog();
        }
        Button radiok2 = findViewById(R.id.radiok2);
        radiok2.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // radiok2 and radiok1 write "showbioby" immediately, as true or false, without going
        // through savePrefs.
        radiok2.setOnClickListener(v -> {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("showbioby", true);
            editor.apply();
        });
        Button cov = findViewById(R.id.cov);
        cov.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // Toggles the coptions panel between visible and gone.
        cov.setOnClickListener(v -> {
            LinearLayout l = findViewById(R.id.coptions);
            l.setVisibility((l.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        });
        Button radiok1 = findViewById(R.id.radiok1);
        radiok1.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        radiok1.setOnClickListener(v -> {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("showbioby", false);
            editor.apply();
        });
        Button pointer = findViewById(R.id.pointer);
        pointer.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // Sets fValue outright to -10000, discarding any additions from other buttons, then saves.
        pointer.setOnClickListener(v -> {
            fValue = -10000;
            savePrefs();
        });
        Button sn = findViewById(R.id.sn);
        sn.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // The save buttons sn, st and sns add 3, 1 and 2 to fValue, and sb adds 0, before saving.
        // With no other choices made, sn saves 2003.
        sn.setOnClickListener(v -> {
            fValue += 3;
            savePrefs();
        });
        Button help = findViewById(R.id.help);
        help.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        help.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            alertDialogBuilder.setIcon(null);
            alertDialogBuilder.setTitle("What is overscan?");
            alertDialogBuilder
                    .setMessage("" + (getString(R.string.help)))
                    .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();
        });
        Button removeoverscan = findViewById(R.id.removeoverscan);
        removeoverscan.setSelected(true);
        removeoverscan.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // removeoverscan and overscan only change the offsets; the change takes effect on the next
        // save.
        removeoverscan.setOnClickListener(v -> {
            xValue = 20;
            yValue = 0;
        });
        Button overscan = findViewById(R.id.overscan);
        overscan.setSelected(true);
        overscan.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        overscan.setOnClickListener(v -> {
            xValue = 27;
            yValue = 48;
        });
        Button st = findViewById(R.id.st);
        st.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        st.setOnClickListener(v -> {
            fValue += 1;
            savePrefs();
        });
        Button sb = findViewById(R.id.sb);
        sb.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        sb.setOnClickListener(v -> {
            fValue += 0;
            savePrefs();
        });
        Button sns = findViewById(R.id.sns);
        sns.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        sns.setOnClickListener(v -> {
            fValue += 2;
            savePrefs();
        });

        // Without traffic counters, the sb and sns save options are hidden, leaving st, sn and
        // pointer.
        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            Analytics.trackEvent("notrafstatapi");
            sb.setVisibility(View.GONE);
            sns.setVisibility(View.GONE);
        }
        Button sysinfo = findViewById(R.id.sysinfo);
        // Opens NotificationOpen, the same target as the uis button.
        sysinfo.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), NotificationOpen.class);
            startActivity(i);
        });
        (findViewById(R.id.fx)).setOnClickListener(v -> {
            // Each of these buttons passes a package name to launchApp, which opens that app or
            // sends the user to a store page for it.
            launchApp("exampledev.apps.filexplorer");
        });
        (findViewById(R.id.wfm)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.wirelessexplorer");
        });

        (findViewById(R.id.tvtime)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.tvtime");
        });
        (findViewById(R.id.takenotes)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.kagaz");

        });

        (findViewById(R.id.nst)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.mynetspeedtest");

        });
        (findViewById(R.id.opendevmenu)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.devmenushortcut");

        });
        (findViewById(R.id.opennotificationcentre)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.quicknotification");

        });
        (findViewById(R.id.ql)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.quicklaunch");

        });
        (findViewById(R.id.myip)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.myip");

        });(findViewById(R.id.calc)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.calculator");
        });(findViewById(R.id.alm)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.applistmanager");
        });
        (findViewById(R.id.bapl)).setOnClickListener(v -> {
            launchApp("io.github.exampledev.backgroundprocesslist");
        });

    }

    /**
     * Shows the current date in the device locale, as a two-digit day, full month name and
     * four-digit year, together with the version name and the expiry text.
     */
    void showExpiredDialog(){
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        String formattedDate = df.format(c);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        alertDialogBuilder.setIcon(null);
        alertDialogBuilder.setTitle("Device time is incorrect or Version has expired.");
        alertDialogBuilder
                .setMessage(getString(R.string.tdate)+" "+formattedDate+"\n\n"+getString(R.string.tvername)+" 1.2G6i(17)\n\n"+getString(R.string.expired))
                .setPositiveButton("Exit app", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int a=1/0;
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }
    /**
     * Builds the screen in this order: starts analytics, sizes and loads the intro player, wires
     * the buttons that do not need overlay permission, then either shows the permission panel or
     * calls setupButtons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts App Center with the Analytics and Crashes modules, which the trackEvent calls
        // throughout this class use.
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>",
                Analytics.class, Crashes.class);

        ((TextView) findViewById(R.id.tptxt)).setText(PromoHelper.buildPromoText(getApplicationContext()));
        introContainer = findViewById(R.id.yvpi);
        LinearLayout.LayoutParams paramsintrocontainer = (LinearLayout.LayoutParams) introContainer.getLayoutParams();
        // TV devices get a 700 dp wide container whose height follows its content; other devices
        // get full width and a 400 dp height.
        if (getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            paramsintrocontainer.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            paramsintrocontainer.width = dpToPx(700);
        } else {
            paramsintrocontainer.height = dpToPx(400);
            paramsintrocontainer.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        introContainer.setLayoutParams(paramsintrocontainer);
        try {
            playerView = new YouTubePlayerView(this);
            // Automatic initialization is off because initialize is called explicitly below with
            // custom IFrame options.
            playerView.setEnableAutomaticInitialization(false);
            // This is the same LayoutParams object just set on the container. The container and
            // the player view therefore share one instance, and the sizes computed here apply to
            // both.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) introContainer.getLayoutParams();
            if (getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.width = dpToPx(700);
            } else {
                params.height = dpToPx(400);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            playerView.setLayoutParams(params);
            introContainer.addView(playerView);
            PromoHelper.trackEvent("introvidloaded");

            SeekBar sb = findViewById(R.id.sbyt);
            // Keeps player and playerState current and drives the sbyt seek bar and the time
            // labels. Duration and current second are truncated to whole seconds, so a 212.7 s
            // video gives the bar a max of 212.
            playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    player = youTubePlayer;
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
                    // remember the latest state for the play/pause button
                    playerState = state;
                    Log.d("bapl_set","---->"+playerState);
                }

                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                    super.onVideoDuration(youTubePlayer, duration);
                    sb.setMax((int) duration);
                    (((TextView) MainActivity.this.findViewById(R.id.tt))).setText("" + TimeFormatter.format(duration));
                }

                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                    super.onCurrentSecond(youTubePlayer, second);
                    sb.setProgress((int) second);
                    (((TextView) MainActivity.this.findViewById(R.id.ct))).setText("" + TimeFormatter.format(second));
                }

            });

            // options for the embedded intro player
            IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                    .controls(0)
                    .rel(0)
                    .ivLoadPolicy(1)
                    .ccLoadPolicy(1)
                    .build();

            // When ready, shows the container and the ycb controls. If overlay permission is still
            // missing on API level M and later, it autoplays from 5 seconds; otherwise it only
            // cues the video at 5 seconds without playing.
            AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    player = youTubePlayer;
                    if (player != null) {
                        introContainer.setVisibility(View.VISIBLE);
                        (findViewById(R.id.ycb)).setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                            player.loadVideo("0-iec44RquM", 5.0f);
                            // Set by hand so the stored state matches the playback that loadVideo
                            // has just started.
                            playerState=PlayerState.PLAYING;
                        } else {
                            player.cueVideo("0-iec44RquM", 5.0f);
                        }
                    } else {
                        ((TextView) findViewById(R.id.tptxt)).append("\nCannot load intro video. Please ensure you have a working internet connection to view the video.\nYou can alternatively browse the video @ https://www.youtube.com/@exampledev");
                    }
                }

            };
            // The true argument lets the player react to network changes. The options turn off the
            // player's own controls and related videos and turn on annotations and captions, so
            // sbyt and ppv are the only on-screen controls.
            playerView.initialize(listener, true, options);

            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Seeking is ignored until the ready callback has assigned player, and for
                    // progress the player itself set.
                    if (fromUser && player != null) {
                        if (sb != null)
                            player.seekTo(sb.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks once more when the user lets go, to the bar's final position in
                    // seconds.
                    if (player != null) {
                        if (sb != null)
                            player.seekTo(sb.getProgress());
                    }
                }
            });
            Button ppv = findViewById(R.id.ppv);
            // Pauses unless the last known state is PAUSED. Any other state, including null before
            // the first callback, counts as playing, so the first press pauses.
            ppv.setOnClickListener(v->{
                if (player!= null) {
                    Log.d("------",""+playerState);
                    if (playerState!=PlayerState.PAUSED)
                        player.pause();
                    else
                        player.play();
                }
            });
        }
        catch (Exception e){
            // Any exception while building or initializing the player leaves the intro hidden and
            // adds a note about the intro video to the promo text.
            PromoHelper.trackEvent("introvidissue");
            ((TextView) findViewById(R.id.tptxt)).append("\n\nYou can find an intro video for the app @ https://www.youtube.com/@exampledev");


        }
        Button r1 = findViewById(R.id.radio1);
        r1.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // radio1 and radio2 add 10 or 20 to fValue. These additions stack with each other and with
        // the test buttons until the next save resets fValue.
        r1.setOnClickListener(v -> {
            fValue = fValue + 10;
        });
        Button r2 = findViewById(R.id.radio2);
        r2.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        r2.setOnClickListener(v -> {
            fValue = fValue + 20;
        });
        bindTestButtons();
        // tvtb is shown only on devices reporting the standard television feature; the vendor TV
        // feature checked above does not count here.
        if (getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            findViewById(R.id.tvtb).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvtb).setVisibility(View.GONE);
        }
        CheckBox checkbox = findViewById(R.id.checkbox);
        // Shows the saved "showtdata" choice, and is checked by default when no choice has been
        // saved.
        checkbox.setChecked(PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext()).
                getBoolean("showtdata", true));


        Button error = findViewById(R.id.error);
        error.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        error.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), ErrorActivity.class));
        });

        Button r21 = findViewById(R.id.radio21);
        r21.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // The chosen speedValue is stored as "speedv" on the next save.
        r21.setOnClickListener(v -> {
            speedValue = 1;
        });
        Button r22 = findViewById(R.id.radio22);
        r22.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        r22.setOnClickListener(v -> {
            speedValue = 2;
        });
        Button r23 = findViewById(R.id.radio23);
        r23.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        r23.setOnClickListener(v -> {
            speedValue = 0;
        });

        Button permButton = findViewById(R.id.permbutton);
        permButton.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        // Tries the system overlay-permission screen for this package. If no activity handles it,
        // a TV gets a toast and the TV settings app list. On other devices, or if that also fails,
        // ErrorActivity opens and this activity finishes.
        permButton.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                Analytics.trackEvent("Open_OP");
            } catch (ActivityNotFoundException a) {
                boolean typedev = true;
                if (getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Please find \"Display over other apps\" and enable permission for \"Time Netspeed Monitor\" on your TV.", Toast.LENGTH_LONG).show();
                        startActivity(new Intent().setClassName("com.android.tv.settings", "com.android.tv.settings.device.apps.AppsActivity").setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                        Analytics.trackEvent("Open_OP");
                        typedev = false;
                    } catch (ActivityNotFoundException b) {
                        typedev = true;
                    }
                }

                if (typedev) {
                    Intent intent = new Intent(getApplicationContext(), ErrorActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Below API level M the check is skipped and setupButtons runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            (findViewById(R.id.yesperm)).setVisibility(View.GONE);
            (findViewById(R.id.noperm)).setVisibility(View.VISIBLE);
        } else {
            setupButtons();
        }
        Button uisbutton = findViewById(R.id.uis);
        uisbutton.setSelected(true);
        uisbutton.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        uisbutton.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), NotificationOpen.class);
            startActivity(i);
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the embedded player. playerView stays null if its constructor threw, hence the
        // null check.
        if (playerView != null) playerView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;

        // The menu key opens the info dialog and is consumed; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            eventConsumed = true;
            showInfoDialog();
        }

        return eventConsumed || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the permission on every resume, so returning from the settings screen with
        // permission granted switches the screen to the main controls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            (findViewById(R.id.yesperm)).setVisibility(View.GONE);
            (findViewById(R.id.noperm)).setVisibility(View.VISIBLE);
        } else {
            setupButtons();
        }

        // Rebinds the uis button that onCreate already wired; the new listener replaces the old
        // one.
        Button uisbutton =  (findViewById(R.id.uis));
        uisbutton.setOnFocusChangeListener((v, hasFocus) -> setFocusElevation(v, hasFocus));
        uisbutton.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), NotificationOpen.class);
            startActivity(i);
        });

    }
}
