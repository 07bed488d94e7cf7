/*
 * Shows places as drawer rows. The view type comes from Place.rank, and rank 2 rows get larger
 * name text and a fixed row height. Binding fills the name, an optional description, a chevron and
 * an optional coloured brief badge. All rows share one ClickHandler that recycling removes, and
 * release() drops the items, listener, icon and handler.
 */
package adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.org.lorsarex.R
import app.airquality.Place
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class StationListAdapter(data: ArrayList<*>?, val showSubtitle: Boolean, context: Context) : RecyclerListAdapter(context, data) {
    @JvmField var iconDrawable: VectorDrawableCompat? = null
    val itemHeight: Int
    /**
     * One handler instance is shared by every row.
     */
    var clickListener: ClickHandler? = ClickHandler(1, this)

    init {
        val rs = this.context.resources
        // Fixed height applied only to rank 2 rows in onCreateViewHolder.
        itemHeight = rs.getDimensionPixelSize(R.dimen.drawer_item_height)
        iconDrawable = VectorDrawableCompat.create(rs, R.drawable.pin, context.theme)
    }

    /**
     * A null place gives type 1; otherwise rank is used directly as the type. Only type 2 changes
     * the row in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val place = getItemAt(position) as Place?
        return if (place == null) 1 else place.rank
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view: View = inflateItemView(parent, R.layout.list_drawer_item)
        val placeHolder = PlaceHolder(this, view)
        if (type == 2) {
            // Setting textSize on a TextView uses sp units, so rank 2 names are 18sp.
            placeHolder.nameView.textSize = 18f
            view.layoutParams.height = itemHeight
        }
        return placeHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val placeHolder = holder as PlaceHolder
        // A null place leaves the row unbound.
        val place = getItemAt(index) as Place?
        if (place != null) {
            val name = place.name
            placeHolder.nameView.text = name
            placeHolder.itemView.setOnClickListener(clickListener)
            val subtitle = place.description
            if (TextUtils.isEmpty(subtitle)) {
                setVisibilityIfChanged(placeHolder.parentView, View.GONE)
            } else {
                setVisibilityIfChanged(placeHolder.parentView, View.VISIBLE)
                placeHolder.parentView.text = subtitle
            }
            val isStation = "station" == place.type
            // The chevron is INVISIBLE, keeping its space, for station places and rank 2 rows, and
            // visible otherwise.
            val visibility = if (isStation || place.rank == 2) View.INVISIBLE else View.VISIBLE
            setVisibilityIfChanged(placeHolder.arrowView, visibility)
            // The badge appears only when showSubtitle is set and briefText is non-empty.
            if (TextUtils.isEmpty(place.briefText) || !showSubtitle) {
                setVisibilityIfChanged(placeHolder.aqiView, View.GONE)
            } else {
                val view = placeHolder.aqiView
                view.text = place.briefText
                // The badge background must be a GradientDrawable; setColor changes that drawable
                // in place.
                val bg = view.background as GradientDrawable
                bg.setColor(place.briefColor)
                setVisibilityIfChanged(view, View.VISIBLE)
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        (holder as PlaceHolder).itemView.setOnClickListener(null)
    }

    fun release() {
        items = null
        listener = null
        iconDrawable = null
        clickListener = null
    }
}
