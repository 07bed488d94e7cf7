/*
 * Shows the alert settings screen: a list header of switches set from AppSettings, followed by one
 * row per subscribed place. onCreate builds the header, loads places from DatabaseHelper and puts
 * a synthetic primary-station row at position 0, so index 0 always stands for the nearby-station
 * preference rather than a database row. Row switches and the header's more_info view both send
 * taps to onClick, which applies a change at once and then calls AppHelper.registerNotifications.
 * The save menu item passes the three alert switch states to a BackgroundTask, and onDestroy
 * cancels that task if it is still running and releases the views.
 */
package au.org.lorsarex.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import adapter.SubscriptionListAdapter
import api.ApiClient
import app.airquality.PlaceRow
import app.alerts.AppSettings
import app.alerts.DatabaseHelper
import app.ui.listeners.BackgroundTask
import app.ui.listeners.NotificationToggleListener
import app.ui.listeners.ProgressActivity
import app.util.AppUtils
import au.org.lorsarex.App
import app.core.AppHelper
import au.org.lorsarex.R

class NotificationActivity : ProgressActivity(), View.OnClickListener {
    @JvmField var soundSwitch: SwitchCompat? = null
    private var settingsLink: TextView? = null

    /**
     * These three switches hold the daily, pollution and allergy states that the save action reads
     * at the moment it is pressed.
     */
    @JvmField var dailySwitch: SwitchCompat? = null
    @JvmField var pollutionSwitch: SwitchCompat? = null
    @JvmField var allergySwitch: SwitchCompat? = null

    private var listView: ListView? = null
    private var headerView: LinearLayout? = null
    private var adapter: SubscriptionListAdapter? = null
    @JvmField var apiClient: ApiClient? = null

    private var database: DatabaseHelper? = null
    @JvmField var prefs: AppSettings? = null
    /**
     * Place rows shown by the adapter; index 0 is the synthetic primary-station row added in
     * onCreate, and the rest come from the database in the order it returns them.
     */
    @JvmField var items: ArrayList<PlaceRow>? = null
    /**
     * One listener instance, built with this activity, handles the sound, pollution, allergy and
     * daily switches.
     */
    private val checkListener: NotificationToggleListener

    /**
     * The last save task started; onDestroy cancels it only while it is neither cancelled nor
     * finished.
     */
    private var saveTask: BackgroundTask? = null

    init {
        checkListener = NotificationToggleListener(this, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification)

        val mToolbar: Toolbar? = findViewById(R.id.toolbar_id)
        setSupportActionBar(mToolbar)
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()
        setTitle(R.string.about_notification_title)

        // Settings must be loaded before any switch below is set from them.
        prefs = AppSettings.Companion.getSettings()

        listView = findViewById<View>(R.id.listview) as ListView
        headerView = AppUtils.inflateLayout(
            this,
            listView!!,
            R.layout.subscription_header
        ) as LinearLayout?

        val link: View? = headerView!!.findViewById(R.id.more_info)
        dailySwitch = headerView!!.findViewById<View>(R.id.schedule) as SwitchCompat
        pollutionSwitch = headerView!!.findViewById<View>(R.id.recommend_alerts) as SwitchCompat
        allergySwitch = headerView!!.findViewById<View>(R.id.notification) as SwitchCompat

        // The more_info view may be either a switch or a text view. A switch mirrors the sound
        // preference, while a text view gets a trailing select icon and sends taps to onClick,
        // which opens the system notification settings.
        if (link is SwitchCompat) {
            soundSwitch = link
            soundSwitch?.setChecked(prefs!!.isNotificationSoundEnabled)
            soundSwitch?.setOnCheckedChangeListener(checkListener)
        } else {
            val icon = VectorDrawableCompat.create(
                resources,
                R.drawable.select,
                theme
            )

            settingsLink = link as TextView
            settingsLink!!.setOnClickListener(this)
            settingsLink!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                icon,
                null
            )
        }

        pollutionSwitch!!.setChecked(prefs!!.isNotificationPollutionEnabled)
        pollutionSwitch!!.setOnCheckedChangeListener(checkListener)

        allergySwitch!!.setChecked(prefs!!.isNotificationAllergyEnabled)
        allergySwitch!!.setOnCheckedChangeListener(checkListener)

        dailySwitch!!.setChecked(prefs!!.isNotificationDailyEnabled)
        dailySwitch!!.setOnCheckedChangeListener(checkListener)

        // The header is added before setAdapter at the end of onCreate, an order older ListView
        // versions require.
        listView!!.addHeaderView(headerView)
        database = DatabaseHelper.Companion.getInstance(this)

        // The cast to ArrayList lets the primary row be inserted at the front, so the list
        // returned by the database helper is changed in place.
        items = database!!.placeList as ArrayList<PlaceRow>

        val app = App.instance

        // The first row stands for the primary station
        val place = PlaceRow()
        // Its checked state comes from the nearby-station preference, not from the database,
        // matching how onClick writes index 0 back.
        place.selected = prefs!!.isNearbyStationEnabled
        // This is null when no nearest station is set.
        place.title = app.nearestStation?.placeId
        place.subtitle = getString(R.string.primary_station_subtitle)
        items!!.add(0, place)

        adapter = SubscriptionListAdapter(this, items!!)
        // Row switch taps come back to onClick through this listener.
        adapter!!.clickListener = this

        listView!!.setAdapter(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling with true interrupts a task that is still running; a task that has already
        // finished or been cancelled is left alone.
        if (saveTask != null && !saveTask!!.isCancelled() && saveTask!!.status != AsyncTask.Status.FINISHED) {
            saveTask!!.cancel(true)
            saveTask = null
        }

        if (settingsLink != null) {
            settingsLink!!.setOnClickListener(null)
        }
        if (soundSwitch != null) {
            soundSwitch!!.setOnCheckedChangeListener(null)
        }

        // Detaching the items, click listener, header and adapter drops the references that the
        // views hold back to this activity.
        adapter!!.items = null
        adapter!!.clickListener = null
        listView!!.removeHeaderView(headerView)
        listView!!.setAdapter(null)

        soundSwitch = null
        headerView = null
        adapter = null
        listView = null
        apiClient = null
    }

    override fun onClick(btn: View) {
        if (btn.getId() == R.id.more_info) {
            try {
                val intent = Intent()
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )

                // Below Android O, the app details page is opened through a package URI. From O
                // on, the app's notification settings page takes the package name as an extra.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    val uri = Uri.fromParts("package", getPackageName(), null)
                    intent.setData(uri)
                } else {  // Android O (Oreo) and above
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra(
                        "android.provider.extra.APP_PACKAGE",
                        getPackageName()
                    )
                }
                // If no activity handles the intent, startActivity throws and the empty catch
                // leaves the screen as it was.
                startActivity(intent)
            } catch (e: Exception) {
            }
        } else if (btn is SwitchCompat) {
            // The row position is read from the tag_position tag and must be an Int.
            val tag = btn.getTag(R.id.tag_position)
            val index = tag as Int

            // A null row ends the click before any state changes.
            val item = adapter!!.getItem(index) as PlaceRow? ?: return
            item.selected = btn.isChecked()
            // For example, tapping the row at index 0 stores the nearby-station flag in
            // AppSettings, while the row at index 2 calls toggleSubscription on that database
            // place. In both cases the row's selected flag is updated first and notifications are
            // registered again afterwards.
            if (index == 0) {
                prefs!!.setNearbyStationEnabled(btn.isChecked())
            } else {
                database!!.toggleSubscription(item)
            }
            AppHelper.registerNotifications(applicationContext)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.item_save) {
            // The API client is created on the first save and reused afterwards.
            if (apiClient == null) {
                apiClient = ApiClient.Companion.getApiClient(
                    applicationContext
                )
            }
            showProgress()
            // The progress indicator is shown first, and the states are passed in a fixed order:
            // pollution, allergy, daily. Each press replaces saveTask, so onDestroy can cancel
            // only the latest task.
            saveTask = BackgroundTask(1, this)
            saveTask?.execute(
                pollutionSwitch!!.isChecked,
                allergySwitch!!.isChecked,
                dailySwitch!!.isChecked
            )
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Opens the alert settings. */
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationActivity::class.java))
        }
    }
}
