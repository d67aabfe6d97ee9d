/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves. A plain
 * FrameLayout: its children show as laid out, without the blurred backdrop.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
