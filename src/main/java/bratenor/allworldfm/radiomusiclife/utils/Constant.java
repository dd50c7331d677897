package bratenor.allworldfm.radiomusiclife.utils;

import com.google.android.exoplayer2.SimpleExoPlayer;

import bratenor.allworldfm.radiomusiclife.models.ItemRadio;

import java.util.ArrayList;

/**
 * State shared by the radio screens and RadioPlayerService.
 */
public class Constant {

    /**
     * Base address of the radio directory server; it points at the stand-in server of stubs/server
     * on this machine.
     */
    public static String SERVER_URL = "http://127.0.0.1:8642";

    /**
     * The list being played; position indexes it.
     */
    public static ArrayList<ItemRadio> item_radio = new ArrayList<>();
    public static int position = 0;
    /**
     * true: a live stream; false: a track with a duration.
     */
    public static Boolean radio_type = true;
    public static Boolean is_playing = false;
    public static Boolean is_app_open = false;
    public static String metadata = "";
    public static SimpleExoPlayer simpleExoPlayer;
}
