package app.dashboard;

import widget.QueryCloseListener;
import widget.QueryTextListener;

/**
 * Holds the current query text for the owning place list fragment.
 */
public final class QueryHolder implements QueryTextListener, QueryCloseListener {
    public String query;
    public final PlaceListFragment owner;

    public QueryHolder(PlaceListFragment owner) {
        this.owner = owner;
    }
}
