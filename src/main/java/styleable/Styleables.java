package styleable;

import au.org.lorsarex.R;

/** AirMeterView's styleable, as aapt generates it from res/values/detail.xml. */
public final class Styleables {
    public static final int[] AirMeterView = R.styleable.AirMeterView;
}
