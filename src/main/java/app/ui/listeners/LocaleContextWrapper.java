/*
 * Themed context wrapper that sets the app-wide locale on any override configuration applied to
 * it.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.view.ContextThemeWrapper;

import au.org.lorsarex.App;

import au.org.lorsarex.App;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleContextWrapper extends ContextThemeWrapper {

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        App app = App.instance;

        Locale locale = App.instance.mLocale;
        // The app locale must be set before this is called; if it is null, a Kotlin
        // uninitialized-property exception is thrown and the configuration is left unchanged.
        if (locale == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocale");
            throw null;
        }

        overrideConfiguration.setLocale(locale);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public LocaleContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }

}
