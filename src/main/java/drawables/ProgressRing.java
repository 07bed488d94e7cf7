package drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The widget's progress ring: a faint track over the full sweep and, on top, the reading's share of
 * it in the reading's colour, both drawn with {@code paint} inside {@code bounds}.
 */
public final class ProgressRing {
    public static int defaultColor = 0xFFFFFFFF;

    public RectF bounds;
    public float startAngle;
    public float maxSweep;
    public float sweep;
    public int trackColor;
    public int progressColor;
    public Paint paint;

    public final void draw(Canvas canvas) {
        paint.setColor(trackColor);
        canvas.drawArc(bounds, startAngle, maxSweep, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(bounds, startAngle, Math.min(sweep, maxSweep), false, paint);
    }
}
