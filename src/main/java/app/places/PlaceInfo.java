package app.places;

/**
 * Marks a place search that lists regions only: a search given one keeps continent and country
 * results (PlacesResponse.typeFilter).
 */
public final class PlaceInfo {
}
