package app.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceInfoCreator implements Parcelable.Creator 
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    final String string = parcel.readString();
    Intrinsics.checkNotNull(string);
    // Read order must match the writer: a required non-null first string, then three more,
    // evaluated left to right.
    return new ShareData(string, parcel.readString(), parcel.readString(), parcel.readString());
  }

  @Override
  public final Object[] newArray(final int size)
  {
    return new ShareData[size];
  }
}
