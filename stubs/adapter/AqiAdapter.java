package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Compile-only placeholder: only the members BackgroundTask kind 3 uses, so that BackgroundTask
 * (whose kind 1 saves the alert settings) compiles while AqiAdapter.kt is not yet in the build.
 * Delete this file when issue 8 brings AqiAdapter.kt in.
 */
public class AqiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items;

    public AqiAdapter(Context context, ArrayList items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("placeholder");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new UnsupportedOperationException("placeholder");
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
