/*
 * Runs one of several unrelated background jobs, chosen by the integer kind set at construction,
 * and reads its four untyped slots by casting them to the types that kind expects. The jobs are:
 * closing a cascading submenu and acting on a menu item, toggling constraint proxy components from
 * a broadcast, posting a signed JSON event over HTTP, checking service availability before
 * bundling measurement data, fetching trigger URIs into a shared reference, and logging an
 * automatic measurement event. Kind 3 enqueues a kind 5 instance on the service connector, and
 * kind 6 enqueues a MeasurementTask, so each of these finishes as a second queued step. Because
 * the slots are untyped, pairing a kind with the wrong objects fails at runtime with a
 * ClassCastException.
 */
package app.dispatch;

import tasks.MeasurementTask;

import measurement.AppMetadata;
import measurement.EventData;
import measurement.EventFactory;
import measurement.MeasurementScope;
import measurement.MeasurementService;
import measurement.ServiceConnector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;

import components.ConstraintProxy$BatteryChargingProxy;
import components.ConstraintProxy$BatteryNotLowProxy;
import components.ConstraintProxy$NetworkStateProxy;
import components.ConstraintProxy$StorageNotLowProxy;
import worklog.ConstraintProxyUpdateReceiver;

import com.google.android.gms.internal.measurement.V_2;
import measurement.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.airquality.Place;
import app.alerts.DatabaseHelper;
import api.EventClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;
import okhttp3.RequestBody;
import common.ProgressState;
import components.PackageComponents;
import helpers.MeasurementUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import events.EventForwarder;
import app.util.AppUtils;

public final class TaskRunnable implements Runnable {
  /**
   * Picks the branch in run: values 0 to 6 have their own case, and any other value falls to the
   * default event-logging branch.
   */
  public final int kind;
  /**
   * The type and meaning of these four slots depend on kind: for example, kind 2 expects an
   * EventClient here, while kinds 4 and 5 expect a ServiceConnector.
   */
  public final Object target;
  public final Object payload;
  public final Object argument;
  public final Object extra;

  /**
   * Builds a kind 2 HTTP event job with payload fixed to "app", which run sends as the JSON field
   * "context". attrs may be null or empty, and then no "attrs" object is sent.
   */
  public TaskRunnable(EventClient client, String eventName, HashMap attrs) {
    kind = 2;
    target = client;
    payload = "app";
    argument = eventName;
    extra = attrs;
  }

  /**
   * The parameter order matches the field order, but kind comes last here.
   */
  public TaskRunnable(Object target, Object payload, Object argument, Object extra, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.argument = argument;
    this.extra = extra;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        // A null submenu skips the close step, and only the item check below runs.
        SubmenuInfo menuInfo = (SubmenuInfo) payload;
        if (menuInfo != null) {
          ProgressState hoverListener = (ProgressState) target;
          // Close the open submenu without animating it away.
          ((CascadingPopup) hoverListener.popup).closeImmediately = true;
          menuInfo.menu.close(false);
          ((CascadingPopup) hoverListener.popup).closeImmediately = false;
        }
        // Does nothing for disabled items or items without a submenu. Otherwise it passes the item
        // to the model with flag 4.
        MenuItem menuItem = (MenuItem)argument;
        if (menuItem.isEnabled() && menuItem.hasSubMenu())
          ((MenuModel) extra).performItemAction(menuItem, null, 4);
        return;
      case 1:
        // Because finish() sits in the finally block, the pending broadcast result is completed
        // even if a component toggle throws.
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) extra;
        Context context = (Context) argument;
        Intent intent = (Intent) payload;
        try {
          // Get extras.
          boolean batteryNotLowProxyEnabled = intent.getBooleanExtra(
              "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
          boolean batteryChargingProxyEnabled = intent.getBooleanExtra(
              "KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
          boolean storageNotLowProxyEnabled = intent.getBooleanExtra(
              "KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
          boolean networkStateProxyEnabled = intent.getBooleanExtra(
              "KEY_NETWORK_STATE_PROXY_ENABLED", false);

          // Log.
          worklog.WorkLogger.get().debug(ConstraintProxyUpdateReceiver.TAG, "Updating proxies: "
              + "(BatteryNotLowProxy (" + batteryNotLowProxyEnabled + "), "
              + "BatteryChargingProxy (" + batteryChargingProxyEnabled + "), "
              + "StorageNotLowProxy (" + storageNotLowProxyEnabled + "), "
              + "NetworkStateProxy (" + networkStateProxyEnabled + "), "
              );

          // Enable / Disable.
          PackageComponents.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLowProxyEnabled);
          PackageComponents.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, batteryChargingProxyEnabled);
          PackageComponents.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLowProxyEnabled);
          PackageComponents.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, networkStateProxyEnabled);
          return;
        } finally {
          pendingResult.finish();
        }
      case 2:
          EventClient eventClient = (EventClient) target;

          String eventName = (String) argument;
          // The URL is the base plus the raw event name, while the signed path is "/event/" plus
          // the name. For example, the name "open" posts to base+"open" and signs "/event/open".
          String url = eventClient.eventBaseUrl + eventName;
          String currentContext = (String) payload;
          HashMap<String,Object> attrs = (HashMap<String,Object>) extra;

          Response response = null;
        // A JSONException while building is only printed. The request still goes out with whatever
        // fields were added before the failure.
        JSONObject body = new JSONObject();
        try {
            DatabaseHelper db = DatabaseHelper.Companion.getInstance(eventClient.context);
            body.put("user_info", eventClient.deviceInfoJson());
            body.put("context",currentContext);
            body.put("app_type","DemoApp");

            // Saved places are attached only when the list is non-empty. Each place becomes an
            // object with place_id, type and name.
            ArrayList<Place> savedPlaces = db.getPlaces();
            if (!AppUtils.isListEmpty(savedPlaces)) {
                JSONArray array = new JSONArray();
                for(Place place:savedPlaces) {
                    JSONObject object = new JSONObject();
                    object.put("place_id", place.placeId);
                    object.put("type", place.type);
                    object.put("name", place.name);
                    array.put(object);
                }
                body.put("saved_places", array);
            }

            // Null or empty attrs add nothing. Otherwise each entry is copied with its key cast to
            // String, so a non-String key throws ClassCastException.
            if (attrs == null || attrs.isEmpty()){
            } else {
                JSONObject attributesObject = new JSONObject();
                for (Map.Entry item:attrs.entrySet()) {
                    attributesObject.put((String) item.getKey(), item.getValue());
                }
                body.put("attrs", attributesObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same string is signed and sent as the body, so the signature covers exactly the
        // bytes posted. A newline separates path and body in the signed text.
        String param = body.toString();
        String path = "/event/"+eventName;
        // Sign the request path and body with the app secret.
        String signature = AppUtils.hmacSha1Base64(path+"\n"+param, eventClient.appSecret);
        try {
            Request.Builder builder = new Request.Builder();
            builder.addHeader("User-Agent", eventClient.userAgent);
            builder.addHeader("x-am-app", eventClient.appId);
            // When the HMAC helper returns null, the request is sent without the authentication
            // header.
            if (signature != null) {
                builder.addHeader("x-am-authentication", signature);
            }
            builder.addHeader("Connection", "close");
            builder.addHeader("Content-Type", "application/json; charset=utf-8");
            builder.method("POST", RequestBody.create(eventClient.jsonMediaType, param));

            builder.url(url);
            Request request = builder.build();
            OkHttpClient httpClient = eventClient.httpClient;
            // execute is a synchronous OkHttp call, so it blocks whichever thread runs this task
            // until the response or an error arrives.
            response = httpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null){
                // The body is read and discarded. Any exception while sending is swallowed, and
                // the finally closes a non-null response to release its resources.
                responseBody.string();
            }
        } catch (Exception e) {
        } finally {
            if (response != null) response.close();
        }
        return;

      case 3: {
        ServiceConnector connector = ((AppMeasurementDynamiteService)target).b.getServiceConnector();
        V_2 listener = (V_2) payload;
        EventData event = (EventData) argument;
        String packageName = (String) extra;
        // Both checks run before any work, so a misuse is caught before the availability test or
        // the enqueue.
        connector.checkOnWorkerThread();
        connector.checkInitialized();
        MeasurementUtils utils = connector.getUtils();
        // A nonzero status means Play services is unavailable or below the minimum version passed
        // here. In that case the listener still gets a reply, an empty byte array.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(utils.getContext(), 12451000) != 0) {
          connector.getLog().warn.log("Not bundling data. Service unavailable or out of date");
          connector.getUtils().deliverBytes(listener, new byte[0]);
        } else {
          // Defers bundling to a kind 5 task with the event as payload, the package name as
          // argument and the listener as extra.
          connector.enqueue(new TaskRunnable(connector, event, packageName, listener, 5));
        }
        return;
      }
      case 4:
        // Locks the shared reference so notify can be called. The finally wakes one waiting thread
        // on every exit path, including the not-connected return, which leaves the reference
        // unchanged.
        synchronized ((AtomicReference)payload) {
          try {
            try {
              MeasurementService service = ((ServiceConnector)target).service;
              if (service == null) {
                ((ServiceConnector)target).getLog().error.log("Failed to get trigger URIs; not connected to service");
                return;
              }

              // A null metadata throws NullPointerException here, before the remote call. The
              // finally still reaches notify.
              Preconditions.checkNotNull((AppMetadata)argument);
              ((AtomicReference)payload).set(service.getTriggerUris((Bundle)extra, ((AppMetadata)argument)));
              ((ServiceConnector)target).markServiceActive();
            } catch (RemoteException e) {
              ((ServiceConnector)target).getLog().error.logWithValue(e, "Failed to get trigger URIs; remote exception");
            }
          } finally {
            ((AtomicReference)payload).notify();
          }
        }
        return;
      case 5:
        // Stays null when the service is absent or the remote call throws. The finally then
        // delivers null to the listener, unlike the empty array that kind 3 sends.
        byte[] bundledBytes = null;
        try {
          try {
            MeasurementService service = ((ServiceConnector)target).service;
            if (service == null) {
              ((ServiceConnector)target).getLog().error.log("Discarding data. Failed to send event to service to bundle");
              return;
            }

            bundledBytes = service.bundleEvent(((EventData)payload), ((String)argument));
            ((ServiceConnector)target).markServiceActive();
          } catch (RemoteException e) {
            ((ServiceConnector)target).getLog().error.logWithValue(e, "Failed to send event to the service to bundle");
          }
        } finally {
          ((ServiceConnector)target).getUtils().deliverBytes(((V_2)extra), bundledBytes);
        }
        return;
      case 6: {
        ServiceConnector connector = ((AppMeasurementDynamiteService)target).b.getServiceConnector();
        V_2 listener = (V_2) payload;
        String origin = (String) argument;
        String name = (String) extra;
        connector.checkOnWorkerThread();
        connector.checkInitialized();
        // Builds the metadata on the worker thread after the checks, then queues it in a kind 3
        // MeasurementTask along with origin, name and listener.
        AppMetadata metadata = connector.createAppMetadata(false);
        connector.enqueue(new MeasurementTask(connector, origin, name, metadata, listener, 3));
        return;
      }
      default:
        // Any kind outside 0 to 6 lands here. It creates an event named by argument, with extra as
        // its bundle, origin "auto" and the current wall-clock time, and passes it to the scope
        // together with payload.
        EventForwarder forwarder = (EventForwarder)target;
        EventFactory eventFactory = ((MeasurementScope)forwarder.scope).getEventFactory();
        EventData event = eventFactory.createEvent((String)argument, (Bundle)extra, "auto", System.currentTimeMillis(), false);
        MeasurementScope scope = (MeasurementScope)forwarder.scope;
        Preconditions.checkNotNull(event);
        scope.logEvent(event, (String)payload);
    }
  }
}
