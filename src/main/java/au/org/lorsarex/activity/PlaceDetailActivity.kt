/*
 * Shows the detail screen for one air-quality place: a gauge for the first reading, a gauge for
 * the pollen reading, a weather summary, a grid of reading cards and a history chart. The launch
 * intent carries either a full Place, with optional latest readings, or just an id and name.
 * onPostCreate binds any readings it already has and asks PlaceDetailModel to load the place. The
 * overridden bind, showChart and updateChartData methods are where results are drawn. The two
 * popup menus pick the charted reading and time range, and loadHistory asks the model for the
 * matching history. Views are looked up in onCreate, so they exist before onPostCreate or any
 * callback uses them.
 */
package au.org.lorsarex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.gridlayout.widget.GridLayout
import analytics.AnalyticsHolder
import au.org.lorsarex.App
import au.org.lorsarex.R
import au.org.lorsarex.widget.AirChartView
import app.core.AppHelper
import app.core.PlaceDetailModel
import app.airquality.AirReading
import app.airquality.ChartSeries
import app.airquality.LatestReadings
import app.airquality.Place
import app.airquality.WeatherEntry
import icons.IconLoader
import app.image.ImageLoader
import io.bravotia.widget.AirMeterView
import io.bravotia.widget.FIScrollView
import io.bravotia.widget.LinearProgressBar
import loader.PlaceHistoryCallback
import app.alerts.ShareData
import app.ui.listeners.PlaceDetailCallback
import app.ui.listeners.ProgressActivity
import app.util.AppUtils.isListEmpty
import app.util.AppUtils.isIndexOutOfBounds
import app.util.AppUtils.shareContent
import java.util.ArrayList
import java.util.HashMap

/**
 * One onClick serves every link, card and menu button, dispatching on the clicked view's id, so
 * each new clickable view needs a matching branch there.
 */
class PlaceDetailActivity : ProgressActivity(), View.OnClickListener, PlaceHistoryCallback {

    /**
     * Created in onCreate and set to null in onDestroy; every use goes through !!, so it must only
     * be touched between those two calls.
     */
    @JvmField var dataLoader: PlaceDetailModel ?= null
    var imageLoader: ImageLoader ?= null
    var inflater: LayoutInflater ?= null

    /**
     * Pixel gaps read from dimension resources in onPostCreate; the column math below depends on
     * gridGap having been read first.
     */
    var gridGap: Int = 0
    var rowGap: Int = 0
    var screenWidth: Int = 0
    /**
     * Zero means not yet computed; bindReadingCards fills it lazily and onConfigurationChanged
     * recomputes it.
     */
    var columnWidth: Int = 0

    /**
     * Within this class it is assigned only in onPostCreate, from the "LATEST" extra, and it feeds
     * the share text and the trends menu.
     */
    var latestPlace: LatestReadings? = null
    /**
     * The reading whose history the chart shows; loadHistory does nothing while it is null.
     */
    var selectedReading: AirReading? = null

    var placeId: String? = null
    var placeName: String? = null
    /**
     * Holds a chart-type menu item id rather than a separate mode constant, so loadHistory and
     * showChart compare it with menu ids.
     */
    var chartMode: Int = R.id.menu_trends_day
    
    /**
     * Attached to the chart only when bindReadingCards draws a series.
     */
    val scrollListener: PlaceDetailCallback = PlaceDetailCallback(this)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The display width is read again because a rotation or resize changes it; gridGap keeps
        // the value read in onPostCreate.
        screenWidth = (applicationContext.getSystemService(Context.WINDOW_SERVICE)
                as WindowManager).defaultDisplay.width
        // Three columns share the width left after four gaps, e.g. (1080 - 4 * 24) / 3 = 328 px;
        // cards already in the grid are resized in place.
        columnWidth = (screenWidth - gridGap * 4) / 3
        // Only the width in each existing card's layout params is changed; cards are not
        // re-created.
        for (i in 0 until readingGrid!!.childCount) {
            readingGrid!!.getChildAt(i).layoutParams.width = columnWidth
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model receives this activity; it is released and dropped in onDestroy.
        dataLoader = PlaceDetailModel(this)
        imageLoader = ImageLoader.getInstance()
        inflater = layoutInflater

        // set the ContentView
        setContentView(R.layout.activity_airdetail)

        // setup the Toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // setSupportActionBar on the line above makes supportActionBar non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // scroll view
        val scrollView = findViewById<FIScrollView>(R.id.scroll_view)


        // primary reading
        gaugeContainer = findViewById<LinearLayout>(R.id.gauge_container)
        primaryGauge = findViewById<AirMeterView>(R.id.gauge)
        qualityInfoLink = findViewById<TextView>(R.id.quality_info_link)
        primaryLabel = findViewById<TextView>(R.id.air_quality)

        // secondary reading
        secondaryGauge = findViewById<AirMeterView>(R.id.secondary_gauge)
        readingsLink = findViewById<TextView>(R.id.readings_link)
        secondaryLabel = findViewById<TextView>(R.id.pollen_quality)

        // no data
        noDataView = findViewById<TextView>(R.id.no_data)

        // weather
        iconView = findViewById<ImageView>(R.id.weather_icon)
        titleView = findViewById<TextView>(R.id.title)
        subtitleView = findViewById<TextView>(R.id.subtitle)
        descriptionView = findViewById<TextView>(R.id.description)
        windSpeedView = findViewById<TextView>(R.id.wind_speed)
        uvIndexView = findViewById<TextView>(R.id.uv_index)
        primaryContainer = findViewById<LinearLayout>(R.id.primary_indices)
        secondaryContainer = findViewById<LinearLayout>(R.id.secondary_indices)

        //  listeners
        qualityInfoLink!!.setOnClickListener(this)
        readingsLink!!.setOnClickListener(this)


        // reading charts
        readingGrid = findViewById<GridLayout>(R.id.pollen_grid)
        cursorLabel = findViewById<TextView>(R.id.chart_container)
        chartView = findViewById<AirChartView>(R.id.chart_view)
        loadingBar = findViewById<ProgressBar>(R.id.loading_bar)
        trendsButton = findViewById<TextView>(R.id.chart_label)
        chartTypeButton = findViewById<TextView>(R.id.chart_type)

        // The chart-type and trends buttons open popup menus from onClick.
        chartTypeButton!!.setOnClickListener(this)
        trendsButton!!.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pending place and history work is cancelled before the model is released and the
        // reference cleared.
        dataLoader!!.cancelLoad()
        dataLoader!!.cancelHistory()
        dataLoader!!.release()
        dataLoader = null

        // Uses !! because these views are always found in onCreate, which runs before onDestroy.
        qualityInfoLink!!.setOnClickListener(null)
        readingsLink!!.setOnClickListener(null)
        if (chartTypeButton != null) {
            chartTypeButton!!.setOnClickListener(null)
        }
        if (trendsButton != null) {
            trendsButton!!.setOnClickListener(null)
        }
        if (chartView != null) {
            chartView!!.setScrollListener(null)
        }
        // Detaches click listeners from children of the secondary container and from every reading
        // card, since each card had this activity set as its listener.
        if (secondaryContainer != null && secondaryContainer!!.childCount > 0) {
            for (i in 0 until secondaryContainer!!.childCount) {
                secondaryContainer!!.getChildAt(i).setOnClickListener(null)
            }
        }
        if (readingGrid != null && readingGrid!!.childCount > 0) {
            for (i in 0 until readingGrid!!.childCount) {
                readingGrid!!.getChildAt(i).setOnClickListener(null)
            }
        }
        // The chart-type popup holds menuItemListener, so its listener is cleared along with the
        // reference.
        if (chartTypeMenu != null) {
            chartTypeMenu!!.setOnMenuItemClickListener(null)
            chartTypeMenu = null
        }

        inflater = null
    }


    /** {@inheritDoc} */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // menu_place provides the share action handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_place, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /** {@inheritDoc} */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        val homeId = android.R.id.home
        val shareId = R.id.action_share
        // Home acts as back; share builds a title, a text and a link; any other item is left to
        // the superclass.
        when (item.itemId) {
            homeId -> {
                onBackPressed()
                handled = true
            }
            shareId -> {
                val placeUrl = String.format(
                    "https://places.example/place/%s?standard=%s", placeId, App.instance.standard)
                // Requires placeName to have been set from the intent in onPostCreate, or this
                // throws.
                val placeName = this.placeName!!
                var placeDescription: String? = null
                // Without latest readings, the share text falls back to the app name.
                if (latestPlace == null) {
                    placeDescription = getString(R.string.app_name)
                } else {
                    val builder = StringBuilder(this.placeName)
                    builder.append(":")

                    val primary = latestPlace!!.indexReading()
                    if (primary != null) {
                        val name  = primary.name
                        val value = primary.value
                        val level = primary.level
                        // E.g. "Sydney:" becomes "Sydney: PM2.5 12 Good, "; with pollen "Grass 3
                        // Low, " appended and the suffix trimmed the result is "Sydney: PM2.5 12
                        // Good, Grass 3 Low". The pollen format has no leading space, so pollen
                        // alone gives "Sydney:Grass 3 Low".
                        val reading = String.format(" %s %s %s, ", name, value, level)
                        builder.append(reading)
                    }

                    val pollen = latestPlace!!.pollenReading()
                    if (pollen != null) {
                        val name = pollen.name
                        val value = pollen.value
                        val level = pollen.level
                        val pollenText = String.format("%s %s %s, ", name, value, level)
                        builder.append(pollenText)
                    }
                    // Drops the ", " left by the last appended reading.
                    // With neither reading, the colon goes instead.
                    placeDescription = builder.removeSuffix(", ").removeSuffix(":").toString()
                }

                // ShareData takes the title, the description text and the place URL, in that
                // order.
                val shareData = ShareData(placeName, placeDescription, placeUrl)
                shareContent(this@PlaceDetailActivity, shareData)
                handled = true
            }
            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /** {@inheritDoc}  */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after onCreate, so all view fields are already looked up when binding starts here.
        super.onPostCreate(savedInstanceState)

        val res = resources
        val gaugeSize = res.getDimensionPixelSize(R.dimen.detail_gauge_size)
        gridGap = res.getDimensionPixelSize(R.dimen.spacing_medium)
        rowGap = res.getDimensionPixelSize(R.dimen.spacing_small)

        val cardGap = res.getDimensionPixelSize(R.dimen.list_card_margin)

        screenWidth = (applicationContext.getSystemService(Context.WINDOW_SERVICE)
                as WindowManager).defaultDisplay.width

        // get the intent data
        val intent = intent
        // Two launch forms match the two openPlaceDetail functions: a parcelable under "PLACE", or
        // plain "PLACE_ID" and "PLACE_NAME" strings.
        val place = intent.getParcelableExtra<Place>("PLACE")

        if (place != null) {
            placeId = place.placeId
            placeName = place.name
            // The "LATEST" extra is read only in the Place form; in the id form latestPlace stays
            // null.
            latestPlace = intent.getParcelableExtra("LATEST")

        } else {
            placeId = intent.getStringExtra("PLACE_ID")
            placeName = intent.getStringExtra("PLACE_NAME")
        }

        // initial binding
        if (latestPlace != null) {
            // With readings already known, the screen is filled at once and those readings are
            // handed to loadPlace; otherwise loadPlace gets null. Either way placeId must be
            // present, or !! throws.
            bindLatestReadings(latestPlace)
            bindPlaceSummary(latestPlace!!.weather)
            bindReadingCards(latestPlace, null)

            dataLoader!!.loadPlace(placeId!!, latestPlace!!.readings)

        } else {
            dataLoader!!.loadPlace(placeId!!, null)
        }
        title = placeName

        val bundle = Bundle()
        bundle.putString("placeID", placeId)
        bundle.putString("name", placeName)
        // The safe call skips logging when no analytics instance is held.
        AnalyticsHolder.analytics?.logEvent("detail", bundle)
    }

    /** {@inheritDoc}  */
    override fun onStop() {
        super.onStop()

        if (chartTypeMenu != null) {
            // Dismisses the chart-type popup when the screen stops, so it is not left showing.
            chartTypeMenu!!.dismiss()
        }
    }


    /** {@inheritDoc}  */
    override fun onClick(v: View) {
        when (v.id) {
        
            // The tag's text is used directly as the URL.
            R.id.market_reviews -> {
                AppHelper.openWebPage(this@PlaceDetailActivity, 
                    v.tag.toString(), null, true)
            }

            // reading cards
            R.id.realTimeData -> {
                // The tag text names the guide page, e.g. a tag of "pm25" opens
                // ".../en/pm25.html".
                val kind = v.tag.toString()
                val urlString = "https://guide.docs.example/en/$kind.html"
                AppHelper.openWebPage(this@PlaceDetailActivity, 
                    urlString, null, false)
            }
            
            // readings 
            R.id.readings_link -> {
                // Returns without opening anything when the app has no reading kind; app itself
                // must be non-null.
                val kind = dataLoader!!.app!!.readingKind ?: return
                // The URL is built from the current language and kind, and both are also sent to
                // analytics.
                val urlString = String.format("https://docs.example/readings/%s/%s.html",
                    App.instance.language, kind)
                AppHelper.openWebPage(this@PlaceDetailActivity,
                    urlString, null,false)

                val analyticsArgs =
                    hashMapOf("kind" to kind, "url" to urlString)
                AnalyticsHolder.trackEvent("detail_readings", analyticsArgs)
            }

            // air quality info
            R.id.quality_info_link -> {
                val urlString = "https://guide.docs.example/en/aqc.html"
                AppHelper.openWebPage(this@PlaceDetailActivity,
                    urlString, null,false)
            }

            // advice
            R.id.advice_item -> {
                // The view's content description carries the URL and its tag an optional icon
                // name; without a description nothing happens.
                val description = v.contentDescription
                val icon = v.tag?.toString()
                if (description == null) {
                    return
                }
                val urlString = StringBuilder(description).toString()

                AppHelper.openWebPage(this@PlaceDetailActivity, 
                    urlString, null, true)

                val analyticsArgs = HashMap<String, String>()
                // The icon key is added to the analytics arguments only when a tag is present.
                if (icon != null) {
                    analyticsArgs["icon"] = icon
                }
                analyticsArgs["url"] = urlString
                AnalyticsHolder.trackEvent("detail_advice", analyticsArgs)
            }

            //  chart type menu
            R.id.chart_type -> {
                // The popup is built once and reused; its items come from menu_chart_type.
                if (chartTypeMenu == null) {
                    chartTypeMenu = PopupMenu(this, chartTypeButton!!)
                    chartTypeMenu!!.inflate(R.menu.menu_chart_type)
                    chartTypeMenu!!.setOnMenuItemClickListener(menuItemListener)
                }
                chartTypeMenu!!.show()
            }

            // trends menu
            R.id.chart_label -> {
                // Nothing happens without latest readings or when they are empty.
                if (latestPlace != null) {
                    val readings = latestPlace!!.readings
                    if (!isListEmpty(readings)) {
                        // Built once from the readings present at the first click; each item gets
                        // R.id.none as its id and its list index as its order, which
                        // menuItemListener uses to find the reading again.
                        if (trendsMenu == null) {
                            trendsMenu = PopupMenu(this, trendsButton!!)
                            trendsMenu!!.setOnMenuItemClickListener(menuItemListener)
                            val menu = trendsMenu!!.menu
                            for (i in 0 until readings!!.size) {
                                val reading = readings[i]
                                menu.add(0, R.id.none, i, reading.name)
                            }
                        }
                        trendsMenu!!.show()
                    }
                }
            }
            
            // data sources
            R.id.source -> {
                // The view's content description is the data-source URL.
                val urlString = v.contentDescription.toString()
                AppHelper.openWebPage(this@PlaceDetailActivity, 
                    urlString, null,false)

                val analyticsArgs = hashMapOf("url" to urlString)
                AnalyticsHolder.trackEvent("detail_dataSource", analyticsArgs)
            }
        }
    }

    /**
     * Both popups are created on first click; only chartTypeMenu is released in onDestroy.
     */
    private var trendsMenu: PopupMenu ?= null
    private var chartTypeMenu: PopupMenu ?= null

    // picks the reading or the chart mode from the popup menus and reloads the chart
    private val menuItemListener = PopupMenu.OnMenuItemClickListener { item ->
        if (item.itemId == R.id.none) {
            // Trends items carry R.id.none and their reading index as order; any other id comes
            // from the chart-type menu and becomes chartMode.
            selectedReading = latestPlace!!.readings!![item.order]
            trendsButton!!.text = selectedReading!!.name
        } else {
            chartMode = item.itemId
            chartTypeButton!!.text = item.title
        }
        // Both choices reload history with the current reading and mode, e.g. picking the month
        // item sets chartMode to menu_trends_month and loadHistory calls fetchHistory(placeId,
        // reading, false).
        loadHistory(selectedReading, chartMode)
        true
    }


    /** {@inheritDoc} */
    override fun updateChartData(data: ArrayMap<*, *>?, yAxisValues: ArrayList<*>?) {
        // The loading bar is hidden even when data is null or empty, in which case the chart keeps
        // what it showed.
        loadingBar?.visibility = View.GONE

        val chart = chartView!!
        val reading = selectedReading!!
        if (data != null && !data.isEmpty()) {
            // Yearly data is drawn here with setYearData, while showChart draws only day and month
            // modes.
            chart.setYearData(data, yAxisValues, reading.name)
        }
    }


    /** Updates the chart data  */
    override fun showChart(data: ArrayList<*>?, yAxisValues: ArrayList<*>?) {

        loadingBar?.visibility = View.GONE
        // For any other chartMode, such as year, only the loading bar is hidden and the chart is
        // not changed.
        when (chartMode) {
            R.id.menu_trends_day -> {
                chartView!!.setData(chartView!!.DAY_MODE, data, yAxisValues, selectedReading!!.name)
                cursorLabel!!.visibility = View.VISIBLE
            }

            R.id.menu_trends_month -> {
                chartView!!.setData(chartView!!.MONTH_MODE, data, yAxisValues, selectedReading!!.name)
                cursorLabel!!.visibility = View.VISIBLE
            }
        }
    }

    /** Loads the history of a reading for the given chart mode  */
    override fun loadHistory(reading: AirReading?, mode: Int) {
        if (reading == null) {
            return
        }
        // The loading bar stays visible until showChart, updateChartData or bindReadingCards with
        // a series hides it.
        loadingBar!!.visibility = View.VISIBLE

        // Year and month both use fetchHistory, told apart by the boolean; day uses findHistory.
        when (mode) {
            R.id.menu_trends_year -> dataLoader!!.fetchHistory(placeId!!, reading, true)

            R.id.menu_trends_month -> dataLoader!!.fetchHistory(placeId!!, reading, false)

            R.id.menu_trends_day -> dataLoader!!.findHistory(placeId!!, reading, false)
        }
    }


    /** {@inheritDoc} */
    override fun bindLatestReadings(latestPlace: LatestReadings?) {

        // Starts VISIBLE and becomes GONE only when there is no pollen reading; after the branch
        // it is applied to the link and label, so a pollen reading shows them again.
        var visibility = View.VISIBLE
        if (latestPlace != null && !isListEmpty(latestPlace.readings)) {

            val readings = latestPlace.readings
            // The first reading in the list drives the primary gauge.
            val primaryReading = if (isIndexOutOfBounds(0, readings)) null else readings!![0]
            if (primaryReading != null) {

                // primary
                primaryLabel!!.text = primaryReading.level
                primaryLabel!!.setTextColor(primaryReading.color)
                // Ratios are scaled to percent, e.g. 0.42 sets the gauge to 42 in the reading's
                // color.
                primaryGauge!!.setValue(primaryReading.ratio * 100, primaryReading.color, true)
                primaryGauge!!.visibility = View.VISIBLE
                primaryLabel!!.visibility = View.VISIBLE
                qualityInfoLink!!.visibility = View.VISIBLE
            }

            val pollenReading = latestPlace.pollenReading()
            if (pollenReading == null) {
                visibility = View.GONE
                readingsLink!!.visibility = View.GONE
                secondaryLabel!!.visibility = View.GONE
                secondaryGauge!!.visibility = View.GONE

            } else {
                readingsLink!!.text = pollenReading.name
                secondaryLabel!!.text = pollenReading.level
                secondaryLabel!!.setTextColor(pollenReading.color)
                secondaryGauge!!.setValue(pollenReading.ratio * 100, pollenReading.color, true)
            }

            // secondary
            readingsLink!!.visibility = visibility
            secondaryLabel!!.visibility = visibility
            // Returning here keeps the no-data message hidden; it is shown only for null or empty
            // readings.
            return
        }

        noDataView!!.visibility = View.VISIBLE
    }


    /**
     * Sets the weather data
     *
     * @param weather the weather data
     */
    override fun bindPlaceSummary(weather: WeatherEntry?) {

        // With no weather the summary views are left as they are.
        if (weather == null) {
            return
        }

        val res = resources
        titleView!!.text = weather.weather
        subtitleView!!.text = weather.getTemperatureText(res)
        iconView!!.setImageResource(IconLoader.load(res, weather.icon))

        // The UV index is shown out of 11, e.g. 7 gives "7/11".
        uvIndexView!!.text = "${weather.uvIndex}/11"

        descriptionView!!.text = weather.humidity

        // A negative speed means no wind value, shown as "--".
        if (weather.windKph < 0) {
            windSpeedView!!.text = "--"

        } else {
            val speed = if (App.instance.useMetric)
                res.getString(R.string.text_kph, weather.windKph)
            else
                res.getString(R.string.text_mph, Math.round(weather.windKph * 0.6213712f))
            windSpeedView!!.text = speed
        }
    }


    /**
     * Fills the grid with a card for every reading except the index and pollen ones,
     * and shows the chart when its series is already known.
     */
    override fun bindReadingCards(latestPlace: LatestReadings?, series: ChartSeries?) {
        if (latestPlace != null) {
            val readings = latestPlace.readings
            if (!isListEmpty(readings)) {
                // Clears cards from an earlier bind so rebinding does not duplicate them.
                readingGrid!!.removeAllViewsInLayout()
                var index = 0
                for (reading in readings!!) {
                    // The "index" reading becomes the charted reading and gets no card; with
                    // several, the last one wins.
                    if ("index" == reading.type) {
                        selectedReading = reading
                        trendsButton!!.text = selectedReading!!.name
                        continue
                    }
                    // Pollen readings are skipped too, so position counts only readings that get a
                    // card.
                    if ("pollen" != reading.kind) {
                        val grid = readingGrid!!
                        val position = index++
                        // three cards per row
                        if (columnWidth == 0) {
                            // Computed once per activity, then kept until onConfigurationChanged
                            // changes it.
                            columnWidth = (screenWidth - gridGap * 4) / 3
                        }
                        // Inflated without attaching, so the GridLayout params are set before
                        // addView.
                        val card = inflater!!.inflate(R.layout.item_reading_card, readingGrid, false)
                        val descriptionText = card.findViewById<TextView>(R.id.reading_description)!!
                        val titleText = card.findViewById<TextView>(R.id.reading_title)!!
                        val valueText = card.findViewById<TextView>(R.id.reading_value)!!
                        val bar = card.findViewById<LinearProgressBar>(R.id.reading_bar)!!
                        card.tag = reading.kind
                        card.setOnClickListener(this)
                        titleText.text = reading.name
                        valueText.text = reading.value
                        descriptionText.text = reading.unit
                        bar.setProgress(reading.ratio * 100, reading.color)

                        val params = card.layoutParams as GridLayout.LayoutParams
                        params.width = columnWidth
                        // Cards 0 to 2 form the first row with no top margin; card 3 gives 3 / 3 =
                        // 1 and so gets rowGap above it.
                        if (position / 3 > 0) {
                            params.topMargin = rowGap
                        }
                        grid.addView(card)
                    }
                }
                // Without a series the chart is not touched and the loading bar keeps its state.
                if (series == null) {
                    return
                }
                chartView!!.setScrollListener(scrollListener)
                // The initial series is always drawn in day mode, matching the starting chartMode.
                chartView!!.setData(chartView!!.DAY_MODE, series.data, series.yAxisValues, series.name)
                cursorLabel!!.visibility = View.VISIBLE
                loadingBar!!.visibility = View.GONE
            }
        }
    }

    // gauges
    private var gaugeContainer: LinearLayout? = null
    /**
     * View references are nullable because they are assigned in onCreate, after construction.
     */
    private var primaryGauge: AirMeterView? = null
    private var secondaryGauge: AirMeterView? = null
    private var qualityInfoLink: TextView? = null
    private var readingsLink: TextView? = null
    private var noDataView: TextView? = null
    private var primaryLabel: TextView? = null
    private var secondaryLabel: TextView? = null

    // weather
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var descriptionView: TextView? = null
    private var windSpeedView: TextView? = null
    private var uvIndexView: TextView? = null
    private var primaryContainer: LinearLayout? = null
    private var secondaryContainer: LinearLayout? = null

    // charts
    private var readingGrid: GridLayout? = null
    /**
     * JvmField exposes cursorLabel and loadingBar as plain public fields to Java code.
     */
    @JvmField var cursorLabel: TextView? = null
    private var chartView: AirChartView? = null
    @JvmField var loadingBar: ProgressBar? = null

    // trends
    private var trendsButton: TextView? = null
    private var chartTypeButton: TextView? = null

    /**
     * These two launchers produce the two intent forms that onPostCreate reads.
     */
    companion object {
        /** Opens the detail of a place known by id and name (links, notifications, map). */
        fun openPlaceDetail(context: Context, placeId: String?, placeName: String?) {
            val intent = Intent(context, PlaceDetailActivity::class.java)
            intent.putExtra("PLACE_ID", placeId)
            intent.putExtra("PLACE_NAME", placeName)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Opens the detail of a place from a list (stations). */
        fun openPlaceDetail(context: Context, place: Place) {
            val intent = Intent(context, PlaceDetailActivity::class.java)
            // No "LATEST" extra is added here, so the screen starts without readings and waits for
            // loadPlace.
            intent.putExtra("PLACE", place)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
