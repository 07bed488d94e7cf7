package resources;

import au.org.lorsarex.R;

/** The io.bravotia.widget styleables, as aapt generates them from res/values/detail.xml. */
public final class Styleables {
    public static final int[] FONT_TEXT_VIEW = R.styleable.FontTextView;
    public static final int[] ITEM_TEXT_VIEW = R.styleable.ItemTextView;
    public static final int[] LINEAR_PROGRESS_BAR = R.styleable.LinearProgressBar;
    public static final int[] FI_TEXT_VIEW = R.styleable.FITextView;
}
