package adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.org.lorsarex.R
import app.airquality.Selection
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * Adapter for the ranking list: one row per Selection, showing rank, place and a coloured reading.
 */
class AqiAdapter(context: Context, data: ArrayList<*>?) : RecyclerListAdapter(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return RankHolder(inflateItemView(parent, R.layout.list_ranking_item))
    }

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val rankHolder = holder as RankHolder
        val selection = getItemAt(index) as Selection?
        if (selection == null) {
            return
        }
        val entry = selection.place
        val reading = selection.reading
        if (entry == null || reading == null) {
            return
        }
        val rank = selection.name
        rankHolder.rankingView.text = rank
        val name = entry.name
        rankHolder.cityView.text = name
        val title = entry.description
        rankHolder.parentView.text = title
        var level: String?
        level = if ("aqc" == reading.type) {
            reading.level
        } else {
            reading.value
        }
        val v_level = rankHolder.valueView
        v_level.text = level
        // list_ranking_item's value background must be a GradientDrawable, or this cast throws.
        val bg = v_level.background as GradientDrawable
        bg.setColor(reading.color)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        (holder as RankHolder).itemView.setOnClickListener(null)
    }
}
