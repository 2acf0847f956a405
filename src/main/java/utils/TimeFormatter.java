/*
 * Turns a count of seconds into "m:ss" text for display, using US-locale digits.
 */
package utils;

import java.util.Locale;

public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Formats seconds as minutes and two-digit seconds, dropping the fraction: 125.7 gives "2:05".
     */
    public static String format(float seconds) {
        // Minutes are not capped at 59, so 3725 seconds gives "62:05".
        int wholeSeconds = (int) seconds;
        return String.format(Locale.US, "%d:%02d", wholeSeconds / 60, wholeSeconds % 60);
    }
}
