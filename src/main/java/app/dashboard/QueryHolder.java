package app.dashboard;

import androidx.appcompat.widget.SearchView;

import app.ui.listeners.ProgressActivity;

/**
 * Holds the current query text for the owning place list fragment.
 * A submitted query starts a text search; closing the search view shows the place list again.
 */
public final class QueryHolder implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    public String query;
    public final PlaceListFragment owner;

    public QueryHolder(PlaceListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        query = text;
        owner.cancelLoadTask();
        ((ProgressActivity) owner.interactionListener).showProgress();
        owner.loadTask = new PlaceSearchTask(owner, text, 0);
        owner.loadTask.execute();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query = text;
        return false;
    }

    @Override
    public boolean onClose() {
        query = null;
        owner.cancelLoadTask();
        owner.updatePlaces(owner.places);
        owner.showPlaceList();
        return false;
    }
}
