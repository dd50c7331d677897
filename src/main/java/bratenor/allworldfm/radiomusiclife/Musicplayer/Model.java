/*
 * Holds the music player's shared state as static fields: the song cursor, one MediaPlayer, the
 * mode flags and row lists that the album and list screens pass to each other, the album art map
 * and the album id list. It also has a formatter that turns milliseconds into clock text. Because
 * these are statics, one screen writes them and a later screen or adapter reads them, so each
 * writer must finish before the reader binds.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class Model {
     /**
      * Package-private, and read by column index elsewhere; AlbumAdapter relies on column 5
      * holding the album id.
      */
     static Cursor songCursor;
    public static MediaPlayer mp = new MediaPlayer();
    public static int nextmate=0;
    /**
     * A value of 1 makes ListAdapter read rows through positionalbumarray; AlbumFragment sets it
     * when an album is tapped.
     */
    public static int positionvariabale=0;
    public static ArrayList<Integer> positionalbumarray = new ArrayList<>();
    public static int positionmate;
    public static int firstsongmate=0;
    public static int sp=2;
    public static int playhoy=0;
    /**
     * 0 selects the all-songs list in ListAdapter; AlbumFragment sets 2 for album browsing, and
     * ListAdapter's popup treats 1 as playlist mode.
     */
    public static int playlistmate=0;
    /**
     * Holds cursor row indexes, not song ids; ListAdapter saves it as JSON under "list".
     */
    public static ArrayList<Integer> playlist = new ArrayList<>();
    public static HashMap<String,String> albumartData;
    /**
     * Distinct album ids in first-seen cursor order, filled by AlbumFragment and indexed by
     * AlbumAdapter positions.
     */
    public static ArrayList<Integer> checkmate = new ArrayList<>();
    /**
     * When this is 1 outside album mode and all-songs mode, ListAdapter reports zero items.
     */
    public static int namemateche=0;
    public static int flag1=0;
    public static int count;


    /**
     * A value of 1 makes the popup's playlist item remove the tapped entry instead of adding it.
     */
    public static int playlistremovemate=0;

    public static int puasemateche=0;

    /**
     * Created when the class loads, using the no-argument Handler constructor, so it binds to the
     * Looper of the thread that first touches Model.
     */
    public static Handler myHandler = new Handler();



    /**
     * Instance accessors over a static field, so every Model instance reads and replaces the same
     * player.
     */
    public MediaPlayer getMp() {
        return mp;
    }

    public void setMp(MediaPlayer mp) {
        Model.mp = mp;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; seconds are padded to two digits, but
     * minutes only when they are zero. 3,725,000 ms gives hours 1, minutes 2 and seconds 05, so
     * "1:2:05"; 30,000 ms gives "00:30". Any exception is printed and null is returned.
     */
    public static String convertDuration(long duration) {
        try {
            long hours = duration / ((1000 * 60) * 60);

            long withinHour = duration-3600000*hours;

            long wholeMinutes = withinHour / (1000 * 60);
            String minutes = String.valueOf(wholeMinutes);
            if (minutes.equals("0")) {
                minutes = "00";
            }
            long withinMinute = withinHour - wholeMinutes * (1000 * 60);
            String seconds = String.valueOf(withinMinute / 1000);
            // Seconds are the leftover milliseconds in whole seconds, padded to two digits.
            if (seconds.length() >= 2) {
                seconds = seconds.substring(0, 2);
            } else {
                seconds = "0" + seconds;

            }
            String time = "";
            if (hours > 0) {
                if (Integer.parseInt(seconds) > 60) {
                    int addition = Integer.parseInt(seconds);
                    seconds = "0" + addition / 10;
                }
                time = hours + ":" + minutes + ":" + seconds;
            } else {
                if (Integer.parseInt(seconds) > 60) {
                    int addition = Integer.parseInt(seconds);
                    seconds = "0" + addition / 10;
                }
                time = minutes + ":" + seconds;
            }
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
