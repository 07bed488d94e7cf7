/*
 * Provides a base for ListView adapters over a nullable list of any element type, where a null
 * list counts as empty and an out-of-range position yields a null item; subclasses supply getView
 * and can use inflateLayout to build rows.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.util.AppUtils.isIndexOutOfBounds

abstract class BaseListAdapter(
    val context: Context,
    var items: ArrayList<*>?
) : BaseAdapter() {

    fun inflateLayout(parent: ViewGroup, layoutResId: Int): View {
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutResId, parent, false)
    }

    final override fun getCount(): Int {
        return items?.size ?: 0
    }

    final override fun getItem(position: Int): Any? {
        return if (isIndexOutOfBounds(position, items)) null else items!![position]
    }

    /**
     * The position itself serves as the id, so ids do not follow items when rows are inserted or
     * removed.
     */
    final override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
