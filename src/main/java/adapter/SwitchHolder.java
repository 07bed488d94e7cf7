/*
 * Wraps a row whose root view is a SwitchCompat and attaches the adapter's clickListener to it on
 * creation; any other root fails the cast.
 */
package adapter;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchHolder {
    public final SwitchCompat switchView;

    public SwitchHolder(SubscriptionListAdapter adapter, View itemView) {
        switchView = (SwitchCompat) itemView;
        switchView.setOnClickListener(adapter.clickListener);
    }
}
