package app.dashboard;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

import checks.NullChecks;

import pager.BasePagerAdapter;

/**
 * Pages come from parallel arrays indexed by page position, so layoutIds, titles and contents are
 * read at the same index.
 */
public final class WelcomePagerAdapter extends BasePagerAdapter {
    public final Context context;
    public final String[] contents;
    public View currentView;
    public final int[] layoutIds;
    public final String[] titles;

    public WelcomePagerAdapter(Context context, int[] layoutIds, String[] titles, String[] contents) {
        new DataSetObservable();
        this.context = context;
        this.layoutIds = layoutIds;
        this.titles = titles;
        this.contents = contents;
    }

    @Override
    public final void destroyItem(ViewGroup container, View view) {
        NullChecks.checkNotNullParameter(container, "container");
        NullChecks.checkNotNullParameter(view, "view");
        // The removed page is kept as currentView. removeViewInLayout detaches it without
        // requesting a new layout pass.
        this.currentView = view;
        container.removeViewInLayout(view);
    }
}
