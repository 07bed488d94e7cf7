/*
 * Layout parameters that add an int flags field, a ChildScrollEffect and an Interpolator to
 * LinearLayout parameters. Each constructor only forwards to the matching
 * LinearLayout.LayoutParams constructor, so flags starts at 0 and effect and interpolator start
 * null.
 */
package appbar;

import com.google.android.material.appbar.AppBarLayout.ChildScrollEffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class ScrollLayoutParams extends LinearLayout.LayoutParams {
    public int flags;
    public ChildScrollEffect effect;
    public Interpolator interpolator;

    public ScrollLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ScrollLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public ScrollLayoutParams(LinearLayout.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ScrollLayoutParams(int width, int height) {
        super(width, height);
    }
}
