package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

/** ConstraintLayout.LayoutParams of a wrap-content view, for views added from code. */
public final class ConstraintParams extends ConstraintLayout.LayoutParams {
    public ConstraintParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }
}
