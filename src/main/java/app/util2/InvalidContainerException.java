/*
 * Fragment exception for a bad container, with either a caller message or a built message.
 */
package app.util2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidContainerException extends FragmentException {
    public InvalidContainerException(Fragment fragment, String message) {
        super(fragment, message);
    }

    // Checks the container before the message is built, as required ahead of the super call.
    static String containerMessage(Fragment fragment, ViewGroup container) {
        Intrinsics.checkNotNullParameter(container, "container");
        return "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView";
    }

    /**
     * messageVariant 1 uses containerMessage, which checks container and says it is not a
     * FragmentContainerView. Every other value builds the <fragment> tag message without a null
     * check.
     */
    public InvalidContainerException(Fragment fragment, ViewGroup container, int messageVariant) {
        super(fragment, messageVariant != 1 ? "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container : containerMessage(fragment, container));
    }
}
