/*
 * Draws floating overlay windows over other apps: a network-speed line, a clock and, in some
 * settings, a draggable icon. It also keeps a running per-day data-usage total in shared
 * preferences. onStartCommand reads the settings and adds or removes overlays, while the ticker
 * posted in onCreate runs once a second on the main thread. Each tick turns the change in the
 * device's traffic counters into a per-second speed, folds that traffic into the usage stored as
 * Gson JSON under "tdu" for the current day and "hist" for earlier days, and refreshes the clock
 * text. onDestroy, stopService and the stop mode of onStartCommand remove the views and cancel the
 * ticker.
 */
package melmerex.apps.timenetspeed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OverlayShowingService extends Service {

    /**
     * Preference "fvalue" minus 1000. Its last digit picks the overlays, its remainder modulo 20
     * picks the clock format, and a value of -10000 or less adds the icon button.
     */
    int period;
    int xPosition, yPosition;
    /**
     * A value of 1 hides the download figure and 2 hides the upload figure; any other value shows
     * both.
     */
    int speedMode;
    boolean showTotalData;
    /**
     * When true, speeds are divided by 8 and shown in byte units; when false they stay in bits,
     * and formatBytes picks the bit unit set from this flag.
     */
    boolean showBits;
    /**
     * Overlays never take input focus, so key events and the back button keep going to the app
     * underneath while touches on the overlay still arrive.
     */
    int windowFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        /**
         * Text size in sp is 10 + 5 × textScale, applied on every tick to both text views.
         */
        int textScale;
    /**
     * Today's usage in bits, reloaded from "tdu" and saved back on each accounted tick.
     */
    long totalUsage;
    WindowManager windowManager;
    TextView speedView, clockView;
    /**
     * Each overlay has its own params object, because the drag listeners change x and y in place
     * and pass the same object back to updateViewLayout.
     */
    WindowManager.LayoutParams speedParams, clockParams, topParams;
    ImageButton iconButton;
    Handler handler;

    /**
     * These hold the previous tick's counters in bits. onCreate sets them to the counters then, so
     * the first tick's delta covers one second only.
     */
    long[] lastTxBytes = new long[1];
    long[] lastRxBytes = new long[1];
    String timeText;
    /**
     * Counts presses on the icon button; its parity picks the next image.
     */
    int touchCount=0;
    /**
     * Usage accounting is skipped on the first tick because its delta may not cover one second.
     */
    boolean firstRun = true;

    /**
     * Must run before any add or remove call, since every overlay method uses windowManager
     * directly.
     */
    void initWindowManager() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Reads a JSON list stored under key. When the key is absent, getString yields null, Gson
     * returns null for it and the method returns an empty list, so callers can add to the result
     * without a null check.
     */
    public ArrayList<UsageRecord> loadHistory(String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        ArrayList<UsageRecord> arrayItems = new ArrayList<UsageRecord>();
        String serializedObject = sharedPreferences.getString(key, null);
        Type type = new TypeToken<ArrayList<UsageRecord>>(){}.getType();
        ArrayList<UsageRecord> temparrayItems = gson.fromJson(serializedObject, type);
        if(temparrayItems!=null){
            arrayItems.addAll(temparrayItems);
        }
        return arrayItems;
    }

    /**
     * Missing keys read as false, so "datechanged" stays false until the first day rollover sets
     * it.
     */
    public Boolean loadBoolean(String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean(key,false);
    }

    /**
     * Missing keys read as 0, which lets onLowMemory start its counter from zero.
     */
    public Long loadLong(String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getLong(key,0);
    }

    /**
     * When key is absent, the default is the JSON of a record with an empty date and zero usage
     * and baseline, so an absent key still yields a record rather than null.
     */
    public UsageRecord loadUsage(String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        UsageRecord defaultRecord = new UsageRecord("",0L,0L);
        String serializedObject = sharedPreferences.getString(key, gson.toJson(defaultRecord));
        Type type = new TypeToken<UsageRecord>(){}.getType();
        UsageRecord record = gson.fromJson(serializedObject, type);
        return record;
    }


    /**
     * Picks the window type by API level: TYPE_APPLICATION_OVERLAY from Android O on, TYPE_TOAST
     * up to Android N, and TYPE_SYSTEM_OVERLAY for the single level between them. The size wraps
     * the view, and the transparent format lets whatever lies below show through the view's
     * transparent background.
     */
    void createSpeedParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            speedParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    windowFlags,
                    PixelFormat.TRANSPARENT
            );
        } else  {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                speedParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            } else {
                speedParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            }
        }

    }

    /**
     * Same window-type choice as createSpeedParams, kept in a separate clockParams so the clock
     * can be dragged on its own.
     */
    void createClockParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clockParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    windowFlags,
                    PixelFormat.TRANSPARENT
            );
        } else  {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                clockParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            } else {
                clockParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            }
        }

    }

    /**
     * The icon button's own params, apart from the speed view's.
     */
    void createTopParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            topParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    windowFlags,
                    PixelFormat.TRANSPARENT
            );
        } else  {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                topParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            } else {
                topParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        windowFlags,
                        PixelFormat.TRANSPARENT
                );
            }
        }

    }

    /**
     * Creates the speed TextView empty; the ticker fills in its text and size. It needs
     * windowManager already set, and it takes its starting place from the xPosition and yPosition
     * read in onStartCommand.
     */
    void addSpeedView() {
        speedView = new TextView(getApplicationContext());
        speedView.setBackgroundColor(Color.TRANSPARENT);
        speedView.setTextColor(Color.WHITE);
        createSpeedParams();
        // TOP|START gravity makes x and y offsets from the top-left corner, which is what the drag
        // arithmetic below assumes.
        speedParams.gravity = Gravity.TOP | Gravity.START;
        speedParams.x = xPosition;
        speedParams.y = yPosition;
        windowManager.addView(speedView, speedParams);


        speedView.setOnTouchListener(new View.OnTouchListener() {
            private int startParamX, startParamY;
            private float startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TOUCH", "THIS IS TOUCHED");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Подготовительные действия: определяем стартовые параметры макета.
                        startParamX = speedParams.x;
                        startParamY = speedParams.y;
                        // Raw coordinates are relative to the screen, so they stay meaningful
                        // while the window moves under the finger; coordinates relative to the
                        // view would shift with every update.
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Меняем позицию окна и отдаем макет `WindowManager`у.
                        speedParams.x = startParamX + (int) (event.getRawX() - startRawX);
                        speedParams.y = startParamY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(speedView, speedParams);
                        // Действие обработано, возвращаем true.
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Release is consumed so the gesture ends here; this listener does not
                        // store the new position, so a newly added view starts again from xvalue
                        // and yvalue.
                        return true;
                }

                // Для всех остальных событий возвращаем false. Это значит, что мы не отрабатываем их.
                return false;
            }
        });
    }



    /**
     * Places the clock mirrored from the speed view, with its x measured back from the screen
     * width rather than from the left edge.
     */
    void addClockView() {
        clockView = new TextView(getApplicationContext());
        clockView.setBackgroundColor(Color.TRANSPARENT);
        clockView.setTextColor(Color.WHITE);
        createClockParams();
        clockParams.gravity = Gravity.TOP | Gravity.START;
        int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen and xPosition 20 give x = 1080 − 60 = 1020.
        clockParams.x = screenWidth - (3*xPosition);
        clockParams.y = yPosition;
        windowManager.addView(clockView, clockParams);

        clockView.setOnTouchListener(new View.OnTouchListener() {
            private int startParamX, startParamY;
            private float startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TOUCH", "THIS IS TOUCHED");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Подготовительные действия: определяем стартовые параметры макета.
                        startParamX = clockParams.x;
                        startParamY = clockParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Меняем позицию окна и отдаем макет `WindowManager`у.
                        clockParams.x = startParamX + (int) (event.getRawX() - startRawX);
                        clockParams.y = startParamY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(clockView, clockParams);
                        // Действие обработано, возвращаем true.
                        return true;

                    case MotionEvent.ACTION_UP:
                        return true;
                }

                // Для всех остальных событий возвращаем false. Это значит, что мы не отрабатываем их.
                return false;
            }
        });
    }

    /**
     * Adds the icon at the top-left corner. A press that moves it drags it, and a press that
     * leaves it in place becomes a click that shows a toast.
     */
    void addIconButton() {
        iconButton = new ImageButton(getApplicationContext());
        iconButton.setImageResource(R.mipmap.test4);
        iconButton.setBackgroundColor(Color.TRANSPARENT);
        createTopParams();
        topParams.gravity = Gravity.TOP | Gravity.START;
        topParams.x = 0;
        topParams.y = 0;
        iconButton.setOnTouchListener(new View.OnTouchListener() {
            private int startParamX, startParamY;
            private float startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TOUCH", "THIS IS TOUCHED");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Подготовительные действия: определяем стартовые параметры макета.
                        startParamX = topParams.x;
                        startParamY = topParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        // Each press alternates the button image.
                        iconButton.setImageResource((touchCount % 2 == 0) ? R.mipmap.test5 : R.mipmap.test3);
                        // Incremented after the image is chosen, so the first press shows test5
                        // and the second shows test3.
                        touchCount ++;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Меняем позицию окна и отдаем макет `WindowManager`у.
                        topParams.x = startParamX + (int) (event.getRawX() - startRawX);
                        topParams.y = startParamY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(iconButton, topParams);
                        // Действие обработано, возвращаем true.
                        return true;

                    case MotionEvent.ACTION_UP:
                        // A press that did not move the icon counts as a click.
                        if (topParams.x == startParamX && topParams.y == startParamY) v.performClick();
                        return true;
                }

                // Для всех остальных событий возвращаем false. Это значит, что мы не отрабатываем их.
                return false;
            }
        });

        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "IB clicked.", Toast.LENGTH_SHORT).show();
            }
        });

        // The view is added only after both listeners are attached, so its first touch is already
        // handled.
        windowManager.addView(iconButton, topParams);
    }

    /**
     * Turns a count into text with at most one decimal and a unit from a ladder of powers of 1024.
     * Speeds use the largest power of 1024 not above the value, while totals keep dividing by 1024
     * as long as the value exceeds 9999, so a total shows up to four integer digits before moving
     * up a unit.
     */
    String formatBytes(long value, int digTom, boolean isSpeed) {
        // Speeds use bit units unless showBits is set; totals always use byte units.
        int units = isSpeed && !showBits ? 1 : 2;
        long dividers[] = new long[]{1L, 1024L, 1024L*1024, 1024L*1024*1024, 1024L*1024*1024*1024};
    	String unitStrings[] = null;
        if(units == 1) unitStrings = new String[]{"b", "kb", "Mb", "Gb", "Tb"};
        else unitStrings = new String[]{"B", "kB", "MB", "GB", "TB"};
    	// Zero or negative values print as a bare "0" with no unit, which also keeps log10 away
    	// from non-positive input.
    	if(value <= 0) return "0";
		int w = 0;
		if(isSpeed) {
	    	// For example, 5,000,000 gives a log ratio of about 2.22, so w = 2 and the text is
	    	// 5,000,000 / 1,048,576 ≈ "4.8" followed by MB or Mb.
	    	w = (int)(Math.log10(value) / Math.log10(1024));
		} else {
		    long c = value;
		    w = 0;
		    // For example, 50,000 becomes 48 after one division, so w = 1 and the text is "48.8
		    // kB".
		    while(c > 9999) {
		        c /= 1024;
		        ++w;
			}
		}
		// Uses grouping separators and at most one fractional digit; a zero fraction is dropped,
		// so 2.0 prints as "2".
		DecimalFormat df  = new DecimalFormat("#,##0.#");
		return df.format(value / (double)dividers[w]) + " " + unitStrings[w];
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by start and stop intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread in onCreate, so the ticker runs on the UI thread and may
        // update the overlay views directly.
        handler = new Handler();
        // Counters are multiplied by 8 so that every later delta is in bits.
        lastTxBytes[0] = TrafficStats.getTotalTxBytes() * 8;
        lastRxBytes[0] = TrafficStats.getTotalRxBytes() * 8;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Each tick reads fresh totals; with the one-second repost, the difference from
                // the last tick approximates bits per second.
                long rxBytes = TrafficStats.getTotalRxBytes() * 8;
                long txBytes = TrafficStats.getTotalTxBytes() * 8;
                if(speedView != null) {
                    long upSpeed = txBytes - lastTxBytes[0];
                    long downSpeed = rxBytes - lastRxBytes[0];
                    // The stored values advance only while speedView exists; after it is re-added,
                    // the first delta spans every tick since it was removed.
                    lastTxBytes[0] = txBytes;
                    lastRxBytes[0] = rxBytes;
                    // For example, a textScale of 1 gives 15 sp and a textScale of 2 gives 20 sp.
                    speedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 + (textScale * 5));
                    // Clearing and then appending rebuilds the whole line each tick; when both
                    // speeds are at or below 10 bits, the line stays empty unless the total is
                    // appended.
                    speedView.setText("");
                    speedView.setVisibility(View.VISIBLE);
                    // Deltas of 10 bits or less count as idle and are left out.
                    if (upSpeed > 10 && speedMode != 2) {
                        speedView.append("\u2191 ");
                        // With showBits set, the bit delta is turned back into bytes; otherwise
                        // the bit count is passed on and formatBytes labels it with bit units.
                        speedView.append(formatBytes(showBits?upSpeed/8:upSpeed, 2, true) + "ps");
                    }
                    if (downSpeed > 10 && speedMode != 1) {
                        speedView.append(" \u2193 ");
                        speedView.append(formatBytes(showBits?downSpeed/8:downSpeed, 2, true) + "ps");
                    }


                    // Today's usage is kept under "tdu"; earlier days are moved into "hist".
                    if(!firstRun){
                        // Today's date string, in the same dd-MM-yy form used when saving, is what
                        // detects a change of day.
                        String datechange = loadUsage("tdu").getDate();
                        if(datechange.equals(new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date()))){
                            totalUsage=loadUsage("tdu").getUsage();
                            Log.d("tdu-->",(upSpeed+downSpeed-totalUsage)+"");
                            // For example, 4,000,000 stored bits plus an 8,000-bit tick gives
                            // 4,008,000.
                            totalUsage += upSpeed+downSpeed;
                            if (showTotalData) {
                                // Divided by 8 to show the total in bytes; with isSpeed false,
                                // formatBytes uses byte units.
                                speedView.append ("\t " + formatBytes (totalUsage/8, 2, false));
                            }

                            // The stored baseline is in bytes, so it is compared with the raw
                            // counter sum. While "datechanged" is still false and the counters
                            // exceed the baseline, the total is replaced by the device's whole
                            // counter sum in bits.
                            if(TrafficStats.getTotalTxBytes()+TrafficStats.getTotalRxBytes() >loadUsage("tdu").getBaseline() && loadBoolean("datechanged")==false){
                                totalUsage= (TrafficStats.getTotalTxBytes()+TrafficStats.getTotalRxBytes())*8;
                            }
                            // Saves today's date, the new total in bits, and the current counter
                            // sum in bytes as the next baseline.
                            saveUsage(new UsageRecord(new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date()),totalUsage,TrafficStats.getTotalTxBytes()+TrafficStats.getTotalRxBytes()),"tdu");
                        } else {
                            // Day rollover. The flag records that a rollover has happened, which
                            // turns off the counter-based replacement in the same-day branch.
                            saveBoolean(true,"datechanged");
                            ArrayList<UsageRecord> hist = loadHistory("hist");
                            // The previous day's record is archived before "tdu" is overwritten
                            // below; without this step its usage would be lost.
                            hist.add(loadUsage("tdu"));
                            saveHistory(hist,"hist");
                            // The new day starts with this tick's traffic.
                            totalUsage=upSpeed+downSpeed;

                            // If the history already holds a record dated today, its usage is
                            // carried into the new total. apply updates the in-memory preferences
                            // at once, so this read sees the list saved just above.
                            for(UsageRecord x : loadHistory("hist")){
                                if(new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date()).equals(x.getDate()))
                                {
                                    totalUsage=totalUsage+x.getUsage();
                                }
                            }
                            saveUsage(new UsageRecord(new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date()),totalUsage,TrafficStats.getTotalTxBytes()+TrafficStats.getTotalRxBytes()),"tdu");
                            // Rewrites the history without today's entries, which now live only in
                            // "tdu"; this must come after the merge loop, which reads them.
                            ArrayList<UsageRecord> hist2 = new ArrayList<UsageRecord>();
                            for(UsageRecord x : loadHistory("hist")){
                                if(x.getDate().equals(new SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(new Date()))){

                                } else {
                                    hist2.add(x);
                                }
                            }
                            saveHistory(hist2,"hist");


                        }
                    }

                    // Cleared only while speedView exists, so accounting begins on the tick after
                    // the first one that has a speed view.
                    firstRun=false;
                }

                if(clockView != null) {
                    // For example, period 20 gives 0 and a 12-hour clock, while period 10 gives 10
                    // and a 24-hour clock. Negative periods give a non-positive remainder and so
                    // the 12-hour form.
                    if(period % 20 < 10 ) {
                        timeText = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date());
                    } else {
                        timeText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    }
                    // Lowercases any AM/PM marker from the 12-hour pattern.
                    timeText=timeText.toLowerCase();
                    clockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 + (textScale * 5));
                    clockView.setText(timeText);
                }
                // Reposting keeps the ticker alive until removeCallbacksAndMessages cancels it.
                // Each run is scheduled one second after the previous run ends, so ticks come
                // slightly less often than once per second.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is removed only if present, since the settings may have shown only some
        // overlays.
        if(speedView != null) {
            windowManager.removeView(speedView);
            speedView = null;
        }
        if(clockView != null) {
            windowManager.removeView(clockView);
            clockView = null;
        }
        if(iconButton != null) {
            windowManager.removeView(iconButton);
            iconButton = null;
        }
        windowManager = null;
        // Without this, the self-reposting runnable would keep being scheduled after the service
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

   @Override
	public int onStartCommand (Intent intent, int flags, int startId) {
        // Settings are read again on every start command, so a new start applies changed values to
        // the running instance.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // With the default 1020, period becomes 20 below: the last digit 0 shows both overlays and
	    // the clock uses the 12-hour form.
	    period = prefs.getInt("fvalue", 1020);
		xPosition = prefs.getInt("xvalue", 20);
		yPosition = prefs.getInt("yvalue", 20);
		speedMode = prefs.getInt("speedv", 0);
		showTotalData = prefs.getBoolean("showtdata", false);
		showBits = prefs.getBoolean("showbioby", true);
		// Uses the raw value before 1000 is subtracted. With integer division, 1020 gives 1 − 2 =
		// −1, which is raised to 1, and 4020 gives 2.
		textScale = period/1000-2;
		textScale = Math.max(textScale, 1);
        period = period - 1000;
        // Last digit selects the overlays: 0 both, 1 clock only, 2 speed only, 3 stop the service.
        if(period % 10 == 3) {
            if(clockView != null) {
                windowManager.removeView(clockView);
                clockView = null;
            }
            if(speedView != null) {
                windowManager.removeView(speedView);
                speedView = null;
            }
            if(iconButton != null) {
			    windowManager.removeView(iconButton);
                iconButton = null;
            }
			windowManager = null;
			handler.removeCallbacksAndMessages(null);

            // Asks the system to stop this service, which leads to onDestroy; the views are
            // already gone by then, so onDestroy finds them null.
            Intent x = new Intent(getApplicationContext(),OverlayShowingService.class);
            getApplicationContext().stopService(x);




            return START_STICKY;
		}
		
        // Reached only when not stopping; the manager is created once and reused by later start
        // commands.
        if(windowManager == null) {
  	        initWindowManager();
	    }
        // Speed-only mode removes any clock left from an earlier command before the speed view is
        // added.
        if(period % 10 == 2) {
            if(clockView != null) {
                windowManager.removeView(clockView);
                clockView = null;
            }
        }
        // Clock-only mode removes any leftover speed view.
        if(period % 10 == 1) {
            if(speedView != null) {
                windowManager.removeView(speedView);
                speedView = null;
            }
        }
        // Adds are guarded by null checks, so repeated start commands never add a second copy of a
        // view.
        if(period % 10 == 0 || period % 10 == 2) {
            if(speedView == null) {
                addSpeedView();
            }
        }
        // The icon appears only for periods of -10000 or less, that is, fvalue -9000 or less. For
        // these values, % gives a non-positive remainder, so among the mode checks only a last
        // digit of 0 matches.
        if(period <= -10000) {
            if(iconButton == null) {
                addIconButton();
            }
        }
        if(period % 10 == 0 || period % 10 == 1) {
            if(clockView == null) {
                addClockView();
            }
        }
		// START_STICKY asks the system to recreate the service after it is killed; the restart
		// intent may then be null, and this method never reads it.
		return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        // Counts low-memory callbacks in the "lmc" preference.
        saveLong(loadLong("lmc")+1, "lmc");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the three most severe trim levels reach the base class; the others are ignored.
        if ( level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_COMPLETE) {
            super.onTrimMemory(level);
        }
    }

    @Override
    public boolean stopService(Intent name) {
        // Tears down the overlays and the ticker, as onDestroy does, before delegating to the
        // inherited stopService.
        if(clockView != null) {
            windowManager.removeView(clockView);
            clockView = null;
        }
        if(speedView != null) {
            windowManager.removeView(speedView);
            speedView = null;
        }
        if(iconButton != null) {
            windowManager.removeView(iconButton);
            iconButton = null;
        }
        windowManager = null;
        handler.removeCallbacksAndMessages(null);
        return super.stopService(name);

    }


    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * loadHistory later in the same tick sees the new list.
     */
    public void saveHistory(ArrayList<UsageRecord> reportList, String key){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(reportList);
        editor.putString(key, json);

        editor.apply();
    }

    public void saveBoolean(Boolean b,String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    public void saveLong(long b,String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, b);
        editor.apply();
    }

    /**
     * Stores the record as JSON, the form that loadUsage parses.
     */
    public void saveUsage(UsageRecord x,String key){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(x);
        editor.putString(key, json);

        editor.apply();
    }
}
