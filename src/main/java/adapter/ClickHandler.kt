/*
 * Routes view clicks by kind: 0 for a DashboardAdapter, 1 for a StationListAdapter, 2 for a
 * RankFragment, 4 for a SearchField, 5 for a ClearableField, and values outside 0 to 5 for a
 * PasswordToggleField. The target is cast to the matching type on every click, so a mismatched
 * pair fails with a ClassCastException only when clicked. Dashboard clicks either flip a fold flag
 * on a list item and redraw that row, or pass a position to the adapter's callback. Rank clicks
 * build popup menus on first use and cache them on the fragment.
 */
package adapter

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.PopupMenu
import au.org.lorsarex.R
import app.airquality.ListItem
import app.airquality.PlaceSummary
import app.airquality.PromoCard
import app.dashboard.RankFragment
import app.widget.ClearableField
import app.widget.PasswordToggleField
import app.widget.SearchField
import com.google.android.material.datepicker.m_2

class ClickHandler(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as DashboardAdapter
                when (view.id) {
                    R.id.dashboard_arrow -> {
                        // The tag must hold the row position as an Int, or the cast throws.
                        val position: Int = view.tag as Int
                        val item = adapter.getItemAt(position) as ListItem?
                        if (item is PlaceSummary) {
                            item.visible = !item.visible
                            // Redrawing only this row lets its expanded or collapsed state follow
                            // the flipped visible flag.
                            adapter.notifyItemChanged(position)
                        }
                    }
                    R.id.card -> {
                        // The holder is stored under a keyed tag on the bulletin view, and its
                        // cardPosition is passed as the position argument.
                        val holder = view.getTag(R.id.card_root) as BulletinHolder
                        adapter.callback?.onItemClick(view, holder.cardPosition)
                    }
                    R.id.dashboard_promote_arrow, R.id.dashboard_promote_section -> {
                        // The title and arrow fold or unfold the promo card at the tagged position.
                        val position: Int = view.tag as Int
                        val promo = adapter.getItemAt(position) as PromoCard
                        promo.folded = !promo.folded
                        adapter.notifyItemChanged(position)
                    }
                    // The card and its button pass their tagged position straight to the callback;
                    // nothing happens when no callback is set.
                    R.id.dashboard_promote_card, R.id.dashboard_promote_btn -> adapter.callback?.onItemClick(view, view.tag as Int)
                    else -> adapter.dispatchItemClick(view)
                }
            }
            1 -> {
                val adapter = target as StationListAdapter
                adapter.dispatchItemClick(view)
            }
            2 -> {
                val fragment: RankFragment = target as RankFragment
                when (val id = view.id) {
                    R.id.text_period -> {
                        // The popup is built once, cached in periodMenu, and shown again on
                        // later clicks.
                        if (fragment.periodMenu == null) {
                            // periodText must be non-null before the first click, because the
                            // popup is anchored to it.
                            fragment.periodMenu = PopupMenu(fragment.requireContext(), fragment.periodText!!).apply {
                                inflate(R.menu.sort_direction)
                                setOnMenuItemClickListener(fragment.popupListener)
                            }
                        }
                        fragment.periodMenu!!.show()
                    }
                    R.id.text_filter -> {
                        // With no results the click does nothing, and no filter menu is created.
                        if (!fragment.results.isNullOrEmpty()) {
                            if (fragment.filterMenu == null) {
                                fragment.filterMenu =
                                    PopupMenu(
                                        fragment.requireContext(),
                                        fragment.filterText!!
                                    ).apply {
                                        setOnMenuItemClickListener(fragment.popupListener)
                                    }
                            }

                            // Every existing entry is hidden first, so entries left over from a
                            // longer earlier result list stay hidden.
                            val menu = fragment.filterMenu!!.menu
                            val numItems = menu.size()
                            for (c in 0 until numItems) {
                                menu.getItem(c).isVisible = false
                            }

                            // reuse existing menu entries, add new ones only when needed
                            var c = 0
                            for (result in fragment.results!!) {
                                // Example: with 3 existing entries and 5 results, entries 0 to 2
                                // are shown again with new titles and two entries are added at
                                // order 3 and 4; with 2 results, entries 0 and 1 are reused and
                                // entry 2 stays hidden.
                                if (numItems <= c) {
                                    menu.add(0, 0, c, result.name)
                                } else {
                                    menu.getItem(c).also {
                                        it.isVisible = true
                                        it.title = result.name
                                    }
                                }
                                c++
                            }

                            fragment.filterMenu!!.show()
                        }
                    }
                }
            }
            3 -> {
                val dialog: m_2 = target as m_2
                dialog.f0()
                throw NullPointerException()
            }
            4 -> {
                (target as SearchField).run {
                    // When field is null, both the clear and the onTextCleared call are skipped.
                    field?.run {
                        text?.clear()
                        onTextCleared()
                    }
                }
            }
            5 -> {
                (target as ClearableField).onIconClicked()
            }
            else -> {
                val field: PasswordToggleField = target as PasswordToggleField
                field.editText?.run {
                    // The cursor position is read before the transformation changes and set back
                    // afterwards; a negative value means there is no selection, and nothing is
                    // restored.
                    val selectionEnd = this.selectionEnd
                    val shouldSelect = selectionEnd >= 0
                    transformationMethod =
                        if (field.editText?.transformationMethod is PasswordTransformationMethod) {
                            null
                        } else {
                            PasswordTransformationMethod.getInstance()
                        }
                    if (shouldSelect) setSelection(selectionEnd)
                    // onToggled runs only when editText is non-null.
                    field.onToggled()
                }
            }
        }
    }
}
