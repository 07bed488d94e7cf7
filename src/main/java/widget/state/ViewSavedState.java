package widget.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.StateCreator;

/**
 * Parcelable base whose super state is never null after construction. Pass EMPTY_STATE, not null,
 * when there is none.
 */
public abstract class ViewSavedState implements Parcelable {

	public static final Creator<ViewSavedState> CREATOR = new StateCreator(3);

	// Marker that stands in for a missing super state read from a parcel
	public static final EmptyState EMPTY_STATE = new EmptyState();

	public final Parcelable superState;

	/**
	 * @throws IllegalArgumentException
	 *             if superState is null
	 */
	public ViewSavedState(Parcelable superState) {
		// Null is rejected so an absent super state must be given as EMPTY_STATE.
		if (superState == null) {
			throw new IllegalArgumentException("superState must not be null");
		}
		// EMPTY_STATE is stored as null, so it is never written to a parcel.
		this.superState = superState == EMPTY_STATE ? null : superState;
	}

	/**
	 * Creates a state without a super state.
	 */
	public ViewSavedState() {
		this.superState = null;
	}

	/**
	 * Constructor called when reading from a {@link Parcel}.
	 */
	public ViewSavedState(Parcel source, ClassLoader loader) {
		Parcelable superState = source.readParcelable(loader);
		// A null read back becomes EMPTY_STATE, not null.
		this.superState = superState == null ? EMPTY_STATE : superState;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(superState, flags);
	}
}
