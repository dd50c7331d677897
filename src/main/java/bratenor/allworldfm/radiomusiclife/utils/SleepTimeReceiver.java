/*
 * Handles the sleep-timer broadcast by asking RadioPlayerService to stop, if it is running, and
 * then turning the saved timer off.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bratenor.allworldfm.radiomusiclife.services.RadioPlayerService;

/**
 * The sleep-timer alarm: stops the radio and clears the timer setting.
 */
public class SleepTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the instance first keeps startService from creating the service only to have it
        // stop.
        if (RadioPlayerService.getInstance() != null) {
            Intent serviceIntent = new Intent(context, RadioPlayerService.class);
            serviceIntent.setAction("com.allradio.radiofm.action.STOP");
            context.startService(serviceIntent);
        }
        // The timer is cleared whether or not the service was running.
        new SharedPref(context).setSleepTime(false, 0, 0);
    }
}
