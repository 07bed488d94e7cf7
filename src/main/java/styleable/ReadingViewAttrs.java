package styleable;

import au.org.lorsarex.R;

/** ReadingView's styleable, as aapt generates it from res/values/detail.xml. */
public final class ReadingViewAttrs {
    public static final int[] ReadingView = R.styleable.ReadingView;
}
