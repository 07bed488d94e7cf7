/*
 * Provides a base for RecyclerView adapters over a nullable list of any element type: a null list
 * counts as empty, getItemAt returns null for an out-of-range position, and dispatchItemClick
 * turns a clicked row view into its adapter position for the optional listener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.util.AppUtils.isIndexOutOfBounds
import androidx.recyclerview.widget.RecyclerView.ViewHolder

abstract class RecyclerListAdapter(
    val context: Context,
    @JvmField var items: ArrayList<*>?
) : RecyclerView.Adapter<ViewHolder>() {

    @JvmField
    var listener: ItemClickListener? = null

    fun inflateItemView(parent: ViewGroup, layoutResId: Int): View {
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutResId, parent, false)
    }

    fun dispatchItemClick(view: View) {
        listener?.run {
            // The position is read from the view's RecyclerView.LayoutParams, so the view must be
            // a direct child of the RecyclerView; NO_POSITION, as for a row being removed, is
            // dropped.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
            if (RecyclerView.NO_POSITION != position) onItemClick(view, position)
        }
    }

    fun getItemAt(position: Int): Any? {
        return if (isIndexOutOfBounds(position, items)) null else items!![position]
    }

    final override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    companion object {
        @JvmStatic
        fun setVisibilityIfChanged(view: View?, visibility: Int) {
            // A null view is ignored, and a visibility equal to the current one is not set again.
            if (view != null && visibility != view.visibility) {
                view.visibility = visibility
            }
        }
    }
}
