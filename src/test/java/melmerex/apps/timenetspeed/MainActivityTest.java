package melmerex.apps.timenetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithPromoTextAndThePermissionGate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((TextView) activity.findViewById(R.id.tptxt)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noperm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yesperm).getVisibility());

        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.noperm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yesperm).getVisibility());
    }
}
