package io.bravotia.widget;

/** The widget package's resource class: the app's dimens under this package's R. */
public final class R {
    public static final class dimen extends au.org.lorsarex.R.dimen {}
}
