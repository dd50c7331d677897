/*
 * Loads a station list on a background thread and reports back through RadioListListener: onStart
 * runs before the request, onEnd after it with a status and the collected items. Each instance
 * keeps its own list, so a new task is needed per request.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bratenor.allworldfm.radiomusiclife.models.ItemRadio;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a station list (a JSON array) from the given URL. onEnd gets "1" and the stations, or
 * "0" and an empty list when the request or the parsing fails.
 */
public class RadioTask extends AsyncTask<String, Void, String> {

    private RadioListListener listener;
    private ArrayList<ItemRadio> arrayList = new ArrayList<>();

    public RadioTask(RadioListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so listeners can show progress there.
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first URL argument is read; any others are ignored.
        try (InputStreamReader reader = new InputStreamReader(new URL(strings[0]).openStream(), StandardCharsets.UTF_8)) {
            List<ItemRadio> items = new Gson().fromJson(reader, new TypeToken<List<ItemRadio>>() {
            }.getType());
            // An empty body makes fromJson return null, and addAll then throws, which the catch
            // turns into "0" with the list still empty.
            arrayList.addAll(items);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String success) {
        // Called on the main thread with the same list instance the background step filled.
        listener.onEnd(success, arrayList);
    }

    public interface RadioListListener {
        void onStart();

        void onEnd(String success, ArrayList<ItemRadio> arrayListRadio);
    }
}
