/*
 * Shows the air-quality map in a fragment, either compact with an expand button or full screen
 * with legend, options, locate and progress controls, as chosen by the FULL_SCREEN argument. A
 * MapMarkerManager owns the MapView, and the fragment passes it the lifecycle calls. The fragment
 * keeps the state the map works from: the readings and the selected one, pending feature and
 * overlay maps, and two PlaceLoadTask handles. The static drawOverlay and updateLegend read that
 * state from outside, while the play button, the popup menus and the place search result all steer
 * the controller. onCreate has to run before onCreateView, because the fullScreen and level values
 * it sets decide which controls show and the starting zoom.
 */
package app.dashboard

import analytics.AnalyticsHolder
import api.ApiClient
import app.airquality.AirReading
import app.airquality.AqiStandard
import app.airquality.Place
import app.alerts.ShareData
import app.util.AppUtils
import feature.FeatureLoader
import io.bravotia.widget.AQILegendView
import io.bravotia.widget.PlayButton
import map.MapMarkerManager
import map.MapMarkerReady
import overlay.OverlayLoader
import playback.OnStatusChangeListener
import au.org.lorsarex.App
import au.org.lorsarex.R
import au.org.lorsarex.activity.AirMapActivity
import au.org.lorsarex.activity.PlaceSelectionActivity

import android.app.Activity
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.MapView

class MapFragment : Fragment(), View.OnClickListener, OnStatusChangeListener {
    var fullScreen = false
    /**
     * Set from the LEVEL argument, or 10 when that is absent; it stays 0 when the fragment has no
     * arguments at all.
     */
    var level = 0f
    @JvmField
    var mapController: MapMarkerManager? = null
    @JvmField
    var apiClient: ApiClient? = null
    /**
     * historyTask and placesTask are cleared only by their cancel methods, and only when the task
     * was still running.
     */
    @JvmField
    var placesTask: PlaceLoadTask? = null
    @JvmField
    var historyTask: PlaceLoadTask? = null
    var container: RelativeLayout? = null
    @JvmField
    var readingButton: TextView? = null
    var expandButton: View? = null
    var optionsButton: View? = null
    var locateButton: View? = null
    @JvmField
    var legend: AQILegendView? = null
    @JvmField
    var playButton: PlayButton? = null
    @JvmField
    var timeText: TextView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    var progressContainer: View? = null
    var readingMenu: PopupMenu? = null
    var readingMenuListener: MenuClickListener? = null
    /**
     * Its kind drives the features, overlays and legend; while it is null, playback, drawOverlay
     * and updateLegend do nothing.
     */
    @JvmField
    var selectedReading: AirReading? = null
    @JvmField
    var readings: ArrayList<AirReading>? = null
    @JvmField
    var pendingFeatures: HashMap<String, Any?>? = null
    /**
     * Non-null means history frames are on hand, so play replays them through reloadOverlay
     * instead of loading again; resetPlayback and onDestroyView set it back to null.
     */
    @JvmField
    var pendingOverlays: HashMap<String, Any?>? = null
    var optionMenu: PopupMenu? = null
    var optionMenuListener: MenuClickListener? = null
    /**
     * When false, drawOverlay returns at once, and when showLegend is false, updateLegend leaves
     * the legend untouched.
     */
    @JvmField
    var showPlaces = true
    @JvmField
    var showLegend = true
    /**
     * Links the place search started from the search action to its result in onActivityResult.
     */
    val requestCode = 10
    val centerLat: Double = -25.026231990543657
    val centerLon: Double = 134.3014682205899

    /**
     * The options menu is requested only in full screen, so the search and share actions exist
     * only there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            fullScreen = args.getBoolean("FULL_SCREEN", false)
            level = args.getFloat("LEVEL", 10f)
        }
        if (fullScreen) setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        apiClient = ApiClient.Companion[requireContext()]

        val analytics = AnalyticsHolder.analytics
        analytics?.logEvent("map", null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_map, menu)
        menu.findItem(R.id.action_share)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Looks up every control, wires the listeners for the current mode, then adds the map view
        // at index 0 of the RelativeLayout so it is drawn first and lies under the buttons.
        val root = inflater.inflate(R.layout.fragment_map, container, false) as RelativeLayout
        this.container = root
        this.expandButton = root.findViewById(R.id.map_expand)
        this.optionsButton = root.findViewById(R.id.map_options)
        this.locateButton = root.findViewById(R.id.map_locate)
        this.legend = root.findViewById(R.id.map_legend)
        root.findViewById<View>(R.id.map_control)
        this.playButton = root.findViewById(R.id.map_play)
        this.timeText = root.findViewById(R.id.map_time)
        this.readingButton = root.findViewById(R.id.map_settings)
        this.progressBar = root.findViewById(R.id.map_progress)
        this.progressContainer = root.findViewById(R.id.map_progress_container)
        // The reading and play buttons are wired in both modes; the other buttons get listeners
        // only in the mode where they are visible.
        readingButton!!.setOnClickListener(this)

        playButton!!.setOnStatusChangeListener(this)

        if (fullScreen) {
            legend!!.setVisibility(View.VISIBLE)
            optionsButton!!.setVisibility(View.VISIBLE)
            optionsButton!!.setOnClickListener(this)
            locateButton!!.setVisibility(View.VISIBLE)
            locateButton!!.setOnClickListener(this)

            progressContainer!!.setVisibility(View.VISIBLE)
        } else {
            expandButton!!.setVisibility(View.VISIBLE)
            expandButton!!.setOnClickListener(this)
        }

        // Map
        val context = requireContext()
        // A view made again while the fragment lives (back stack) replaces the old controller, so
        // the old one and its map view are torn down first.
        mapController?.onDestroy()
        val controller = MapMarkerManager(context, FragmentRef(this))
        this.mapController = controller
        // With the default LEVEL of 10 the controller starts at zoom 9.
        controller.zoom = level - 1f
        controller.latitude = centerLat
        controller.longitude = centerLon
        // A MapView is made only for a controller that has none; it gets the saved state, and
        // MapMarkerReady, built with the controller, receives the map asynchronously.
        if (controller.mapView == null) {
            val newMapView = MapView(context)
            controller.mapView = newMapView
            newMapView.onCreate(savedInstanceState)
            newMapView.getMapAsync(MapMarkerReady(controller))
        }

        val mapView = controller.mapView!!
        mapView.id = R.id.map_view
        this.container!!.addView(mapView, 0)

        return this.container
    }

    /**
     * Runs after onDestroyView, which only stops loading and rendering; the controller and its
     * MapView are destroyed here, once per fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (mapController != null) {
            mapController!!.onDestroy()
            // Torn down once: a view made again for this fragment builds a new controller.
            mapController = null
        }
    }

    /**
     * Cancels both tasks, stops the controller's work, drops the pending maps and unhooks the
     * listeners, so nothing keeps hold of the old view; the controller itself lives until
     * onCreateView or onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelPlacesTask()
        cancelHistoryTask()

        if (mapController != null) {
            mapController!!.stopLoading()
            mapController!!.stopRendering()
        }

        if (pendingFeatures != null) {
            pendingFeatures!!.clear()
            pendingFeatures = null
        }

        if (pendingOverlays != null) {
            pendingOverlays!!.clear()
            pendingOverlays = null
        }

        playButton?.setOnStatusChangeListener(null)
        readingButton?.setOnClickListener(null)
        // The popups are anchored to this view's buttons; the next view builds its own.
        readingMenu = null
        optionMenu = null
        container = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The chosen place comes back to onActivityResult under requestCode.
            R.id.action_search -> {
                val intent = Intent(context, PlaceSelectionActivity::class.java)
                intent.putExtra("ACTION", "map")
                this.startActivityForResult(intent, requestCode)
                return true
            }

            // cameraPosition and mapSpan are both read as [latitude, longitude] pairs, and the
            // link lists longitude before latitude for both center and span.
            R.id.action_share -> {
                // get map center
                val latLon =
                    mapController!!.cameraPosition
                // get map span
                val latLonSpan = mapController!!.mapSpan
                val centerLon = latLon[1]
                val spanLon = latLonSpan!![1]
                val centerLat = latLon[0]
                val spanLat = latLonSpan[0]
                val title = getString(R.string.app_name)
                // generate share link
                val url = StringBuilder("https://pollution-map.example/map")
                url.append("?center_lon=").append(centerLon)
                url.append("&span_lon=").append(spanLon)
                url.append("&center_lat=").append(centerLat)
                url.append("&span_lat=").append(spanLat)
                val data = ShareData(title, getString(R.string.text_share_subject), url.toString())
                AppUtils.shareContent(requireActivity(), data)
                return true
            }

            else -> return false
        }
    }

    /**
     * Each lifecycle callback below reaches the controller only when one exists, that is, between
     * onCreateView and onDestroy.
     */
    override fun onPause() {
        super.onPause()
        if (mapController != null) {
            mapController!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapController != null) {
            mapController!!.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mapController != null) {
            mapController!!.onSaveInstanceState(outState)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapController != null) {
            mapController!!.onLowMemory()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the full-screen map activity at the current camera center, passed as the LAT
            // and LON extras.
            R.id.map_expand -> {
                val latLon =
                    mapController!!.cameraPosition
                val intent = Intent(context, AirMapActivity::class.java)
                intent.putExtra("LAT", latLon[0])
                intent.putExtra("LON", latLon[1])
                startActivity(intent)
                AnalyticsHolder.trackEvent("map_expand", null)
            }

            // Returns the camera to the starting point at zoom 0.
            R.id.map_locate -> mapController!!.moveCamera(
                centerLat,
                centerLon,
                0f
            )

            // Does nothing until readings arrive. The popup is built once per view, and its items
            // are then reused.
            R.id.map_settings -> {
                if (AppUtils.isListEmpty(readings)) return
                if (readingMenu == null) {
                    readingMenuListener = MenuClickListener(this, READING_MENU)
                    readingMenu = PopupMenu(requireContext(), v)
                    readingMenu!!.setOnMenuItemClickListener(readingMenuListener)
                }
                val menu = readingMenu!!.getMenu()
                // Items from an earlier show stay in the menu, so all are hidden, then reused in
                // order and added to as needed. With 3 items and 5 readings, items 0 to 2 are
                // retitled and two more are added; with 5 items and 3 readings, items 3 and 4 stay
                // hidden. Every added item has id 0, and its order is its index.
                val count = menu.size()
                // hide all menu items
                for (i in 0..<count) {
                    val item = menu.getItem(i)
                    item.setVisible(false)
                }
                var index = 0
                for (reading in readings!!) {
                    if (count <= index) {
                        menu.add(0, 0, index, reading.name)
                    } else {
                        val item = menu.getItem(index)
                        item.setVisible(true)
                        item.setTitle(reading.name)
                    }
                    ++index
                }
                readingMenu!!.show()
            }

            R.id.map_options -> {
                if (optionMenu == null) {
                    // Inflated once per view. With exclusive set to false, several items
                    // in action_group can be checked at the same time.
                    optionMenuListener = MenuClickListener(this, LAYER_MENU)
                    optionMenu = PopupMenu(requireContext(), v)
                    optionMenu!!.setOnMenuItemClickListener(optionMenuListener)
                    optionMenu!!.inflate(R.menu.menu_timeline)
                    val menu = optionMenu!!.getMenu()
                    menu.setGroupCheckable(R.id.action_group, true, false)
                }
                optionMenu!!.show()
            }
        }
    }

    /**
     * The play button starts the history of the visible area, or plays it again once it is
     * loaded; stopping it stops the frames.
     */
    override fun onStatusChanged(playing: Boolean) {
        val controller = mapController ?: return
        // The branch order sets precedence: a stop comes first, then a replay of frames already
        // loaded, then a reset of the button when there is no map or reading. A new load starts
        // only when no history task is held, so a second press during a load does nothing.
        if (!playing) {
            controller.stopRendering()
        } else if (pendingOverlays != null) {
            reloadOverlay()
        } else if (controller.googleMap == null || selectedReading == null) {
            // nothing to play before the latest readings are in
            playButton!!.setPlay(false)
        } else if (historyTask == null) {
            // corners: south, west, north, east; the frames start when the history arrives
            val bounds = controller.googleMap!!.projection.visibleRegion.latLngBounds
            val corners = doubleArrayOf(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude)
            // The progress bar is shown before the load starts, so it is visible for the whole
            // load.
            progressBar!!.visibility = View.VISIBLE
            historyTask = PlaceLoadTask(this, corners, 0)
            // execute takes no parameters and runs on AsyncTask's default serial executor, while
            // the feature and overlay loaders run on THREAD_POOL_EXECUTOR.
            @Suppress("UNCHECKED_CAST")
            (historyTask as AsyncTask<Void, Any?, Any?>).execute()
        }
    }

    /**
     * Drops the history of the old area: its task, its frames on the map and the time label.
     */
    fun resetPlayback() {
        cancelHistoryTask()
        // With pendingOverlays null, the next play loads history for the current area instead of
        // replaying the old frames.
        pendingOverlays = null
        mapController?.stopRendering()
        mapController?.clearOverlays()
        timeText?.visibility = View.GONE
    }

    fun cancelHistoryTask() {
        // Only a task that is neither cancelled nor finished is cancelled and its handle dropped;
        // a finished or cancelled task stays referenced.
        if (historyTask != null && !historyTask!!.isCancelled && historyTask!!.status != AsyncTask.Status.FINISHED) {
            historyTask!!.cancel(true)
            historyTask = null
        }
    }

    fun cancelPlacesTask() {
        if (placesTask != null && !placesTask!!.isCancelled && placesTask!!.status != AsyncTask.Status.FINISHED) {
            placesTask!!.cancel(true)
            placesTask = null
        }
    }

    /**
     * Clears the drawn overlays and stops rendering, then starts an OverlayLoader on the thread
     * pool with the pending overlays and the selected kind, and stores it in the controller. With
     * no pending overlays, or an empty map, the map is just left clear. selectedReading must be
     * non-null.
     */
    fun reloadOverlay() {
        if (mapController == null) return
        // remove existing overlays
        mapController!!.clearOverlays()
        // reset
        val features = pendingOverlays
        val kind = selectedReading!!.kind
        mapController!!.stopRendering()
        if (features != null && !features.isEmpty()) {
            val loader = OverlayLoader(mapController!!, features, kind)
            mapController!!.overlayLoader = loader
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Zoom follows the place type: continent 3.6, country 4, a first-level administrative area or
     * a locality 5 with a marker, and any other type 11 with a marker. A cancelled pick, or a
     * result without PLACE, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
            // handle place selected
            val place = data?.getParcelableExtra<Place>("PLACE") ?: return
            // center map to place
            if ("continent" == place.type) mapController!!.moveCamera(
                place.latitude,
                place.longitude,
                3.6f
            )
            else if ("country" == place.type) mapController!!.moveCamera(
                place.latitude,
                place.longitude,
                4f
            )
            else if ("administrative_area_level_1" == place.type || "locality" == place.type) {
                mapController!!.showMarker(
                    place.placeId, place.latitude,
                    place.longitude, 5f
                )
            } else {
                mapController!!.showMarker(
                    place.placeId, place.latitude,
                    place.longitude, 11f
                )
            }
        }
    }


    companion object {
        /**
         * READING_MENU marks the reading menu and LAYER_MENU the layer options menu. Each is passed
         * to its own MenuClickListener.
         */
        @JvmField
        val READING_MENU = 0

        private const val LAYER_MENU = 1

        /**
         * Needs places shown, a selected reading and a controller. Any feature load in progress is
         * stopped before a FeatureLoader for the selected kind starts on the thread pool; with no
         * pending features, the load is only stopped.
         */
        @JvmStatic
        fun drawOverlay(fragment: MapFragment) {
            if (!fragment.showPlaces) return

            val reading = fragment.selectedReading ?: return
            val controller = fragment.mapController ?: return

            val features = fragment.pendingFeatures
            val kind = reading.kind
            controller.stopLoading()
            if (features != null && !features.isEmpty()) {
                val loader = FeatureLoader(controller, features, kind)
                controller.featureLoader = loader
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }

        /**
         * Builds the legend from the app's current AQI standard for the selected reading's kind.
         * Nothing changes when the standard isn't cached, the legend is off or no reading is
         * selected.
         */
        @JvmStatic
        fun updateLegend(fragment: MapFragment) {
            val app = App.instance
            val cache = app.standards
            val legendStyle: AqiStandard? =
                if (cache != null) cache[app.standard] as AqiStandard? else null
            if (!fragment.showLegend) return

            val reading = fragment.selectedReading
            if (null == reading || legendStyle == null) return

            val key = reading.kind
            var levels: ArrayList<*>? = null
            // The kind "aqc" takes its labels from levels; every other kind takes them from
            // breakPoints. Colors are looked up by the same key in both cases.
            if ("aqc" == key) {
                if (null != legendStyle.levels) levels = legendStyle.levels!!.get(key) as ArrayList<*>?
            } else if (null != legendStyle.breakPoints && !legendStyle.breakPoints!!.isEmpty()) {
                levels = legendStyle.breakPoints!!.get(key) as ArrayList<*>?
            }

            val legend = fragment.legend!!
            val colors = if (null != legendStyle.colors && !legendStyle.colors!!.isEmpty()
            ) legendStyle.colors!!.get(key) as ArrayList<*>?
            else null

            // create labels, and build gradient colors
            if (levels != null && colors != null) {
                legend.labels = levels as ArrayList<String>

                // markers holds one more entry than colors: color int 0, which is fully
                // transparent, then the colors in order. So 3 colors give [0, c0, c1, c2], which
                // LinearGradient spreads evenly because positions is null.
                val count = colors.size
                val markers = IntArray(count + 1)
                legend.markers = markers
                markers[0] = 0
                for (i in 0..<count) markers[i + 1] = colors.get(i) as Int

                // update segment colors
                val gradient = LinearGradient(
                    0f, legend.height.toFloat(), 0f, 0f,
                    legend.markers, null, Shader.TileMode.CLAMP
                )
                legend.rectPaint.setShader(gradient)
            } else {
                legend.markers = null
                legend.labels = null
            }

            // request redraw
            legend.invalidate()
        }
    }
}
