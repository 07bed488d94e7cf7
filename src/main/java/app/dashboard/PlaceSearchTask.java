/*
 * Loads places for PlaceListFragment on a background thread and hands the result back to it. Mode
 * 0 searches by the typed text and fills the fragment's pendingPlaces. Any other mode fetches the
 * place list, optionally for one place id and a preferred standard, and fills places.
 * doInBackground builds the URL from the fragment's ApiClient and runs the request into a
 * PlacesResponse. onPostExecute then clears the fragment's matching task field, dismisses progress
 * and shows the list, an empty message or a failure message. Both paths empty the response's list
 * afterwards.
 */
package app.dashboard;

import app.airquality.Place;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import api.ApiClient;
import api.PlacesResponse;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

import au.org.lorsarex.App;

import app.places.PlaceInfo;

import app.ui.listeners.ProgressActivity;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class PlaceSearchTask extends AsyncTask {

    /**
     * 0 selects the text search; every other value selects the list fetch, both in request and in
     * handleResponse.
     */
    public final int mode;

    public final PlaceListFragment owner;

    public final String searchText;

    /**
     * Only mode 1 skips the null check, so a null word is accepted there; request then leaves out
     * place_id, because TextUtils.isEmpty treats null as empty.
     */
    public PlaceSearchTask(PlaceListFragment owner, String word, int mode) {
        this.mode = mode;
        if (mode != 1) {
            Intrinsics.checkNotNullParameter(word, "searchText");
            this.owner = owner;
            this.searchText = word;
        } else {
            this.owner = owner;
            this.searchText = word;
        }
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        // Both cases call request with no arguments, which Java passes as an empty Void array, so
        // the params check in request passes for these calls.
        switch (this.mode) {
            case 0:
                return request();
            default:
                return request();
        }
    }

    public final PlacesResponse request(Void... voidArr) {
        String url;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(voidArr, "params");
                // The client is read from the owner on the background thread; checkNotNull throws
                // if the fragment has no ApiClient.
                ApiClient client = this.owner.apiClient;
                Intrinsics.checkNotNull(client);
                PlaceInfo placeInfo = this.owner.placeInfo;
                PlacesResponse placesResponse = new PlacesResponse();
                // The owner's placeInfo travels in the response as its typeFilter.
                placesResponse.typeFilter = placeInfo;
                StringBuilder sb = new StringBuilder();
                sb.append(client.dataBaseUrl);
                String placeSearchPathStr = client.placeSearchPath;
                sb.append(placeSearchPathStr);
                sb.append("?lang=");
                sb.append(client.language);
                sb.append("&content=");
                // The typed text is one query value, so its spaces, '&', '=' and '#' are encoded.
                sb.append(Uri.encode(this.searchText));
                String searchUrl = sb.toString();
                Intrinsics.checkNotNullExpressionValue(searchUrl, "strBuilder.toString()");
                // Headers are built from the path alone, without the query string; the same
                // response object given to executeRequest is returned for handleResponse to check.
                HashMap headers = client.buildHeaders(placeSearchPathStr, null);
                client.http.executeRequest(searchUrl, null, headers, placesResponse);
                return placesResponse;
            default:
                Intrinsics.checkNotNullParameter(voidArr, "params");
                ApiClient apiClient = this.owner.apiClient;
                Intrinsics.checkNotNull(apiClient);
                PlacesResponse placesResponse2 = new PlacesResponse();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(apiClient.dataBaseUrl);
                String placesPath = apiClient.placesPath;
                sb2.append(placesPath);
                sb2.append("?lang=");
                sb2.append(apiClient.language);
                // Example: searchText 42 and an empty preferred standard give dataBaseUrl +
                // placesPath + ?lang=<language>&place_id=42; an empty or null searchText leaves
                // the URL ending after lang.
                if (!TextUtils.isEmpty(this.searchText)) {
                    sb2.append("&place_id=");
                    sb2.append(this.searchText);
                }
                App companion = App.instance;
                // The preferred standard is read from the App singleton when the request is built,
                // so a change there applies from the next load.
                String preferredStandard = App.instance.standard;
                if (!TextUtils.isEmpty(preferredStandard)) {
                    sb2.append("&preferred_standard=");
                    sb2.append(preferredStandard);
                }
                url = sb2.toString();
                Intrinsics.checkNotNullExpressionValue(url, "strBuilder.toString()");
                HashMap headers2 = apiClient.buildHeaders(placesPath, null);
                apiClient.http.executeRequest(url, null, headers2, placesResponse2);
                return placesResponse2;
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                handleResponse((PlacesResponse) obj);
                break;
            default:
                handleResponse((PlacesResponse) obj);
                break;
        }
    }

    public final void handleResponse(PlacesResponse parser) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(parser, "parser");
                // Clearing loadTask first tells the owner that no search is in flight any more.
                this.owner.loadTask = null;
                PlaceListCallbacks placeListCallbacks = this.owner.interactionListener;
                // The host behind interactionListener must also be a ProgressActivity, or the cast
                // below throws ClassCastException.
                Intrinsics.checkNotNull(placeListCallbacks);
                ((ProgressActivity) placeListCallbacks).dismissProgress();
                if (parser.isSuccess()) {
                    // Old matches are dropped even when the new search finds nothing, so an empty
                    // result replaces the previous matches rather than keeping them.
                    ArrayList pendingPlaces = this.owner.pendingPlaces;
                    if (pendingPlaces == null) {
                        this.owner.pendingPlaces = new ArrayList();
                    } else {
                        pendingPlaces.clear();
                    }
                    SimpleDateFormat dateFormat = AppUtils.DATE_FORMAT;
                    // An empty result shows the no-results message, but updatePlaces below still
                    // runs with the now empty list.
                    if (AppUtils.isListEmpty(parser.places)) {
                        PlaceListFragment.showEmptyMessage(this.owner, R.string.place_search_empty);
                    } else {
                        PlaceListFragment.showPlaceList(this.owner);
                        ArrayList results = this.owner.pendingPlaces;
                        Intrinsics.checkNotNull(results);
                        ArrayList found = parser.places;
                        Intrinsics.checkNotNull(found);
                        results.addAll(found);
                    }
                    PlaceListFragment.updatePlaces(this.owner, this.owner.pendingPlaces);
                } else {
                    PlaceListFragment.showEmptyMessage(this.owner, R.string.loading_failed);
                }
                // The response's own list is cleared and detached after its entries are copied, so
                // the response keeps no places once it has been handled.
                ArrayList arrayList2 = parser.places;
                if (arrayList2 != null) {
                    arrayList2.clear();
                }
                parser.places = null;
                break;
            default:
                Intrinsics.checkNotNullParameter(parser, "parser");
                // This mode clears refreshTask, not loadTask.
                this.owner.refreshTask = null;
                PlaceListCallbacks placeListCallbacks2 = this.owner.interactionListener;
                Intrinsics.checkNotNull(placeListCallbacks2);
                ((ProgressActivity) placeListCallbacks2).dismissProgress();
                if (parser.isSuccess()) {
                    ArrayList places = this.owner.places;
                    if (places == null) {
                        this.owner.places = new ArrayList();
                    } else {
                        places.clear();
                    }
                    SimpleDateFormat dateFormat = AppUtils.DATE_FORMAT;
                    if (!AppUtils.isListEmpty(parser.places)) {
                        ArrayList ownerPlaces = this.owner.places;
                        Intrinsics.checkNotNull(ownerPlaces);
                        ArrayList fetched = parser.places;
                        Intrinsics.checkNotNull(fetched);
                        ownerPlaces.addAll(fetched);
                    }
                    // A selected place that the host reports as pinned goes to the front; for
                    // example, fetched [A, B] with pinned S gives [S, A, B].
                    if (this.owner.selectedPlace != null) {
                        PlaceListCallbacks placeListCallbacks3 = this.owner.interactionListener;
                        Intrinsics.checkNotNull(placeListCallbacks3);
                        if (placeListCallbacks3.isPinned(this.owner.selectedPlace)) {
                            ArrayList pinnedPlaces = this.owner.places;
                            Intrinsics.checkNotNull(pinnedPlaces);
                            Place selectedPlace = this.owner.selectedPlace;
                            Intrinsics.checkNotNull(selectedPlace);
                            pinnedPlaces.add(0, selectedPlace);
                        }
                    }
                    // Unlike search mode, the list view is shown after the update even when the
                    // list is empty.
                    PlaceListFragment.updatePlaces(this.owner, this.owner.places);
                    PlaceListFragment.showPlaceList(this.owner);
                } else {
                    PlaceListFragment.showEmptyMessage(this.owner, R.string.loading_failed);
                }
                // As in search mode, the response's list is emptied once its entries have been
                // copied.
                ArrayList leftover = parser.places;
                if (leftover != null) {
                    leftover.clear();
                }
                parser.places = null;
                break;
        }
    }
}
