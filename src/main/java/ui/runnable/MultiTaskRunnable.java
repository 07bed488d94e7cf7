/*
 * Runs one of three jobs picked by `mode`. Mode 0 reads the stored installation entry under locks,
 * then registers it or refreshes its auth token, saves the result and reports it to the manager's
 * listeners. Mode 1 hands the flag to `doRegistrationOrRefresh`. Any other mode shows the soft
 * keyboard for a `View`. The flag means "force refresh" in modes 0 and 1, and "try the window
 * insets controller first" in the keyboard mode. For modes 0 and 1 the target must be an
 * `InstallationsManager`, and for any other mode a `View`; otherwise the cast throws
 * `ClassCastException`.
 */
package ui.runnable;

import app.core.ProcessLock;

import contentcompat.ContextServices;
import contentcompat.ContextSupport;

import installations.InstallationEntry;
import installations.RegistrationStatus;

import platform.PlatformApp;

import viewcompat.InsetsController;
import viewcompat.ViewApi30;
import viewcompat.ViewPropertyCache;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.util.WeakHashMap;

public final class MultiTaskRunnable implements Runnable {
    /**
     * 0 runs the full read, register or refresh, then save; 1 delegates; every other value takes
     * the keyboard branch.
     */
    public final int mode;
    public final Object target;
    public final boolean flag;

    public MultiTaskRunnable(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                InstallationsManager manager = (InstallationsManager) target;
                boolean forceRefresh = this.flag;
                InstallationEntry cacheEntry;
                // The read holds both the static `InstallationsManager.lock` and a `ProcessLock`
                // built from the app context. `acquire` may return null, in which case only the
                // in-process lock is held.
                synchronized (InstallationsManager.lock) {
                    PlatformApp platformApp = manager.app;
                    platformApp.ensureActive();
                    ProcessLock processLock = ProcessLock.acquire(platformApp.context);
                    try {
                        cacheEntry = manager.persistence.readEntry();
                    } finally {
                        if (processLock != null) {
                            processLock.release();
                        }
                    }
                }
                RegistrationStatus registerError;
                Exception error;
                InstallationEntry updatedEntry;
                try {
                    registerError = RegistrationStatus.REGISTER_ERROR;
                    RegistrationStatus status = cacheEntry.status;
                    // An entry in `REGISTER_ERROR` or `UNREGISTERED` gets a full registration. Any
                    // other status only gets a new token, and only when forced or when the token
                    // has expired. For example, a `REGISTERED` entry with a valid token and
                    // `forceRefresh` false returns here without saving or notifying.
                    if (status == registerError || status == RegistrationStatus.UNREGISTERED) {
                        updatedEntry = manager.registerInstallation(cacheEntry);
                    } else {
                        if (!forceRefresh && !manager.utils.isAuthTokenExpired(cacheEntry)) {
                            return;
                        }
                        updatedEntry = manager.fetchAuthToken(cacheEntry);
                    }
                } catch (InstallationsException e) {
                    manager.notifyFailure(e);
                    return;
                }
                // The new entry is persisted before `updateCachedId` compares it with the old one
                // and before any listener hears of it.
                manager.saveEntry(updatedEntry);
                manager.updateCachedId(cacheEntry, updatedEntry);
                if (updatedEntry.status == RegistrationStatus.REGISTERED) {
                    manager.onIdRegistered(updatedEntry.id);
                }
                RegistrationStatus newStatus = updatedEntry.status;
                // `REGISTER_ERROR` becomes an `InstallationsException`. `NOT_GENERATED` or
                // `ATTEMPT_MIGRATION` becomes an `IOException` asking the caller to retry. Every
                // other status is reported as reached.
                if (newStatus == registerError) {
                    error = new InstallationsException();
                } else {
                    if (newStatus != RegistrationStatus.NOT_GENERATED && newStatus != RegistrationStatus.ATTEMPT_MIGRATION) {
                        manager.notifyStateReached(updatedEntry);
                        return;
                    }
                    error = new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
                }
                manager.notifyFailure(error);
                return;
            }
            case 1: {
                final InstallationsManager refreshTarget = (InstallationsManager) target;
                final boolean refreshFlag = this.flag;
                refreshTarget.doRegistrationOrRefresh(refreshFlag);
                return;
            }
            default: {
                View target = (View) this.target;
                // With the flag set, the window's insets controller is tried first.
                // `InputMethodManager` is used when the flag is false or no controller is found.
                if (this.flag) {
                    WeakHashMap viewCache = ViewPropertyCache.cache;
                    InsetsController controller;
                    // Below API 30 the controller is built from the hosting activity's window.
                    // From API 30 on, `ViewApi30` supplies it.
                    if (Build.VERSION.SDK_INT < 30) {
                        Context context = target.getContext();
                        // Walk up the wrapped contexts until the hosting activity is found
                        while (true) {
                            if (context instanceof ContextWrapper) {
                                if (!(context instanceof Activity)) {
                                    context = ((ContextWrapper) context).getBaseContext();
                                    continue;
                                }
                                // If the walk ends on a context that is not a `ContextWrapper`, or
                                // reaches an `Activity` whose window is null, the controller stays
                                // null and the fallback runs.
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    controller = new InsetsController(window, target);
                                    break;
                                }
                            }
                            controller = null;
                            break;
                        }
                    } else {
                        controller = ViewApi30.getInsetsController(target);
                    }
                    if (controller != null) {
                        controller.impl.showKeyboard();
                        return;
                    }
                }
                Context context = target.getContext();
                Object serviceLock = ContextSupport.lock;
                InputMethodManager manager = ContextServices.getSystemService(context,
                        InputMethodManager.class);
                // A flag value of 1 is `InputMethodManager.SHOW_IMPLICIT`.
                manager.showSoftInput(target, 1);
            }
        }
    }
}
