/*
 * Binds ranking rows. Each holder comes from the list_ranking_item layout, and binding copies a
 * RankEntry's rank, place name, place description and reading into the row. The reading's colour
 * tints the value view's background. Nothing is bound when the entry, its place or its reading is
 * null, so the row keeps whatever its recycled views last showed. Recycling drops the row's click
 * listener.
 */
package adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.org.lorsarex.R
import app.airquality.RankEntry
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * Adapter for the ranking list: one row per RankEntry, showing rank, place and a coloured reading.
 */
class AqiAdapter(context: Context, data: ArrayList<*>?) : RecyclerListAdapter(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return RankHolder(inflateItemView(parent, R.layout.list_ranking_item))
    }

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val rankHolder = holder as RankHolder
        // The cast to RankEntry? lets a null slot reach the early return instead of throwing.
        val selection = getItemAt(index) as RankEntry?
        if (selection == null) {
            return
        }
        val place = selection.place
        val reading = selection.reading
        if (place == null || reading == null) {
            return
        }
        val rank = selection.rank
        rankHolder.rankingView.text = rank
        val name = place.name
        rankHolder.cityView.text = name
        val title = place.description
        rankHolder.parentView.text = title
        var level: String?
        level = if ("aqc" == reading.type) {
            reading.level
        } else {
            reading.value
        }
        val valueView = rankHolder.valueView
        valueView.text = level
        // The value view's background must be a GradientDrawable or this cast throws. setColor
        // changes that drawable in place for this row.
        val bg = valueView.background as GradientDrawable
        bg.setColor(reading.color)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        (holder as RankHolder).itemView.setOnClickListener(null)
    }
}
