/*
 * Shows a help screen with an embedded intro video, a live network speed and clock readout,
 * buttons that open other apps, and links to help pages. onCreate sizes the video area differently
 * for TV and non-TV devices, then builds the player with its native controls hidden. A seek bar
 * and a play/pause button control the player through shared fields. A handler tick every second
 * turns total traffic counters into per-second rates and refreshes the time, and onDestroy stops
 * that tick and releases the player.
 */
package melmerex.apps.timenetspeed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.microsoft.appcenter.AppCenter;
import utils.TimeFormatter;

public class ErrorActivity extends Activity
{

/**
 * Container from the layout that receives the player view; onCreate resizes it per device type and
 * shows it once the player is ready.
 */
LinearLayout videoContainer;
   /**
    * Converts density-independent pixels to pixels, rounded; for example 400 dp at density 2.0
    * gives 800 px.
    */
   public int dpToPx(int dp) {
       float density = getApplicationContext().getResources().getDisplayMetrics().density;

       return Math.round(dp * density);
   }
    /**
     * Created in onCreate and released in onDestroy; it stays null if player setup throws first.
     */
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;
    /**
     * Last state reported by the player, also forced to PLAYING when the intro starts; the
     * play/pause button reads it to choose between pause and play.
     */
    private PlayerState playerState;
    //Network Indicator
    final long[] lastTxBytes = new long[1];
    /**
     * Together with lastTxBytes, these single-slot arrays hold the previous tick's totals in bits;
     * each tick's difference is the traffic over about one second.
     */
    final long[] lastRxBytes = new long[1];
    TextView infoText;
    TextView speedText;
    TextView timeText;
    /**
     * Created in onCreate on the main thread, so the tick can update views directly; onDestroy
     * removes its callbacks.
     */
    Handler handler;
    String timeString;
    /**
     * Raises a focused button to elevation 99 so it draws above its neighbours, and drops it back
     * to 10 when focus leaves; the uis, diyFix and help buttons share it.
     */
    void setFocusElevation(View v, boolean hasFocus) {
        if(hasFocus) {v.setTranslationZ(99);}
        else{v.setTranslationZ(10);}
    }
    /**
     * Opens a package through its regular launch intent. If there is none, it tries an app-store
     * details screen; if starting that throws, it tries the TV (leanback) launch intent or,
     * failing that, a market: details URI.
     */
    void launchApp(String packageName){
        Analytics.trackEvent("App_GTI");
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

        // Check if the app is installed
        if (intent != null) {
            // Launch the app
            startActivity(intent);
        } else {
            try{
                intent = new Intent();
                // Targets one store's details activity by component, passing the package both in
                // an application: URI and as an extra.
                intent.setPackage("com.amazon.venezia");
                intent.setComponent((ComponentName.unflattenFromString("com.amazon.venezia/com.amazon.venezia.details.AppDetailsActivity")));
                intent.setData((Uri.fromParts("application", packageName, null)));
                intent.putExtra("asin", "");
                intent.putExtra("packageName", packageName);
                startActivity(intent);
            }
            catch(Exception e){
                // Any exception from the store attempt lands here, such as
                // ActivityNotFoundException when that store is not installed.
                Analytics.trackEvent("Failed_AppStoreLaunch");
                // Fall back to the leanback launch intent or the Play Store
                intent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                // Apps that declare only a TV launcher have no regular launch intent but can still
                // have a leanback one.
                if(intent==null){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                }
                try{
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e1){
                    // When nothing can handle the intent, the failure is only logged as an event
                    // and the user sees nothing.
                    Analytics.trackEvent("NoActFound");
                }
            }
        }
    }
    // Helper function to format speed
    String formatSpeed(long speed) {
        // Zero or negative counts return "0" before log10 is reached, since log10 has no finite
        // value there.
        if (speed <= 0) return "0";

        String[] units = {"bps", "kbps", "Mbps", "Gbps", "Tbps"};
        // The unit index is the whole number of 1024 steps: 10,000,000 gives 7 / 3.01 = 2.33, so
        // index 2, then 10,000,000 / 1,048,576 = 9.54, printed as "9.5 Mbps"; 500 stays at index 0
        // as "500 bps".
        int unitIndex = (int) (Math.log10(speed) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        double formattedSpeed = speed / Math.pow(1024, unitIndex);

        return df.format(formattedSpeed) + " " + units[unitIndex];
    }
    @Override

    public void onBackPressed() {

        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so back does not reveal an earlier screen.
        finishAffinity();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        // App Center is started with its Analytics and Crashes modules before the first event is
        // tracked.
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);
        Analytics.trackEvent("Showing_ErrorActivity");
        videoContainer = findViewById(R.id.yvpi);
        LinearLayout.LayoutParams layoutParams ;


           // Check if the device is a TV
           if (getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
               // Device is a TV
               layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
               // On TV the container is a fixed 700 dp wide and takes the height its content
               // needs.
               layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
               layoutParams.width = dpToPx(700);
           } else {
               // Device is not a TV
               layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
               // Elsewhere it spans the full width at a fixed 400 dp height.
               layoutParams.height = dpToPx(400);
               layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
           }
           videoContainer.setLayoutParams(layoutParams);

        try{
            playerView = new YouTubePlayerView(this);

            // Turning this off lets the explicit initialize call further down pass custom player
            // options.
            playerView.setEnableAutomaticInitialization(false); // Disable automatic initialization

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            if(getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
                // Device is a TV
                layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams1.width = dpToPx(700);
            } else {
                // Device is not a TV
                layoutParams1.height = dpToPx(400);
                layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }


            // Set the layout parameters to the YouTubePlayerView
           playerView.setLayoutParams(layoutParams1);
            videoContainer.addView(playerView);
            PromoHelper.trackEvent("introvidloaded");
            SeekBar seekBar = findViewById(R.id.sbyt);


            // This listener keeps the activity's player reference, state field, seek bar and time
            // labels in step with playback.
            playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer player) {
                    // Keep a reference to the ready player
                    youTubePlayer = player;
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerState playerState)
                {
                    // Qualified with ErrorActivity.this because the parameter of the same name
                    // hides the field.
                    ErrorActivity.this.playerState = playerState;
                    Log.d("bapl_set","---->" +playerState);

                }

                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration)
                {
                    super.onVideoDuration(youTubePlayer, duration);
                    // The duration is truncated to whole seconds for the seek bar's maximum; 212.7
                    // s gives 212.
                    seekBar.setMax((int) duration);

                    ((TextView)findViewById(R.id.tt)).setText(""+TimeFormatter.format(duration));
                }

                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float currentTime)
                {
                    super.onCurrentSecond(youTubePlayer, currentTime);
                    // setProgress here reports fromUser as false, so the seek handler does not
                    // seek in response.
                    seekBar.setProgress((int) currentTime);
                    ((TextView)findViewById(R.id.ct)).setText( ""+TimeFormatter.format(currentTime));
                }
            });
            // Native controls are hidden (controls 0), which leaves the seek bar and the ppv
            // button as the on-screen controls; ccLoadPolicy 1 shows captions by default.
            IFramePlayerOptions playerOptions = new IFramePlayerOptions.Builder()
                    .controls(0)

                    .rel(0)
                    .ivLoadPolicy( 1)
                    .ccLoadPolicy(1)
                    .build();

            // Manual initialization with handleNetworkEvents set to true and the options above;
            // this listener's onReady also stores the player, so both listeners set the same
            // field.
            playerView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer player) {
                    // Keep a reference to the ready player
                    youTubePlayer = player;
                    // When a player arrives, the container and ycb are shown and the intro starts
                    // 5 seconds in; otherwise a note is appended to tptxt.
                    if (youTubePlayer!= null) {
                        videoContainer.setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.ycb).setVisibility(LinearLayout.VISIBLE);
                        youTubePlayer.loadVideo("0-iec44RquM", 5);
                        // Set at once so the first ppv press pauses, even before the player
                        // reports PLAYING.
                        playerState= PlayerState.PLAYING;
                    }else {
                        ((TextView)findViewById(R.id.tptxt)).append("\nCannot load intro video. Please ensure you have a working internet connection to view the video.\nYou can alternatively browse the video @ https://www.youtube.com/@examplechannel");
                    }
                }
            }, true, playerOptions);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Only user drags seek here; setProgress calls made from onCurrentSecond are
                // ignored, so playback updates do not loop back into seeks.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Seek the player to the new position the user picked
                    if (fromUser && youTubePlayer != null && seekBar != null) {
                        youTubePlayer.seekTo(seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Not needed for seeking
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Call seekTo() when the user releases the SeekBar
                    if (youTubePlayer != null && seekBar != null) {
                        // A drag therefore seeks on every change and once more on release, landing
                        // on the final position.
                        youTubePlayer.seekTo(seekBar.getProgress());
                    }
                }
            });

            Button ppv = findViewById(R.id.ppv);
            ppv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (youTubePlayer!= null) {
                        Log.d("------", "" +playerState);
                        // Anything but PAUSED pauses: for example ENDED or BUFFERING leads to
                        // pause(), and only PAUSED leads to play().
                        if(playerState!=PlayerState.PAUSED) {
                    youTubePlayer.pause();
                        }
                        else{
                        youTubePlayer.play();
                        }
                    }
                }
            });
        }
        catch(Exception e){
            // Any exception in player setup skips the rest of that setup, logs an event and
            // appends a pointer to the intro video to tptxt; the remaining buttons are still
            // wired.
            PromoHelper.trackEvent("introvidissue");
            ((TextView)findViewById(R.id.tptxt)).append("\n\nYou can find an intro video for the app @ https://www.youtube.com/@examplechannel");
        }

        Button uis = findViewById(R.id.uis);
        uis.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setFocusElevation(v,hasFocus);
            }
        });
        uis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationOpen.class);
                // NEW_TASK with CLEAR_TASK starts NotificationOpen as the root of a freshly
                // cleared task, so this screen is removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        infoText = findViewById(R.id.info);
        speedText = findViewById(R.id.tv1);
        timeText = findViewById(R.id.tv2);
        //Hide buttons when we're on TV.
        if(getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            LinearLayout netbuttons=findViewById(R.id.netbuttons);
            netbuttons.setVisibility(LinearLayout.GONE);
        }else{
            LinearLayout netbuttons=findViewById(R.id.netbuttons);
            netbuttons.setVisibility(LinearLayout.VISIBLE);
        }

        // Network speed update task
         handler = new Handler();
        // The counters now are the first tick's baseline.
        lastTxBytes[0] = TrafficStats.getTotalTxBytes() * 8;
        lastRxBytes[0] = TrafficStats.getTotalRxBytes() * 8;
        // The first tick runs one second after the baseline is taken, so its difference covers
        // about one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentRxBytes = TrafficStats.getTotalRxBytes() * 8; // Convert bytes to bits
                long currentTxBytes = TrafficStats.getTotalTxBytes() * 8; // Convert bytes to bits

                // Example: 1,250,000 bytes received since the last tick is 10,000,000 bits, shown
                // as "9.5 Mbps".
                long txSpeed = currentTxBytes - lastTxBytes[0]; // bits/sec
                long rxSpeed = currentRxBytes - lastRxBytes[0]; // bits/sec

                lastTxBytes[0] = currentTxBytes;
                lastRxBytes[0] = currentRxBytes;

                speedText.setText("");
                // Upload is shown only above 10 bits per tick, but download is always appended, so
                // an idle upload leaves only the "↓" part.
                if(txSpeed>10){
                    speedText.append("↑ " + formatSpeed(txSpeed));
                }
                speedText.append(" ↓ " + formatSpeed(rxSpeed));

                // A new formatter is built each tick; in an English locale "3:07 PM" becomes "3:07
                // pm" after lowercasing.
                timeString = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date());
                timeString=timeString.toLowerCase();
                timeText.setText(timeString);
                // Re-posts itself every second until onDestroy removes the handler's callbacks.
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        // Apps
        Button tvtime = findViewById(R.id.tvtime);

        // Each app button below passes a fixed package name to launchApp, which chooses how to
        // open or find that app.
        tvtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.tvtime");
            }
        });

        Button takenotes = findViewById(R.id.takenotes);

        takenotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.kagaz");
            }
        });

        Button ntstap = findViewById(R.id.nst);

        ntstap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.mynetspeedtest");
            }
        });
        Button developmenuoverlay = findViewById(R.id.opendevmenu);

        developmenuoverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.devmenushortcut");
            }
        });
        Button notificationCenter = findViewById(R.id.opennotificationcentre);

        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.quicknotification");
            }
        });
        Button ql=findViewById(R.id.ql);
        ql.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.quicklaunch");
            }
        });
        Button myIp=findViewById(R.id.myip);
        myIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.myip");
            }
        });
        Button scientificcalculator=findViewById(R.id.calc);
        scientificcalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.calculator");
            }
        });
        Button applistmanager=findViewById(R.id.alm);
        applistmanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.applistmanager");
            }
        });
        Button backgroundapps=findViewById(R.id.bapl);
        backgroundapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.example.backgroundprocesslist");
            }
        });

        Button diyFix = findViewById(R.id.diyfix);
        diyFix.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setFocusElevation(v,hasFocus);
            }
        });
        diyFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the overlay-permission help page in whatever app handles VIEW; if none
                // does, a toast gives the address to type.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/overlay-permission-help/"));

                try{
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e1){
                    Toast.makeText(getApplicationContext(), "Open url https://help.example/overlay-permission-help/ from any browser. ", Toast.LENGTH_SHORT).show();
                }

            }
        });
        Button helpbutton = findViewById(R.id.help);
        helpbutton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setFocusElevation(v,hasFocus);
            }
        });
        helpbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/help/"));

                try{
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e1){
                    Toast.makeText(getApplicationContext(), "Open url https://help.example/help/ from any browser. ", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the repeating tick, which would otherwise keep
        // touching this activity's views after it is destroyed.
        super.onDestroy();
        // Stops the speed updates and releases the intro player with the screen.
        handler.removeCallbacksAndMessages(null);
        if (playerView != null) playerView.release();
    }
}
