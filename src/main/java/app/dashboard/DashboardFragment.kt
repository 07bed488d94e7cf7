/*
 * Hosts the dashboard list: onCreate builds a DashboardLoader, wires it to app services and a
 * broadcast receiver, and the loader reports back through onDashboardsLoaded, which fills a
 * DashboardAdapter shown in a SlideRecyclerView inside a pull-to-refresh layout. Pull-to-refresh,
 * returning from the places screen and returning from a settings screen all lead back into the
 * loader's reload or requestLocation. The share menu item turns the adapter's items into a text
 * summary and one JPEG, built by binding, measuring and drawing each row off-screen. The
 * needsRefresh and ratingPromptPending flags carry state between lifecycle calls. onDestroy tears
 * the loader down in a set order and drops every reference.
 */
package app.dashboard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BulletinHolder
import adapter.DashboardAdapter
import adapter.ExtendedItemClickListener
import adapter.DashboardCardHolder
import au.org.lorsarex.App
import au.org.lorsarex.R
import au.org.lorsarex.activity.PlaceDetailActivity
import au.org.lorsarex.activity.PlacesActivity
import au.org.lorsarex.activity.SettingActivity
import au.org.lorsarex.activity.WebActivity
import android.util.LruCache
import app.alerts.AppSettings
import app.alerts.DatabaseHelper
import app.alerts.ShareData
import decoration.SlideCallback
import decoration.SpacingDecoration
import io.bravotia.widget.RefreshLayout
import io.bravotia.widget.recycler.SlideRecyclerView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import app.dashboard2.DashboardCallback
import app.dashboard2.DashboardLoader
import app.dashboard2.LoadDashboardsTask
import app.dashboard.PlaceDeleteListener
import app.airquality.AppConfig
import app.airquality.PromoCard
import app.airquality.BulletinItem
import app.airquality.ListItem
import app.airquality.PlaceSummary
import app.airquality.SpacerItem
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import spacing.Orientation
import analytics.AnalyticsHolder
import events.Subscription
import app.util.AppUtils

/**
 * Serves as the loader's callback, the refresh listener and the adapter's click listener, so all
 * three flows end in methods of this class.
 */
class DashboardFragment : Fragment(), DashboardCallback, OnRefreshListener, ExtendedItemClickListener {
    var refreshLayout: RefreshLayout? = null
    var recyclerView: SlideRecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Built by setupAdapter and cleared in onDestroy; the share path checks it for null, while
     * onItemClick asserts on it.
     */
    @JvmField
    var adapter: DashboardAdapter? = null
    var itemDecoration: SpacingDecoration? = null
    /**
     * Set in onCreateView and copied into every new adapter by setupAdapter.
     */
    var cardWidth: Int = 0
    var itemSpacing: Int = 0
    /**
     * Set when the user is sent to a settings screen; onStart reads it once and clears it.
     */
    var needsRefresh = false
    /**
     * Shared by the add menu item and the order-13 action; onActivityResult reloads only for this
     * code together with RESULT_OK.
     */
    val activityRequestCode = 1
    /**
     * onRequestPermissionsResult does not compare against this code, so it handles every
     * permission request made here.
     */
    val permissionRequestCode = 2

    @JvmField
    var dashboardPresenter: DashboardLoader? = null
    /**
     * Holds one holder per view type, is used only while building the share image, and is cleared
     * at the end of each share.
     */
    var viewHolderCache: HashMap<Int, ViewHolder>? = null

    /**
     * Stays true until the first non-empty load, so the survey prompts are checked at most once
     * per fragment instance.
     */
    var ratingPromptPending = true

    override fun onCreate(bundle: Bundle?) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked.
        setHasOptionsMenu(true)
        super.onCreate(bundle)
        val activity = requireActivity()
        // The loader gets its callback, context, services and empty lists first; reload and
        // requestLocation are only called further down, once all of these are assigned.
        val loader = DashboardLoader()
        loader.callback = this
        loader.context = activity
        val app = App.instance
        loader.app = app
        loader.database = DatabaseHelper.Companion.getInstance(app)
        loader.preferences = AppSettings.Companion.getSettings()
        loader.nearbySection = SpacerItem(R.string.section_header_first, 11)
        loader.savedPlaceSection = SpacerItem(R.string.section_header_second, 12)
        loader.dashboards = ArrayList<Any>()
        loader.nearbyDashboards = ArrayList<Any>()
        loader.savedDashboards = ArrayList<Any>()

        // Create and store a device id on first start
        val preferences = loader.preferences!!
        // getString with a null default makes a missing key and a stored empty value both count as
        // no id, so the id is created once and then reused.
        if (TextUtils.isEmpty(preferences.preferences!!.getString(preferences.deviceIdKey, null))) {
            val context: Context = loader.app!!
            var deviceId: String?
            try {
                val packageInfo = context.packageManager.getPackageInfo("au.org.lorsarex", PackageManager.GET_SIGNATURES)
                val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                // Only firstInstallTime from the package info goes into the hash, together with
                // brand, model and ANDROID_ID; NameNotFoundException leaves deviceId null so the
                // fallbacks below run.
                deviceId = AppUtils.md5(Build.BRAND + Build.MODEL + androidId + packageInfo.firstInstallTime)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                deviceId = null
            }
            // Fallback chain: the hash, then the raw ANDROID_ID, then a random UUID with its four
            // dashes removed, turning 36 characters into 32.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Regex("-").replace(UUID.randomUUID().toString(), "")
                }
            }
            val savedPreferences = loader.preferences!!
            val editor = savedPreferences.preferences!!.edit()
            editor.putString(savedPreferences.deviceIdKey, deviceId)
            // commit writes synchronously, so the id is stored before the loader is started below.
            editor.commit()
            // The app object gets the id only on this first-run path.
            loader.app!!.deviceId = deviceId!!
        }

        // This registration is paired with unregisterReceiver in onDestroy; both use loader.context.
        if (loader.receiver == null) {
            loader.receiver = Subscription(2, loader)
            val filter = IntentFilter()
            // Priority 999 places this receiver early among receivers of an ordered broadcast for
            // these four actions.
            filter.priority = 999
            filter.addAction("au.org.lorsarex.PLACES_CHANGED")
            filter.addAction("au.org.lorsarex.NEARBY")
            filter.addAction("au.org.lorsarex.DISPLAY")
            filter.addAction("au.org.lorsarex.REFRESH_DASHBOARDS")
            val receiverContext: Context = loader.context
            // On API 33 and later, registration goes through ContextCompat.
            if (Build.VERSION.SDK_INT >= 33) {
                ContextCompat.registerReceiver(receiverContext, loader.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            } else {
                receiverContext.registerReceiver(loader.receiver, filter)
            }
        }
        // Results of both calls are delivered to the callback assigned above, that is, to
        // onDashboardsLoaded.
        loader.reload()
        loader.requestLocation()
        // Assigned last; every later lifecycle method asserts on dashboardPresenter with !!, and
        // each of those asserts throws once onDestroy has nulled it.
        dashboardPresenter = loader

        // The analytics instance may be null, in which case nothing is logged.
        AnalyticsHolder.analytics?.logEvent("dashboard", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root is the RefreshLayout itself, so it also serves as the fragment's view.
        val view = inflater.inflate(R.layout.f_dashboard, container, false) as RefreshLayout
        refreshLayout = view
        recyclerView = view.findViewById(R.id.recycler)
        view.setOnRefreshListener(this)
        view.setColorSchemeResources(R.color.accentColor)

        getContext()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.card_margin)
        // One third of the usable width: on a 1080 px screen with 24 px padding on each side,
        // (1080 - 48) / 3 = 344. It must be ready here because onViewCreated, which runs next,
        // copies it into the adapter.
        cardWidth = (getResources().displayMetrics.widthPixels - recyclerView!!.paddingLeft -
                recyclerView!!.paddingRight ) / 3
        // Puts card_margin between items; the same itemSpacing also separates rows in the share
        // image.
        itemDecoration = SpacingDecoration().apply {
            spacing = itemSpacing
            orientation = Orientation(1)
        }
        recyclerView?.let { slideRecyclerView ->
            with (slideRecyclerView) {
                setHasFixedSize(false)
                setLayoutManager(this@DashboardFragment.layoutManager)
                addItemDecoration(itemDecoration!!)

                // Swipe handling: PlaceDeleteListener receives the recycler's touch callbacks, and
                // an ItemTouchHelper driven by SlideCallback is attached to the same recycler.
                setTouchEventCallback(PlaceDeleteListener(this@DashboardFragment))
                slideEnabled = true
                itemTouchHelper = ItemTouchHelper(SlideCallback(slideRecyclerView)).apply {
                    attachToRecyclerView(slideRecyclerView)
                }
            }
        }

        // The spinner is switched on at creation and stays on until onDashboardsLoaded switches it
        // off.
        refreshLayout?.let {
            if (!it.refreshing) {
                it.setRefreshing(true)
            }
        }
        return refreshLayout!!
    }

    /**
     * Tear-down order: view listeners, adapter and decoration first, then the loader's lists,
     * tasks, receiver and location updates, and last every reference held by the loader and by
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        with (refreshLayout!!) {
            setOnRefreshListener(null)
        }
        with (recyclerView!!) {
            setLayoutManager(null)
            setTouchEventCallback(null)
            setAdapter(null)
            removeItemDecoration(itemDecoration!!)
        }

        val loader = dashboardPresenter!!
        // Set before the lists are cleared and the tasks cancelled.
        loader.destroyed = true
        // Under the lock a load task rebuilds the lists with.
        synchronized(loader) {
            loader.dashboards.clear()
            loader.nearbyDashboards.clear()
            loader.savedDashboards.clear()
        }
        // Each task is cancelled with interruption only if isRunning reports it as running, and
        // its reference is then dropped.
        if (DashboardLoader.isRunning(loader.dashboardTask)) {
            loader.dashboardTask!!.cancel(true)
            loader.dashboardTask = null
        }
        if (DashboardLoader.isRunning(loader.nearbyTask)) {
            loader.nearbyTask!!.cancel(true)
            loader.nearbyTask = null
        }
        loader.receiver?.let {
            loader.context.unregisterReceiver(it)
        }
        val tracker = loader.locationTracker
        // Location teardown runs only when both a tracker and a callback exist. The callback is
        // removed from the tracker's listener list under the tracker's lock, the tracker state is
        // reset to 0, and its listener's updates are removed from the location manager.
        if (tracker != null) {
            val observer = loader.locationCallback
            if (observer != null) {
                synchronized(tracker) {
                    tracker.listeners.remove(observer)
                }
                val currentTracker = loader.locationTracker!!
                currentTracker.state = 0
                currentTracker.locationListener?.let {
                    currentTracker.locationManager.removeUpdates(it)
                }
                loader.locationTracker = null
                loader.locationCallback = null
            }
        }
        // After this point the loader holds no app, callback, database or preference reference.
        loader.app = null
        loader.callback = null
        loader.database = null
        loader.preferences = null
        loader.locationTracker = null

        adapter?.release()
        adapter = null
        recyclerView = null
        layoutManager = null
        refreshLayout = null
        dashboardPresenter = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_dashboard, menu)
        menu.findItem(R.id.action_share)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add -> {
                // The result comes back through onActivityResult, which reloads on RESULT_OK.
                startActivityForResult(Intent(getContext(), PlacesActivity::class.java), activityRequestCode)
                true
            }
            // Share builds one text line per place and one tall JPEG of every row, then passes
            // both to AppUtils.shareContent.
            R.id.action_share -> {
                val appName = getString(R.string.app_name)
                val builder = StringBuilder()
                adapter?.let { adapter ->
                    for (i in 0 until adapter.getItemCount()) {
                        val item = adapter.getItemAt(i) as ListItem?
                        item?.let {
                            // Only items whose order is 10 are summarised; they are cast to
                            // PlaceSummary, and their latest and place values must be non-null.
                            if (10 == it.order) {
                                (it as PlaceSummary).run {
                                    val reading = latest!!.indexReading()
                                    // Example: place Home, index reading X 42 u and pollen reading
                                    // P 3 v give "Home:  X 42 u P 3 v ," appended to the body.
                                    builder.append(String.format("%s: ", place!!.name))
                                    reading?.let {
                                        builder.append(String.format(" %s %s %s ", it.name, it.value, it.unit))
                                    }
                                    latest!!.pollenReading()?.let {
                                        builder.append(String.format("%s %s %s", it.name, it.value, it.unit))
                                    }
                                    builder.append(" ")
                                    builder.append(",")
                                }
                            }
                        }
                    }
                }

                val textBody = builder.toString()
                var imgFilePath: String? = null
                adapter?.let {
                    // Save dashboards image to file
                    val padding = getResources().getDimensionPixelSize(R.dimen.page_margin)
                    val width = recyclerView!!.width - (padding * 2)
                    val height = getResources().getDimensionPixelSize(R.dimen.link_height)
                    val imageWidth = recyclerView!!.width
                    val count = adapter!!.getItemCount()
                    // android.util.LruCache counts each entry as 1 unless sizeOf is overridden, so
                    // this cap is a number of bitmaps; a 256 MB heap limit gives 262144 / 8 =
                    // 32768.
                    val memClass = (Runtime.getRuntime().maxMemory() / 1024).toInt()
                    val cacheSize = memClass / 8
                    val bitmapCache = LruCache<String, Bitmap>(cacheSize)
                    // Render the dashboards in to bitmaps
                    var imageHeight = height
                    for (i in 0 until count) {
                        val viewType = adapter!!.getItemViewType(i)
                        if (viewHolderCache == null) {
                            viewHolderCache = HashMap()
                        }
                        // A holder is created against the recycler once per view type and then
                        // reused for every row of that type.
                        val viewHolder = viewHolderCache!![viewType] ?: adapter!!.createViewHolder(recyclerView!!, viewType).also {
                            viewHolderCache!![viewType] = it
                        }
                        // For view types 2 and 3, the bulletin container is emptied before
                        // binding, so views from the row last bound to this reused holder do not
                        // remain.
                        if (2 == viewType || 3 == viewType) {
                            (viewHolder as DashboardCardHolder).bulletinLayout.removeAllViews()
                        }
                        adapter!!.bindViewHolder(viewHolder, i)

                        viewHolder.itemView.run {
                            val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                            // A layout height below 1 (match_parent, wrap_content or 0) is
                            // measured UNSPECIFIED so the row takes its natural height; a fixed
                            // positive height is measured EXACTLY.
                            val specMode = if (layoutParams.height < 1) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
                            val specHeight = if (layoutParams.height < 1) 0 else layoutParams.height
                            val heightSpec = View.MeasureSpec.makeMeasureSpec(specHeight, specMode)
                            measure(widthSpec, heightSpec)
                            layout(0, 0, measuredWidth, measuredHeight)
                            // The drawing cache is copied into a new bitmap and then destroyed, so
                            // the copy survives the next bind of the same holder.
                            isDrawingCacheEnabled = true
                            buildDrawingCache()
                            val bitmap = Bitmap.createBitmap(getDrawingCache())
                            destroyDrawingCache()
                            imageHeight += bitmap.height + itemSpacing
                            bitmapCache.put("$i", bitmap)
                            bitmap
                        }
                    }
                    val background = getResources().getDrawable(R.drawable.paper_background).apply {
                        // Stretched over the whole image, whatever the drawable's own width.
                        setBounds(0, 0, imageWidth, imageHeight)
                    }
                    // The canvas covers the full recycler width, so rows sit inside it with
                    // padding margins on both sides.
                    val backgroundBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                    val paperCanvas = Canvas(backgroundBitmap).apply {
                        background.draw(this)
                    }
                    // Draw the bitmaps on to the canvas
                    val paint = Paint().apply {
                        isFilterBitmap = true
                        isAntiAlias = true
                    }
                    // Row offsets advance by the same height plus itemSpacing that was added to
                    // imageHeight above.
                    var heightOffset = 0
                    for (i in 0 until count) {
                        bitmapCache.get("$i")?.let { bitmap ->
                            paperCanvas.drawBitmap(bitmap, padding.toFloat(), heightOffset.toFloat(), paint)
                            heightOffset += bitmap.height + itemSpacing
                            // Each row bitmap is recycled right after it is drawn; its cache entry
                            // is not read again.
                            bitmap.recycle()
                            bitmap
                        }
                    }
                    // Render the footer
                    paperCanvas.save()
                    // heightOffset now equals imageHeight minus height, so the footer, drawn at
                    // that offset, fills the last band exactly.
                    paperCanvas.translate(0f, heightOffset.toFloat())
                    val layoutInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    layoutInflater.inflate(R.layout.share_footer, null).let { footerLayout ->
                        footerLayout.layoutParams = RelativeLayout.LayoutParams(imageWidth, height)
                        footerLayout.measure(View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                        footerLayout.layout(0, 0, imageWidth, height)
                        footerLayout.draw(paperCanvas)
                    }
                    paperCanvas.restore()

                    // The current time in milliseconds makes the name, such as 1700000000000.jpg.
                    val fileName = System.currentTimeMillis().toString() + ".jpg"
                    // The external cache directory is used only while external storage is mounted;
                    // otherwise no file is written and imgFilePath stays null.
                    val cacheDir: File? =
                            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                                App.instance.externalCacheDir
                            } else null

                    // The path is only kept when writing and closing the file both succeed
                    imgFilePath = cacheDir?.let saveImage@{ directory ->
                        val file = File(directory, fileName)
                        var fileOutputStream: FileOutputStream? = null
                        try {
                            // An existing file of the same name is deleted before a new one is
                            // created.
                            if (file.exists()) {
                                file.delete()
                            }
                            file.createNewFile()
                            fileOutputStream = FileOutputStream(file)
                            // JPEG at quality 80; the PNG-like alpha of the ARGB bitmap is not
                            // kept in this format.
                            backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                            return@saveImage null
                        } finally {
                            try {
                                fileOutputStream?.flush()
                                fileOutputStream?.close()
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                return@saveImage null
                            }
                        }
                        file.absolutePath
                    }
                    // The full image is recycled whether or not saving succeeded, and cached
                    // holders are dropped so the next share creates them again.
                    backgroundBitmap.recycle()
                    viewHolderCache?.clear()
                }
                // imagePath is null whenever the image was not saved.
                val shareData = ShareData(appName, textBody, imagePath = imgFilePath)
                AppUtils.shareContent(requireActivity(), shareData)
                true
            }
            R.id.action_settings -> {
                SettingActivity.Companion.start(requireActivity())
                true
            }
            else -> false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only the add-place request with RESULT_OK reloads; other codes and a cancelled result do
        // nothing.
        if (activityRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            dashboardPresenter!!.reload()
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
    }

    override fun onStart() {
        super.onStart()
        // Consumes the flag, so one return from settings triggers exactly one location request.
        if (needsRefresh) {
            needsRefresh = false
            dashboardPresenter!!.requestLocation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An adapter with a null list is attached before any load result arrives; this needs
        // recyclerView, which onCreateView has already set.
        setupAdapter(null)
        val list = ArrayList<String>()
        // Both location permissions are asked for together whenever AppUtils reports location
        // access as missing.
        if (!AppUtils.hasLocationPermission(requireContext())) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION)
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            list.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        val permissions = list.toTypedArray()
        // Whatever the list holds, including nothing, is requested with code 2.
        requestPermissions(permissions, permissionRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array, as when the request is interrupted, changes nothing.
        if (grantResults.isNotEmpty()) {
            // A denied location permission skips the location request; a denied notification
            // permission does not.
            if (grantResults.indices.any {
                        // Example: location granted and notifications denied pass this test, so
                        // location is requested; a denied fine-location entry returns here.
                        PackageManager.PERMISSION_GRANTED != grantResults[it] && Manifest.permission.POST_NOTIFICATIONS != permissions[it]
                    }) {
                return
            }
            if (AppUtils.hasLocationPermission(requireContext())) {
                dashboardPresenter!!.requestLocation()
            }
        }
    }

    fun showRatingDialog(messageId: Int, url: String) {
        AlertDialog.Builder(requireContext()).run {
            setTitle(R.string.rating_title)
            setMessage(messageId)
            setPositiveButton(R.string.okay, null)
            // The OK button only closes the dialog; the other button hands the url to
            // UrlClickListener.
            setNegativeButton(R.string.rating_action, UrlClickListener(this@DashboardFragment, url))
            create().show()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dashboards callback
    ///////////////////////////////////////////////////////////////////////////
    fun setupAdapter(list: ArrayList<Any>?) {
        // Each call builds a new adapter with the current cardWidth and this fragment as listener
        // and callback, then replaces the recycler's adapter.
        adapter = DashboardAdapter(requireActivity(), list).apply {
            cardWidth = this@DashboardFragment.cardWidth
            listener = this@DashboardFragment
            callback = this@DashboardFragment
        }
        recyclerView!!.setAdapter(adapter)
    }

    /**
     * Pull-to-refresh runs both a reload and a fresh location request; the spinner is stopped in
     * onDashboardsLoaded.
     */
    override fun onRefresh() {
        dashboardPresenter!!.reload()
        dashboardPresenter!!.requestLocation()
    }

    override fun onDashboardsLoaded(dashboards: ArrayList<Any>?) {
        // The spinner stops for every result, including an empty one.
        refreshLayout?.let {
            if (it.refreshing) {
                it.setRefreshing(false)
            }
        }

        // A null or empty result leaves whatever the adapter already shows.
        if (AppUtils.isListEmpty(dashboards)) {
            return
        }
        dashboards?.apply {
            // The first non-empty result creates the adapter if none exists; later results replace
            // its items and redraw the whole list.
            if (adapter == null) {
                setupAdapter(this)
            } else {
                adapter!!.items = this
                adapter!!.notifyDataSetChanged()
            }

            if (ratingPromptPending) {
                // Each check counts a load; the rating prompt comes at 5, the review prompt at 15
                dashboardPresenter!!
                val preferences = AppSettings.Companion.getSettings()
                // The 5-load prompt applies only while no survey date is stored; showing it stores
                // the current time, so it appears at most once.
                if (preferences.preferences!!.getLong(preferences.surveyDateKey, 0L) <= 0L) {
                    val rateAppUrl = AppConfig.Companion.getInstance().surveyLink
                    val launchCount = preferences.preferences!!.getInt(preferences.surveyRequestCountKey, 0) + 1
                    preferences.preferences!!.edit().putInt(preferences.surveyRequestCountKey, launchCount).commit()
                    // Example: with the counter at 4 before this load, launchCount becomes 5 and
                    // the dialog shows, provided surveyLink is non-empty.
                    if (launchCount >= 5 && !rateAppUrl.isNullOrEmpty()) {
                        // surveyLink is read again here; a null value would leave
                        // onDashboardsLoaded at once, before the flag below is cleared.
                        val url = AppConfig.Companion.getInstance().surveyLink ?: return
                        showRatingDialog(R.string.share_app_rate_message, url)
                        val shownPreferences = AppSettings.Companion.getSettings()
                        shownPreferences.preferences!!.edit()
                                .putLong(shownPreferences.surveyDateKey, System.currentTimeMillis()).commit()
                        // Clearing the flag and returning keeps the 15-load check from running in
                        // the same call.
                        ratingPromptPending = false
                        return
                    }
                }
                dashboardPresenter!!
                val reviewPreferences = AppSettings.Companion.getSettings()
                // The 15-load prompt follows the same pattern, with its own date key and
                // surveyLink15Times, and stores its date once shown.
                if (reviewPreferences.preferences!!.getLong(reviewPreferences.survey15TimesDateKey, 0L) <= 0L) {
                    val rateAppUrl = AppConfig.Companion.getInstance().surveyLink15Times
                    val launchCount = reviewPreferences.preferences!!.getInt(reviewPreferences.surveyRequestCountKey, 0) + 1
                    reviewPreferences.preferences!!.edit().putInt(reviewPreferences.surveyRequestCountKey, launchCount).commit()
                    if (launchCount >= 15 && !rateAppUrl.isNullOrEmpty()) {
                        val url = AppConfig.Companion.getInstance().surveyLink15Times ?: return
                        showRatingDialog(R.string.share_app_review_message, url)
                        val shownPreferences = AppSettings.Companion.getSettings()
                        shownPreferences.preferences!!.edit()
                                .putLong(shownPreferences.survey15TimesDateKey, System.currentTimeMillis()).commit()
                    }
                }
            }
            // Cleared after the first non-empty load whatever happened, so later loads skip both
            // checks.
            ratingPromptPending = false
        }
    }

    /**
     * Dispatches on the clicked view's id; the item is looked up by position in the adapter, and a
     * null item does nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        adapter!!.let {
            val item = it.getItemAt(position) as ListItem?
            item?.let { data ->
                when (view.id) {
                    R.id.card -> {
                        // The holder stored under card_root supplies the index into the summary's
                        // bulletin list.
                        val holder = view.getTag(R.id.card_root) as BulletinHolder
                        val summary = data as PlaceSummary
                        if (!AppUtils.isListEmpty(summary.bulletins)) {
                            val bulletin = summary.bulletins!!.get(holder.position) as BulletinItem
                            WebActivity.start(requireContext(), bulletin.actionAddress, null, true)
                            bulletin.campaignId?.apply {
                                // A campaignId of 42 is tracked as campaignAction_42.
                                val tracker = String.format("campaignAction_%s", bulletin.campaignId)
                                AnalyticsHolder.trackEvent(tracker, null)
                            }
                        }
                    }
                    R.id.action -> {
                        val recycleItemType = data.order
                        // Order 13 opens the places screen for a result, just like the add menu
                        // item.
                        if (13 == recycleItemType) {
                            startActivityForResult(Intent(getContext(),
                                    PlacesActivity::class.java),
                                    activityRequestCode)
                        } else if (15 == recycleItemType) {
                            // The location settings screen opens only if some activity resolves
                            // it, but needsRefresh is set either way.
                            var locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            locationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            if (locationIntent.resolveActivity(requireContext().packageManager) != null) {
                                startActivity(locationIntent)
                            }
                            needsRefresh = true
                        } else if (16 == recycleItemType) {
                            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            // Asks again only when the system would show a rationale for either
                            // permission; otherwise the user is sent to the app's details screen.
                            val shouldRequest = shouldShowRequestPermissionRationale(permissions[0]) || shouldShowRequestPermissionRationale(permissions[1])

                            if (shouldRequest) {
                                // Code 1 still reaches onRequestPermissionsResult, which ignores
                                // the code; the return skips setting needsRefresh because the
                                // result handler requests location itself.
                                requestPermissions(permissions, 1)
                                return
                            } else {
                                var appIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                appIntent.data = Uri.fromParts("package", "au.org.lorsarex", null)
                                startActivity(appIntent)
                            }
                            needsRefresh = true
                        }
                    }
                    R.id.dashboard_promote_card, R.id.dashboard_promote_btn -> {
                        // A promo card opens its action address in the browser.
                        WebActivity.start(requireContext(), (data as PromoCard).actionAddress, null, true)
                    }
                    R.id.title -> {
                        val context = requireContext()
                        val item = data as PlaceSummary
                        // The detail screen receives the place and its latest data as the PLACE
                        // and LATEST extras and is started from the fragment's context.
                        val intent = Intent(context.applicationContext, PlaceDetailActivity::class.java)
                        intent.putExtra("PLACE", item.place)
                        intent.putExtra("LATEST", item.latest)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
