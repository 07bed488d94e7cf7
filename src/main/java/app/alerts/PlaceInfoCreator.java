package app.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import intrinsics.NullChecks;

public final class PlaceInfoCreator implements Parcelable.Creator 
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    NullChecks.requireNotNullParameter(parcel, "parcel");
    final String string = parcel.readString();
    NullChecks.requireNotNull(string);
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
