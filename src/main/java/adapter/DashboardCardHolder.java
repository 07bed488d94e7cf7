/*
 * Caches every view of one dashboard card for the recycler view. The constructor searches the
 * inflated card once, checks that each id exists, casts it to its widget type and keeps it in a
 * final field, then hands six text views to the adapter's disableSuggestions helper. Binding code
 * can then read these fields instead of calling findViewById on each bind. The fields fall into
 * groups: air-quality and pollen meters with name and level labels, preview copies of the meters,
 * advice temperature and weather icon, a secondary reading, the bulletin container, and time, hint
 * and distance labels.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import au.org.lorsarex.widget.ReadingView;

import io.bravotia.widget.AirMeterView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is final and assigned once. A layout missing any id throws NullPointerException from
 * checkNotNull, and a view of the wrong type throws ClassCastException, so construction fails
 * instead of yielding a holder with unset fields.
 */
public final class DashboardCardHolder extends ViewHolder {

    public final TextView nameView;
    public final AirMeterView aqcMeter;
    public final TextView aqcName;
    public final TextView aqcLevel;
    public final ImageView arrowIcon;
    public final TextView adviceTemp;
    public final ImageView adviceWeatherIcon;
    public final ReadingView secondaryReading;
    public final LinearLayout bulletinLayout;
    public final TextView timeView;
    public final TextView hintView;
    public final TextView distanceView;
    public final AirMeterView pollenMeterPreview;
    public final TextView pollenNamePreview;
    public final AirMeterView pollenMeter;
    public final TextView pollenName;
    public final TextView pollenLevel;
    public final AirMeterView aqcMeterPreview;
    public final TextView aqcNameInternalPreview;
    public final TextView aqcNamePreview;
    public final TextView aqcLevelPreview;

    public DashboardCardHolder(DashboardAdapter adapter, View convertView) {
        // super records convertView as the holder's item view. Every lookup below searches only
        // inside it, so each holder reaches the views of its own card and no other.
        super(convertView);
        View card = convertView.findViewById(R.id.dashboard_card_content);
        Intrinsics.checkNotNull(card, "convertView.findViewById\u2026d.dashboard_card_content)");
        CardView cardView = (CardView) card;

        View name = convertView.findViewById(R.id.dashboard_name);
        Intrinsics.checkNotNull(name, "convertView.findViewById\u2026iew>(R.id.dashboard_name)");
        nameView = (TextView) name;

        // Main air-quality block: the meter, name and level are looked up together, and both
        // labels are among the views passed to disableSuggestions at the end.
        View aqcMeterFound = convertView.findViewById(R.id.dashboard_aqc_meter);
        Intrinsics.checkNotNull(aqcMeterFound, "convertView.findViewById\u2026R.id.dashboard_aqc_meter)");
        aqcMeter = (AirMeterView) aqcMeterFound;
        View aqcNameFound = convertView.findViewById(R.id.dashboard_aqc_name);
        Intrinsics.checkNotNull(aqcNameFound, "convertView.findViewById\u2026(R.id.dashboard_aqc_name)");
        aqcName = (TextView) aqcNameFound;
        View aqcLevelFound = convertView.findViewById(R.id.dashboard_aqc_level);
        Intrinsics.checkNotNull(aqcLevelFound, "convertView.findViewById\u2026R.id.dashboard_aqc_level)");
        aqcLevel = (TextView) aqcLevelFound;

        // The pollen trio mirrors the air-quality trio, but its name and level labels are not
        // passed to disableSuggestions.
        View pollenMeterFound = convertView.findViewById(R.id.dashboard_pollen_meter);
        Intrinsics.checkNotNull(pollenMeterFound, "convertView.findViewById\u2026d.dashboard_pollen_meter)");
        pollenMeter = (AirMeterView) pollenMeterFound;
        View pollenNameFound = convertView.findViewById(R.id.dashboard_pollen_name);
        Intrinsics.checkNotNull(pollenNameFound, "convertView.findViewById\u2026id.dashboard_pollen_name)");
        pollenName = (TextView) pollenNameFound;
        View pollenLevelFound = convertView.findViewById(R.id.dashboard_pollen_level);
        Intrinsics.checkNotNull(pollenLevelFound, "convertView.findViewById\u2026d.dashboard_pollen_level)");
        pollenLevel = (TextView) pollenLevelFound;

        View arrow = convertView.findViewById(R.id.dashboard_arrow);
        Intrinsics.checkNotNull(arrow, "convertView.findViewById\u2026ew>(R.id.dashboard_arrow)");
        arrowIcon = (ImageView) arrow;
        View temp = convertView.findViewById(R.id.dashboard_advice_temp);
        Intrinsics.checkNotNull(temp, "convertView.findViewById\u2026id.dashboard_advice_temp)");
        adviceTemp = (TextView) temp;
        View weatherIcon = convertView.findViewById(R.id.dashboard_advice_weather_icon);
        Intrinsics.checkNotNull(weatherIcon, "convertView.findViewById\u2026oard_advice_weather_icon)");
        adviceWeatherIcon = (ImageView) weatherIcon;

        View reading = convertView.findViewById(R.id.dashboard_secondary_reading);
        Intrinsics.checkNotNull(reading, "convertView.findViewById\u2026hboard_secondary_reading)");
        secondaryReading = (ReadingView) reading;
        // Held as a LinearLayout, so the layout must declare this id as a LinearLayout or a
        // subclass of it.
        View bulletin = convertView.findViewById(R.id.dashboard_bulletin_layout);
        Intrinsics.checkNotNull(bulletin, "convertView.findViewById\u2026ashboard_bulletin_layout)");
        bulletinLayout = (LinearLayout) bulletin;

        // Time, hint and distance are plain labels with no extra setup in this holder.
        View time = convertView.findViewById(R.id.dashboard_time_id);
        Intrinsics.checkNotNull(time, "convertView.findViewById\u2026>(R.id.dashboard_time_id)");
        timeView = (TextView) time;
        View hint = convertView.findViewById(R.id.dashboard_hint);
        Intrinsics.checkNotNull(hint, "convertView.findViewById\u2026iew>(R.id.dashboard_hint)");
        hintView = (TextView) hint;
        View distance = convertView.findViewById(R.id.dashboard_distance);
        Intrinsics.checkNotNull(distance, "convertView.findViewById\u2026(R.id.dashboard_distance)");
        distanceView = (TextView) distance;

        // Preview views come in two sets: air quality has a meter, an internal name, a name and a
        // level, while pollen has only a meter and a name.
        View pollenMeterPreviewFound = convertView.findViewById(R.id.dashboard_pollen_meter_preview);
        Intrinsics.checkNotNull(pollenMeterPreviewFound, "convertView.findViewById\u2026ard_pollen_meter_preview)");
        pollenMeterPreview = (AirMeterView) pollenMeterPreviewFound;
        // The pollenNamePreview field is bound to the internal-preview id, which matches
        // aqcNameInternalPreview rather than aqcNamePreview.
        View pollenNamePreviewFound = convertView.findViewById(R.id.dashboard_pollen_name_internal_preview);
        Intrinsics.checkNotNull(pollenNamePreviewFound, "convertView.findViewById\u2026en_name_internal_preview)");
        pollenNamePreview = (TextView) pollenNamePreviewFound;
        View aqcMeterPreviewFound = convertView.findViewById(R.id.dashboard_aqc_meter_preview);
        Intrinsics.checkNotNull(aqcMeterPreviewFound, "convertView.findViewById\u2026hboard_aqc_meter_preview)");
        aqcMeterPreview = (AirMeterView) aqcMeterPreviewFound;
        View aqcNameInternalPreviewFound = convertView.findViewById(R.id.dashboard_aqc_name_internal_preview);
        Intrinsics.checkNotNull(aqcNameInternalPreviewFound, "convertView.findViewById\u2026qc_name_internal_preview)");
        aqcNameInternalPreview = (TextView) aqcNameInternalPreviewFound;
        View aqcNamePreviewFound = convertView.findViewById(R.id.dashboard_aqc_name_preview);
        Intrinsics.checkNotNull(aqcNamePreviewFound, "convertView.findViewById\u2026shboard_aqc_name_preview)");
        aqcNamePreview = (TextView) aqcNamePreviewFound;
        View aqcLevelPreviewFound = convertView.findViewById(R.id.dashboard_aqc_level_preview);
        Intrinsics.checkNotNull(aqcLevelPreviewFound, "convertView.findViewById\u2026hboard_aqc_level_preview)");
        aqcLevelPreview = (TextView) aqcLevelPreviewFound;
        // These calls run after all lookups, so every field is already assigned. The six views
        // passed here are the only ones the holder configures, which leaves the advice, time,
        // hint, distance and pollen labels unchanged.
        DashboardAdapter.disableSuggestions(adapter, nameView);
        DashboardAdapter.disableSuggestions(adapter, aqcLevel);
        DashboardAdapter.disableSuggestions(adapter, aqcName);
        DashboardAdapter.disableSuggestions(adapter, aqcNameInternalPreview);
        DashboardAdapter.disableSuggestions(adapter, aqcNamePreview);
        DashboardAdapter.disableSuggestions(adapter, aqcLevelPreview);
    }
}
