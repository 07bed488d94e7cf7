// Compile-only stand-in for a library internal: the merged Parcelable creator of the saved states
// (kind 3 androidx.customview AbsSavedState, kind 6 Material BottomSheetBehavior.SavedState).
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.SheetSavedState;

import widget.state.ViewSavedState;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 6:
                return new SheetSavedState(source, loader);
            default:
                if (source.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return ViewSavedState.EMPTY_STATE;
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 6 ? new SheetSavedState[size] : new ViewSavedState[size];
    }
}
