/*
 * Shows a dashboard screen with a once-a-second refresh of free memory, uptime and total traffic
 * since boot. It also shows a per-date usage history read as JSON from default preferences, and
 * buttons that open other apps or web pages. The repeating Runnable, started in onCreate and
 * cancelled in onDestroy, writes into infoText through the shared handler field. launchApp falls
 * back step by step from a direct launch intent to store pages.
 */
package melmerex.apps.timenetspeed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.appcenter.AppCenter;

public class NotificationOpen extends Activity {
	//region Declarations
	int stopValue;
	/**
	 * Runs the repeating refresh Runnable on the main thread; onDestroy clears it.
	 */
	Handler handler;
	SharedPreferences prefs;
	/**
	 * Assigned near the end of onCreate, after the refresh is posted; the first run comes at least
	 * a second later, after onCreate has returned, so the field is set by then.
	 */
	TextView infoText;
	int changeValue=0;

	//endregion
	public ArrayList<UsageRecord> loadHistory(String prefname) {
		SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Gson gson = new Gson();
		// An absent key gives a null json string, Gson then returns null, and the caller gets this
		// empty list instead of null.
		ArrayList<UsageRecord> arrList = new ArrayList<UsageRecord>();
		String json = sharedpreferences.getString(prefname, null);
		Type type = new TypeToken<ArrayList<UsageRecord>>() {}.getType();
		ArrayList<UsageRecord> storedRecords = gson.fromJson(json, type);

		if(storedRecords!=null){
			arrList.addAll(storedRecords);
		}
		return arrList;
	}
	public Long getPrefLong(String key) {
		SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Returns 0 when the key has never been stored.
		return sharedpreferences.getLong(key,0L);
	}
	void launchApp(String appname){
		Analytics.trackEvent("App_GTI");
		// Tries, in order: the package's own launch intent, an explicit store details activity,
		// then a leanback launch intent or a market URI, stopping at the first that starts.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appname);
		if (launchIntent != null) {
			startActivity(launchIntent);
		} else {
			try {
			Intent i = new Intent();
			i.setPackage("com.amazon.venezia");
			i.setComponent(ComponentName.unflattenFromString("com.amazon.venezia/com.amazon.venezia.details.AppDetailsActivity"));
			i.setData(Uri.fromParts("application", appname,null));
			i.putExtra("asin", "");
			i.putExtra("packageName", appname);
			startActivity(i);
			}
			catch (Exception e)
			{

				Analytics.trackEvent("Failed_AppStoreLaunch");
				// Reached when the store component is missing or startActivity throws; the market
				// URI is used only if no leanback launch intent exists.
				Intent intry = getPackageManager().getLeanbackLaunchIntentForPackage(appname);
				if (intry ==null)
				{intry = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appname));	}
				try
				{startActivity(intry);
				}
				catch (ActivityNotFoundException anfe)
				{
					// If nothing can handle the intent, the failure is only recorded and the user
					// sees no message.
					Analytics.trackEvent("NoActFound");
				}
			}
		}
	}
	String formatBytes(long bytes) {
		// Zero or negative input returns "0" with no unit, which also keeps log10 away from
		// non-positive values.
		if (bytes <= 0) return "0";
		final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
		// The number of whole 1024 steps picks the unit; for example 1536 gives log ratio about
		// 1.06, so 1, and 1536/1024 prints "1.5 kB".
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_open);
		AppCenter.start(getApplication(), "YOUR_APPCENTER_APP_SECRET",
				Analytics.class, Crashes.class);
		TextView txt = findViewById(R.id.matxt);
		txt.setText(PromoHelper.buildPromoText(getApplicationContext()));

		Button e=findViewById(R.id.tvtime);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.tvtime");
			}
		});
		e=findViewById(R.id.takenotes);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.kagaz");
			}
		});
		e=findViewById(R.id.nst);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.mynetspeedtest");
			}
		});
		e=findViewById(R.id.opendevmenu);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.devmenushortcut");
			}
		});
		e=findViewById(R.id.opennotificationcentre);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.quicknotification");
			}
		});
		e=findViewById(R.id.ql);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.quicklaunch");
			}
		});
		e=findViewById(R.id.myip);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.myip");
			}
		});
		e=findViewById(R.id.calc);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.calculator");
			}
		});
		e=findViewById(R.id.alm);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.applistmanager");
			}
		});
		e=findViewById(R.id.bapl);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp("com.example.backgroundprocesslist");
			}
		});
		e=findViewById(R.id.contactdev);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.example/help"));
				startActivity(browserIntent);
			}
		});
		e=findViewById(R.id.rate);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.example/myapps"));
				startActivity(browserIntent);
			}
		});
		e=findViewById(R.id.linkedin);
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.example/linkedin"));
				startActivity(browserIntent);
			}
		});
		handler = new Handler();
		// The Runnable posts itself again each run, so the panel refreshes about once a second
		// until onDestroy removes it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long time = SystemClock.uptimeMillis();
				// Hours are not capped at 24, and minutes and seconds are the remainders after
				// whole hours and minutes; for example 3,725,000 ms prints "01:02:05".
				// uptimeMillis does not count deep sleep.
				String f=String.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(time),
						TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
						TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				if (activityManager != null) {
					activityManager.getMemoryInfo(mi);
					// setText replaces the previous tick's text, and the appends below build on
					// it; availMem divided by 0x100000 gives whole megabytes.
					infoText.setText("\nFree Memory: " + mi.availMem / 0x100000L + " MB");
				}
				infoText.append("\nTime Since last boot: "+f);
				infoText.append("\nData used since last boot: ↑"+formatBytes(TrafficStats.getTotalTxBytes())+" \u2193"+formatBytes(TrafficStats.getTotalRxBytes()));
				// Prints the stored "lmc" long as a raw number, 0 if unset.
				infoText.append("\n"+getPrefLong("lmc"));

				handler.postDelayed(this, 1000); }
		}, 1000);
		TextView hist = findViewById(R.id.hist);
		hist.setText("");
		ArrayList<UsageRecord> presentdates = new ArrayList<UsageRecord>();

		//region creating this cumbersome temp
		ArrayList<UsageRecord> temp = loadHistory("hist");
		// Groups records by date in first-seen order, summing usage per date; for example
		// (d1,100), (d2,50), (d1,30) gives d1 with 130 and d2 with 50.
		for (UsageRecord n : temp) {
			boolean hasit = false;
			for (UsageRecord m : presentdates) {
				if (n.getDate().equals(m.getDate()))
					hasit = true;
			}
			if (!hasit) {
				long t = 0;
				// The sum reads a freshly loaded copy of the history, so every record with a
				// matching date is counted, not only those after n.
				for (UsageRecord m : loadHistory("hist")) {
					if (n.getDate().equals(m.getDate())) {
						t += m.getUsage();
					}
				}
				// The third argument is the current combined sent and received byte count since
				// boot, read at the moment each entry is built.
				presentdates.add(new UsageRecord(n.getDate(), t, TrafficStats.getTotalTxBytes()+TrafficStats.getTotalRxBytes()));
			}
		}
		//endregion
		for(UsageRecord n : presentdates){
			// Each line is the date, a tab, then the summed usage divided by 8 and formatted by
			// formatBytes.
			hist.append(n.getDate()+"\t"+ formatBytes(n.getUsage()/8)+"\n");
		}


		Button stop = findViewById(R.id.stop);
		infoText = findViewById(R.id.info);
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopValue = 1023;
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				//Define the editor
				SharedPreferences.Editor editor = prefs.edit();
				// apply writes asynchronously, so the stored value may not be on disk yet when the
				// checks below run.
				editor.putInt("fvalue", stopValue); //Put your value
				editor.apply();     //Commit your edits
				// The service starts only when PromoHelper says not expired and isAppInstalled
				// returns false; when isAppInstalled returns true the toast shows instead, and
				// when expired nothing happens.
				if (PromoHelper.isNotExpired(getApplicationContext())) {
					if (!PromoHelper.isAppInstalled(getApplicationContext(), "quickupdates.apk")) {
						startService(new Intent(getApplicationContext(), OverlayShowingService.class));
					} else {
						Toast.makeText(getApplicationContext(), "Please install Quick Updates app to continue using the app, available for download from our telegram channel (@exampledev)", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		Button change = findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValue = 1;
				// finish is called before MainActivity starts, so this screen is not left on the
				// back stack.
				finish();
				Intent startNewActivityOpen = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(startNewActivityOpen);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, which stops the refresh
		// Runnable from touching views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
