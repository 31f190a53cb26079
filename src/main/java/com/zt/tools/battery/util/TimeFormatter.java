/*
 * Formats a duration in seconds as whole hours and then leftover minutes, each followed by its
 * string resource. Seconds under a minute are dropped, so 59 gives 0 hours and 0 minutes.
 */
package com.zt.tools.battery.util;

import android.content.Context;

import com.zt.tools.battery.R;

public class TimeFormatter {

    /**
     * Whole hours and minutes, e.g. 3720 seconds gives 1时2分.
     */
    public static String formatDuration(Context context, int seconds) {
        return (seconds / 3600) + context.getString(R.string.shi)
                + (seconds % 3600 / 60) + context.getString(R.string.fen);
    }
}
