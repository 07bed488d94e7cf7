/*
 * Draws up to three extra strings around the text a TextView already renders: a left string, a
 * right string centred vertically near the far edge, and a small top string above the body. It can
 * also draw horizontal lines along the top and bottom edges. The constructor reads all styling
 * from attributes and, when top text is present, enlarges the top padding so the TextView's own
 * content starts below that string. onMeasure widens the view to fit the extra strings, and onDraw
 * paints them before calling the superclass. One TextPaint is shared by every string, so each
 * measure or draw step sets the color, size and typeface it needs before use.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import resources.Styleables;

/**
 * Advanced Text view for many purpose.
 */
public class FITextView extends FontTextView {
    // left text
    public final String leftText;
    public final float leftTextSize;
    public final int leftTextColor;

    // right text
    public final float rightTextSize;
    public final int rightTextColor;
    public final float rightTextMargin;
    public final float textEdgeMargin;
    public final boolean rightTextBold;
    /**
     * When true, the right text is drawn borderlineHeight pixels above its centred position; in
     * right-to-left layouts the left text is moved up the same way.
     */
    public final boolean rightTextRaised;

    public final boolean bottomBorderlineEnabled;
    public final boolean topBorderlineEnabled;

    // top text
    public final boolean topTextBold;
    public final float topTextSize;
    public final int topTextColor;
    public final float topTextPadding;

    /* internal vars */
    public final TextPaint textPaint;
    public final Rect textBounds;
    /**
     * Fixed at construction from the configuration; onDraw uses it to choose which edge each
     * string is drawn against.
     */
    public final boolean layoutRtl;
    public final Typeface boldTypeface, regularTypeface;

    // baseline of the top text
    public float topTextY;

    /**
     * Null unless a top or bottom line is enabled; it is only touched on paths that check those
     * flags.
     */
    public Paint borderlinePaint;
    public float borderlineHeight;
    public int borderlineColor;

    public String rightText;
    // top text
    public String topText;

    public FITextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        regularTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        // The indices below are positions in Styleables.FI_TEXT_VIEW, and the TypedArray is
        // recycled once every value has been read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.FI_TEXT_VIEW, 0, 0);
        rightTextRaised = a.getBoolean(5, false);
        topBorderlineEnabled = a.getBoolean(13, false);
        bottomBorderlineEnabled = a.getBoolean(12, false);

        borderlineColor = a.getColor(0, 0x30000000);
        borderlineHeight = a.getDimensionPixelSize(1, resolveDimension(R.dimen.line_height));

        rightText = a.getString(6);
        rightTextSize = a.getDimensionPixelSize(11, resolveDimension(R.dimen.text_item));
        rightTextBold = a.getBoolean(7, false);
        rightTextColor = a.getColor(8, Color.WHITE);
        rightTextMargin = a.getDimensionPixelSize(9, 0);
        textEdgeMargin = a.getDimensionPixelSize(10, 0);

        leftText = a.getString(2);
        leftTextSize = a.getDimensionPixelSize(4, resolveDimension(R.dimen.text_item));
        leftTextColor = a.getColor(3, Color.WHITE);

        topText = a.getString(14);
        topTextBold = a.getBoolean(15, false);
        topTextSize = a.getDimensionPixelSize(18, resolveDimension(R.dimen.text_item));
        topTextColor = a.getColor(16, 0x99ffffff);
        topTextPadding = a.getDimensionPixelSize(17, resolveDimension(R.dimen.padding_small));
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textBounds = new Rect();

        if (topBorderlineEnabled || bottomBorderlineEnabled) {
            borderlinePaint = new Paint();
            borderlinePaint.setAntiAlias(true);
            borderlinePaint.setColor(borderlineColor);
            setBorderlineHeight(borderlineHeight);
        }

        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            // ascent is negative, so paddingTop minus ascent puts the top baseline one ascent
            // below the padding. For example, paddingTop 8, ascent -20, descent 5 and
            // topTextPadding 4 give topTextY 28 and a new top padding of round(5 + 8 + 20 + 4) =
            // 37.
            float ascent = textPaint.ascent();
            topTextY = getPaddingTop() - ascent;
            int paddingLeft = getPaddingLeft();
            float paddingTop = getPaddingTop();
            setPadding(paddingLeft,
                    Math.round(textPaint.descent() + paddingTop - ascent + topTextPadding),
                    getPaddingRight(),
                    getPaddingBottom());
        }
        layoutRtl = (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Returns 0 for null or empty text instead of measuring it, so callers can add widths without
     * checking first.
     */
    public static float measureTextWidth(TextPaint textPaint, String text) {
        return TextUtils.isEmpty(text) ? 0 : textPaint.measureText(text);
    }

    /**
     * A resource id of 0 clears the right text by passing null.
     */
    public void setRightText(int rightTextId) {
        setRightText(rightTextId == 0 ? null : getResources().getString(rightTextId));
    }

    public void setTopText(int topTextId) {
        setTopText(topTextId == 0 ? null : getResources().getString(topTextId));
    }

    public void setBorderlineHeight(int borderlineHeightId) {
        borderlineHeight = resolveDimension(borderlineHeightId);
        // The paint exists only when a line is shown; it takes the new width as in the constructor.
        if (borderlinePaint != null) setBorderlineHeight(borderlineHeight);
        invalidate();
    }

    /**
     * On screens with density above 2, a requested width below 2 px is raised to 2: 1 px at
     * density 3 becomes 2, while at density 2 it stays 1. The result also sets how far raised text
     * moves up.
     */
    private void setBorderlineHeight(float height) {
        float density = getResources().getDisplayMetrics().density;
        if (height < 2 && density > 2) {
            borderlineHeight = 2;
        } else {
            borderlineHeight = height;
        }
        borderlinePaint.setStrokeWidth(borderlineHeight);
    }

    public final int resolveDimension(int dimenResId) {
        return getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * Lines come first, then the extra strings, then super.onDraw, so the TextView's own text is
     * painted over them.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Paint paint = borderlinePaint;
        if (topBorderlineEnabled) {
            canvas.drawLine(0, 0, width, 0, paint);
        }
        if (bottomBorderlineEnabled) {
            canvas.drawLine(0, height, width, height, paint);
        }
        // In right-to-left layouts the edges swap: the right text starts textEdgeMargin from the
        // left edge, and the left text ends textEdgeMargin from the right edge.
        if (layoutRtl) {
            if (!TextUtils.isEmpty(rightText)) {
                applyRightTextStyle();
                textBounds.setEmpty();
                textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
                // Centres the glyph bounds on the view's middle. With height 48 and bounds from
                // -14 to 0, centerY is -7 and the baseline is 24 + 7 = 31. height / 2 is integer
                // division, so a height of 49 also gives 24.
                float y = (height / 2) - textBounds.centerY();
                canvas.drawText(rightText, textEdgeMargin, y, textPaint);
            }
            if (!TextUtils.isEmpty(leftText)) {
                textPaint.setColor(leftTextColor);
                textPaint.setTextSize(leftTextSize);
                textBounds.setEmpty();
                textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
                float x = width - measureTextWidth(textPaint, leftText) - textEdgeMargin;
                float y = (height / 2) - textBounds.centerY();
                // align to right text raised position
                if (rightTextRaised) {
                    y -= borderlineHeight;
                }
                canvas.drawText(leftText, x, y, textPaint);
            }
            if (!TextUtils.isEmpty(topText)) {
                applyTopTextStyle();
                textBounds.setEmpty();
                textPaint.getTextBounds(topText, 0, topText.length(), textBounds);
                // The top text is right-aligned here, inset by getPaddingLeft() rather than by the
                // right padding.
                float x = width - measureTextWidth(textPaint, topText) - getPaddingLeft();
                canvas.drawText(topText, x, topTextY, textPaint);
            }
        } else {
            // Only color and size are set, so the left text keeps whatever typeface the shared
            // paint last received.
            if (!TextUtils.isEmpty(leftText)) {
                textPaint.setColor(leftTextColor);
                textPaint.setTextSize(leftTextSize);
                // The baseline is the text height measured from the top edge, so ascent -28 and
                // descent 7 give 35. The left text sits at the top-left corner and is not centred.
                float baseline = (textPaint.descent() - textPaint.ascent());
                canvas.drawText(leftText, 0, baseline, textPaint);
            }
            if (!TextUtils.isEmpty(rightText)) {
                applyRightTextStyle();
                textBounds.setEmpty();
                textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
                // The right text ends textEdgeMargin from the right edge. rightTextMargin is not
                // used when drawing; it only adds width in onMeasure.
                float x = width - measureTextWidth(textPaint, rightText) - textEdgeMargin;
                float y = (height / 2) - textBounds.centerY();
                // align to right text raised position
                if (rightTextRaised) {
                    y -= borderlineHeight;
                }
                canvas.drawText(rightText, x, y, textPaint);
            }
            if (!TextUtils.isEmpty(topText)) {
                applyTopTextStyle();
                float x = getPaddingLeft();
                canvas.drawText(topText, x, topTextY, textPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height stays as the superclass measured it, because the padding added in the constructor
        // already covers the top text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float measureWidth = getMeasuredWidth();
        float measureHeight = getMeasuredHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the superclass size stands. Otherwise the right text, its two
        // margins and the left text are added, and the top text width acts as a minimum. For
        // example, a super width of 100, right text 40 with margins 8 and 16, and left text 30
        // give 194; a top text of 150 leaves 194.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (!TextUtils.isEmpty(rightText)) {
                applyRightTextStyle();
                measureWidth += measureTextWidth(textPaint, rightText) + rightTextMargin + textEdgeMargin;
            }
            if (!TextUtils.isEmpty(leftText)) {
                textPaint.setColor(leftTextColor);
                textPaint.setTextSize(leftTextSize);
                measureWidth += measureTextWidth(textPaint, leftText);
            }
            if (!TextUtils.isEmpty(topText)) {
                applyTopTextStyle();
                measureWidth = Math.max(measureTextWidth(textPaint, topText), measureWidth);
            }
        }
        setMeasuredDimension(Math.round(measureWidth), Math.round(measureHeight));
    }

    /**
     * Sets all three paint properties the right text depends on; it is called before each measure
     * or draw of that text.
     */
    public final void applyRightTextStyle() {
        textPaint.setColor(rightTextColor);
        textPaint.setTextSize(rightTextSize);
        textPaint.setTypeface(rightTextBold ? boldTypeface : regularTypeface);
    }

    public final void applyTopTextStyle() {
        textPaint.setColor(topTextColor);
        textPaint.setTextSize(topTextSize);
        textPaint.setTypeface(topTextBold ? boldTypeface : regularTypeface);
    }

    /**
     * Equal strings, including two nulls, return without a redraw. Only a redraw is requested, so
     * the width from onMeasure is not recomputed here.
     */
    public void setRightText(String rightText) {
        if (TextUtils.equals(rightText, this.rightText)) return;
        this.rightText = rightText;
        invalidate();
    }

    public void setTopText(String topText) {
        this.topText = topText;
        // A view made without top text reserves room for it on the first one, as the constructor
        // does.
        if (topTextY == 0 && !TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            topTextY = getPaddingTop() - textPaint.ascent();
            setPadding(getPaddingLeft(), Math.round(textPaint.descent() + topTextY + topTextPadding),
                    getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    /**
     * With neither line enabled there is no paint, so the call returns and the color is not
     * stored.
     */
    public void setBorderlineColor(int color) {
        if (!topBorderlineEnabled && !bottomBorderlineEnabled) return;
        borderlineColor = color;
        borderlinePaint.setColor(borderlineColor);
        invalidate();
    }
}
