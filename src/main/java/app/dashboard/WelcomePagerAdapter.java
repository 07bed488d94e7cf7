/*
 * Supplies onboarding pages to a ViewPager, inflating one page layout per position and filling it
 * through WelcomeViewHolder from the arrays passed in. Each page is a plain view: instantiateItem
 * adds it to the container and returns it as the page key, and destroyItem removes it again.
 */
package app.dashboard;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pages come from parallel arrays indexed by page position, so imageIds, titles and contents are
 * read at the same index.
 */
public final class WelcomePagerAdapter extends PagerAdapter {
    public final Context context;
    public final String[] contents;
    /**
     * Holds the page most recently removed in destroyItem.
     */
    public View currentView;
    public final int[] imageIds;
    public final String[] titles;

    public WelcomePagerAdapter(Context context, int[] imageIds, String[] titles, String[] contents) {
        new DataSetObservable();
        this.context = context;
        this.imageIds = imageIds;
        this.titles = titles;
        this.contents = contents;
    }

    @Override
    public final int getCount() {
        // imageIds sets the page count, so titles and contents need at least as many entries, or
        // instantiateItem throws for the extra positions.
        return imageIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    /**
     * Builds one page: the title only where one is given, the image only where its id is not 0.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        View page = LayoutInflater.from(context).inflate(R.layout.welcome_adapter, container, false);
        WelcomeViewHolder holder = new WelcomeViewHolder(page);
        holder.titleView.setText(titles[position]);
        holder.titleView.setVisibility(titles[position] == null ? View.GONE : View.VISIBLE);
        holder.contentView.setText(contents[position]);
        if (imageIds[position] != 0) {
            holder.imageView.setImageResource(imageIds[position]);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(view, "view");
        // removeViewInLayout detaches the page without requesting a new layout pass.
        this.currentView = view;
        container.removeViewInLayout(view);
    }
}
