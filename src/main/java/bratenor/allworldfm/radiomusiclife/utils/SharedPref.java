/*
 * Wraps the "setting" preferences file for the sleep timer, where setSleepTime writes all three
 * values together and the getters read them with defaults, and reads the two theme colours from
 * resources. setCheckSleepTime uses the stored end time to clear a timer that has already run out.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import bratenor.allworldfm.radiomusiclife.R;

/**
 * The sleep-timer state and the theme colours of the player's controls.
 */
public class SharedPref {

    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public void setSleepTime(Boolean isSleepTimeOn, long sleepTime, int id) {
        // apply writes asynchronously, but reads through this SharedPreferences see the new values
        // at once.
        sharedPreferences.edit()
                .putBoolean("isSleepTimeOn", isSleepTimeOn)
                .putLong("sleepTime", sleepTime)
                .putInt("sleepTimeID", id)
                .apply();
    }

    public Boolean getIsSleepTimeOn() {
        return sharedPreferences.getBoolean("isSleepTimeOn", false);
    }

    public long getSleepTime() {
        // The default of 0 means an unset timer always counts as passed in setCheckSleepTime.
        return sharedPreferences.getLong("sleepTime", 0);
    }

    public int getSleepID() {
        return sharedPreferences.getInt("sleepTimeID", 0);
    }

    /**
     * Turns off a timer whose end has passed, e.g. while the app was closed.
     */
    public void setCheckSleepTime() {
        // A timer that ends at 1000 ms checked at 2000 ms is reset to off, time 0 and id 0; with
        // no timer set the same reset is written again.
        if (getSleepTime() <= System.currentTimeMillis()) {
            setSleepTime(false, 0, 0);
        }
    }

    public int getFirstColor() {
        // The colours come from the app's resources, not from the preferences file.
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public int getSecondColor() {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}
