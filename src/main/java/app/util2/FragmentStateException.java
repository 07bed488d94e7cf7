/*
 * Concrete FragmentException carrying a fragment and a caller-supplied message.
 */
package app.util2;

import androidx.fragment.app.Fragment;

public final class FragmentStateException extends FragmentException {
    public FragmentStateException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
