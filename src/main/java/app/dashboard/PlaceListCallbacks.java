/*
 * Callbacks a place list uses to reach its host for place data, state checks, replacement and
 * messages.
 */
package app.dashboard;

import app.places.PlaceInfo;

import app.airquality.Place;

public interface PlaceListCallbacks {
    PlaceInfo getPlaceSource();

    boolean isFavourite(Place place);

    boolean isPinned(Place place);

    void replacePlace(Place target, Place replacement);

    void showMessage(String message);
}
