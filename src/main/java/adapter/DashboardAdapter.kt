/*
 * Builds the dashboard list from ListItem kinds: spacer (1), place cards (2 and 3), footer (4) and
 * promo card (5). A place card shows either full index and pollen meters or small previews,
 * depending on which readings have values and whether the card is folded. It then fills a bulletin
 * area with child views taken from per-kind stacks in viewPool, and onViewRecycled pushes those
 * children back. All taps go through one shared ClickHandler, and clickable views carry the
 * adapter position in their tag for it. Settings read at construction decide whether update time
 * and weather advice appear, and release() clears the pool, listeners and loaders.
 */
package adapter

import android.content.res.Configuration
import android.content.res.Resources
import android.text.InputType
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import adapter.ExtendedItemClickListener
import au.org.lorsarex.R
import app.airquality.BulletinItem
import app.airquality.PlaceSummary
import app.airquality.SpacerItem
import app.airquality.HeaderItem
import app.airquality.ListItem
import app.airquality.PromoCard
import app.airquality.AirReading
import au.org.lorsarex.App
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import api.EventClient
import helpers.IteratorHelper
import icons.IconLoader
import app.image.ImageLoader
import java.text.DateFormat
import java.util.Stack
import java.util.TimeZone
import pool.ViewPool
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.alerts.AppSettings
import app.util.AppUtils

class DashboardAdapter(activity: FragmentActivity, list: ArrayList<*>?) : RecyclerListAdapter(activity, list) {
    /**
     * Either "dark" or "light", from the application's night-mode bits at construction. It is
     * later appended to promo URLs as both the text and theme parameters.
     */
    val theme: String
    /**
     * Holds a stack of idle bulletin holders per bulletin kind, plus a list of every holder ever
     * inflated so release() can reach them all.
     */
    var viewPool: ViewPool? = null
    /**
     * Shared image loader used to display bulletin icons; release() sets it to null.
     */
    var imageLoader: ImageLoader?
    var showTimestamp = false
    /**
     * Read once in init and defaults to true. When false, the weather temperature and icon stay
     * hidden on expanded cards.
     */
    var showAdvice = false
    @JvmField
    var cardWidth = 0
    /**
     * Used to build the weather temperature text and resolve weather icons; release() sets it to
     * null.
     */
    var resources: Resources?
    val iconDrawable: VectorDrawableCompat?

    var clickListener: ClickHandler? = ClickHandler(0, this)
    var callback: ExtendedItemClickListener? = null

    init {
        // Reads the application's configuration, not the activity's, so the theme string is fixed
        // for this adapter's lifetime.
        val night = (App.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        theme = if (night) "dark" else "light"
        viewPool = ViewPool(this)
        imageLoader = ImageLoader.getInstance()
        val cfg = AppSettings.Companion.getSettings()
        // Throws if the settings object has no preferences.
        val prefs = cfg.preferences!!
        showTimestamp = prefs.getBoolean(cfg.dashboardUpdateTimeKey, true)
        showAdvice = prefs.getBoolean(cfg.dashboardAdviceKey, true)
        val rs = context.resources
        resources = rs
        rs.getColor(R.color.text_primary)
        val textHint = rs.getColor(R.color.text_hint)
        // create can return null, in which case the !! on the next line throws. setTint then
        // affects every card that shows this drawable.
        iconDrawable = VectorDrawableCompat.create(rs, R.drawable.location2, activity.theme)
        iconDrawable!!.setTint(textHint)
    }

    /**
     * A null item maps to type 0. onCreateViewHolder builds a footer holder for 0, and
     * onBindViewHolder binds nothing for it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position) as ListItem?
        var kind = 0
        if (item == null) {
            kind = 0
        } else {
            kind = item.kind
        }
        return kind
    }

    /**
     * Types 2 and 3 share the card_dashboard layout and holder. Any unrecognised type falls back
     * to the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val ctx = context
        return when (type) {
            2 -> {
                DashboardCardHolder(this, AppUtils.inflateLayout(ctx, parent, R.layout.card_dashboard))
            }
            3 -> {
                DashboardCardHolder(this, AppUtils.inflateLayout(ctx, parent, R.layout.card_dashboard))
            }
            1 -> {
                SimpleTextHolder(AppUtils.inflateLayout(ctx, parent, R.layout.card_spacer))
            }
            4 -> {
                FooterHolder(AppUtils.inflateLayout(ctx, parent, R.layout.footer_view))
            }
            5 -> {
                PromoteHolder(this, AppUtils.inflateLayout(ctx, parent, R.layout.card_promote))
            }
            else -> {
                FooterHolder(AppUtils.inflateLayout(ctx, parent, R.layout.footer_view))
            }
        }
    }

    /**
     * Each branch casts the item at index by the holder's type, so an item's kind must match its
     * class (1 SpacerItem, 2/3 PlaceSummary, 4 HeaderItem, 5 PromoCard) or the cast throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        when (holder!!.itemViewType) {
            1 -> {
                val sectionHolder = holder as SimpleTextHolder
                val section = getItemAt(index) as SpacerItem
                val text = section.value
                sectionHolder.textView.setText(text)
            }
            2, 3 -> {
                bindPlace(holder as DashboardCardHolder, index)
            }
            4 -> {
                val footerHolder = holder as FooterHolder
                val footer = getItemAt(index) as HeaderItem
                val text = footer.value
                footerHolder.footerText.setText(text)
                footerHolder.itemView.setOnClickListener(clickListener)
            }
            5 -> {
                val promoteHolder = holder as PromoteHolder
                val promo = getItemAt(index) as PromoCard
                val title = promo.title
                promoteHolder.promoteSection.text = title
                val button = promoteHolder.promoteButton
                val card = promoteHolder.promoteCard
                val webview = promoteHolder.promoteWeb
                val arrow = promoteHolder.promoteArrow
                // The promo views carry the adapter position for the shared click handler.
                for (v in arrayOf(card, button, promoteHolder.promoteSection, arrow)) v.tag = index
                val foldable = promo.foldable
                // A card counts as folded only if it is foldable and marked folded; a non-foldable
                // card is always drawn open.
                val folded = (foldable && promo.folded)
                // Folded hides the card, web view and button and points the arrow at 0°. Open
                // rotates the arrow to 90°, resumes the WebView paused in onViewRecycled and
                // reloads the URL on every bind.
                if (folded) {
                    setVisibilityIfChanged(card, View.GONE)
                    setVisibilityIfChanged(webview, View.GONE)
                    setVisibilityIfChanged(button, View.GONE)

                    arrow.rotation = 0f
                } else {
                    setVisibilityIfChanged(card, View.VISIBLE)
                    setVisibilityIfChanged(webview, View.VISIBLE)
                    setVisibilityIfChanged(button, View.VISIBLE)

                    arrow.rotation = 90f
                    webview.onResume()
                    val url = promo.webviewUrl
                    webview.loadUrl("$url?text=$theme&theme=$theme")
                    card.setOnClickListener(clickListener)
                    button.setOnClickListener(clickListener)
                }

                // The section title and arrow take taps only on foldable cards. Their listeners
                // are cleared again in onViewRecycled.
                if (foldable) {
                    promoteHolder.promoteSection.setOnClickListener(clickListener)
                    arrow.setOnClickListener(clickListener)
                    arrow.visibility = View.VISIBLE
                } else {
                    arrow.visibility = View.GONE
                }

                // The show event is logged on every bind, so scrolling a promo out of view and
                // back logs it again.
                val campaignId = promo.campaignId
                if (campaignId != null) {
                    val res = EventClient.Companion
                    IteratorHelper.logEvent(res, String.format("promoteCardShow_%s", campaignId), null)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Binds one place card in three stages. First the title and the compact distance line, then
     * the meters chosen from the latest index and pollen readings, and finally, for open cards,
     * the reading list, pooled bulletin views, update time and weather advice. The arrow is tagged
     * with index for the click handler.
     */
    fun bindPlace(cardHolder: DashboardCardHolder, index: Int) {
        val item = getItemAt(index) as PlaceSummary
        val latest = item.latest
        // weather is null whenever there is no latest data, which later blanks the advice
        // temperature and icon.
        val weather = if (latest == null) null else latest.weather

        val rootView = cardHolder.itemView
        // The root view carries no position tag, unlike the arrow, which is tagged with index
        // below.
        rootView.tag = null
        rootView.setOnClickListener(clickListener)
        val arrow = cardHolder.arrowIcon
        arrow.tag = index
        arrow.setOnClickListener(clickListener)
        val place = item.place
        // Every card item must have a place, or this throws.
        val name = place!!.name
        val titleView = cardHolder.nameView
        titleView.text = name
        // A compact card hides the arrow, shows the distance through the away_format string and
        // puts the location icon after the name. A non-compact card clears any compound drawables
        // a recycled view kept.
        if (item.compact) {
            arrow.visibility = View.GONE
            val distance = cardHolder.distanceView
            distance.visibility = View.VISIBLE
            distance.text = context.getString(R.string.away_format, item.distance)
            val bounds = iconDrawable
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, bounds, null)
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // collapsed holds item.visible; when it is true the card is drawn folded, and the hint and
        // full meters are skipped.
        val collapsed = item.visible
        val pollenReading: AirReading?
        val aqcReading: AirReading?
        val readingView = cardHolder.secondaryReading
        val hintView = cardHolder.hintView
        val pollenMeterPreview = cardHolder.pollenMeterPreview
        val pollenNamePreview = cardHolder.pollenNamePreview
        // With no latest data, every meter and preview is hidden. The no-data hint replaces the
        // reading view only when the card is open.
        if (latest == null) {
            hideSecondaryMeters(cardHolder)
            pollenMeterPreview.visibility = View.GONE
            pollenNamePreview.visibility = View.GONE
            hideTertiaryViews(cardHolder)
            hideSubViews(cardHolder)
            if (!collapsed) {
                hintView.setText(R.string.station_no_data)
                hintView.visibility = View.VISIBLE
                readingView.visibility = View.INVISIBLE
            }
        } else {
            aqcReading = latest.indexReading()
            pollenReading = latest.pollenReading()
            // Full meters need an open card and both readings with non-null values. For example,
            // an open card whose pollen value is null falls to the preview branch below.
            if (!collapsed && aqcReading != null && aqcReading.value != null && pollenReading != null && pollenReading.value != null) {
                // Both readings present: show the full-size meters
                hintView.visibility = View.GONE
                val reading = latest.indexReading()
                if (reading == null || reading.value == null) {
                    hideTertiaryViews(cardHolder)
                } else {
                    val level = reading.level
                    val levelView = cardHolder.aqcLevel
                    levelView.text = level
                    val color = reading.color
                    levelView.setTextColor(color)
                    // The meter value is the reading's ratio scaled to the meter's range, e.g.
                    // ratio 0.4 on a meter with maxValue 100 gives 40.
                    val value = reading.ratio * cardHolder.aqcMeter.maxValue
                    val meter = cardHolder.aqcMeter
                    meter.setValue(value, color)
                    meter.visibility = View.VISIBLE
                    cardHolder.aqcName.visibility = View.VISIBLE
                    levelView.visibility = View.VISIBLE
                }
                val pReading = latest.pollenReading()
                if (pReading == null || pReading.value == null) {
                    hideSubViews(cardHolder)
                } else {
                    val pollenTitle = pReading.name
                    val nameView = cardHolder.pollenName
                    nameView.text = pollenTitle
                    val level = pReading.level
                    val levelView = cardHolder.pollenLevel
                    levelView.text = level
                    val color = pReading.color
                    levelView.setTextColor(color)
                    val value = pReading.ratio * cardHolder.pollenMeter.maxValue
                    val pollenMeter = cardHolder.pollenMeter
                    pollenMeter.setValue(value, color)
                    pollenMeter.visibility = View.VISIBLE
                    nameView.visibility = View.VISIBLE
                    levelView.visibility = View.VISIBLE
                }
                // With the full meters shown, the small previews are hidden so the two sets never
                // appear together.
                hideSecondaryMeters(cardHolder)
                pollenMeterPreview.visibility = View.GONE
                pollenNamePreview.visibility = View.GONE
            } else {
                // The preview shows the index reading if it has a value, otherwise the pollen
                // reading if it has a value, otherwise nothing. For example, an index value of
                // null with a pollen value present previews pollen.
                val previewReading = if (aqcReading == null || aqcReading.value == null)
                    pollenReading?.takeIf { it.value != null }
                else
                    aqcReading
                hideTertiaryViews(cardHolder)
                hideSubViews(cardHolder)
                // With nothing to preview, the meters are hidden, and the no-data hint appears
                // only on open cards.
                if (previewReading == null || previewReading.value == null) {
                    hideSecondaryMeters(cardHolder)
                    if (!collapsed) {
                        hintView.setText(R.string.station_no_data)
                        hintView.visibility = View.VISIBLE
                        readingView.visibility = View.INVISIBLE
                    }
                } else {
                    // Show small scale and text color depending on compact mode.
                    hintView.visibility = View.GONE
                    val scale = previewReading.ratio * cardHolder.aqcMeterPreview.maxValue
                    val color = previewReading.color
                    val meter = cardHolder.aqcMeterPreview
                    meter.setValue(scale, color)
                    val level = previewReading.level
                    val levelView = cardHolder.aqcLevelPreview
                    levelView.text = level
                    levelView.setTextColor(color)
                    meter.visibility = View.VISIBLE
                    // Compact cards show the external name and level labels; other cards show only
                    // the name drawn inside the meter.
                    if (item.compact) {
                        cardHolder.aqcNameInternalPreview.visibility = View.GONE
                        cardHolder.aqcNamePreview.visibility = View.VISIBLE
                        cardHolder.aqcLevelPreview.visibility = View.VISIBLE
                    } else {
                        cardHolder.aqcNameInternalPreview.visibility = View.VISIBLE
                        cardHolder.aqcNamePreview.visibility = View.GONE
                        cardHolder.aqcLevelPreview.visibility = View.GONE
                    }
                }
                // The pollen preview is skipped when pollen is already the main preview (compared
                // with ==, i.e. equals), so it is never drawn twice.
                if (pollenReading == null || pollenReading.value == null || pollenReading == previewReading) {
                    pollenMeterPreview.visibility = View.GONE
                    pollenNamePreview.visibility = View.GONE
                } else {
                    val name = pollenReading.name
                    pollenNamePreview.text = name
                    val pollenRatio = pollenReading.ratio * pollenMeterPreview.maxValue
                    val pollenColor = pollenReading.color
                    pollenMeterPreview.setValue(pollenRatio, pollenColor)
                    pollenMeterPreview.visibility = View.VISIBLE
                    // The pollen name appears only on folded cards, though the pollen meter shows
                    // either way.
                    pollenNamePreview.visibility = if (collapsed) View.VISIBLE else View.GONE
                }
            }
        }
        // Alerts and advice
        val folded = item.visible
        val bulletinLayout = cardHolder.bulletinLayout
        val timeView = cardHolder.timeView
        val adviceIcon = cardHolder.adviceWeatherIcon
        val adviceTemp = cardHolder.adviceTemp

        val bulletins: List<BulletinItem>?
        if (folded) {
            bulletinLayout.visibility = View.GONE
            readingView.visibility = View.GONE
            adviceTemp.visibility = View.GONE
            adviceIcon.visibility = View.GONE
            timeView.visibility = View.GONE
            arrow.rotation = 0f
        } else {
            arrow.rotation = 90f
            // With no allergy readings, the pollutants become the only list. Otherwise allergies
            // are primary and pollutants secondary.
            if (AppUtils.isListEmpty(item.allergyReadings)) {
                readingView.setReadings(item.pollutantReadings)
            } else {
                val allergies = item.allergyReadings
                var pollutants = item.pollutantReadings
                readingView.readings = allergies
                // Re-measure only when the secondary list appears or disappears
                if (readingView.secondaryReadings == null && pollutants != null || readingView.secondaryReadings != null && pollutants == null) {
                    readingView.secondaryReadings = pollutants
                    readingView.requestLayout()
                } else {
                    readingView.secondaryReadings = pollutants
                    readingView.postInvalidate()
                }
            }

            // order is the bulletin's place within this card, and index is the card's adapter
            // position. Both are stored on the bulletin holder.
            var order = 0
            // The cast is unchecked, and a null entry in the list makes the !! below throw.
            bulletins = item.bulletins as List<BulletinItem>?
            if (!AppUtils.isListEmpty(bulletins)) {
                for (bulletin: BulletinItem? in bulletins!!) {
                    val pool = viewPool
                    val kind = bulletin!!.kind
                    // Reuse a pooled bulletin view of the same kind, or inflate a new one
                    var stack: Stack<BulletinHolder>? = pool!!.stacks.get(kind)
                    if (stack == null) {
                        stack = Stack<BulletinHolder>()
                        pool.stacks.put(kind, stack)
                    }
                    val b: BulletinHolder
                    if (stack.isEmpty()) {
                        // Kind 11 uses the bulletin1 layout, kind 12 bulletin2, and any other kind
                        // the plain bulletin layout. Kinds 11 and 12 get an icon holder and all
                        // others a text holder.
                        val resId = when (kind) {
                            11 -> R.layout.card_dashboard_bulletin1
                            12 -> R.layout.card_dashboard_bulletin2
                            else -> R.layout.card_dashboard_bulletin
                        }
                        val adapter = pool.adapter as DashboardAdapter
                        val view = AppUtils.inflateLayout(adapter.context, bulletinLayout, resId)
                        b = when (kind) {
                            11 -> BulletinIconHolder(adapter, view, index, order, kind)
                            12 -> BulletinIconHolder(adapter, view, index, order, kind)
                            else -> BulletinTextHolder(adapter, view, index, order, kind)
                        }
                        // The holder is stored on its view under card_root so onViewRecycled can
                        // recover it from the child view.
                        view.setTag(R.id.card_root, b)
                        // Every inflated holder is recorded once here, which lets release() clear
                        // listeners even on views still attached.
                        pool.holders.add(b)
                    } else {
                        // A reused holder is re-pointed at this card's adapter position and this
                        // bulletin's place within the card.
                        b = stack.pop()
                        b.cardPosition = index
                        b.position = order
                    }
                    val v_layout = b.itemView
                    var iconHolder: BulletinIconHolder
                    var textHolder: BulletinTextHolder
                    var title: String?
                    // Kind 12 (advice) shares kind 11's icon layout and holder, so it is bound the
                    // same way.
                    when (bulletin.kind) {
                        11, 12 -> {
                            iconHolder = b as BulletinIconHolder
                            val text = bulletin.text
                            val bulletinTitle = iconHolder.titleView
                            bulletinTitle.text = text
                            // An empty second text hides the body line rather than leaving a blank
                            // row.
                            if (TextUtils.isEmpty(bulletin.text2)) {
                                setVisibilityIfChanged(iconHolder.textView, View.GONE)
                            } else {
                                val content = iconHolder.textView
                                content.text = bulletin.text2
                                setVisibilityIfChanged(iconHolder.textView, View.VISIBLE)
                            }
                            // Without an action address, the action indicator is hidden and the
                            // row stops taking taps.
                            if (TextUtils.isEmpty(bulletin.actionAddress)) {
                                setVisibilityIfChanged(iconHolder.actionIndicator, View.GONE)
                                v_layout.isClickable = false
                            } else {
                                v_layout.setOnClickListener(clickListener)
                                setVisibilityIfChanged(iconHolder.actionIndicator, View.VISIBLE)
                            }
                            // Icon
                            val iconLoader = imageLoader
                            iconLoader!!.display(iconHolder.iconView, bulletin.iconAddress)
                            val campaignId = bulletin.campaignId
                            // The campaign event is logged on every bind of a bulletin that
                            // carries a campaign id.
                            if (campaignId != null) {
                                val res = EventClient.Companion
                                IteratorHelper.logEvent(res, String.format("campaign_%s", campaignId), null)
                            }

                            // Add to bulletin holder
                            bulletinLayout.addView(v_layout)
                        }
                        // Kind 10 bulletins show a title, body, value text and a colour strip.
                        10 -> {
                            textHolder = b as BulletinTextHolder
                            title = bulletin.text
                            val bulletinTitle = textHolder.titleView
                            bulletinTitle.text = title
                            val content = bulletin.text2
                            textHolder.textView.text = content
                            val primaryValue = bulletin.text3
                            textHolder.valueView.text = primaryValue
                            val bulletinColor = bulletin.color
                            textHolder.colorView.setBackgroundColor(bulletinColor)

                            // Add to bulletin holder
                            bulletinLayout.addView(v_layout)
                        }
                        else -> {
                        }
                    }
                    // order counts every bulletin in the list, including kinds that are not added
                    // to the layout.
                    order++
                }
            }
            val showTime = showTimestamp
            // The update line appears only when the setting is on and latest data exists. A
            // missing timestamp still shows an empty line.
            if (showTime && latest != null) {
                val timestamp = latest.updateTime
                // A recycled footer keeps no earlier card's time when this one has none.
                timeView.text = null
                if (timestamp != null) {
                    val timeStr: String?
                    if (DateUtils.isToday(timestamp.time)) {
                        val label = context.getString(R.string.update_today)
                        val clock = DateUtils.formatDateTime(App.instance, timestamp.time, DateUtils.FORMAT_SHOW_TIME)
                        timeStr = "$label $clock"
                    } else {
                        val time = timestamp.time
                        // The zone's offset at the update, daylight saving included.
                        val tz = TimeZone.getDefault().getOffset(time).toLong()
                        val now = System.currentTimeMillis()
                        // today and ts are milliseconds since local midnight for now and for the
                        // update. Subtracting them from now and time gives the two local
                        // midnights.
                        val today = (now + tz) % 86400000L
                        val ts = (time + tz) % 86400000L
                        // Start of today minus start of the update's day equals one day
                        if (now - today - (time - ts) == 86400000L) {
                            val label = context.getString(R.string.update_yesterday)
                            val clock = DateUtils.formatDateTime(App.instance, timestamp.time, DateUtils.FORMAT_SHOW_TIME)
                            timeStr = "$label $clock"
                        } else {
                            // Older updates use a medium date with a short time after the
                            // update_in_range label.
                            val fmt1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                            timeStr = context.getString(R.string.update_in_range) + " " + fmt1.format(timestamp)
                        }
                    }
                    timeView.text = timeStr
                }
                setVisibilityIfChanged(timeView, View.VISIBLE)
            } else {
                setVisibilityIfChanged(timeView, View.GONE)
            }
            readingView.visibility = View.VISIBLE
            bulletinLayout.visibility = View.VISIBLE
            if (showAdvice) {
                // Without weather, the temperature is an empty string and icon 0 is passed to the
                // image view.
                val temperature = if (weather == null) "" else weather.getTemperatureText(resources)
                adviceTemp.text = temperature
                adviceTemp.visibility = View.VISIBLE
                val icon: Int
                if (weather != null) {
                    val res = resources
                    // Icon resource id is resolved once and cached on the weather object
                    if (weather.iconRes == 0) {
                        // iconRes 0 means not yet resolved, so an icon that IconLoader maps to 0
                        // is looked up again on every bind.
                        weather.iconRes = IconLoader.load(res, weather.icon)
                    }
                    icon = weather.iconRes
                } else {
                    icon = 0
                }
                adviceIcon.setImageResource(icon)
                adviceIcon.visibility = View.VISIBLE
            } else {
                adviceTemp.visibility = View.GONE
                adviceIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Every type loses its root click listener. Types 5, 2 and 3 also release their own children
     * below.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        // Remove card callback, bulletin buttons, and promotions webview
        holder.itemView.setOnClickListener(null)
        when (holder.itemViewType) {
            5 -> {
                val promoteHolder = holder as PromoteHolder
                val webView = promoteHolder.promoteWeb
                // Pausing and stopping the WebView pairs with the onResume and loadUrl in
                // onBindViewHolder.
                webView.onPause()
                webView.stopLoading()
                promoteHolder.promoteCard.setOnClickListener(null)
                promoteHolder.promoteArrow.setOnClickListener(null)
                promoteHolder.promoteSection.setOnClickListener(null)
                promoteHolder.promoteButton.setOnClickListener(null)
            }
            2, 3 -> {
                val cardHolder = holder as DashboardCardHolder
                val l = cardHolder.bulletinLayout
                // Children are removed from last to first so the remaining indexes stay valid.
                // Each child must carry a BulletinHolder under card_root, or the cast throws.
                var i = l.childCount - 1
                while (i >= 0) {
                    val child = l.getChildAt(i)
                    l.removeView(child)
                    val pool = viewPool!!
                    val bulletinHolder = child.getTag(R.id.card_root) as BulletinHolder
                    val kind = bulletinHolder.viewType
                    var stack: Stack<BulletinHolder>? = pool.stacks.get(kind)
                    if (stack == null) {
                        stack = Stack<BulletinHolder>()
                        pool.stacks.put(kind, stack)
                    }
                    // Each holder is pushed onto the stack for its own viewType, ready for
                    // bindPlace to pop for a bulletin of that kind.
                    stack.push(bulletinHolder)
                    i--
                }
            }
            else -> {
            }
        }
    }

    /**
     * Clears listeners on every holder ever inflated, then empties the stacks and the pool map. It
     * must come after binding stops, since bindPlace dereferences viewPool and imageLoader with
     * !!.
     */
    fun release() {
        items = null
        listener = null
        val pool = viewPool
        for (b in pool!!.holders) {
            b.itemView.setOnClickListener(null)
        }
        for (e in pool.stacks.entries) e.value.clear()
        pool.holders.clear()
        pool.stacks.clear()
        viewPool = null
        resources = null
        imageLoader = null
        clickListener = null
        callback = null
    }

    companion object {
        @JvmStatic
        fun disableSuggestions(adapter: DashboardAdapter, view: TextView) {
            // Adds the no-suggestions flag while keeping the view's other input type bits.
            view.setRawInputType(view.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        }

        @JvmStatic
        fun hideSecondaryMeters(cardHolder: DashboardCardHolder) {
            // The preview meter becomes INVISIBLE and keeps its space, while its labels become
            // GONE.
            cardHolder.aqcMeterPreview.visibility = View.INVISIBLE
            cardHolder.aqcNamePreview.visibility = View.GONE
            cardHolder.aqcNameInternalPreview.visibility = View.GONE
            cardHolder.aqcLevelPreview.visibility = View.GONE
        }

        @JvmStatic
        fun hideTertiaryViews(cardHolder: DashboardCardHolder) {
            // Hides the full index meter with its name and level.
            cardHolder.aqcMeter.visibility = View.GONE
            cardHolder.aqcName.visibility = View.GONE
            cardHolder.aqcLevel.visibility = View.GONE
        }

        @JvmStatic
        fun hideSubViews(cardHolder: DashboardCardHolder) {
            // Hides the full pollen meter with its name and level.
            cardHolder.pollenMeter.visibility = View.GONE
            cardHolder.pollenLevel.visibility = View.GONE
            cardHolder.pollenName.visibility = View.GONE
        }
    }
}
