/*
 * Robolectric tests of the utility layer: the favourite and latest tables in DatabaseHandler, the
 * time and progress conversions in Tools, the network check, expiry of the SharedPref sleep timer,
 * and RadioTask loading station lists from a local RadioServer. Each test builds the objects it
 * needs on the application context.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import bratenor.allworldfm.radiomusiclife.Idle;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class RadioDataTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Builds a station whose name and stream URL are derived from the id, so the assertions can
     * tell stations apart.
     */
    private static ItemRadio radio(String id) {
        return new ItemRadio(id, "Station " + id, id + ".png", "http://host/stream/" + id, "Jazz");
    }

    @Test
    public void favouritesAndLatestAreKeptApart() {
        DatabaseHandler db = new DatabaseHandler(context);
        db.AddtoFavorite(radio("1"));
        // Adding station 1 twice still gives two favourites in total, so a duplicate adds no row.
        db.AddtoFavorite(radio("1"));
        db.AddtoFavorite(radio("2"));
        assertTrue(db.checkFav("1"));
        assertEquals("Station 1", db.getFavRow("1").get(0).getRadio_name());
        assertEquals(2, db.getAllData().size());
        assertTrue(db.getAllData() instanceof ArrayList);
        // Favourites are stored apart from Latest, so a favourite does not appear among the latest
        // rows.
        assertEquals(0, db.getLatestRow("1").size());

        // Removal needs only the id.
        db.RemoveFav(new ItemRadio("1"));
        assertFalse(db.checkFav("1"));
        assertEquals(0, db.getFavRow("1").size());

        db.AddtoLatest(radio("3"));
        db.AddtoLatest(radio("4"));
        db.RemoveLatest(new ItemRadio("3"));
        List<ItemRadio> latest = db.getAllLatestData();
        assertEquals(1, latest.size());
        assertEquals("http://host/stream/4", latest.get(0).getRadio_url());
        // Clearing Latest leaves the favourites untouched.
        db.RemoveAllLatest();
        assertEquals(0, db.getAllLatestData().size());
        assertTrue(db.checkFav("2"));
    }

    @Test
    public void toolsConvertTimes() {
        Tools tools = new Tools(context);
        // "01:15" is read as hours and minutes: (60 + 15) × 60,000 = 4,500,000. calculateTime
        // reads minutes and seconds, or hours, minutes and seconds: (3 × 60 + 45) × 1000 =
        // 225,000, and (3600 + 120 + 3) × 1000 = 3,723,000.
        assertEquals(4_500_000, tools.convertToMilliSeconds("01:15"));
        assertEquals(225_000, Tools.calculateTime("03:45"));
        assertEquals(3_723_000, Tools.calculateTime("01:02:03"));
        // 30,000 of 120,000 ms is 25 percent, and the reverse conversion of 25 percent gives
        // 30,000 back.
        assertEquals(25, Tools.getProgressPercentage(30_000, 120_000));
        assertEquals(30_000, Tools.getSeekFromPercentage(25, 120_000));
        assertEquals("3:45", Tools.milliSecondsToTimer(225_000));
        assertEquals("1:02:03", Tools.milliSecondsToTimer(3_723_000));

        assertTrue(tools.isNetworkAvailable());
        // With no active network info, the availability check reports false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(tools.isNetworkAvailable());
    }

    @Test
    public void sleepTimerThatHasEndedIsTurnedOff() {
        SharedPref sharedPref = new SharedPref(context);
        sharedPref.setSleepTime(true, System.currentTimeMillis() + 60_000, 7);
        // setCheckSleepTime keeps a timer whose end is still ahead. One that ended even 1 ms ago
        // is switched off.
        sharedPref.setCheckSleepTime();
        assertTrue(sharedPref.getIsSleepTimeOn());
        assertEquals(7, sharedPref.getSleepID());

        sharedPref.setSleepTime(true, System.currentTimeMillis() - 1, 7);
        sharedPref.setCheckSleepTime();
        assertFalse(sharedPref.getIsSleepTimeOn());
    }

    @Test
    public void radioTaskLoadsStationLists() {
        RadioServer server = RadioServer.start(0);
        try {
            String api = "http://127.0.0.1:" + server.port() + "/radioworld4/services/api.php?";
            List<String> results = new ArrayList<>();
            List<ArrayList<ItemRadio>> lists = new ArrayList<>();
            RadioTask.RadioListListener listener = new RadioTask.RadioListListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, ArrayList<ItemRadio> arrayListRadio) {
                    results.add(success);
                    lists.add(arrayListRadio);
                }
            };
            // The recent list returns success "1" with seven stations, whose stream URLs point at
            // the local server. The category_id=4 request returns "1" with no stations. The
            // unreachable port returns "0" with an empty list.
            new RadioTask(listener).execute(api + "get_recent_radio&api_key=YOUR_API_KEY");
            new RadioTask(listener).execute(api + "category_id=4");
            new RadioTask(listener).execute("http://127.0.0.1:1/none");
            assertTrue(Idle.until(() -> results.size() == 3));

            assertEquals("1", results.get(0));
            assertEquals(7, lists.get(0).size());
            ItemRadio first = lists.get(0).get(0);
            assertEquals("Harbour FM", first.getRadio_name());
            assertEquals("Jazz", first.getCategory_name());
            assertEquals("http://127.0.0.1:" + server.port() + "/stream/1", first.getRadio_url());
            assertEquals("1", results.get(1));
            assertEquals(0, lists.get(1).size());
            assertEquals("0", results.get(2));
            assertEquals(0, lists.get(2).size());
        } finally {
            server.stop();
        }
    }
}
