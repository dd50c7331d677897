// Stands in for the native templates library's id.solodroid.nativetemplateslibrary.TemplateView: an empty frame a native ad would fill.
package id.solodroid.nativetemplateslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
