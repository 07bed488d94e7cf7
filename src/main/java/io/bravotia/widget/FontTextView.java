/*
 * Picks a bundled Roboto typeface from the fontStyle attribute when the view is created: 1 selects
 * thin, 2 light and 3 regular, while 0 or any other value keeps the TextView default. Each
 * typeface is loaded from assets on first use and cached in a field of that instance. A view
 * therefore never loads the same file twice, but separate views each load their own copy.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import resources.Styleables;

/**
 * TextView that supports custom fonts
 */
public class FontTextView extends AppCompatTextView {
    public int fontStyle = 0;
    public Typeface robotoThinTypeface;
    public Typeface robotoLightTypeface;
    public Typeface robotoRegularTypeface;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(attrs, 0);
    }

    /**
     * Reads fontStyle from Styleables.FONT_TEXT_VIEW with defStyleAttr as the default style. Both
     * constructors call it after the superclass is set up, so setTypeface here replaces any
     * typeface from the XML style.
     */
    public final void applyFontAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                Styleables.FONT_TEXT_VIEW, defStyleAttr, 0);
        fontStyle = ta.getInt(0, 0);
        ta.recycle();

        switch (fontStyle) {
            case 3:
                setTypeface(getRobotoRegular());
                break;
            case 1:
                setTypeface(getRobotoThin());
                break;
            case 2:
                setTypeface(getRobotoLight());
        }
    }

    /**
     * The defStyle argument is not passed on; android.R.attr.textViewStyle is used for both the
     * view and the font attributes.
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.textViewStyle);
        applyFontAttributes(attrs, android.R.attr.textViewStyle);
    }

    private Typeface getRobotoLight() {
        if (robotoLightTypeface == null) {
            robotoLightTypeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Roboto-Light.ttf");
        }
        return robotoLightTypeface;
    }

    private Typeface getRobotoRegular() {
        if (robotoRegularTypeface == null) {
            robotoRegularTypeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Roboto-Regular.ttf");
        }
        return robotoRegularTypeface;
    }

    private Typeface getRobotoThin() {
        if (robotoThinTypeface == null) {
            robotoThinTypeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Roboto-Thin.ttf");
        }
        return robotoThinTypeface;
    }
}
