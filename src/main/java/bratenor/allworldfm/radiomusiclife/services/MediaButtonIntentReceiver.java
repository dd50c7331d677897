/*
 * Handles media-button broadcasts. It shows a toast for every broadcast it gets, then sends a
 * toggle play/pause action to RadioPlayerService on key-down. This happens only if the service
 * instance already exists. Intents with another action, or with no key event, return early.
 */
package bratenor.allworldfm.radiomusiclife.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context,"Received!", Toast.LENGTH_SHORT).show();

        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int action = event.getAction();

        // Reacting only to key-down means a single press, which sends down and up events, toggles
        // playback once.
        if (action == KeyEvent.ACTION_DOWN) {


            if (RadioPlayerService.getInstance() != null) {
                Intent serviceIntent = new Intent(context, RadioPlayerService.class);
                serviceIntent.setAction("com.allradio.radiofm.action.TOGGLE_PLAYPAUSE");
                context.startService(serviceIntent);


            }

        }
        // Ends delivery of the ordered broadcast here, so lower-priority receivers don't see this
        // key event. It is reached for both down and up events.
        abortBroadcast();
    }


}
