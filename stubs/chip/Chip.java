package chip;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Compile-only stand-in for a library internal: Material's Chip under the field name the
 * decompiled NotificationToggleListener reads ({@code j}, the chip's own check listener, which the
 * library keeps private). Nothing in the app creates one.
 */
public class Chip extends com.google.android.material.chip.Chip {
    public CompoundButton.OnCheckedChangeListener j;

    public Chip(Context context) {
        super(context);
    }
}
