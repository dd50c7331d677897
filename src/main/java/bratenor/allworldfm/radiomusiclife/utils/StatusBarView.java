/*
 * Measures itself to the system status bar height, taking the full width offered, so layouts can
 * reserve that space.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view as tall as the system status bar.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getIdentifier returns 0 when the platform has no such dimension, and the view then has
        // height 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The width is the spec's size in any measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), id > 0 ? getResources().getDimensionPixelSize(id) : 0);
    }
}
