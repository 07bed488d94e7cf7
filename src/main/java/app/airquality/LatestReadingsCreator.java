/*
 * Rebuilds LatestReadings from a parcel. It reads readings, weather and update time in the order
 * writeToParcel wrote them, and it does not restore the allergy and pollutant lists, so those stay
 * null.
 */
package app.airquality;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class LatestReadingsCreator implements Parcelable.Creator {


	@Override
	public final Object createFromParcel(Parcel parcel) {
		Intrinsics.checkNotNullParameter(parcel, "parcel");
		LatestReadings latest = new LatestReadings();
		latest.readings = parcel.createTypedArrayList(AirReading.CREATOR);
		latest.weather = (WeatherEntry) parcel.readParcelable(WeatherEntry.class.getClassLoader());
		latest.updateTime = (Date) parcel.readSerializable();
		return latest;
	}

	@Override
	public final  Object[] newArray(int size) {
		return new LatestReadings[size];
	}


}
