/*
 * Shows no screen of its own: on creation it applies the same PromoHelper checks as the stop
 * button in NotificationOpen, starting OverlayShowingService or showing a toast, then finishes at
 * once.
 */
package melmerex.apps.timenetspeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Onboot extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PromoHelper.isNotExpired(getApplicationContext())) {
			if (!PromoHelper.isAppInstalled(getApplicationContext(), "quickupdates.apk")) {
				startService(new Intent(getApplicationContext(), OverlayShowingService.class));
			} else {
				Toast.makeText(getApplicationContext(), "Please install Quick Updates app to continue using the app, available for download from our telegram channel (@exampledev)", Toast.LENGTH_LONG).show();
			}
		}
		finish();

	}
}
