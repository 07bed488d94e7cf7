package listeners;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.core.AppHelper;
import app.dashboard.RankFragment;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion listener told apart by {@code kind}. Kind 2 receives the push token that MainActivity
 * asks for at launch: the token is stored first, then the registration with the push host runs.
 * Kind 1 is RankFragment's popup choice: a period from sort_direction sets the range, a field
 * (id 0, order = its index in results) sets the query; the chosen title is shown and the ranking
 * reloads.
 */
public final class PopupMenuListener implements OnCompleteListener<String>, PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object host;

    public PopupMenuListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onComplete(Task<String> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        switch (kind) {
            case 2:
                // A failed request stores nothing; the token also arrives later through
                // FCMService.onNewToken.
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }
                App.instance.getPreferences().setFcmToken(task.getResult());
                AppHelper.registerNotifications(((Context) host).getApplicationContext());
                return;
            default:
                throw new IllegalStateException("no onComplete for kind " + kind);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 1:
                RankFragment fragment = (RankFragment) host;
                int id = item.getItemId();
                if (id == R.id.range_1hour) {
                    fragment.range = fragment.getRANGE_1HOUR();
                } else if (id == R.id.range_24hours) {
                    fragment.range = fragment.getRANGE_24HOURS();
                } else if (id == R.id.range_30days) {
                    fragment.range = fragment.getRANGE_30DAYS();
                } else if (id == R.id.range_1year) {
                    fragment.range = fragment.getRANGE_1YEAR();
                } else if (id == R.id.range_2years) {
                    fragment.range = fragment.getRANGE_2YEARS();
                } else {
                    // A field entry: ClickHandler adds them with id 0 and their index as order.
                    fragment.query = fragment.results.get(item.getOrder());
                    fragment.filterText.setText(item.getTitle());
                    fragment.loadRanking();
                    return true;
                }
                fragment.periodText.setText(item.getTitle());
                fragment.loadRanking();
                return true;
            default:
                throw new IllegalStateException("no onMenuItemClick for kind " + kind);
        }
    }
}
