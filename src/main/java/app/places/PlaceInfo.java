package app.places;

/** Marks a place list in rank mode, where only continents and countries are offered. */
public final class PlaceInfo {
}
