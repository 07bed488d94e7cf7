/*
 * Binds PlaceRow items to the subscription rows of a list, recycling row views through a
 * SwitchHolder kept in each view's tag. Each row is a switch whose checked state comes from the
 * item's selected flag and whose label is the item's subtitle.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import app.airquality.PlaceRow

import au.org.lorsarex.R

import java.util.ArrayList

class SubscriptionListAdapter(context: Context, list: ArrayList<*>?) : BaseListAdapter(context, list) {
    @JvmField
    var clickListener: View.OnClickListener? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val switchHolder: SwitchHolder
        var rowView = convertView
        if (rowView == null) {
            rowView = inflateLayout(parent, R.layout.item_subscription)
            switchHolder = SwitchHolder(this, rowView)
            rowView.tag = switchHolder
        } else {
            switchHolder = rowView.tag as SwitchHolder
        }
        val item = getItem(position) as PlaceRow
        val switchView = switchHolder.switchView
        // The position is written again on every bind, because a recycled switch may last have
        // shown a different row.
        switchView.setTag(R.id.tag_position, Integer.valueOf(position))
        switchView.isChecked = item.selected
        switchView.text = item.subtitle
        return rowView
    }
}
