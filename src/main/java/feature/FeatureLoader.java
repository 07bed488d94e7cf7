package feature;

import android.os.AsyncTask;

import app.map.MapPoint;
import map.MapMarkerManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the marker icons of one reading kind off the main thread, then puts them on the map in
 * place of the markers there.
 * features maps each kind to its list of MapPoint.
 */
public final class FeatureLoader extends AsyncTask<Void, Void, ArrayList> {
    public final MapMarkerManager manager;
    public final HashMap features;
    public final String kind;

    public FeatureLoader(MapMarkerManager manager, HashMap features, String kind) {
        this.manager = manager;
        this.features = features;
        this.kind = kind;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        ArrayList options = new ArrayList();
        ArrayList points = (ArrayList) features.get(kind);
        if (points != null) {
            for (Object point : points) {
                if (isCancelled()) break;
                options.add(manager.getMarkerOptions((MapPoint) point));
            }
        }
        return options;
    }

    @Override
    protected void onPostExecute(ArrayList options) {
        if (manager.featureLoader == this) manager.featureLoader = null;
        // The markers of the kind shown before give way to these.
        manager.clearMarkers();
        manager.addMarkers(options);
    }
}
