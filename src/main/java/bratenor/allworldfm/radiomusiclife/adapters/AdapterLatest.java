/*
 * Wraps AdapterRadio on a copy of the given list, so later changes to the caller's list do not
 * reach these rows. Each instance forwards its overflow taps to one static listener. Setting that
 * listener once therefore covers every instance, including instances created before it was set.
 */
package bratenor.allworldfm.radiomusiclife.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bratenor.allworldfm.radiomusiclife.models.ItemRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently played rows: AdapterRadio's rows (a tap plays), with one overflow listener shared
 * by every instance.
 */
public class AdapterLatest extends AdapterRadio {

    /**
     * Static and shared; the last value set wins for all instances.
     */
    private static OnItemClickListener mOnItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemRadio itemRadio, int pos);
    }

    public AdapterLatest(Context context, RecyclerView recyclerView, List<ItemRadio> data) {
        super(context, new ArrayList<>(data));
        // Reads the static field at tap time, so a listener set after construction still receives
        // the tap.
        super.setOnItemOverflowClickListener(new AdapterRadio.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemRadio itemRadio, int pos) {
                if (mOnItemOverflowClickListener != null) {
                    mOnItemOverflowClickListener.onItemClick(view, itemRadio, pos);
                }
            }
        });
    }

    public static void setOnItemOverflowClickListener(OnItemClickListener listener) {
        mOnItemOverflowClickListener = listener;
    }
}
