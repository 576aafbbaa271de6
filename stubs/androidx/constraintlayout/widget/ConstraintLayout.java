package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the ConstraintLayout library: a framework LinearLayout usable from XML, so the
 * layouts that name it inflate and lay their children out one after the other.
 */
public class ConstraintLayout extends LinearLayout {

    /**
     * Only the XML constructor exists here, unlike the library, which also offers a constructor
     * taking just a Context.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
