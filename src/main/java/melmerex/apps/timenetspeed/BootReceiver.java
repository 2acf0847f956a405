/*
 * Resets the "datechanged" flag in default preferences on every broadcast, whatever its action. On
 * boot completion it either shows a toast that overlay permission is missing, or counts the boot
 * in the "NTO" preferences and opens the Onboot screen.
 */
package melmerex.apps.timenetspeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

public class BootReceiver extends BroadcastReceiver {

    // Preferences
    SharedPreferences prefs;
    String prefsName = "NTO";
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean("datechanged",false);
        editor.apply();
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The SDK check short-circuits, so canDrawOverlays is only queried on API 25 and
            // above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !Settings.canDrawOverlays(context)){
                Toast.makeText(context, "Please Open Time NetSpeed Overlay and grant overlay permission.", Toast.LENGTH_SHORT).show();
            }else{
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // A missing counter reads as 0, so the first counted boot stores 1.
                int n = prefs.getInt("nvalue", 0);
                SharedPreferences.Editor countEditor = prefs.edit();
                countEditor.putInt("nvalue", n+1);
                countEditor.apply();
                // Launch the Onboot activity after the device has booted

                Intent intent2 = new Intent(context, Onboot.class);
                // A receiver has no activity task, so NEW_TASK is needed; CLEAR_TASK makes Onboot
                // the only activity in that task.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent2);

            }

        }
    }
}
