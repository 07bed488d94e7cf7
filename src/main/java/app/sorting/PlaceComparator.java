package app.sorting;

import java.util.ArrayList;
import java.util.Comparator;

import api.MapReadingsResponse;

import app.airquality.AirReading;

/**
 * Kind 1 orders a /map response's readings so that the kind with the most points on the map comes
 * first; kinds with as many points keep their order.
 */
public final class PlaceComparator implements Comparator<AirReading> {
    public final int kind;
    public final Object owner;

    public PlaceComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public int compare(AirReading a, AirReading b) {
        MapReadingsResponse response = (MapReadingsResponse) owner;
        return Integer.compare(count(response, b), count(response, a));
    }

    private static int count(MapReadingsResponse response, AirReading reading) {
        ArrayList points = (ArrayList) response.entriesByKind.get(reading.kind);
        return points == null ? 0 : points.size();
    }
}
