package app.parcel;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.work.Worker;

import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.F4;
import com.google.android.gms.internal.measurement.M4;
import com.google.android.gms.internal.measurement.P4;
import com.google.android.gms.internal.measurement.Y4;
import com.google.android.gms.internal.measurement.Z1_2;
import com.google.android.gms.internal.measurement.b5;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several unrelated jobs chosen by opcode. Each case casts target and payload to the
 * types it expects, so a constructor call with the wrong opcode or with the objects swapped fails
 * only when run() executes, as a ClassCastException. Any opcode not listed, including negative
 * ones, falls to the default case, which starts the uploader held in payload.
 */
public final class DispatchRunnable implements Runnable {
    public final Object payload;
    public final Object target;
    // Selects the operation that run() performs.
    public final int opcode;

    /**
     * Fixes opcode 28: the uploader receives the task on its pending list when this runs.
     */
    public DispatchRunnable(analytics.Uploader target, Runnable payload) {
        this.opcode = 28;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Notifies the menu callback first, then shows the overflow popup only while the menu view is
     * attached to a window. A popup that is already showing is only recorded. One that is not
     * showing and has no anchor is neither shown nor recorded.
     */
    private void updateViewState() {
        menu.MenuModel menuModel = ((MenuPresenter) payload).menu;
        if (menuModel != null) {
            menu.MenuCallback callback = menuModel.callback;
            if (callback != null) {
                callback.onMenuModeChange(menuModel);
            }
        }
        View view = (View) ((MenuPresenter) payload).menuView;
        if (view != null && view.getWindowToken() != null) {
            OverflowPopup handler = (OverflowPopup) target;
            if (!handler.isShowing()) {
                if (handler.anchorView != null) {
                    handler.show(0, 0, false, false);
                    ((MenuPresenter) payload).overflowPopup = (OverflowPopup) target;
                }
            } else {
                ((MenuPresenter) payload).overflowPopup = (OverflowPopup) target;
            }
        }
        ((MenuPresenter) payload).postedOpenRunnable = null;
    }

    /**
     * Prefers the three-argument stop method and falls back to the two-argument one. Only a plain
     * RuntimeException whose message starts with "Unable to stop" is rethrown. Subclasses,
     * including NullPointerException, are swallowed silently, and every other Throwable is only
     * logged.
     */
    private void stopActivity() {
        try {
            Method method = compat.ActivityRecreator.performStopActivity3Params;
            if (method != null) {
                method.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
            } else {
                compat.ActivityRecreator.performStopActivity2Params.invoke(target, payload, Boolean.FALSE);
            }
        } catch (RuntimeException e) {
            if (e.getClass() == RuntimeException.class
                    && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                throw e;
            }
        } catch (Throwable e) {
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
        }
    }

    /**
     * Does nothing if the result future is already cancelled. Otherwise it blocks on target before
     * starting the worker, and any failure, including one from that wait, completes the result
     * future exceptionally.
     */
    private void runWorkWhenReady() {
        if (((workimpl.WorkerWrapper) payload).resultFuture.value instanceof futures.Cancellation) {
            return;
        }
        try {
            ((concurrent.ResultFuture) target).get();
            work.WorkLogger.get().debug(workimpl.WorkerWrapper.TAG,
                    "Starting work for " + ((workimpl.WorkerWrapper) payload).workSpec.workerClassName);
            ((workimpl.WorkerWrapper) payload).resultFuture.setFuture(((workimpl.WorkerWrapper) payload).worker.startWork());
        } catch (Throwable e) {
            ((workimpl.WorkerWrapper) payload).resultFuture.setException(e);
        }
    }

    /**
     * Target is the worker's description string used in log messages. A null result is logged as a
     * failure and leaves the stored result unchanged.
     */
    private void handleWorkResult() {
        try {
            work.WorkResult result = (work.WorkResult) ((workimpl.WorkerWrapper) payload).resultFuture.get();
            if (result == null) {
                work.WorkLogger.get().error(workimpl.WorkerWrapper.TAG,
                        ((workimpl.WorkerWrapper) payload).workSpec.workerClassName + " returned a null result. Treating it as a failure.");
            } else {
                work.WorkLogger.get().debug(workimpl.WorkerWrapper.TAG,
                        ((workimpl.WorkerWrapper) payload).workSpec.workerClassName + " returned a " + result + ".");
                ((workimpl.WorkerWrapper) payload).result = result;
            }
        } catch (CancellationException e) {
            work.WorkLogger logger = work.WorkLogger.get();
            String tag = workimpl.WorkerWrapper.TAG;
            String message = (String) target + " was cancelled";
            // Cancellation is logged only when the logger's minimum level is INFO (4) or lower.
            if (logger.minimumLevel <= 4) {
                Log.i(tag, message, e);
            }
        } catch (InterruptedException | ExecutionException e) {
            work.WorkLogger.get().errorWithThrowable(workimpl.WorkerWrapper.TAG,
                    (String) target + " failed because it threw an exception/error", e);
        } finally {
            ((workimpl.WorkerWrapper) payload).onWorkFinished();
        }
    }

    /**
     * Target is a work spec id. Unknown ids and specs without constraints are ignored.
     */
    private void registerWorkSpec() {
        model.WorkSpec spec = ((foreground.ForegroundDispatcher) payload).workManager.workSpecs.find((String) target);
        if (spec == null || !spec.hasConstraints()) {
            return;
        }
        synchronized (((foreground.ForegroundDispatcher) payload).lock) {
            ((foreground.ForegroundDispatcher) payload).specsById.put(model.SpecIds.idOf(spec), spec);
            ((foreground.ForegroundDispatcher) payload).trackedSpecs.add(spec);
            ((foreground.ForegroundDispatcher) payload).constraintsTracker.replace(((foreground.ForegroundDispatcher) payload).trackedSpecs);
        }
    }

    private void runAndRelease() {
        try {
            ((Runnable) payload).run();
        } finally {
            synchronized (((workutil.SerialExecutor) target).lock) {
                ((workutil.SerialExecutor) target).scheduleNext();
            }
        }
    }

    /**
     * Does nothing if the runnable's future is already cancelled. A null ForegroundInfo becomes an
     * IllegalStateException on that future.
     */
    private void updateForegroundNotification() {
        if (((workutil.ForegroundRunnable) payload).future.value instanceof futures.Cancellation) {
            return;
        }
        try {
            work.ForegroundInfo info = (work.ForegroundInfo) ((futures.SettableFuture) target).get();
            if (info == null) {
                String s = "Worker was marked important (" + ((workutil.ForegroundRunnable) payload).workSpec.workerClassName
                        + ") but did not provide ForegroundInfo";
                throw new IllegalStateException(s);
            }
            work.WorkLogger.get().debug(workutil.ForegroundRunnable.TAG,
                    "Updating notification for " + ((workutil.ForegroundRunnable) payload).workSpec.workerClassName);
            workutil.ForegroundRunnable runnable = (workutil.ForegroundRunnable) payload;
            futures.SettableFuture future = runnable.future;
            work.ForegroundUpdater updater = runnable.updater;
            Context context = runnable.context;
            UUID id = runnable.worker.parameters.id;
            workutil.ForegroundUpdaterImpl updaterImpl = (workutil.ForegroundUpdaterImpl) updater;
            // getClass() throws NullPointerException when the updater is null, and the catch below
            // turns that into a failed future.
            updaterImpl.getClass();
            futures.SettableFuture updateFuture = new futures.SettableFuture();
            tasks.DispatchTask task = new tasks.DispatchTask(updaterImpl, updateFuture, id, info, context, 1);
            updaterImpl.taskExecutor.execute(task);
            // The runnable's future completes only when the notification update completes, or
            // fails when that update fails.
            future.setFuture(updateFuture);
        } catch (Throwable e) {
            ((workutil.ForegroundRunnable) payload).future.setException(e);
        }
    }

    /**
     * Runs under the connection's lock, so state and messenger change together with respect to
     * other code that locks the connection. A null binder, or a RemoteException while building the
     * messenger, reports a failure and leaves the state as it was.
     */
    private final void onServiceConnected() {
        messenger.MessengerConnection connection = (messenger.MessengerConnection) target;
        IBinder binder = (IBinder) payload;
        synchronized (connection) {
            if (binder != null) {
                try {
                    connection.serviceMessenger = new app.core.WorkWidgetHelper(binder);
                } catch (RemoteException e) {
                    connection.handleFailure(e.getMessage(), 0);
                    return;
                }
                // The state is advanced only after the messenger exists. The queued task therefore
                // never sees the new state without a messenger.
                connection.state = 2;
                connection.client.executor.execute(new messenger.ConnectionTask(connection, 0));
                return;
            }
            connection.handleFailure("Null service connection", 0);
        }
    }

    @Override
    public final void run() {
        int code = opcode;
        boolean pending = false;
        switch (code) {
            case 0:
                updateViewState();
                return;
            case 1:
                ((compat.LifecycleCheckCallbacks) target).recreatingToken = payload;
                return;
            case 2:
                ((Application) target).unregisterActivityLifecycleCallbacks((compat.LifecycleCheckCallbacks) payload);
                return;
            case 3:
                stopActivity();
                return;
            case 4:
                ((androidx.fragment.app.m_2) target).h();
                return;
            // Always fails the target future: this Worker gives no foreground info for an
            // expedited request.
            case 5:
                try {
                    ((Worker) payload).getClass();
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable e) {
                    ((futures.SettableFuture) target).setException(e);
                    return;
                }
            case 6:
                runWorkWhenReady();
                return;
            case 7:
                handleWorkResult();
                return;
            case 8:
                work.WorkLogger.get().debug(scheduling.DelayedWorkTracker.TAG, "Scheduling work " + ((model.WorkSpec) target).id);
                ((scheduling.DelayedWorkTracker) payload).scheduler.schedule((model.WorkSpec) target);
                return;
            case 9:
                registerWorkSpec();
                return;
            case 10:
                runAndRelease();
                return;
            case 11:
                updateForegroundNotification();
                return;
            case 12:
                onServiceConnected();
                return;
            case 13: {
                messenger.MessengerConnection connection = (messenger.MessengerConnection) target;
                int requestId = ((messenger.PendingRequest) payload).requestId;
                synchronized (connection) {
                    // Only a request that is still pending times out. If a response already
                    // removed it, this does nothing.
                    messenger.PendingRequest request = (messenger.PendingRequest) connection.pendingRequests.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        // The request is removed before it fails, so no later response can
                        // complete it a second time.
                        connection.pendingRequests.remove(requestId);
                        request.fail(new errors.RequestException("Timed out waiting for response", null));
                        connection.unbindIfIdle();
                    }
                }
                return;
            }
            case 14: {
                api.ConnectionCallbacks callbacks = (api.ConnectionCallbacks) payload;
                api.ApiClientHandler handler = (api.ApiClientHandler) ((api.ApiManager) callbacks.manager).clientsByKey.get((api.ApiKey) callbacks.apiKey);
                // A client with no handler is ignored.
                if (handler == null) {
                    return;
                }
                // Any non-zero error code is passed to the handler as a connection failure.
                if (((common.ConnectionStatus) target).errorCode != 0) {
                    handler.onConnectionFailed((common.ConnectionStatus) target, null);
                    return;
                }
                callbacks = (api.ConnectionCallbacks) payload;
                callbacks.connected = true;
                // A client that needs sign-in is given the account accessor stored by the sign-in
                // result handler. Until that arrives, nothing is requested here.
                if (((clients.BaseClient) callbacks.client).requiresSignIn()) {
                    callbacks = (api.ConnectionCallbacks) payload;
                    if (callbacks.connected) {
                        internal.AccountAccessor accessor = (internal.AccountAccessor) callbacks.accountAccessor;
                        if (accessor != null) {
                            ((clients.BaseClient) callbacks.client).getRemoteService(accessor, (Set) callbacks.scopes);
                        }
                        return;
                    }
                    return;
                }
                try {
                    ((clients.BaseClient) ((api.ConnectionCallbacks) payload).client).getRemoteService(null,
                            ((clients.BaseClient) ((api.ConnectionCallbacks) payload).client).defaultScopes());
                    return;
                } catch (SecurityException e) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    ((clients.BaseClient) ((api.ConnectionCallbacks) payload).client).disconnect("Failed to get service from broker.");
                    handler.onConnectionFailed(new common.ConnectionStatus(10), null);
                    return;
                }
            }
            case 15: {
                api.SignInHandler signInHandler = (api.SignInHandler) payload;
                signin.SignInResponse response = (signin.SignInResponse) target;
                builder.ClientBuilder defaultBuilder = api.SignInHandler.defaultBuilder;
                common.ConnectionStatus status = response.status;
                // Both the sign-in status and the account status must be 0 before an accessor is
                // built.
                if (status.errorCode == 0) {
                    internal.AccountResponse accountResponse = response.accountResponse;
                    checks.Validation.checkNotNull(accountResponse);
                    status = accountResponse.status;
                    if (status.errorCode == 0) {
                        api.ConnectionCallbacks callbacks = signInHandler.callbacks;
                        IBinder binder = accountResponse.accessorBinder;
                        internal.AccountAccessor accessor;
                        if (binder == null) {
                            accessor = null;
                        } else {
                            int stubVersion = internal.AccessorStub.stubVersion;
                            // A binder from the same process yields its local interface; any other
                            // binder is wrapped in a proxy.
                            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            accessor = localInterface instanceof internal.AccountAccessor ? (internal.AccountAccessor) localInterface
                                    : new internal.AccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                        callbacks.getClass();
                        Set scopes;
                        // A missing accessor or missing scopes is reported as a failure with
                        // status 4.
                        if (accessor != null && (scopes = signInHandler.scopes) != null) {
                            callbacks.accountAccessor = accessor;
                            callbacks.scopes = scopes;
                            // The service is requested now only if the client has already
                            // connected. Otherwise the stored accessor and scopes are used when it
                            // connects.
                            if (callbacks.connected) {
                                ((clients.BaseClient) callbacks.client).getRemoteService(accessor, (Set) scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            callbacks.reportFailure(new common.ConnectionStatus(4));
                        }
                    } else {
                        String s = String.valueOf(status);
                        Exception e = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(s), e);
                        signInHandler.callbacks.reportFailure(status);
                    }
                } else {
                    signInHandler.callbacks.reportFailure(status);
                }
                // Runs on every path, success or failure, so the sign-in client is always
                // disconnected.
                signInHandler.signInClient.disconnect();
                return;
            }
            case 16: {
                final api.PendingCall call = (api.PendingCall) payload;
                // Only checks that the call is non-null.
                call.getClass();
                return;
            }
            case 17:
                ((analytics.ServiceHost) target).checkActive();
                // When called on the main thread, the same instance is posted to the scheduler and
                // does its work on the next run.
                if (threads.Threads.isMainThread()) {
                    ((analytics.ServiceHost) target).scheduler().post(this);
                } else {
                    // The scheduled time is cleared before firing, and firing happens only if a
                    // time was set. A second run after the clear does nothing.
                    if (((analytics.DelayedRunner) payload).scheduledAt != 0) {
                        pending = true;
                    }
                    ((analytics.DelayedRunner) payload).scheduledAt = 0L;
                    if (pending) {
                        ((analytics.DelayedRunner) payload).fire();
                    }
                }
                return;
            case 18: {
                analytics.MeasurementHub hub = (analytics.MeasurementHub) payload;
                analytics.InitConfig initConfig = (analytics.InitConfig) target;
                analytics.WorkerThread worker = hub.worker;
                analytics.MeasurementHub.ensureActive(worker);
                worker.checkOnWorkerThread();
                analytics.EventPublisher publisher = new analytics.EventPublisher(hub);
                publisher.initialize();
                hub.eventPublisher = publisher;
                long versionCode = initConfig.versionCode;
                analytics.AppIdentity identity = new analytics.AppIdentity(hub);
                identity.installTime = 0L;
                identity.instanceId = null;
                identity.sdkVersion = versionCode;
                identity.initialize();
                hub.identity = identity;
                analytics.LocalStore store = new analytics.LocalStore(hub);
                store.initialize();
                hub.localStore = store;
                analytics.ServiceClient serviceClient = new analytics.ServiceClient(hub);
                serviceClient.initialize();
                hub.serviceClient = serviceClient;
                // Each of the three components may be initialized only once; a second attempt
                // throws. Each success adds one to the hub's count, which is compared with the
                // expected count below.
                analytics.MeasurementUtils utils = hub.utils;
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.onInitialize();
                ((analytics.MeasurementHub) utils.hub).initializedComponents.incrementAndGet();
                utils.initialized = true;
                analytics.MeasurementPrefs prefs = hub.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                prefs.onInitialize();
                ((analytics.MeasurementHub) prefs.hub).initializedComponents.incrementAndGet();
                prefs.initialized = true;
                analytics.AppIdentity hubIdentity = hub.identity;
                if (hubIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                hubIdentity.onInitialize();
                ((analytics.MeasurementHub) hubIdentity.hub).initializedComponents.incrementAndGet();
                hubIdentity.initialized = true;
                analytics.MeasurementLog log = hub.log;
                analytics.MeasurementHub.ensureActive(log);
                Long version = 92000L;
                analytics.LogChannel infoChannel = log.info;
                infoChannel.logValue(version, "App measurement initialized, version");
                analytics.MeasurementHub.ensureActive(log);
                infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appPackage = identity.appPackage();
                // The debug-mode hint is logged only when no custom app id is configured.
                if (TextUtils.isEmpty(hub.customAppId)) {
                    String message;
                    if (utils.matchesDebugApp(appPackage, hub.config.debugApp)) {
                        analytics.MeasurementHub.ensureActive(log);
                        message = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                    } else {
                        analytics.MeasurementHub.ensureActive(log);
                        message = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                + appPackage;
                    }
                    infoChannel.log(message);
                }
                analytics.MeasurementHub.ensureActive(log);
                log.debug.log("Debug-level message logging enabled");
                int expected = hub.expectedComponents;
                AtomicInteger initialized = hub.initializedComponents;
                // A count mismatch is only logged; startup continues and the hub is still marked
                // initialized.
                if (expected != initialized.get()) {
                    analytics.MeasurementHub.ensureActive(log);
                    Integer expectedCount = hub.expectedComponents;
                    Integer initializedCount = initialized.get();
                    log.error.logValues(expectedCount, initializedCount, "Not all components initialized");
                }
                hub.initialized = true;
                analytics.MeasurementHub startedHub = (analytics.MeasurementHub) payload;
                com.google.android.gms.internal.measurement.c0_2 initParams = ((analytics.InitConfig) target).initParams;
                analytics.WorkerThread startedWorker = startedHub.worker;
                analytics.MeasurementHub.ensureActive(startedWorker);
                startedWorker.checkOnWorkerThread();
                F4.a();
                analytics.Flag triggersFlag = analytics.Flags.TRIGGERS;
                analytics.Config hubConfig = startedHub.config;
                boolean triggersEnabled = hubConfig.isEnabled(null, triggersFlag);
                analytics.MeasurementUtils startedUtils = startedHub.utils;
                // The app receiver for trigger broadcasts is registered only when the flag is on
                // and trigger support reports 1.
                if (triggersEnabled) {
                    analytics.MeasurementHub.ensureStarted(startedUtils);
                    startedUtils.checkOnWorkerThread();
                    if (startedUtils.triggerSupport() == 1L) {
                        startedUtils.checkOnWorkerThread();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                        analytics.MeasurementHub utilsHub = (analytics.MeasurementHub) startedUtils.hub;
                        receiver.AppReceiver appReceiver = new receiver.AppReceiver(utilsHub, 3);
                        content.Receivers.register(startedUtils.context(), appReceiver, filter);
                        startedUtils.log().debug.log("Registered app receiver");
                    }
                }
                analytics.MeasurementPrefs startedPrefs = startedHub.prefs;
                analytics.MeasurementHub.ensureStarted(startedPrefs);
                analytics.ConsentState storedConsent = startedPrefs.consentState();
                E3_2.a();
                analytics.Flag consentEnumFlag = analytics.Flags.CONSENT_ENUM;
                boolean consentEnums = hubConfig.isEnabled(null, consentEnumFlag);
                analytics.ConsentType analyticsStorage = analytics.ConsentType.ANALYTICS_STORAGE;
                analytics.ConsentValue uninitialized = analytics.ConsentValue.UNINITIALIZED;
                long startTime = startedHub.startTime;
                analytics.MeasurementApi measurementApi = startedHub.api;
                int storedSource = storedConsent.source;
                analytics.ConsentState consent;
                analytics.ConsentState emptyConsent;
                if (consentEnums) {
                    analytics.ConsentValue adStorage = hubConfig.consentDefault("google_analytics_default_allow_ad_storage");
                    analytics.ConsentValue analyticsStorageValue = hubConfig.consentDefault("google_analytics_default_allow_analytics_storage");
                    // Manifest defaults win only if at least one of them is set and the stored
                    // consent allows source -10 to replace it; both are then stored in one state
                    // at source -10.
                    if ((adStorage != uninitialized || analyticsStorageValue != uninitialized) && startedPrefs.canUseSource(-10)) {
                        EnumMap map = new EnumMap<>(analytics.ConsentType.class);
                        map.put(analytics.ConsentType.AD_STORAGE, adStorage);
                        map.put(analyticsStorage, analyticsStorageValue);
                        consent = new analytics.ConsentState(map, -10);
                    } else if (TextUtils.isEmpty(startedHub.appIdentity().appId())
                            || storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 30 && storedSource != 30 && storedSource != 40) {
                        Bundle params;
                        if (!TextUtils.isEmpty(startedHub.appIdentity().appId()) || initParams == null || (params = initParams.o) == null
                                || !startedPrefs.canUseSource(30)
                                || !(consent = analytics.ConsentState.fromBundle(30, params)).hasAnyValue()) {
                            consent = null;
                        }
                    } else {
                        // Reached only with an app id and a stored source of 0, 10, 30 or 40: an
                        // empty state at source -10 is applied, and the stored consent is used as
                        // the initial one below.
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        emptyConsent = new analytics.ConsentState(null, null, -10);
                        measurementApi.applyConsent(emptyConsent, startTime, false);
                        consent = null;
                    }
                } else {
                    Boolean adStorage = hubConfig.booleanSetting("google_analytics_default_allow_ad_storage");
                    Boolean analyticsStorageValue = hubConfig.booleanSetting("google_analytics_default_allow_analytics_storage");
                    if ((adStorage != null || analyticsStorageValue != null) && startedPrefs.canUseSource(-10)) {
                        consent = new analytics.ConsentState(adStorage, analyticsStorageValue, -10);
                    } else if (TextUtils.isEmpty(startedHub.appIdentity().appId())
                            || storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 30 && storedSource != 30 && storedSource != 40) {
                        Bundle params;
                        if (!TextUtils.isEmpty(startedHub.appIdentity().appId()) || initParams == null || (params = initParams.o) == null
                                || !startedPrefs.canUseSource(30)
                                || !(consent = analytics.ConsentState.fromBundle(30, params)).hasAnyValue()) {
                            consent = null;
                        }
                    } else {
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        emptyConsent = new analytics.ConsentState(null, null, -10);
                        measurementApi.applyConsent(emptyConsent, startTime, false);
                        consent = null;
                    }
                }
                // A resolved consent is applied first; with none, the stored state is kept as is.
                // Either way setInitialConsent gets a non-null state.
                if (consent != null) {
                    analytics.MeasurementHub.ensureRegistered(measurementApi);
                    measurementApi.applyConsent(consent, startTime, hubConfig.isEnabled(null, analytics.Flags.CONSENT_PROPAGATION));
                } else {
                    consent = storedConsent;
                }
                analytics.MeasurementHub.ensureRegistered(measurementApi);
                measurementApi.setInitialConsent(consent);
                startedPrefs.checkOnWorkerThread();
                // The DMA source read here decides whether the manifest and bundle values below
                // may overwrite what is already stored.
                int dmaSource = analytics.DmaConsent.parse(startedPrefs.storage().getString("dma_consent_settings", null)).source;
                E3_2.a();
                dmaConsent: {
                    if (hubConfig.isEnabled(null, consentEnumFlag)) {
                        analytics.ConsentValue adUserData = hubConfig.consentDefault("google_analytics_default_allow_ad_user_data");
                        // An unset manifest value never overwrites a stored DMA setting. A set
                        // value does so only if source -10 has precedence, and then the rest of
                        // the DMA handling is skipped.
                        if (adUserData != uninitialized && analytics.ConsentState.hasPrecedence(-10, dmaSource)) {
                            analytics.MeasurementHub.ensureRegistered(measurementApi);
                            EnumMap map = new EnumMap<>(analytics.ConsentType.class);
                            map.put(analytics.ConsentType.AD_USER_DATA, adUserData);
                            measurementApi.applyDmaConsent(new analytics.DmaConsent(map, -10, null, null),
                                    hubConfig.isEnabled(null, analytics.Flags.CONSENT_PROPAGATION));
                            break dmaConsent;
                        }
                    } else {
                        Boolean adUserData = hubConfig.booleanSetting("google_analytics_default_allow_ad_user_data");
                        if (adUserData != null && analytics.ConsentState.hasPrecedence(-10, dmaSource)) {
                            analytics.MeasurementHub.ensureRegistered(measurementApi);
                            measurementApi.applyDmaConsent(new analytics.DmaConsent(adUserData, -10, null, null),
                                    hubConfig.isEnabled(null, analytics.Flags.CONSENT_PROPAGATION));
                            break dmaConsent;
                        }
                    }
                    // With an app id and a stored DMA source of 0 or 30, an empty DMA state at
                    // source -10 is applied; the init bundle is not read at all.
                    if (!TextUtils.isEmpty(startedHub.appIdentity().appId()) && (dmaSource == 0 || dmaSource == 30)) {
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        measurementApi.applyDmaConsent(new analytics.DmaConsent((Boolean) null, -10, (Boolean) null, (String) null),
                                hubConfig.isEnabled(null, analytics.Flags.CONSENT_PROPAGATION));
                    } else {
                        bundleConsent: {
                            if (TextUtils.isEmpty(startedHub.appIdentity().appId()) && initParams != null) {
                                Bundle params = initParams.o;
                                if (params != null && analytics.ConsentState.hasPrecedence(30, dmaSource)) {
                                    analytics.DmaConsent bundled = analytics.DmaConsent.fromBundle(30, params);
                                    Iterator iterator = bundled.values.values().iterator();
                                    // Applies the bundled DMA values only if at least one is not
                                    // UNINITIALIZED. An empty map or one with every value
                                    // UNINITIALIZED leaves the stored setting untouched.
                                    do {
                                        if (!iterator.hasNext()) {
                                            break bundleConsent;
                                        }
                                    } while ((analytics.ConsentValue) iterator.next() == analytics.ConsentValue.UNINITIALIZED);
                                    analytics.MeasurementHub.ensureRegistered(measurementApi);
                                    measurementApi.applyDmaConsent(bundled, hubConfig.isEnabled(null, analytics.Flags.CONSENT_PROPAGATION));
                                }
                            }
                        }
                        if (TextUtils.isEmpty(startedHub.appIdentity().appId()) && initParams != null) {
                            Bundle params = initParams.o;
                            // The personalized-ads property is taken from the bundle only while no
                            // preference is stored, so a stored choice is never overwritten here.
                            if (params != null && startedPrefs.personalizedAdsPref.i() == null) {
                                Boolean personalized = analytics.DmaConsent.adPersonalization(params);
                                if (personalized != null) {
                                    analytics.MeasurementHub.ensureRegistered(measurementApi);
                                    String value = personalized.toString();
                                    measurementApi.setUserProperty(initParams.m, "allow_personalized_ads", value, false);
                                }
                            }
                        }
                    }
                }
                ((b5) Y4.j.get()).getClass();
                boolean tcfEnabled = hubConfig.isEnabled(null, analytics.Flags.TCF);
                analytics.MeasurementLog startedLog = startedHub.log;
                if (tcfEnabled) {
                    Boolean tcfData = hubConfig.booleanSetting("google_analytics_tcf_data_enabled");
                    // A missing setting counts as enabled; only an explicit false turns the TCF
                    // client off.
                    if (tcfData == null || tcfData) {
                        analytics.MeasurementHub.ensureActive(startedLog);
                        startedLog.debug.log("TCF client enabled.");
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        measurementApi.checkOnWorkerThread();
                        measurementApi.log().debug.log("Register tcfPrefChangeListener.");
                        // The listener and its task are created once and reused on later runs.
                        // Keeping the listener in a field also keeps it reachable, because
                        // SharedPreferences holds listeners only weakly.
                        if (measurementApi.tcfListener == null) {
                            analytics.MeasurementHub apiHub = (analytics.MeasurementHub) measurementApi.hub;
                            measurementApi.tcfTask = new analytics.ComponentTask(measurementApi, apiHub, 1);
                            measurementApi.tcfListener = new Z1_2(1, measurementApi);
                        }
                        measurementApi.prefs().defaultStorage().registerOnSharedPreferenceChangeListener(measurementApi.tcfListener);
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        measurementApi.refreshTcfData();
                    }
                }
                analytics.LongPreference firstOpen = startedPrefs.firstOpenTime;
                // First-open time is written only while it is still 0, so later starts keep the
                // first value. It is reset only when the app ids change, below.
                if (firstOpen.get() == 0L) {
                    analytics.MeasurementHub.ensureActive(startedLog);
                    Long firstOpenTime = startTime;
                    startedLog.verbose.logValue(firstOpenTime, "Persisting first open");
                    firstOpen.set(startTime);
                }
                analytics.MeasurementHub.ensureRegistered(measurementApi);
                analytics.LinkState linkState = measurementApi.linkState;
                // A pending deep link is cleared only once it has expired.
                if (linkState.isPending() && linkState.isExpired()) {
                    analytics.MeasurementPrefs linkPrefs = linkState.hub.prefs;
                    analytics.MeasurementHub.ensureStarted(linkPrefs);
                    linkPrefs.pendingDeepLink.k(null);
                }
                appSetup: {
                    // When uploading is not possible, the checks below only log which permission
                    // or component is missing. Nothing is changed and nothing is started.
                    if (!startedHub.canUpload()) {
                        if (startedHub.isEnabled()) {
                            analytics.MeasurementHub.ensureStarted(startedUtils);
                            if (!startedUtils.hasPermission("android.permission.INTERNET")) {
                                analytics.MeasurementHub.ensureActive(startedLog);
                                startedLog.error.log("App is missing INTERNET permission");
                            }
                            if (!startedUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                analytics.MeasurementHub.ensureActive(startedLog);
                                startedLog.error.log("App is missing ACCESS_NETWORK_STATE permission");
                            }
                            Context context = startedHub.context;
                            // Instant apps and test environments skip the receiver and service
                            // checks.
                            if (!checks.PackageChecks.of(context).isInstantApp() && !hubConfig.isTestEnvironment()) {
                                if (!analytics.MeasurementUtils.isReceiverEnabled(context)) {
                                    analytics.MeasurementHub.ensureActive(startedLog);
                                    startedLog.error.log("AppMeasurementReceiver not registered/enabled");
                                }
                                if (!analytics.MeasurementUtils.isServiceEnabled(context)) {
                                    analytics.MeasurementHub.ensureActive(startedLog);
                                    startedLog.error.log("AppMeasurementService not registered/enabled");
                                }
                            }
                            analytics.MeasurementHub.ensureActive(startedLog);
                            startedLog.error.log("Uploading is not possible. App measurement disabled");
                        }
                    } else {
                        boolean noAppId = TextUtils.isEmpty(startedHub.appIdentity().appId());
                        androidx.emoji2.text.r_2 instanceIdPref = startedPrefs.cachedInstanceId;
                        appIds: {
                            // With neither a GMP app id nor an AdMob app id, the stored ids are
                            // neither compared nor rewritten.
                            if (noAppId) {
                                analytics.AppIdentity currentIdentity = startedHub.appIdentity();
                                currentIdentity.checkInitialized();
                                if (TextUtils.isEmpty(currentIdentity.admobAppId)) {
                                    break appIds;
                                }
                            }
                            startedHub.checkRunning();
                            String appId = startedHub.appIdentity().appId();
                            startedPrefs.checkOnWorkerThread();
                            String storedAppId = startedPrefs.storage().getString("gmp_app_id", null);
                            analytics.AppIdentity currentIdentity = startedHub.appIdentity();
                            currentIdentity.checkInitialized();
                            String admobAppId = currentIdentity.admobAppId;
                            startedPrefs.checkOnWorkerThread();
                            if (analytics.MeasurementUtils.appIdChanged(appId, storedAppId, admobAppId,
                                    startedPrefs.storage().getString("admob_app_id", null))) {
                                analytics.MeasurementHub.ensureActive(startedLog);
                                startedLog.info.log("Rechecking which service to use due to a GMP App Id change");
                                startedPrefs.checkOnWorkerThread();
                                startedPrefs.checkOnWorkerThread();
                                // measurement_enabled is read before the clear and written back
                                // after it, so it is the only stored key that survives an app id
                                // change. If it was never stored, it stays absent.
                                Boolean measurementEnabled;
                                if (startedPrefs.storage().contains("measurement_enabled")) {
                                    measurementEnabled = startedPrefs.storage().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor editor = startedPrefs.storage().edit();
                                editor.clear();
                                editor.apply();
                                if (measurementEnabled != null) {
                                    startedPrefs.checkOnWorkerThread();
                                    SharedPreferences.Editor restoreEditor = startedPrefs.storage().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    restoreEditor.apply();
                                }
                                // After an app id change the local database is reset and the
                                // service connection is rebuilt, so no data recorded under the old
                                // ids stays queued.
                                analytics.MeasurementHub.ensureRegistered(startedHub.localStore);
                                startedHub.localStore.resetDatabase();
                                startedHub.serviceClient.disconnect();
                                startedHub.serviceClient.connect();
                                firstOpen.set(startTime);
                                instanceIdPref.k(null);
                            }
                            // The current ids are saved on every start that has an id, so the next
                            // start compares against them.
                            String newAppId = startedHub.appIdentity().appId();
                            startedPrefs.checkOnWorkerThread();
                            SharedPreferences.Editor editor = startedPrefs.storage().edit();
                            editor.putString("gmp_app_id", newAppId);
                            editor.apply();
                            analytics.AppIdentity latestIdentity = startedHub.appIdentity();
                            latestIdentity.checkInitialized();
                            String newAdmobAppId = latestIdentity.admobAppId;
                            startedPrefs.checkOnWorkerThread();
                            SharedPreferences.Editor admobEditor = startedPrefs.storage().edit();
                            admobEditor.putString("admob_app_id", newAdmobAppId);
                            admobEditor.apply();
                        }
                        // Without analytics-storage consent the cached instance id is cleared
                        // before it is restored, so an empty value is restored.
                        if (!startedPrefs.consentState().isGranted(analyticsStorage)) {
                            instanceIdPref.k(null);
                        }
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        measurementApi.restoreInstanceId(instanceIdPref.i());
                        analytics.MeasurementHub.ensureStarted(startedUtils);
                        // The class lookup only tests whether remote config is present. If it is
                        // missing, any stored feature rollouts are dropped with a warning.
                        try {
                            startedUtils.context().getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException e) {
                            androidx.emoji2.text.r_2 rollouts = startedPrefs.rollouts;
                            if (!TextUtils.isEmpty(rollouts.i())) {
                                analytics.MeasurementHub.ensureActive(startedLog);
                                startedLog.warning.log("Remote config removed with active feature rollouts");
                                rollouts.k(null);
                            }
                        }
                        // Without either app id, the setup below is skipped; the trigger check and
                        // the initialized flag that follow still run.
                        if (TextUtils.isEmpty(startedHub.appIdentity().appId())) {
                            analytics.AppIdentity currentIdentity = startedHub.appIdentity();
                            currentIdentity.checkInitialized();
                            if (TextUtils.isEmpty(currentIdentity.admobAppId)) {
                                break appSetup;
                            }
                        }
                        boolean enabled = startedHub.isEnabled();
                        SharedPreferences sharedPreferences = startedPrefs.sharedPreferences;
                        // The deferred-collection flag is written only once, while it is missing.
                        // It is not written when collection is explicitly deactivated.
                        if (sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) {
                            Boolean deactivated = hubConfig.booleanSetting("firebase_analytics_collection_deactivated");
                            if (deactivated == null || !deactivated) {
                                startedPrefs.setDeferredCollection(!enabled);
                            }
                        }
                        if (enabled) {
                            analytics.MeasurementHub.ensureRegistered(measurementApi);
                            measurementApi.onCollectionEnabled();
                        }
                        analytics.LifecycleMonitor lifecycle = startedHub.lifecycle;
                        analytics.MeasurementHub.ensureRegistered(lifecycle);
                        lifecycle.tracker.reset();
                        startedHub.remoteService().requestAppInstanceId(new AtomicReference<>());
                        analytics.ServiceClient remote = startedHub.remoteService();
                        Bundle defaultParams = startedPrefs.defaultEventParams.get();
                        remote.checkOnWorkerThread();
                        remote.checkInitialized();
                        analytics.AppMetadata metadata = remote.appMetadata(false);
                        remote.enqueue(new jobs.Task(remote, metadata, defaultParams, 16));
                    }
                }
                F4.a();
                // The same flag and support check as above. Triggers are processed on a new thread
                // so this worker thread is not held up.
                if (hubConfig.isEnabled(null, analytics.Flags.TRIGGERS)) {
                    analytics.MeasurementHub.ensureStarted(startedUtils);
                    startedUtils.checkOnWorkerThread();
                    if (startedUtils.triggerSupport() == 1L) {
                        analytics.MeasurementHub.ensureRegistered(measurementApi);
                        analytics.TriggerTask triggerTask = new analytics.TriggerTask(measurementApi, 0);
                        new Thread(triggerTask).start();
                    }
                }
                // Set last, so anything waiting on this flag sees every step above completed.
                startedPrefs.initializedFlag.set(true);
                return;
            }
            case 19: {
                ((analytics.ServiceImpl) payload).uploader.checkReady();
                // A null property value clears the property; any other value sets it. Both are
                // skipped when the app has no metadata, and a null app id fails the check first.
                if (((analytics.PropertyRecord) target).property.value() == null) {
                    analytics.Uploader uploader = ((analytics.ServiceImpl) payload).uploader;
                    analytics.PropertyRecord record = (analytics.PropertyRecord) target;
                    uploader.getClass();
                    String appId = record.appId;
                    checks.Validation.checkNotNull(appId);
                    analytics.AppMetadata metadata = uploader.metadataFor(appId);
                    if (metadata != null) {
                        uploader.clearProperty(record, metadata);
                    }
                } else {
                    analytics.Uploader uploader = ((analytics.ServiceImpl) payload).uploader;
                    analytics.PropertyRecord record = (analytics.PropertyRecord) target;
                    uploader.getClass();
                    String appId = record.appId;
                    checks.Validation.checkNotNull(appId);
                    analytics.AppMetadata metadata = uploader.metadataFor(appId);
                    if (metadata != null) {
                        uploader.setProperty(record, metadata);
                    }
                }
                return;
            }
            case 20: {
                analytics.MeasurementApi measurementApi = ((AppMeasurementDynamiteService) payload).b.api;
                analytics.MeasurementHub.ensureRegistered(measurementApi);
                app.core.WorkWidgetHelper interceptor = (app.core.WorkWidgetHelper) target;
                measurementApi.checkOnWorkerThread();
                measurementApi.checkInitialized();
                // The same interceptor may be set again. A different one is rejected while another
                // is set, and null always clears the current one.
                if (interceptor != null) {
                    app.core.WorkWidgetHelper current = measurementApi.eventInterceptor;
                    if (interceptor != current) {
                        checks.Validation.checkState("EventInterceptor already set.", current == null);
                    }
                }
                measurementApi.eventInterceptor = interceptor;
                return;
            }
            case 21: {
                analytics.MeasurementApi measurementApi = (analytics.MeasurementApi) target;
                List triggers = (List) payload;
                measurementApi.checkOnWorkerThread();
                // Triggers are handled only on API 30 and above; on lower versions the list is
                // ignored.
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray timestamps = measurementApi.prefs().triggerTimestamps();
                    Iterator iterator = triggers.iterator();
                    while (iterator.hasNext()) {
                        analytics.TriggerUri trigger = (analytics.TriggerUri) iterator.next();
                        // Skips a trigger whose source already has a stored timestamp at or after
                        // its own. Example: stored 1000, so a trigger at 1000 is skipped and one
                        // at 1001 is queued.
                        if (timestamps.contains(trigger.source) && (Long) timestamps.get(trigger.source) >= trigger.timestamp) {
                            continue;
                        } else {
                            measurementApi.pendingTriggers().add(trigger);
                        }
                    }
                    // Runs even when no trigger was queued.
                    measurementApi.processTriggers();
                }
                return;
            }
            case 22: {
                analytics.Component component = (analytics.MeasurementApi) target;
                String instanceId = (String) payload;
                analytics.AppIdentity identity = component.identity();
                String previous = identity.instanceId;
                // A reset happens only when an existing id is replaced by a different one. Setting
                // the first id, or the same id again, resets nothing.
                boolean changed = previous != null && !previous.equals(instanceId);
                identity.instanceId = instanceId;
                if (changed) {
                    component.identity().resetInstanceState();
                }
                return;
            }
            case 23: {
                session.SessionComponent sessionComponent = ((analytics.MeasurementApi) payload).sessionComponent();
                ((P4) M4.j.get()).getClass();
                analytics.MeasurementLog log;
                String message;
                Long sessionId;
                // A session id is returned only when the flag is on, analytics storage is granted,
                // the session has not expired and the stored id is non-zero. In every other case
                // null is sent.
                if (sessionComponent.config().isEnabled(null, analytics.Flags.SESSION_ID)) {
                    if (sessionComponent.prefs().consentState().isGranted(analytics.ConsentType.ANALYTICS_STORAGE)) {
                        analytics.MeasurementPrefs prefs = sessionComponent.prefs();
                        ((time.DefaultClock) sessionComponent.clock()).getClass();
                        if (!prefs.isSessionExpired(System.currentTimeMillis()) && sessionComponent.prefs().sessionId.get() != 0L) {
                            sessionId = sessionComponent.prefs().sessionId.get();
                        } else {
                            sessionId = null;
                        }
                    } else {
                        log = sessionComponent.log();
                        message = "Analytics storage consent denied; will not get session id";
                        log.notice.log(message);
                        sessionId = null;
                    }
                } else {
                    log = sessionComponent.log();
                    message = "getSessionId has been disabled.";
                    log.notice.log(message);
                    sessionId = null;
                }
                if (sessionId != null) {
                    analytics.MeasurementUtils utils = ((analytics.MeasurementHub) ((analytics.MeasurementApi) payload).hub).utils;
                    analytics.MeasurementHub.ensureStarted(utils);
                    utils.sendLong((com.google.android.gms.internal.measurement.V_2) target, sessionId);
                } else {
                    // Only the null reply is guarded here; a RemoteException from it is logged.
                    try {
                        ((com.google.android.gms.internal.measurement.V_2) target).e(null);
                    } catch (RemoteException e) {
                        analytics.MeasurementLog errorLog = ((analytics.MeasurementHub) ((analytics.MeasurementApi) payload).hub).log;
                        analytics.MeasurementHub.ensureActive(errorLog);
                        errorLog.error.logValue(e, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 24: {
                analytics.MeasurementPrefs prefs = ((analytics.MeasurementApi) payload).prefs();
                analytics.DmaConsent proposed = (analytics.DmaConsent) target;
                prefs.checkOnWorkerThread();
                prefs.checkOnWorkerThread();
                analytics.DmaConsent stored = analytics.DmaConsent.parse(prefs.storage().getString("dma_consent_settings", null));
                // Stored only if the proposed source has precedence over the stored one. A
                // lower-precedence proposal is logged and dropped.
                if (analytics.ConsentState.hasPrecedence(proposed.source, stored.source)) {
                    SharedPreferences.Editor editor = prefs.storage().edit();
                    editor.putString("dma_consent_settings", proposed.serialized);
                    editor.apply();
                    analytics.MeasurementLog log = ((analytics.MeasurementApi) payload).log();
                    analytics.DmaConsent consent = (analytics.DmaConsent) target;
                    log.verbose.logValue(consent, "Setting DMA consent. consent");
                    if (((analytics.MeasurementApi) payload).config().isEnabled(null, analytics.Flags.DMA_CONSENT)) {
                        analytics.ServiceClient client = ((analytics.MeasurementApi) payload).serviceClient();
                        client.checkOnWorkerThread();
                        client.checkInitialized();
                        // The queued task is used when the service is local or the remote service
                        // version is at least 241200. Otherwise consent is sent with
                        // sendConsent(false).
                        if (!client.usesRemoteService() || client.utils().serviceVersion() >= 241200) {
                            analytics.ServiceClient consentClient = ((analytics.MeasurementApi) payload).serviceClient();
                            consentClient.checkOnWorkerThread();
                            consentClient.checkInitialized();
                            consentClient.enqueue(new analytics.ServiceTask(consentClient, 0));
                            return;
                        }
                    }
                    ((analytics.MeasurementApi) payload).serviceClient().sendConsent(false);
                } else {
                    analytics.MeasurementLog log = ((analytics.MeasurementApi) payload).log();
                    Integer source = ((analytics.DmaConsent) target).source;
                    log.info.logValue(source, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 25:
                ((analytics.MeasurementApi) payload).setMeasurementEnabled((Boolean) target, true);
                return;
            case 26: {
                analytics.ServiceClient serviceClient = (analytics.ServiceClient) payload;
                analytics.MeasurementService service = serviceClient.service;
                if (service == null) {
                    serviceClient.log().error.log("Failed to send current screen to service");
                } else {
                    try {
                        analytics.ScreenInfo screen = (analytics.ScreenInfo) target;
                        // A null screen is sent as id 0 with no name or class.
                        if (screen == null) {
                            service.setCurrentScreen(0L, null, null, serviceClient.context().getPackageName());
                        } else {
                            service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass,
                                    serviceClient.context().getPackageName());
                        }
                        ((analytics.ServiceClient) payload).onScreenSent();
                    } catch (RemoteException e) {
                        ((analytics.ServiceClient) payload).log().error.logValue(e, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            case 27: {
                analytics.ServiceClient client = ((analytics.MeasurementServiceConnection) payload).client;
                ComponentName name = (ComponentName) target;
                client.checkOnWorkerThread();
                // Reconnects only if a service was connected, so a repeated disconnect notice does
                // nothing.
                if (client.service != null) {
                    client.service = null;
                    client.log().verbose.logValue(name, "Disconnected from device MeasurementService");
                    client.checkOnWorkerThread();
                    client.connect();
                }
                return;
            }
            case 28: {
                ((analytics.Uploader) target).checkReady();
                analytics.Uploader uploader = (analytics.Uploader) target;
                Runnable task = (Runnable) payload;
                uploader.scheduler().checkOnWorkerThread();
                // The pending list is created on first use. The task is added before the pending
                // tasks are run, so it is among those run.
                if (uploader.pendingTasks == null) {
                    uploader.pendingTasks = new ArrayList<>();
                }
                uploader.pendingTasks.add(task);
                ((analytics.Uploader) target).runPendingTasks();
                return;
            }
            default: {
                analytics.Uploader uploader = (analytics.Uploader) payload;
                uploader.scheduler().checkOnWorkerThread();
                uploader.reporter = new analytics.UploadReporter(uploader);
                analytics.Database database = new analytics.Database(uploader);
                database.initialize();
                uploader.database = database;
                analytics.Config config = uploader.config();
                analytics.Environment environment = uploader.environment;
                // The environment must be non-null before it is handed to the config.
                checks.Validation.checkNotNull(environment);
                config.callbacks = environment;
                analytics.UploadPrefs uploadPrefs = new analytics.UploadPrefs(uploader);
                uploadPrefs.initialize();
                uploader.uploadPrefs = uploadPrefs;
                analytics.EventFilter eventFilter = new analytics.EventFilter(uploader);
                eventFilter.initialize();
                uploader.eventFilter = eventFilter;
                analytics.SessionStore sessionStore = new analytics.SessionStore(uploader);
                sessionStore.initialize();
                uploader.sessionStore = sessionStore;
                analytics.AudienceEvaluator audienceEvaluator = new analytics.AudienceEvaluator(uploader);
                audienceEvaluator.initialize();
                uploader.audienceEvaluator = audienceEvaluator;
                uploader.uploadScheduler = new analytics.UploadScheduler(uploader);
                // A mismatch is only logged; the uploader is still marked initialized and starts
                // below.
                if (uploader.expectedComponents != uploader.initializedComponents) {
                    analytics.MeasurementLog log = uploader.log();
                    Integer expected = uploader.expectedComponents;
                    Integer initialized = uploader.initializedComponents;
                    log.error.logValues(expected, initialized, "Not all upload components initialized");
                }
                uploader.initialized = true;
                analytics.Uploader started = (analytics.Uploader) payload;
                started.scheduler().checkOnWorkerThread();
                analytics.Database startedDatabase = started.database;
                analytics.Uploader.ensureInitialized(startedDatabase);
                startedDatabase.prune();
                // First-run time is set only while it is still 0, so restarts keep the first
                // value.
                if (started.uploadPrefs.firstRunTime.get() == 0L) {
                    analytics.LongPreference firstRun = started.uploadPrefs.firstRunTime;
                    ((time.DefaultClock) started.clock()).getClass();
                    firstRun.set(System.currentTimeMillis());
                }
                // Runs after pruning and after the first-run time is set.
                started.startUploads();
                return;
            }
        }
    }

    /**
     * Takes payload first and target second; the other general constructor takes them the other
     * way round. Passing arguments in the wrong order compiles but swaps the casts made in run().
     */
    public DispatchRunnable(Object payload, int opcode, Object target) {
        this.opcode = opcode;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Takes target first and payload second, the reverse of the constructor above.
     */
    public DispatchRunnable(Object target, Object payload, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }
}
