/*
 * Creates an empty station list and its adapter, and filters the adapter on each query change or
 * submit. It then fetches the recent stations with RadioTask. When the fetch ends, the results are
 * appended and the current query is applied again, so text typed during the load also filters the
 * fresh results.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.adapters.AdapterRadio;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.RadioTask;

import java.util.ArrayList;

/**
 * A search field over the recent stations: the list shows the stations whose name holds the
 * query; a tap plays (AdapterRadio).
 */
public class FragmentSearch extends Fragment {

    private AdapterRadio adapterRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        // The same list object is handed to the adapter and filled in onEnd.
        final ArrayList<ItemRadio> stations = new ArrayList<>();
        adapterRadio = new AdapterRadio(getActivity(), stations);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterRadio);

        final SearchView searchView = root.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves SearchView's default submit handling in place.
                adapterRadio.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapterRadio.getFilter().filter(query);
                return false;
            }
        });

        new RadioTask(new RadioTask.RadioListListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemRadio> results) {
                // The fetch can finish after the fragment has detached; then getActivity is null
                // and the results are dropped.
                if (getActivity() != null) {
                    stations.addAll(results);
                    // Refiltering with whatever is in the search box is what refreshes the list
                    // after the new stations arrive.
                    adapterRadio.getFilter().filter(searchView.getQuery());
                }
            }
        }).execute(Constant.SERVER_URL + "/radioworld4/services/api.php?get_recent_radio&api_key=YOUR_API_KEY");
        return root;
    }
}
