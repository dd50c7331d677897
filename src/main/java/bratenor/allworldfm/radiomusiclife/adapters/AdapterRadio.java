/*
 * Lists radio stations as rows showing the name, category and a rounded logo loaded with Picasso.
 * The overflow button passes its item to an optional listener. A row tap copies the rows currently
 * shown into the shared Constant.item_radio queue and asks the hosting MainActivity to play that
 * position. getFilter narrows the rows by a case-insensitive match on the radio name and swaps the
 * narrowed list in before redrawing.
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

import com.balysv.materialripple.MaterialRippleLayout;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;
import bratenor.allworldfm.radiomusiclife.models.ItemRadio;
import bratenor.allworldfm.radiomusiclife.utils.Constant;
import bratenor.allworldfm.radiomusiclife.utils.Tools;

import java.util.ArrayList;

/**
 * RecyclerView adapter for radio rows. arrayList is what is shown, and the filter replaces it;
 * fullArrayList stays the list given to the constructor and is the source every search runs
 * against.
 */
public class AdapterRadio extends RecyclerView.Adapter<AdapterRadio.MyViewHolder> {

    private ArrayList<ItemRadio> arrayList;
    private ArrayList<ItemRadio> fullArrayList;
    private NameFilter filter;
    private Context context;
    private Tools tools;
    /**
     * May stay null, in which case overflow taps do nothing.
     */
    private OnItemClickListener mOnItemOverflowClickListener;

    public void setOnItemOverflowClickListener(AdapterRadio.OnItemClickListener listener){
        this.mOnItemOverflowClickListener = listener;
    }

    @Override
    public long getItemId(int position){return position;}

    @Override
    public int getItemViewType(int position){return 1;}

    /**
     * Both fields hold the same list passed in, not copies. Row taps cast context to MainActivity,
     * so the adapter must be built with that activity.
     */
    public AdapterRadio(Context context, ArrayList<ItemRadio> data) {
        this.arrayList = data;
        this.context = context;
        this.fullArrayList = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_radio, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final int pos = position;
        // Position indexes arrayList, which after a search is the filtered list, not the full one.
        final ItemRadio itemRadio = arrayList.get(position);
        holder.textView_radio.setText(itemRadio.getRadio_name());
        holder.textView_freq.setText(itemRadio.getCategory_name());

        // Gives the logo corners rounded by 8dp instead of cropping it to an oval.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8)
                .oval(false)
                .build();

        // The image URL is the server address, the upload path and the item's image name. The
        // placeholder shows while the logo loads.
        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/"+itemRadio.getRadio_image())
                .placeholder(R.drawable.ic_thumbnail)
                .resizeDimen(R.dimen.img_row_radio, R.dimen.img_row_radio)
                .centerCrop()
                .transform(transformation)
                .into(holder.imageView);

        //action menu button
        holder.imageView_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemOverflowClickListener != null) {
                    // pos is the position captured at bind time, in the list shown then.
                    mOnItemOverflowClickListener.onItemClick(v, itemRadio, pos);
                }
            }
        });

        holder.rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and then adding the shown list makes pos line up with the play queue.
                // For example, after a search leaves 3 matches, tapping the second row puts those
                // 3 in the queue and plays index 1.
                Constant.item_radio.clear();
                Constant.item_radio.addAll(arrayList);
                ((MainActivity) context).clickPlay(pos, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MaterialRippleLayout rl_home;
        private TextView textView_radio,textView_freq;
        private ImageView imageView;
        private ImageButton imageView_fav;

        private MyViewHolder(View itemView) {
            super(itemView);
            rl_home= itemView.findViewById(R.id.ripple);
            textView_radio =  itemView.findViewById(R.id.row_label);
            textView_freq =  itemView.findViewById(R.id.row_category);
            imageView = itemView.findViewById(R.id.row_logo);
            imageView_fav= itemView.findViewById(R.id.overflow);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemRadio itemRadio, int pos);
    }

    public Filter getFilter() {
        // Created on first use and then reused for every later search.
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    private class NameFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // Any non-empty query builds a new list. An empty query restores fullArrayList itself.
            // For example, the query "Rock" becomes "rock" and matches "Classic Rock FM".
            if (query.length() > 0) {

                ArrayList<ItemRadio> filteredItems = new ArrayList<>();
                int count = fullArrayList.size();
                for (int i = 0; i < count; i++) {

                    ItemRadio dataNames = fullArrayList.get(i);

                    // Only the radio name is searched, not the category shown under it.
                    if (dataNames.getRadio_name().toLowerCase().contains(query)) {
                        filteredItems.add(fullArrayList.get(i));
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = fullArrayList;
                    result.count = fullArrayList.size();
                }
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter delivers this on the UI thread, so replacing arrayList and
            // redrawing here is in step with onBindViewHolder.
            arrayList = (ArrayList<ItemRadio>) results.values;
            notifyDataSetChanged();
        }
    }
}
