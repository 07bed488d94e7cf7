package playback;

/**
 * Told when a play button switches between playing and stopped.
 */
public interface OnStatusChangeListener {
    void onStatusChanged(boolean playing);
}
