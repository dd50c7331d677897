/*
 * Runs the app in Robolectric against a local radio server, follows each activity the app starts
 * from the launcher intent onward, and saves a PNG of the last screen reached. The server must
 * start first because its port goes into Constant.SERVER_URL before any activity reads it.
 */
package bratenor.allworldfm.radiomusiclife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import bratenor.allworldfm.radiomusiclife.utils.Constant;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import radioserver.RadioServer;

/**
 * Starts the app as Android would, from the manifest's launcher intent, follows it to the screen
 * it opens, prints that screen's name and saves a picture of it. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which port() reports.
        RadioServer server = RadioServer.start(0);
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port();
        Intent launch = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("bratenor.allworldfm.radiomusiclife");
        Activity activity = start(launch);
        // Each started intent is consumed as it is read, so the loop ends when the current
        // activity starts nothing more.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as implicit view intents, are skipped because
            // start needs a class name.
            if (next.getComponent() != null) {
                activity = start(next);
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The native graphics mode set on the class makes this drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (picture: target/home-screen.png)");
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Running five seconds of main-looper time lets delayed posts, such as a splash timer,
        // start the next activity before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }
}
