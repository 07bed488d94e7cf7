/*
 * Restores an AirReading from a parcel. It reads type, kind, name, value, level, ratio, color and
 * unit in that order, which must match the order in which AirReading writes them.
 */
package app.airquality;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ReadingCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		Intrinsics.checkNotNullParameter(parcel, "parcel");
		AirReading reading = new AirReading();
		reading.type = parcel.readString();
		reading.kind = parcel.readString();
		reading.name = parcel.readString();
		reading.value = parcel.readString();
		reading.level = parcel.readString();
		reading.ratio = parcel.readFloat();
		reading.color = parcel.readInt();
		reading.unit = parcel.readString();
		return reading;
	}

	@Override
	public final  Object[] newArray(int size) {
		return new AirReading[size];
	}

}
