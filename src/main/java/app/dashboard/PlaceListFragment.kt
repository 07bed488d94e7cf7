/*
 * Shows the places under a selected place as a RecyclerView list, with a text view that replaces
 * the list when there is nothing to show. The host context must implement PlaceListCallbacks,
 * which onAttach checks, and onViewCreated also casts it to ProgressActivity. The host decides in
 * onCreate whether the search menu appears, and it receives item clicks through replacePlace. When
 * places is empty, onViewCreated shows progress and starts a PlaceSearchTask. The task reports
 * back through the companion's static helpers to showEmptyMessage, showPlaceList and updatePlaces.
 * onDestroyView cancels both tasks and clears the view fields, and onDetach drops the listener.
 */
package app.dashboard

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemClickListener
import adapter.StationListAdapter
import app.airquality.Place
import app.ui.listeners.ProgressActivity
import app.util.AppUtils
import api.ApiClient
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import au.org.lorsarex.R
import app.places.PlaceInfo
import java.util.ArrayList

class PlaceListFragment : Fragment(), ItemClickListener {

    /**
     * onCreateView reuses this view while it is non-null, and onDestroyView sets it to null so the
     * next call inflates a new one.
     */
    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    var emptyView: TextView? = null
    var layoutManager: LinearLayoutManager? = null
    var placeAdapter: StationListAdapter? = null
    var itemDecoration: DividerItemDecoration? = null
    @JvmField
    var places: ArrayList<Place>? = null
    @JvmField
    var pendingPlaces: ArrayList<Place>? = null
    @JvmField
    var selectedPlace: Place? = null
    @JvmField
    var placeInfo: PlaceInfo? = null
    @JvmField
    var interactionListener: PlaceListCallbacks? = null
    @JvmField
    var apiClient: ApiClient? = null
    var searchView: SearchView? = null
    var menu: Menu? = null
    /**
     * When true, onCreateOptionsMenu expands the SearchView and restores the query held by
     * searchListener.
     */
    var restoreSearch = false
    /**
     * Created only when null and never cleared by onDestroyOptionsMenu, so the same holder and its
     * query are reused when the menu is rebuilt.
     */
    var searchListener: QueryHolder? = null
    @JvmField
    var loadTask: PlaceSearchTask? = null
    @JvmField
    var refreshTask: PlaceSearchTask? = null
    /**
     * Stays true when there are no arguments. If arguments exist without the key, getBoolean
     * returns false, so displayAqi becomes false.
     */
    var displayAqi: Boolean = true

    /**
     * Calls emptyView with !!, so this is valid only while the view from onCreateView exists.
     */
    fun showEmptyMessage(@StringRes messageId: Int) {
        emptyView!!.setText(messageId)
        emptyView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    /**
     * The first call builds the adapter, registers this fragment for item clicks and attaches the
     * adapter to recyclerView. Later calls swap the items on the existing adapter and refresh the
     * whole list with notifyDataSetChanged.
     */
    fun updatePlaces(places: ArrayList<Place>?) {
        val adp = placeAdapter
        if (adp == null) {
            StationListAdapter(places, displayAqi, requireContext()).apply {
                listener = this@PlaceListFragment
                placeAdapter = this
                recyclerView!!.adapter = this
            }
        } else {
            adp.items = places
            adp.notifyDataSetChanged()
        }
    }

    fun showPlaceList() {
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            displayAqi = getBoolean("DisplayAQI")
            // The place read from the arguments has its rank set to 2 before it is stored as
            // selectedPlace.
            selectedPlace = getParcelable<Place>("PLACE")?.apply {
                rank = 2
            }
        }

        // This runs before super.onCreate and relies on onAttach having set interactionListener.
        // Only a place the host reports as a favourite gets placeInfo from the host and a search
        // menu.
        interactionListener!!.apply {
            if (isFavourite(selectedPlace)) {
                placeInfo = placeSource
                setHasOptionsMenu(true)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        // Assumes the search item is the first entry in menu_search and that its actionView is a
        // SearchView, so a different menu layout would fail the cast.
        val item = menu.getItem(0)
        val searchView = item.actionView as SearchView
        this.searchView = searchView

        if (searchListener == null) {
            searchListener = QueryHolder(this)
        }
        if (restoreSearch) {
            searchView.isIconified = false
            searchView.setQuery(searchListener!!.query, false)
        }
        // The same holder serves both query text and close events, so one object tracks the query
        // across both.
        searchView.setOnQueryTextListener(searchListener)
        searchView.setOnCloseListener(searchListener)
        this.menu = menu
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflation and RecyclerView setup run only when rootView is null, which happens on the
        // first call or after onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_places, container, false)
            emptyView = rootView!!.findViewById(R.id.empty_view)
            val recyclerView1 = rootView!!.findViewById<RecyclerView>(R.id.recyclerView)!!
            recyclerView1.setHasFixedSize(true)
            recyclerView = recyclerView1

            val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            itemDecoration = decoration
            val d = VectorDrawableCompat.create(resources, R.drawable.list_divider, requireContext().theme)
            // If the vector divider cannot be created, the decoration keeps its default drawable.
            d?.let { decoration.setDrawable(it) }

            recyclerView!!.addItemDecoration(itemDecoration!!)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            recyclerView!!.layoutManager = layoutManager
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Tasks are cancelled before the view fields are cleared, because their results are
        // delivered to emptyView, recyclerView and the adapter through the companion helpers.
        cancelRefreshTask()
        cancelLoadTask()

        recyclerView?.also {
            it.adapter = null
            it.layoutManager = null
            // itemDecoration is set whenever recyclerView was set in onCreateView, so the !! holds
            // on this path.
            it.removeItemDecoration(itemDecoration!!)
        }

        placeAdapter?.release()

        places = null
        placeAdapter = null

        rootView = null
        recyclerView = null
        layoutManager = null
        selectedPlace = null

    }

    override fun onDestroyOptionsMenu() {
        searchView?.apply {
            setOnQueryTextListener(null)
            setOnCloseListener(null)
            searchView = null
        }

        // clear() returns Unit, so this returns early only when menu is null. Otherwise the items
        // are cleared and the reference is dropped.
        menu?.clear() ?: return
        menu = null
    }


    override fun onDetach() {
        super.onDetach()

        interactionListener = null
    }

    /**
     * Whenever the fragment is shown again, the host is given the selected place's name, as in
     * onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            interactionListener!!.apply {
                showMessage(selectedPlace?.name)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        interactionListener!!.apply {
            showMessage(selectedPlace?.name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val format = AppUtils.DATE_TIME_FORMAT

        // A search starts only when the list is empty, and the host must also be a
        // ProgressActivity or the cast throws. Any running refresh is cancelled first, so at most
        // one refreshTask is live.
        if (AppUtils.isListEmpty(places)) {
            (interactionListener!! as ProgressActivity).apply {
                showProgress()
            }

            val name = selectedPlace?.placeId
            cancelRefreshTask()
            refreshTask = PlaceSearchTask(this, name, 1)
            refreshTask!!.execute()
        }
    }

    /**
     * Cancels only a task that is still running and not already cancelled, then always clears the
     * field.
     */
    fun cancelLoadTask() {
        val t = loadTask
        if (t != null && !t.isCancelled
                && t.status != AsyncTask.Status.FINISHED)
            t.cancel(true)
        loadTask = null
    }

    fun cancelRefreshTask() {
        val t = refreshTask
        if (t != null && !t.isCancelled
                && t.status != AsyncTask.Status.FINISHED)
            t.cancel(true)
        refreshTask = null
    }

    override fun onItemClick(view: View, pos: Int) {

        // A null item at pos ends the click with no effect.
        val place = placeAdapter!!.getItemAt(pos) as Place? ?: return

        interactionListener!!.apply {
            // The host gets both the tapped place and the current selection.
            replacePlace(place, selectedPlace)
        }
    }

    companion object {
        const val defaultValue = 0

        // PlaceSearchTask's calls, handed to the fragment it serves.
        @JvmStatic
        fun showEmptyMessage(owner: PlaceListFragment, @StringRes text: Int) = owner.showEmptyMessage(text)

        @JvmStatic
        fun showPlaceList(owner: PlaceListFragment) = owner.showPlaceList()

        @JvmStatic
        fun updatePlaces(owner: PlaceListFragment, places: ArrayList<Place>?) = owner.updatePlaces(places)

        /** A list of the places under place; displayAqi shows each place's brief AQI badge. */
        @JvmStatic
        fun createPlaceListFragment(place: Place, displayAqi: Boolean): PlaceListFragment {
            // The arguments Bundle carries both values, so the fragment can be recreated from
            // them, and onCreate reads them back under the same keys.
            return PlaceListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("DisplayAQI", displayAqi)
                    putParcelable("PLACE", place)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host lacks PlaceListCallbacks, because onCreate, onResume,
        // onHiddenChanged and onItemClick all use interactionListener with !!.
        if (context !is PlaceListCallbacks) {
            throw RuntimeException(" must implement OnPlaceInteraction")
        }
        interactionListener = context
        apiClient = ApiClient.Companion.get(context)
    }

}
