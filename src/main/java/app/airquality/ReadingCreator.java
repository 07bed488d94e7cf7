package app.airquality;

import android.os.Parcel;
import android.os.Parcelable;

import runtime.NullChecks;

/**
 * Rebuilds an AirReading from a parcel. Fields must be read in exactly the order they were
 * written, or every later value shifts.
 */
public final class ReadingCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		NullChecks.checkNotNullParameter(parcel, "parcel");
		AirReading reading = new AirReading();
		reading.readingStyle = parcel.readString();
		reading.groupCode = parcel.readString();
		reading.code = parcel.readString();
		reading.name = parcel.readString();
		reading.unit = parcel.readString();
		reading.value = parcel.readFloat();
		reading.level = parcel.readInt();
		reading.description = parcel.readString();
		return reading;
	}

	@Override
	public final  Object[] newArray(int size) {
		return new AirReading[size];
	}

}
