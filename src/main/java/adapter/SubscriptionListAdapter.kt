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

    /**
     * Rows are recycled, so a reused view keeps its holder in its tag and only a new view is
     * inflated.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        val switchHolder: SwitchHolder
        var view2 = view
        if (view2 == null) {
            view2 = inflateLayout(viewGroup, R.layout.item_subscription)
            switchHolder = SwitchHolder(this, view2)
            view2.tag = switchHolder
        } else {
            switchHolder = view2.tag as SwitchHolder
        }
        val place2 = getItem(i) as PlaceRow
        val switchView = switchHolder.switchView
        // Stores the row position on the switch so whatever reads this tag can tell which item was
        // toggled.
        switchView.setTag(R.id.tag_position, Integer.valueOf(i))
        // Set on every bind, because a recycled switch still shows the previous row's state.
        switchView.isChecked = place2.selected
        switchView.text = place2.subtitle
        return view2
    }
}
