/*
 * Pads every RecyclerView item by one dimension resource, turned into pixels once when the
 * decoration is made.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        // The pixel size is read here, so it stays fixed even if the resources change later.
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
