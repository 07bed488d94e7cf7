/*
 * Base activity that forces the app-wide locale from App.instance into both the override
 * configuration and the base context. It also manages one lazily created, non-cancelable progress
 * dialog. showProgress builds and shows the dialog, dismissProgress hides it but keeps it for
 * reuse, and onDestroy closes it, detaches its key listener and drops the holder.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.ProgressBar;

import au.org.lorsarex.R;

import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import au.org.lorsarex.App;
import state.ProgressState;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public abstract class ProgressActivity extends AppCompatActivity {

    /**
     * Null until the first showProgress call. Its value field holds the Dialog once one has been
     * built, and it is reset to null in onDestroy.
     */
    public ProgressState dialogHolder;

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            Locale loc = App.instance.mLocale;
            // mLocale must be set on App.instance before any subclass is created. If it is unset,
            // this path and attachBaseContext both throw.
            if (loc == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocale");
                throw null;
            }
            // A null override configuration skips the locale step and is passed through to the
            // superclass as is.
            overrideConfiguration.setLocale(loc);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context base) {
        Intrinsics.checkParameterIsNotNull(base, "base");
        Locale locale = App.instance.mLocale;
        if (locale == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocale");
            throw null;
        }
        // The base context is wrapped with the locale first. The result is then wrapped again with
        // the app theme before being attached.
        Context localizedContext = AppUtils.wrapContextWithLocale(base, locale);
        super.attachBaseContext(new LocaleContextWrapper(localizedContext, R.style.Theme_Dirtybeijing));
    }


    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy so it does not outlive the activity window.
        // The holder is then cleared, and a later showProgress would build a new dialog.
        ProgressState progressState = dialogHolder;
        if (progressState != null) {
            if ((Dialog) progressState.value != null) {
                Dialog dialog = (Dialog) progressState.value;
                Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = (Dialog) progressState.value;
                    Intrinsics.checkNotNull(dialog2);
                    dialog2.dismiss();
                }
            }
            ProgressState progressState2 = dialogHolder;
            Intrinsics.checkNotNull(progressState2);
            Dialog dialog3 = (Dialog) progressState2.value;
            if (dialog3 != null) {
                if (dialog3.isShowing()) {
                    Dialog dialog4 = (Dialog) progressState2.value;
                    Intrinsics.checkNotNull(dialog4);
                    dialog4.cancel();
                }
                Dialog dialog5 = (Dialog) progressState2.value;
                Intrinsics.checkNotNull(dialog5);
                // The key listener is detached whether or not the dialog was showing.
                dialog5.setOnKeyListener(null);
            }
            dialogHolder = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the dialog only if it exists and is visible. The dialog stays in the holder, so the
     * next showProgress reuses it.
     */
    public final void dismissProgress() {
        ProgressState progressState = dialogHolder;
        if (progressState != null) {
            if ((Dialog) progressState.value != null) {
                Dialog dialog = (Dialog) progressState.value;
                Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = (Dialog) progressState.value;
                    Intrinsics.checkNotNull(dialog2);
                    dialog2.dismiss();
                }
            }
        }
    }

    public final void showProgress() {
        if (dialogHolder == null) {
            // The holder is created once per activity instance and reused by later calls.
            dialogHolder = new ProgressState(21);
        }
        ProgressState progressState = dialogHolder;
        Intrinsics.checkNotNull(progressState);
        // The dialog and its indeterminate spinner are built only the first time. Later calls just
        // show the existing dialog.
        if ((Dialog) progressState.value == null) {
            progressState.value = new Dialog(this, R.style.Dialog_NoDim);
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminateTintList(getResources().getColorStateList(R.color.progress_tint));
            progressBar.setIndeterminate(true);
            Dialog dialog = (Dialog) progressState.value;
            Intrinsics.checkNotNull(dialog);
            dialog.setCanceledOnTouchOutside(false);
            Dialog dialog2 = (Dialog) progressState.value;
            Intrinsics.checkNotNull(dialog2);
            // Touches outside the dialog and the back key cannot close it, so only dismissProgress
            // or onDestroy remove it.
            dialog2.setCancelable(false);
            Dialog dialog3 = (Dialog) progressState.value;
            Intrinsics.checkNotNull(dialog3);
            dialog3.setContentView(progressBar);
        }
        Dialog dialog4 = (Dialog) progressState.value;
        Intrinsics.checkNotNull(dialog4);
        // The visibility check makes repeated showProgress calls harmless while the dialog is
        // already on screen.
        if (!dialog4.isShowing()) {
            Dialog dialog5 = (Dialog) progressState.value;
            Intrinsics.checkNotNull(dialog5);
            dialog5.show();
        }
    }
}
