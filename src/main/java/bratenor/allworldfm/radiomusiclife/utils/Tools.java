/*
 * Converts between time texts, milliseconds and progress percentages for the player screens, and
 * passes network checks to CheckInternet. The static helpers need no instance; the instance
 * methods hold the Context for the network check.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.Context;

import bratenor.allworldfm.radiomusiclife.CheckInternet;

import java.util.Locale;

public class Tools {

    private Context context;

    public Tools(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return CheckInternet.isNetworkAvailable(context);
    }

    /**
     * "HH:MM" to milliseconds: "01:15" gives 4,500,000.
     */
    public long convertToMilliSeconds(String time) {
        String[] parts = time.split(":");
        // Only the first two parts are read; "2:30:15" gives 9,000,000 ms and ignores the seconds.
        return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 * 1000;
    }

    /**
     * A duration text, "MM:SS" or "HH:MM:SS", to milliseconds.
     */
    public static long calculateTime(String duration) {
        long seconds = 0;
        for (String part : duration.split(":")) {
            // Each part shifts the total by 60: "1:02:03" gives (1×60+2)×60+3 = 3723 s, so
            // 3,723,000 ms; a non-number part throws NumberFormatException.
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Multiplying before dividing keeps precision: 60,000 of 245,000 ms gives 24.
        return (int) (currentDuration * 100 / totalDuration);
    }

    public static long getSeekFromPercentage(int percentage, long totalDuration) {
        // The inverse of getProgressPercentage: 24% of 245,000 ms gives 58,800 ms.
        return totalDuration * percentage / 100;
    }

    /**
     * Milliseconds as "M:SS", or "H:MM:SS" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds, printed "1:02:03"; 245,000 gives
        // "4:05". Locale.US keeps the digits ASCII.
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
