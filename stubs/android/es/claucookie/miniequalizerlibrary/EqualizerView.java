// Stands in for the mini equalizer library's es.claucookie.miniequalizerlibrary.EqualizerView: three bars that move while animating.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {

    private final Paint paint = new Paint();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / 5f;
        double t = SystemClock.uptimeMillis() / 150.0;
        for (int i = 0; i < 3; i++) {
            double level = animating ? 0.55 + 0.45 * Math.sin(t + i * 2) : 0.2;
            canvas.drawRect(2 * i * bar, (float) (getHeight() * (1 - level)), (2 * i + 1) * bar, getHeight(), paint);
        }
        if (animating) postInvalidateOnAnimation();
    }
}
