// Stands in for com.labo.kaji.relativepopupwindow.RelativePopupWindow: a PopupWindow shown beside an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }

    // vertPos: 1 above, 2 below, else centred; horizPos: 1 left of, 2 right of, else centred.
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int x = horizPos == 1 ? at[0] - w : horizPos == 2 ? at[0] + anchor.getWidth() : at[0] + (anchor.getWidth() - w) / 2;
        int y = vertPos == 1 ? at[1] - h : vertPos == 2 ? at[1] + anchor.getHeight() : at[1] + (anchor.getHeight() - h) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
