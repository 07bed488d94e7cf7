package au.org.lorsarex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dashboard.MapFragment;
import map.MapMarkerManager;

import au.org.lorsarex.R;

/**
 * The full-screen map: the map fragment with its legend, layers, locate, search and share,
 * opened at the LAT/LON the small map was showing.
 */
public final class AirMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_map);
        Toolbar toolbar = findViewById(R.id.air_map_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MapFragment fragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.air_map_container);
        if (fragment == null) {
            fragment = new MapFragment();
            Bundle args = new Bundle();
            args.putBoolean("FULL_SCREEN", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.air_map_container, fragment).commitNow();
        }
    }

    /**
     * The map opens where the small map was: the fragment's view and controller exist from here
     * on, and the camera takes the position once the map is ready.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MapFragment fragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.air_map_container);
        MapMarkerManager controller = fragment.mapController;
        if (controller != null && controller.googleMap == null && getIntent().hasExtra("LAT")) {
            controller.latitude = getIntent().getDoubleExtra("LAT", controller.latitude);
            controller.longitude = getIntent().getDoubleExtra("LON", controller.longitude);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
