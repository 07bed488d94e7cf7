package overlay;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.dashboard.MapFragment;
import app.map.MapPoint;
import map.MapMarkerManager;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the history of one reading kind: draws the marker icons of every frame off the main
 * thread, then shows the frames in time order, one every FRAME_MILLIS, as the map's overlays with
 * the frame's time in the fragment's time label. After the last frame the play button goes back
 * to "play" and the last frame stays. features maps each kind to time -> list of MapPoint.
 */
public final class OverlayLoader extends AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<MarkerOptions>>> implements Runnable {
    public static final long FRAME_MILLIS = 1000;
    public final MapMarkerManager manager;
    public final HashMap features;
    public final String kind;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<Map.Entry<String, ArrayList<MarkerOptions>>> frames;
    private int frame;

    public OverlayLoader(MapMarkerManager manager, HashMap features, String kind) {
        this.manager = manager;
        this.features = features;
        this.kind = kind;
    }

    @Override
    protected LinkedHashMap<String, ArrayList<MarkerOptions>> doInBackground(Void... params) {
        LinkedHashMap<String, ArrayList<MarkerOptions>> result = new LinkedHashMap<>();
        Map byTime = (Map) features.get(kind);
        if (byTime == null) return result;
        for (Object entry : byTime.entrySet()) {
            if (isCancelled()) break;
            ArrayList<MarkerOptions> options = new ArrayList<>();
            for (Object point : (ArrayList) ((Map.Entry) entry).getValue())
                options.add(manager.getMarkerOptions((MapPoint) point));
            result.put((String) ((Map.Entry) entry).getKey(), options);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, ArrayList<MarkerOptions>> result) {
        frames = new ArrayList<>(result.entrySet());
        frame = 0;
        run();
    }

    /** Shows the next frame. */
    @Override
    public void run() {
        if (isCancelled() || manager.googleMap == null || frame >= frames.size()) return;
        Map.Entry<String, ArrayList<MarkerOptions>> entry = frames.get(frame++);
        manager.clearOverlays();
        for (MarkerOptions options : entry.getValue())
            manager.overlays.add(manager.googleMap.addMarker(options));
        MapFragment fragment = manager.fragmentRef.fragment;
        if (fragment.timeText != null) {
            fragment.timeText.setText(entry.getKey());
            fragment.timeText.setVisibility(View.VISIBLE);
        }
        if (frame < frames.size()) {
            handler.postDelayed(this, FRAME_MILLIS);
        } else if (fragment.playButton != null) {
            fragment.playButton.setPlay(false);
        }
    }

    /** Cancels the task and the frames still to come; the frame shown stays. */
    public void stop() {
        cancel(true);
        handler.removeCallbacks(this);
    }
}
