/*
 * Carries a bottom sheet's state, peek height, hideable, fit-to-contents and skip-collapsed
 * settings through view state saving. One constructor snapshots them from a live
 * BottomSheetBehavior and the other reads them back from a Parcel. writeToParcel writes them after
 * the superclass data, and CREATOR supplies the Parcel path.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.parcel.StateCreator;

import widget.state.ViewSavedState;

public final class SheetSavedState extends ViewSavedState {

    public static final Parcelable.Creator<SheetSavedState> CREATOR = new StateCreator(6);

    public final int state;

    public final int peekHeight;
    public final boolean hideable;
    public final boolean fitToContents;
    public final boolean skipCollapsed;

    public SheetSavedState(AbsSavedState absSavedState, BottomSheetBehavior bottomSheetBehavior) {
        super(absSavedState);

        state = bottomSheetBehavior.getState();
        peekHeight = bottomSheetBehavior.getPeekHeight();
        hideable = bottomSheetBehavior.isHideable();
        fitToContents = bottomSheetBehavior.isFitToContents();
        skipCollapsed = bottomSheetBehavior.getSkipCollapsed();
    }

    public SheetSavedState(Parcel source, ClassLoader classLoader) {
        super(source, classLoader);
        // Values must be read in exactly the order writeToParcel writes them; reordering either
        // side shifts every later value.
        state = source.readInt();
        peekHeight = source.readInt();
        // Booleans travel as ints, 1 for true; any other stored value reads back as false.
        hideable = source.readInt() == 1;
        fitToContents = source.readInt() == 1;
        skipCollapsed = source.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(state);
        out.writeInt(peekHeight);
        out.writeInt(hideable ? 1 : 0);
        out.writeInt(fitToContents ? 1 : 0);
        out.writeInt(skipCollapsed ? 1 : 0);
    }
}
