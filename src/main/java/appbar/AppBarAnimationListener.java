/*
 * One animator update listener whose kind picks among three actions. Kind 0 forwards the animated
 * float to the payload's k, and also to the layout's drawable v when v has the same type. Kind 1
 * truncates the animated float to an int and applies it to the payload with setAlpha. Any other
 * kind invalidates the parent of a view reached through the owner. owner and payload are untyped
 * and cast per kind, so a caller must pair each kind with matching objects or a ClassCastException
 * follows.
 */
package appbar;

import B3.g0_2;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import e.a0_2;

import java.util.Iterator;

import n2.g_2;

import s2.x0;

public final class AppBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public AppBarAnimationListener(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                AppBarLayout appBarLayout = (AppBarLayout) owner;
                g_2 shapeDrawable = (g_2) payload;
                // The animator must produce Float values, because getAnimatedValue is cast to
                // Float directly.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                shapeDrawable.k(floatValue);
                Drawable drawable = appBarLayout.v;
                if (drawable instanceof g_2) {
                    ((g_2) drawable).k(floatValue);
                }
                Iterator it = appBarLayout.r.iterator();
                if (!it.hasNext()) {
                    return;
                }
                g0_2.t(it.next());
                throw null;
            case 1:
                AppBarLayout appBarLayout2 = (AppBarLayout) owner;
                g_2 shapeDrawable2 = (g_2) payload;
                // The cast truncates, so an animated 127.9 becomes alpha 127.
                int alpha = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
                shapeDrawable2.setAlpha(alpha);
                for (Object next : appBarLayout2.r) {
                    g0_2.t(next);

                    ColorStateList colorStateList = shapeDrawable2.b.c;
                    if (colorStateList != null) {
                        colorStateList.withAlpha(alpha).getDefaultColor();
                        throw null;
                    }
                }
                return;
            default:
                ((View) ((a0_2) ((x0) owner).c).e.getParent()).invalidate();
                return;
        }
    }
}
