/*
 * Shows a ranked list of air readings for one place, time range and order, and lets the user
 * change the place, share the top entries or filter the list. onCreate reads the arguments into
 * placeId, query, range and order. onCreateView builds the list and filter controls, and
 * onViewCreated starts a BackgroundTask and attaches the long-press listener. setPlace saves a
 * newly chosen place in preferences, clears the list and reloads it. Helper listeners and the task
 * are all built with this fragment, and onDetach cancels the task and breaks those links.
 */
package app.dashboard

import adapter.AqiAdapter
import adapter.ClickHandler

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.airquality.AirReading
import app.airquality.RankEntry
import androidx.appcompat.widget.PopupMenu
import app.ui.listeners.BackgroundTask
import app.util.AppUtils

import au.org.lorsarex.MainActivity
import au.org.lorsarex.R
import au.org.lorsarex.activity.PlaceSelectionActivity

import app.alerts.AppSettings
import app.alerts.ShareData
import au.org.lorsarex.App
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import listeners.PopupMenuListener
import analytics.AnalyticsHolder
import api.EventClient
import helpers.IteratorHelper
import app.dashboard.OrderChangeListener

import java.util.ArrayList
import java.util.HashMap

class RankFragment : Fragment() {
    /**
     * Title of the chosen place, set only by setPlace; it is used for the place menu item and the
     * share text, and is null until a place is picked.
     */
    var rankTitle: String? = null

    /**
     * The ranking results.
     */
    @JvmField
    var results: ArrayList<AirReading>? = null
    /**
     * The main activity.
     */
    @JvmField
    var activity: MainActivity? = null
    /**
     * The app settings.
     */
    var settings: AppSettings? = null
    /**
     * The root view.
     */
    var rootView: View? = null
    /**
     * The place menu item.
     */
    @JvmField
    var placeMenuItem: MenuItem? = null
    /**
     * The scrollable list view.
     */
    @JvmField
    var recyclerView: RecyclerView? = null
    /**
     * The layout manager for the [recyclerView].
     */
    var layoutManager: LinearLayoutManager? = null
    /**
     * The list view adapter.
     */
    @JvmField
    var adapter: AqiAdapter? = null
    /**
     * The touch listener added to [recyclerView].
     */
    var touchListener: PlaceLongPressListener? = null
    /**
     * The radio group.
     */
    var radioGroup: RadioGroup? = null
    /**
     * The filter text view.
     */
    @JvmField
    var filterText: TextView? = null
    /**
     * The period text view.
     */
    @JvmField
    var periodText: TextView? = null
    /**
     * The drop down arrow icon.
     */
    var arrowIcon: VectorDrawableCompat? = null
    /**
     * The background task for loading rank data.
     */
    @JvmField
    var loadTask: BackgroundTask? = null
    /**
     * onDetach clears the click listeners of these menus only when they are set.
     */
    var filterMenu: PopupMenu? = null
    var periodMenu: PopupMenu? = null

    /**
     * Joins title and id in the saved preference; a null placeId is concatenated as text, so the
     * global choice is stored as the title, a tab and "null".
     */
    val SEPARATOR = "\t"
    /**
     * Ties the place picker launched from the options menu to its result in onActivityResult.
     */
    val REQUEST_PLACE = 32
    /**
     * Range values go unchanged into the share link's range parameter.
     */
    val RANGE_1HOUR = "1hour"
    val RANGE_24HOURS = "24hours"
    val RANGE_30DAYS = "30days"
    val RANGE_1YEAR = "1year"
    val RANGE_2YEARS = "2years"
    /**
     * The share text compares order with this to choose the "best" or "worst" wording.
     */
    @JvmField
    val ORDER_BEST = "best"
    @JvmField
    val ORDER_WORST = "worst"
    @JvmField
    var range = RANGE_1HOUR
    @JvmField
    var order = ORDER_BEST
    /**
     * Default place, also used when the PLACE_ID argument is null or empty.
     */
    @JvmField
    var placeId: String? = "59ae3071"
    // The application, as the rank task reads it.
    val app: App get() = App.instance

    /**
     * The query for the ranked data.
     */
    @JvmField
    var query = AirReading("index", App.instance.standard, null)
    val popupListener = PopupMenuListener(1, this)
    /**
     * Attached to radioGroup in onCreateView and removed in onDetach.
     */
    val checkedListener = OrderChangeListener(this)

    /**
     * {@inheritDoc}.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set for onCreateOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // get activity
        activity = getActivity() as MainActivity
        // The cast throws if the host activity is not a MainActivity.
        settings = AppSettings.Companion.getSettings()
        // With no arguments, the defaults stay and the analytics event below is not logged.
        val arg = arguments ?: return
        placeId = arg.getString("PLACE_ID", placeId)
        if (placeId.isNullOrEmpty()) {
            placeId = "59ae3071"
        }
        // Missing keys keep the current query values, but range and order fall back to the
        // constants below, not to their current values.
        query.type = arg.getString("TYPE", query.type)
        query.kind = arg.getString("ExtraKind", query.kind)
        range = arg.getString("ExtraRange", RANGE_1HOUR)
        order = arg.getString("ExtraOrder", ORDER_BEST)
        AnalyticsHolder.analytics?.logEvent("rank", null)
    }

    /**
     * {@inheritDoc}.
     */
    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_rank, menu)
        placeMenuItem = menu.findItem(R.id.placeItem)
        // The place item stays hidden until setPlace gives it a title and shows it.
        placeMenuItem!!.setVisible(false)
        menu.findItem(R.id.shareItem)
    }

    /**
     * {@inheritDoc}.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Vertical, not reversed.
        layoutManager = LinearLayoutManager(requireContext(), 1, false)
        // get view instances
        rootView = inflater.inflate(R.layout.fragment_rank, container, false)
        recyclerView = rootView!!.findViewById(R.id.list)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setLayoutManager(layoutManager)
        radioGroup = rootView!!.findViewById(R.id.filter)
        val pollution = rootView!!.findViewById<RadioButton>(R.id.pollution)
        val meteor = rootView!!.findViewById<RadioButton>(R.id.meteor)
        filterText = rootView!!.findViewById(R.id.text_filter)
        periodText = rootView!!.findViewById(R.id.text_period)
        // set listeners
        radioGroup!!.setOnCheckedChangeListener(checkedListener)
        filterText!!.setOnClickListener(clickListener)
        periodText!!.setOnClickListener(clickListener)
        // One arrow drawable is shared by both text views and drawn at their end edge.
        arrowIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_expand_arrow, requireContext().theme)
        periodText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            arrowIcon,
            null
        )
        filterText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            arrowIcon,
            null
        )
        return rootView
    }

    /**
     * Clicked on [filterText] and [periodText].
     * Handle these two [TextView] click events.
     */
    val clickListener = ClickHandler(2, this)

    /**
     * {@inheritDoc}.
     */
    public override fun onDetach() {
        // Loading is cancelled first, so no running task is left while the views and adapter below
        // are released.
        super.onDetach()
        cancelLoading()
        if (results != null) {
            results!!.clear()
        }
        adapter?.let {
            it.items = null
            it.listener = null
        }
        if (touchListener != null) {
            // Drops pending messages with what 1 and unlinks the listener from its handler and
            // this fragment.
            touchListener!!.handler!!.removeMessages(1)
            touchListener!!.handler = null
            touchListener!!.fragment = null
        }
        if (null != recyclerView) {
            recyclerView!!.setAdapter(null)
            recyclerView!!.setLayoutManager(null)
            val view: RecyclerView = recyclerView!!
            val listener = touchListener!!
            // detach the touch listener from the list
            view.removeOnItemTouchListener(listener)
        }

        filterText!!.setOnClickListener(null)
        periodText!!.setOnClickListener(null)
        radioGroup!!.setOnCheckedChangeListener(null)
        if (periodMenu != null) {
            periodMenu!!.setOnMenuItemClickListener(null)
        }
        if (filterMenu != null) {
            filterMenu!!.setOnMenuItemClickListener(null)
        }
        // Clearing touchListener makes onViewCreated create and attach a new one if the view is
        // built again.
        rootView = null
        results = null
        adapter = null
        recyclerView = null
        layoutManager = null
        touchListener = null
    }

    /**
     * {@inheritDoc}.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; any other item returns false so default handling can run.
        when (item.itemId) {
            R.id.globalItem -> {
                val title = getString(R.string.rank_global)
                // A null id means the global ranking.
                setPlace(null, title)
            }

            R.id.favoriteItem -> {
                val name = getString(R.string.rank_australia)
                setPlace("59ae3071", name)
            }

            R.id.placeItem -> {
                // The chosen place comes back through onActivityResult under REQUEST_PLACE.
                startActivityForResult(Intent(requireContext(), PlaceSelectionActivity::class.java).putExtra("ACTION", "rank"), REQUEST_PLACE)
            }

            R.id.shareItem -> {
                val subject = getString(R.string.app_name)
                val body1 = String.format("%s: ", getString(R.string.shareTop10Places))
                val body = StringBuilder(body1)
                // The text becomes, for example, "<share label>: <period> <title> <filter> best <3
                // places>: " followed by up to three places.
                body.append(periodText!!.text).append(" ").append(rankTitle).append(" ")
                    .append(filterText!!.text).append(" ")
                    .append(if (order == ORDER_BEST) getString(R.string.best) else getString(R.string.worst))
                    .append(" ").append(getResources().getString(R.string.num_places, 3)).append(": ")
                // Takes at most three entries and stops at the first null one; an entry whose
                // place is null adds nothing.
                var i = 0
                while (i < 3) {
                    val selection = adapter!!.getItemAt(i) as RankEntry? ?: break
                    val place = selection.place
                    if (place != null) {
                        body.append(String.format("%s(%s),", place.name, place.description))
                    }
                    i++
                }
                // Removes the trailing comma after the last place; when no place was appended, it
                // removes the space after the final colon instead.
                body.delete(body.length - 1, body.length)
                // The share link carries range, order, type and kind, and place_id only when a
                // place is set, so the global ranking has none.
                val url = StringBuilder("https://air-quality.com/rank?range=")
                url.append(range).append("&order=").append(order).append("&type=")
                    .append(query.type).append("&kind=").append(query.kind)
                if (null != placeId) {
                    url.append("&place_id=").append(placeId)
                }
                val shareData = ShareData(subject, body.toString(), url.toString())
                AppUtils.shareContent(requireActivity(), shareData)
            }

            else -> return false
        }
        return true
    }

    /**
     * {@inheritDoc}.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A load starts each time the view is created; the touch listener is added only when none
        // exists.
        loadRanking()
        if (touchListener == null) {
            touchListener = PlaceLongPressListener(this, requireContext().applicationContext)
            recyclerView!!.addOnItemTouchListener(touchListener!!)
        }
    }

    /**
     * Cancel the [BackgroundTask] if it exists.
     */
    fun cancelLoading() {
        // Only a task that is still running is cancelled and dropped; a finished or already
        // cancelled task stays in loadTask.
        if (loadTask != null) {
            if (!loadTask!!.isCancelled && loadTask!!.status !== AsyncTask.Status.FINISHED) {
                loadTask!!.cancel(true)
                loadTask = null
            }
        }
    }

    /**
     * Call to create [BackgroundTask].
     */
    fun loadRanking() {
        // The previous load is cancelled so that at most one task started here is running.
        cancelLoading()
        // activity is set in onCreate, so this must not run before it.
        activity!!.showProgress()
        // The task is given this fragment.
        loadTask = BackgroundTask(3, this)
        loadTask!!.execute()
    }

    /**
     * Store the chosen rank place, save it and reload the ranking.
     * @param id - The place id.
     * @param title - The place title.
     */
    fun setPlace(id: String?, title: String?) {
        // settings, placeMenuItem and adapter must already be set, as each !! below throws
        // otherwise.
        placeId = id
        rankTitle = title
        val appSettings = settings!!
        val saved = rankTitle + SEPARATOR + placeId
        val preferences = appSettings.preferences!!
        val editor = preferences.edit()
        editor.putString(appSettings.rankCountryKey, saved)
        // commit writes synchronously, so the saved place is stored before the reload starts.
        editor.commit()
        placeMenuItem!!.title = rankTitle
        placeMenuItem!!.setVisible(true)
        val listAdapter = adapter!!
        // Empties the list so the old ranking is not shown while the new one loads.
        listAdapter.items = null
        listAdapter.notifyDataSetChanged()
        loadRanking()
        // A null title is logged as "-".
        val value = rankTitle ?: "-"
        val params = HashMap<String, String>()
        params["place"] = value
        IteratorHelper.logEvent(EventClient.Companion, "rank_place", params)
    }

    /**
     * {@inheritDoc}.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled picker leaves the current place unchanged.
        if (resultCode == android.app.Activity.RESULT_CANCELED) {
            return
        }
        if (requestCode == REQUEST_PLACE) {
            // A successful place result must carry PLACE_NAME; a missing one throws here. The root
            // region has no PLACE_ID, which setPlace takes as the global ranking.
            val placeId = intent!!.getStringExtra("PLACE_ID")
            val placeName = intent.getStringExtra("PLACE_NAME")!!
            setPlace(placeId, placeName)
        }
    }

    /**
     * Constants.
     */
    companion object {

        const val ZERO_VALUE = 0
    }
}
