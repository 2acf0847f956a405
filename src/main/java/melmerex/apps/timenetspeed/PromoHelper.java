/*
 * Static helpers for in-app promotion: an age check against a fixed reference date, a check on
 * whether related packages have a launch entry, forwarding of analytics events, and a promo
 * message built from those checks. buildPromoText calls isAppInstalled for each related package.
 */
package melmerex.apps.timenetspeed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.microsoft.appcenter.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PromoHelper {

        /**
         * Returns true when today is within 150 days of the reference date, before or after it,
         * since the day difference is taken as an absolute value. Outside that window it logs and
         * returns false, and a parse failure prints the stack trace and also returns false.
         */
        static boolean isNotExpired(Context context) {
            String myDate = "02/07/2025";
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(myDate);
                Calendar cal = Calendar.getInstance();
                Date today = cal.getTime();

                if (date != null) {
                    long diff = today.getTime() - date.getTime();

                    if (Math.abs(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) > 150) {
                        Log.d(context.getResources().getString(R.string.app_name), "this version has expired");
                    } else {
                        return true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        // Returns true when the package has no launch intent, i.e. it is not installed.
        static boolean isAppInstalled(Context context, String str) {
            // This name returns false at once, which callers read as installed, without asking the
            // package manager.
            if(str.equals("quickupdates.apk"))
                return false;
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(str);
            if (launchIntent == null) {
                // Falls back to the leanback launcher intent, so packages that launch only on TV
                // devices still count as present.
                launchIntent = context.getPackageManager().getLeanbackLaunchIntentForPackage(str);
            }
            return launchIntent == null;
        }

        static void trackEvent(String str) {
            Analytics.trackEvent(str);
        }

        /**
         * Each paragraph is added only when its condition holds, and a newline follows whenever
         * some text exists so far. The closing store line is added only if a paragraph was, so the
         * result is empty when none applies.
         */
        static String buildPromoText(Context context) {
            StringBuilder sb = new StringBuilder("");
            if(context.getApplicationContext().getApplicationInfo().targetSdkVersion==22){
                sb.append("Use Quick Updates app for better and latest version, available for download from our telegram channel (@exampledev).");
            }
            if (!sb.toString().trim().isEmpty()) {
                sb.append("\n");
            }
            if (PromoHelper.isAppInstalled(context, "com.example.bapl") || PromoHelper.isAppInstalled(context, "com.example.backgroundprocesslist")) {
                sb.append("Background Apps and Process List lets you keep an eye on background apps and processes running on your droid. ");
            }
            if (!sb.toString().trim().isEmpty()) {
                sb.append("\n");
            }
            if (PromoHelper.isAppInstalled(context, "com.example.wirelessexplorer")) {
                sb.append("Wireless File Manager lets you transfer files from/to your droid wirelessly.\n");
            }
            if (!sb.toString().trim().isEmpty()) {
                sb.append("\n");
            }
            if (!sb.toString().trim().isEmpty()) {
                sb.append("Available on Google Play and Amazon Appstore.");
            }
            return sb.toString();
        }
    }
