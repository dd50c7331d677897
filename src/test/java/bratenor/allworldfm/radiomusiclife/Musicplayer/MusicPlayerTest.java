/*
 * Tests MusicPlayer_Activity with a content provider that serves three songs in two albums and
 * with the shared player Model.mp, whose shadow knows each song's duration. setUp resets Model's
 * static fields before each test, since the activity and the tests share them. The helpers click
 * views, switch bottom tabs, tap list rows and use row popup menus, idling the main looper after
 * each so posted work runs. The tests cover playing from the list, the playlist, sharing, albums,
 * the rounded image view, the now-playing screen and what follows a song's end.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import bratenor.allworldfm.radiomusiclife.R;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Column names the provider serves for songs; SONGS rows give values in this order.
     */
    static final String[] COLS = {"_display_name", "duration", "_data", "artist", "album", "album_id"};
    /**
     * Durations are 180,000, 245,000 and 3,723,000 ms, and album ids 7 and 8 match the two album
     * rows the provider returns.
     */
    static final Object[][] SONGS = {
            {"Alpha", 180000, "/sdcard/Music/alpha.mp3", "Ann", "First", 7},
            {"Beta", 245000, "/sdcard/Music/beta.mp3", "Ann", "First", 7},
            {"Gamma", 3723000, "/sdcard/Music/gamma.mp3", "Bob", "Second", 8}};

    /** The device's media store: songs and their albums, in the columns asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Only the albums URI gets album rows; any other URI gets the songs.
            boolean albums = uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI);
            String[] cols = albums ? new String[]{"_id", "album_art"} : COLS;
            MatrixCursor c = new MatrixCursor(projection);
            // Selection, its arguments and the sort order are ignored, so every query returns all
            // rows in the listed order.
            for (Object[] row : albums ? new Object[][]{{7, null}, {8, null}} : SONGS) {
                Object[] out = new Object[projection.length];
                // Each projected column is looked up by name in cols; a column that is not there
                // gives index -1 and throws.
                for (int i = 0; i < out.length; i++) out[i] = row[Arrays.asList(cols).indexOf(projection[i])];
                c.addRow(out);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    MusicPlayer_Activity activity;

    @Before
    public void setUp() throws Exception {
        // Model.mp lives across tests, so it is reset to idle before anything else touches it.
        Model.mp.reset();
        // As on a device: a call in a wrong state throws or moves the player to its error state.
        shadowOf(Model.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Clearing the playlist and counters here and in the lines below puts every test on the
        // same start values.
        Model.playlist.clear();
        Model.checkmate.clear();
        Model.flag1 = Model.firstsongmate = Model.playlistmate = Model.positionvariabale = Model.nextmate = 0;
        Model.sp = 2;
        MusicPlayer_Activity.playingPosition = -3;
        MusicPlayer_Activity.backmate = 0;
        for (Object[] s : SONGS)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) s[2]), new ShadowMediaPlayer.MediaInfo((int) s[1], 0));
        // The shadow answers getDuration on an idle player, as a device does, once it holds media info.
        Model.mp.setDataSource((String) SONGS[0][2]);
        Model.mp.reset();
        // The authority "media" routes MediaStore queries to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(MusicPlayer_Activity.class).setup().get();
        // Lets work the activity posts during setup, such as loading the list, run before the test
        // starts.
        idle(50);
    }

    void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View row(int i) {
        return ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(i);
    }

    String rows() {
        RecyclerView list = activity.findViewById(R.id.list);
        String names = "";
        // Each name is followed by a comma, so three songs read "Alpha,Beta,Gamma,".
        for (int i = 0; i < list.getChildCount(); i++) names += text(list.getChildAt(i), R.id.listview_text) + ",";
        return names;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    void tab(int id) {
        activity.navigation.setSelectedItemId(id);
        idle(50);
    }

    void tap(int i) {
        row(i).performClick();
        idle(50);
    }

    PopupMenu menu(int i) {
        row(i).findViewById(R.id.menu).performClick();
        // The shadow records each popup menu that is shown, so the latest is the one this row
        // opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    String playTitle(int i) {
        return menu(i).getMenu().findItem(R.id.play).getTitle().toString();
    }

    void popup(int i, int item) {
        PopupMenu p = menu(i);
        // The item listener is called directly with the chosen item, as a tap on that menu entry
        // would.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle(50);
    }

    /** The song row Model.mp has loaded. */
    static int playing() {
        for (int i = 0; i < SONGS.length; i++)
            if (DataSource.toDataSource((String) SONGS[i][2]).equals(shadowOf(Model.mp).getDataSource())) return i;
        return -1;
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** How many runs of r wait on the main looper. */
    static int pending(Runnable r) {
        int n = 0;
        // Walks the main looper's private message list by reflection and counts messages whose
        // callback is r.
        for (Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == r) n++;
        return n;
    }

    @Test
    public void songListPlaysPausesAndNextWraps() {
        assertEquals("Alpha,Beta,Gamma,", rows());
        // Tapping row 1 plays Beta; tapping the same row again pauses it.
        tap(1);
        assertTrue(Model.mp.isPlaying());
        assertEquals(1, playing());
        assertEquals("Beta", text(R.id.listview_te));
        assertTrue(shown(R.id.playfragment));
        tap(1);
        assertFalse(Model.mp.isPlaying());
        assertTrue(shown(R.id.stopfragment));
        tap(2);
        // Next from Gamma, the last row, wraps to Alpha at row 0.
        click(R.id.next);
        assertEquals(0, playing());
        assertTrue(Model.mp.isPlaying());
        assertEquals("Pause", playTitle(0));
        assertEquals("Play", playTitle(1));
        // The row shows 3,723,000 ms as "1:2:03", with the minutes unpadded.
        assertEquals("Time : 1:2:03", text(row(2), R.id.duration));
        // One song-end check runs, and a new view of the list ends the old view's.
        Music_List_Fragment list = (Music_List_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(1, pending(list.UpdateSongTime));
        tab(R.id.music_list);
        assertEquals(0, pending(list.UpdateSongTime));
    }

    @Test
    public void playlistAddShowsAndRemoveDrops() {
        // Adding Gamma, row 2, from the song list; the playlist then also shows Alpha.
        popup(2, R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        assertEquals("Alpha,Gamma,", rows());
        // In the playlist view the same menu entry removes the row, so Gamma, now row 1, goes.
        popup(1, R.id.addtoplaylist);
        assertEquals("Alpha,", rows());
        // Gamma is the second album's row 0, while song row 0 is in the playlist.
        album(1);
        popup(0, R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        assertEquals("Alpha,Gamma,", rows());
        // The app starts again in a new process: the saved playlist stays.
        Model.playlist.clear();
        Model.firstsongmate = 0;
        activity = Robolectric.buildActivity(MusicPlayer_Activity.class).setup().get();
        tab(R.id.navigation_cart);
        assertEquals("Alpha,Gamma,", rows());
    }

    /**
     * Opens the albums tab and clicks grid cell i, which lists that album's songs.
     */
    RecyclerView album(int i) {
        tab(R.id.navigation_profile);
        RecyclerView grid = activity.findViewById(R.id.list1);
        grid.getChildAt(i).performClick();
        idle(50);
        return grid;
    }

    @Test
    public void shareSendsProviderUri() {
        popup(1, R.id.item3);
        // Share starts a chooser that wraps the real SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is the provider's root path followed by the song's file path.
        assertEquals("content://one.way.moonphotoeditor.provider/root/sdcard/Music/beta.mp3",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void albumListsOnlyItsSongsAndBackReturns() {
        RecyclerView grid = album(1);
        assertEquals("First", text(grid.getChildAt(0), R.id.name2));
        assertEquals("Second", text(grid.getChildAt(1), R.id.name2));
        assertEquals("Bob", text(grid.getChildAt(1), R.id.name3));
        // The second album holds only Gamma, so its song list has one row.
        assertEquals("Gamma,", rows());
        tap(0);
        // Row 0 of the album list plays Gamma, which is index 2 in SONGS.
        assertEquals(2, playing());
        assertEquals("Pause", playTitle(0));
        activity.onBackPressed();
        idle(50);
        // Back returns from the album's songs to the grid of both albums.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.list1)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageClipsToItsCurrentSize() {
        RoundRectCornerImageView v = new RoundRectCornerImageView(activity);
        v.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Drawing first at 200 px and then at 100 px checks that the clip follows the current
        // size.
        v.layout(0, 0, 200, 200);
        v.draw(new Canvas(b));
        v.layout(0, 0, 100, 100);
        b.eraseColor(0);
        v.draw(new Canvas(b));
        assertEquals(Color.RED, b.getPixel(50, 50));
        // The centre is painted and the corner of the 100 px view is cut away by the rounded clip.
        assertEquals(0, b.getPixel(99, 99));
    }

    @Test
    public void nowPlayingShowsSongAndControlsIt() {
        tap(1);
        tab(R.id.playsongview);
        // Half a second lets the screen's periodic updates fill in title, artist and times.
        idle(500);
        assertEquals("Beta", text(R.id.listview_te));
        assertEquals("Ann", text(R.id.durationtext));
        // 245,000 ms shows as "4:05", and the seek bar's maximum is the same duration in ms.
        assertEquals("4:05", text(R.id.total));
        SeekBar seek = activity.findViewById(R.id.seek);
        assertEquals(245000, seek.getMax());
        click(R.id.playfragment);
        assertFalse(Model.mp.isPlaying());
        click(R.id.stopfragment);
        assertTrue(Model.mp.isPlaying());
        click(R.id.next);
        assertEquals(2, playing());
        assertEquals("Gamma", text(R.id.listview_te));
        click(R.id.prvious);
        assertEquals(1, playing());
        // A user change to 60,000 seeks the player; playback may have moved on, hence at least
        // 60,000.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        idle(50);
        assertTrue(Model.mp.getCurrentPosition() >= 60000);
        assertEquals("Loop", text(R.id.mode));
        click(R.id.mode);
        // The mode button moves Model.sp from 2, shown as "Loop", to 3, shown as "Shuffle".
        assertEquals(3, Model.sp);
        assertEquals("Shuffle", text(R.id.mode));
    }

    /** What follows a song's end, by Model.sp. */
    void end() {
        // Seeking 150 ms before the end and idling 400 ms lets playback reach the end and its
        // follow-up run.
        Model.mp.seekTo(Model.mp.getDuration() - 150);
        idle(400);
    }

    @Test
    public void songEndFollowsPlayMode() {
        tap(0);
        Model.sp = 0;
        // With sp 0 the end moves from Alpha to Beta; with sp 1 Beta plays again; with sp 2 Beta
        // stays.
        end();
        assertEquals(1, playing());
        Model.sp = 1;
        end();
        assertEquals(1, playing());
        assertTrue(Model.mp.isPlaying());
        Model.sp = 2;
        end();
        assertEquals(1, playing());
        tap(2);
        Model.sp = 0;
        end();
        // With sp 0 the end of Gamma wraps to Alpha.
        assertEquals(0, playing());
        Model.sp = 3;
        end();
        // With sp 3 the next song is whichever index the activity stored in Model.nextmate.
        assertEquals(Model.nextmate, playing());
    }
}
