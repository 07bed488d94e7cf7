/*
 * Rebuilds ShareData objects from a Parcel by reading four strings, and allocates typed ShareData
 * arrays for the framework.
 */
package app.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ShareDataCreator implements Parcelable.Creator 
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    // The reads must follow the order in which ShareData writes its fields. A null title throws
    // here instead of producing a ShareData.
    final String title = parcel.readString();
    Intrinsics.checkNotNull(title);
    return new ShareData(title, parcel.readString(), parcel.readString(), parcel.readString());
  }

  @Override
  public final Object[] newArray(final int size)
  {
    return new ShareData[size];
  }
}
