/*
 * Rebuilds a WeatherEntry from a Parcel by reading its fields in the exact order writeToParcel
 * wrote them: four strings, five ints, then the serialized time. Any change to one side must be
 * mirrored in the other.
 */
package app.airquality;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class WeatherEntryCreator implements Parcelable.Creator {
    public WeatherEntryCreator() {
    }

    @Override
    public WeatherEntry createFromParcel(Parcel source) {
        WeatherEntry result = new WeatherEntry();
        result.weather = source.readString();
        result.uvIndex = source.readString();
        result.humidity = source.readString();
        result.icon = source.readString();
        result.tempCelsius = source.readInt();
        result.tempFahrenheit = source.readInt();
        result.windDegrees = source.readInt();
        result.windKph = source.readInt();
        result.chanceOfRain = source.readInt();
        // A null time was written as a null serializable and reads back as null.
        result.time = (Date) source.readSerializable();
        return result;
    }

    @Override
    public WeatherEntry[] newArray(int len) {
        return new WeatherEntry[len];
    }
}
