/*
 * Shows a category's stations and keeps two lists: allItems stays the full list, and items is the
 * one displayed. The two are the same object until a filter result replaces items. Filtering
 * builds a new list on a worker thread; publishResults swaps it in and redraws. A row tap loads
 * the shown list into Constant.item_radio and starts playback through MainActivity, so the
 * adapter's context must be a MainActivity.
 */
package bratenor.allworldfm.radiomusiclife.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's stations as grid cells (VIEW_TYPE false) or list rows (true). The filter shows the
 * stations whose name holds the query (as AdapterRadio's); a tap plays the shown list.
 */
public class AdapterCategoryDetail extends RecyclerView.Adapter<AdapterCategoryDetail.ViewHolder> {

    private Context context;
    /**
     * Never changed after construction; every filter searches this full list.
     */
    private List<ItemRadio> allItems;
    /**
     * The list getItemCount and onBindViewHolder read; only publishResults reassigns it.
     */
    private List<ItemRadio> items;
    /**
     * Read by getItemViewType for every position, so all rows share one layout at a time.
     */
    private boolean VIEW_TYPE;
    private Filter filter;
    /**
     * Receives both overflow taps and main-row taps; when it is null, a row tap still plays.
     */
    private OnItemClickListener mOnItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemRadio obj, int position);

        void click_main_item(ItemRadio item);
    }

    public AdapterCategoryDetail(Context context, List<ItemRadio> items) {
        this.context = context;
        this.allItems = items;
        this.items = items;
    }

    public void setVIEW_TYPE(boolean VIEW_TYPE) {
        this.VIEW_TYPE = VIEW_TYPE;
    }

    public void setOnItemOverflowClickListener(OnItemClickListener listener) {
        this.mOnItemOverflowClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for list rows and 0 for grid cells; onCreateViewHolder picks the layout from
        // this value.
        return VIEW_TYPE ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.lsv_item_radio : R.layout.lsv_item_radio_grid;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ItemRadio itemRadio = items.get(position);
        holder.name.setText(itemRadio.getRadio_name());
        holder.category.setText(itemRadio.getCategory_name());
        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/" + itemRadio.getRadio_image())
                .placeholder(R.drawable.ic_thumbnail)
                .into(holder.image);
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemOverflowClickListener != null) {
                    mOnItemOverflowClickListener.onItemClick(view, itemRadio, position);
                }
            }
        });
        // Copies the shown list into Constant.item_radio, so the position still points at the
        // tapped station when a filter is active. For example, if the filter shows [B, D], tapping
        // D gives position 1, item_radio becomes [B, D], and index 1 is D. Next and previous in
        // the player then step through this same list.
        holder.ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.item_radio.clear();
                Constant.item_radio.addAll(items);
                ((MainActivity) context).clickPlay(position, true);
                // Called after playback has been asked to start, with the tapped station.
                if (mOnItemOverflowClickListener != null) {
                    mOnItemOverflowClickListener.click_main_item(itemRadio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Built on first use and reused afterwards, so every query goes through the same filter
     * against allItems.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Lower-cases both the query and the name, so the substring match ignores
                    // case; for example, jazz matches Smooth Jazz FM.
                    String query = constraint.toString().toLowerCase();
                    List<ItemRadio> found = new ArrayList<>();
                    for (ItemRadio itemRadio : allItems) {
                        if (itemRadio.getRadio_name().toLowerCase().contains(query)) {
                            found.add(itemRadio);
                        }
                    }
                    FilterResults results = new FilterResults();
                    // An empty query returns allItems itself rather than the empty-query matches,
                    // which puts the full list back.
                    results.values = query.isEmpty() ? allItems : found;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter delivers results on the UI thread, so swapping the list and notifying
                    // here is in step with the RecyclerView.
                    items = (List<ItemRadio>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View ripple;
        TextView name, category;
        ImageView image;
        ImageButton overflow;

        ViewHolder(View view) {
            super(view);
            ripple = view.findViewById(R.id.ripple);
            name = view.findViewById(R.id.row_label);
            category = view.findViewById(R.id.row_category);
            image = view.findViewById(R.id.row_logo);
            overflow = view.findViewById(R.id.overflow);
        }
    }
}
