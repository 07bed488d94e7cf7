package pool;

import adapter.BulletinHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Bulletin views of an adapter kept for reuse: free holders stacked per bulletin kind, and every
 * holder ever made.
 */
public final class ViewPool {
    public final HashMap<Integer, Stack<BulletinHolder>> stacks = new HashMap<>();
    public final ArrayList<BulletinHolder> holders = new ArrayList<>();
    public final Object adapter;

    public ViewPool(Object adapter) {
        this.adapter = adapter;
    }
}
