/*
 * Renders ListView rows in one of four styles, chosen once at construction by viewType. Chart rows
 * show an AqiStandard category, nav-menu rows show a PlaceRow subtitle as a header or a plain
 * entry, region rows show a Label text, and any other type shows a Region code. Each branch
 * inflates its layout only when convertView is null and stores a holder in the view tag, which it
 * casts back on reuse. Only nav-menu mode overrides enablement and per-row view types; the other
 * modes keep the BaseAdapter defaults.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.org.lorsarex.R
import app.airquality.AqiStandard
import app.airquality.Label
import app.airquality.PlaceRow
import app.airquality.Region
import app.util.inflateView

class TypedListAdapter : BaseListAdapter {

    val viewType: Int

    /**
     * The Activity constructor accepts any viewType, while the Context constructor always selects
     * nav-menu mode.
     */
    constructor(activity: Activity, items: ArrayList<*>?, viewType: Int) : super(activity, items) {
        this.viewType = viewType
    }

    constructor(context: Context, items: ArrayList<*>?) : super(context, items) {
        viewType = VIEW_TYPE_NAV_MENU
    }

    override fun isEnabled(position: Int): Boolean {
        return when (viewType) {
            // In nav menu mode only items whose NavMenuItem.index is 2 accept clicks.
            VIEW_TYPE_NAV_MENU -> (super.getItem(position) as PlaceRow?)!!.index == 2
            else -> super.isEnabled(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            // The row's NavMenuItem.index doubles as its view type.
            VIEW_TYPE_NAV_MENU -> (super.getItem(position) as PlaceRow?)!!.index
            else -> super.getItemViewType(position)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (viewType) {
            VIEW_TYPE_CHART -> {
                val itemView: View
                val holder: ViewHolder
                if (convertView == null) {
                    itemView = inflateLayout(parent, R.layout.list_item_single_choice)
                    holder = ViewHolder()
                    holder.textView = itemView.findViewById(android.R.id.text1)
                    itemView.tag = holder
                } else {
                    itemView = convertView
                    holder = itemView.tag as ViewHolder
                }

                // A null item from an out-of-range position throws at the item!! below.
                val item = super.getItem(position) as AqiStandard?
                holder.textView!!.text = item!!.category
                return itemView
            }
            VIEW_TYPE_NAV_MENU -> {
                val item = super.getItem(position) as PlaceRow?
                val itemView: View
                val holder: SectionViewHolder
                // The header or entry layout is chosen only at inflation; a recycled convertView
                // keeps whichever layout it was built with.
                if (convertView == null) {
                    holder = SectionViewHolder()
                    val tv: TextView?
                    // type 1 is a section header, everything else a plain entry
                    if (item!!.index == 1) {
                        itemView = inflateLayout(parent, R.layout.menu_subheader)
                        tv = itemView.findViewById(R.id.section_name_id)
                    } else {
                        itemView = inflateLayout(parent, R.layout.list_item_single_choice)
                        tv = itemView.findViewById(android.R.id.text1)
                    }
                    // nameView comes from section_name_id in a header and from text1 in an entry,
                    // so both layouts fill the same field.
                    holder.nameView = tv
                    itemView.tag = holder
                } else {
                    itemView = convertView
                    holder = itemView.tag as SectionViewHolder
                }
                holder.nameView.text = item!!.subtitle
                return itemView
            }

            VIEW_TYPE_REGION -> {
                val itemView: View
                val holder: RegionHolder
                if (convertView == null) {
                    // Both region branches inflate the same layout but store different holder
                    // types, so a recycled view must carry the holder type for this adapter's
                    // viewType.
                    itemView = context.inflateView(parent, R.layout.list_item_region_filtered)
                    holder = RegionHolder(itemView)
                    itemView.tag = holder
                }
                else {
                    itemView = convertView
                    holder = convertView.tag as RegionHolder
                }
                val regionItem = super.getItem(position) as Label?
                holder.regionName!!.text = regionItem?.text
                return itemView
            }
            else -> {
                val itemView: View
                val holder: RegionHolderAlt
                if (convertView == null) {
                    itemView = context.inflateView(parent, R.layout.list_item_region_filtered)
                    holder = RegionHolderAlt(itemView)
                    itemView.tag = holder
                }
                else {
                    itemView = convertView
                    holder = convertView.tag as RegionHolderAlt
                }
                // Any viewType other than 0, 1 or 2 lands here.
                val item = super.getItem(position) as Region?
                holder.regionName!!.text = item!!.code
                return itemView
            }
        }
    }

    companion object {
        /**
         * These are the values passed as viewType; any other value selects the Region branch of
         * getView.
         */
        const val VIEW_TYPE_CHART = 0
        const val VIEW_TYPE_NAV_MENU = 1
        const val VIEW_TYPE_REGION = 2
    }
}
