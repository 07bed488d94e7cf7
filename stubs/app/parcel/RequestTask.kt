package app.parcel

import androidx.appcompat.widget.PopupMenu

/** Stand-in for the renamed androidx PopupMenu (GUIDE §2): the same class under the name RankFragment uses. */
typealias RequestTask = PopupMenu

/** The renamed PopupMenu listener field: setting it sets the item-click listener. PopupMenu keeps no public getter. */
var PopupMenu.listener: PopupMenu.OnMenuItemClickListener?
    get() = throw UnsupportedOperationException("PopupMenu has no listener getter")
    set(value) = setOnMenuItemClickListener(value)
