package bratenor.allworldfm.radiomusiclife.Musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a rectangle with corners of radius 30 in canvas units.
 */
public class RoundRectCornerImageView extends ImageView {

    private Path path;
    private RectF rect;
    private float radius = 30;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The rect is rebuilt on every draw so it follows the current view size.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Construct a path added with a round rect
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        // Set canvas to given path, so every draw action will only show within the path area.
        canvas.clipPath(path);

        // The clip is set before super.onDraw, so the image itself is drawn inside the rounded
        // shape.
        super.onDraw(canvas);
    }
}
