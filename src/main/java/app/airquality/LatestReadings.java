/*
 * Parses the latest readings for a place and groups them by type. Every reading goes into
 * readings, and those typed "allergy" or "pollutant" are also added to their own list. Weather and
 * update time are read only when the readings array is present and non-empty. Parceling writes
 * only readings, weather and update time, so after LatestReadingsCreator restores an object its
 * allergy and pollutant lists are null.
 */
package app.airquality;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LatestReadings implements Parcelable {
	public ArrayList<AirReading> readings;
	public WeatherEntry weather;
	public ArrayList allergyReadings;
	public Date updateTime;
	public ArrayList pollutantReadings;


	public LatestReadings(JSONObject jsonObject) {
		// A null object leaves every field null.
		if (jsonObject == null) return;
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("readings");
			if (jsonArray != null) {
				int jsonSize = jsonArray.length();
				// An empty readings array returns before any list is created, so weather and
				// update time stay unset as well.
				if (jsonSize < 1) return;
				readings = new ArrayList();
				allergyReadings = new ArrayList();
				pollutantReadings = new ArrayList();

				for (int i = 0; i < jsonSize; ++i) {
					AirReading reading = new AirReading(jsonArray.getJSONObject(i));
					if (Intrinsics.areEqual("allergy", reading.type)) {
						ArrayList allergy = allergyReadings;
						Intrinsics.checkNotNull(allergy);
						allergy.add(reading);
					}
					if (Intrinsics.areEqual("pollutant", reading.type)) {
						ArrayList pollutants = pollutantReadings;
						Intrinsics.checkNotNull(pollutants);
						pollutants.add(reading);
					}
					ArrayList all = readings;
					Intrinsics.checkNotNull(all);
					all.add(reading);
				}
				JSONObject weatherJson = jsonObject.optJSONObject("weather");
				if (weatherJson != null) {
					weather = new WeatherEntry(weatherJson);
				}
				String updateTimeStr = AppUtils.optStringOrNull(jsonObject, "update_time");
				updateTime = AppUtils.parseDate(updateTimeStr);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Returns the first reading whose type is "index", or null when readings is null or holds no
	 * such reading.
	 */
	public final AirReading indexReading() {
		if (readings == null) return null;

		ArrayList readingsArr = readings;
		Intrinsics.checkNotNull(readingsArr);
		Iterator iterator = readingsArr.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			AirReading reading = (AirReading) obj;
			if ("index".equals(reading.type)) {
				return reading;
			}
		}

		return null;
	}

	/**
	 * Matches on kind rather than type, and the first match wins.
	 */
	public final AirReading pollenReading() {
		if (readings == null) return null;
		ArrayList readingsArr = readings;
		Intrinsics.checkNotNull(readingsArr);
		Iterator iterator = readingsArr.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			AirReading reading = (AirReading) obj;
			if (Intrinsics.areEqual("pollen", reading.kind)) {
				return reading;
			}
		}
		return null;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes readings, weather and update time in the same order that LatestReadingsCreator reads
	 * them back.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		Intrinsics.checkNotNullParameter(dest, "dest");
		dest.writeTypedList(readings);
		dest.writeParcelable(weather, flags);
		dest.writeSerializable(updateTime);
	}

	public LatestReadings() {
	}

	public static final LatestReadingsCreator CREATOR = new LatestReadingsCreator();



}
