/*
 * Measures an AspectRatioFrameLayout that is exactly 1600 pixels wide under two height rules. With
 * wrap_content and an unspecified height it takes 9/16 of the width, 1600 × 9 / 16 = 900. With an
 * exact height of 300 it keeps 300.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioFrameLayoutTest {

    /**
     * Builds, sizes and measures a fresh layout on each call, so the two checks share no measured
     * state.
     */
    private static int measuredHeight(int layoutHeight, int heightSpec) throws ClassNotFoundException {
        // Made as a layout file's inflation makes it.
        AspectRatioFrameLayout layout = (AspectRatioFrameLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(AspectRatioFrameLayout.class.getName(), null, Robolectric.buildAttributeSet().build());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), heightSpec);
        return layout.getMeasuredHeight();
    }

    @Test
    public void wrapContentHeightIsNineSixteenthsOfTheWidthAndAnExactHeightPasses() throws ClassNotFoundException {
        assertEquals(900, measuredHeight(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
        // Both the layout params and the spec give 300, so the exact size wins over the ratio.
        assertEquals(300, measuredHeight(300, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)));
    }
}
