/*
 * Binds a list of ItemCategory to category cells. Each image is fetched by Picasso from the
 * server's upload folder, with a thumbnail placeholder shown until it arrives. Each cell's click
 * is set at bind time and captures that cell's category and position. A tap with no listener set
 * does nothing.
 */
package bratenor.allworldfm.radiomusiclife.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.models.ItemCategory;
import bratenor.allworldfm.radiomusiclife.utils.Constant;

import java.util.List;

/**
 * Category cells: the name and the image; a tap goes to the item click listener.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    private Context context;
    /**
     * The caller's list, held as given; getItemCount reads its size each time it is asked.
     */
    private List<ItemCategory> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemCategory obj, int position);
    }

    public AdapterCategory(Context context, List<ItemCategory> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * May be set or replaced at any time, because each click reads the field when it happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; the holder looks up its two views once.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lsv_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ItemCategory category = items.get(position);
        holder.name.setText(category.getCategory_name());
        // For an image named a.png, this loads SERVER_URL + "/radioworld/upload/a.png".
        Picasso.get()
                .load(Constant.SERVER_URL + "/radioworld/upload/" + category.getCategory_image())
                .placeholder(R.drawable.ic_thumbnail)
                .into(holder.image);
        // A new listener replaces the old one on each bind, so a recycled cell reports its current
        // category and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, category, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.category_name);
            image = view.findViewById(R.id.category_image);
        }
    }
}
