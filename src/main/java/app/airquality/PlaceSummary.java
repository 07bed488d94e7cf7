/*
 * Builds one place summary row from a server response. The row holds latest readings split into
 * pollutant and allergy lists, bulletins, the place, and hourly and daily weather forecasts. A
 * compact summary starts hidden with kind 2, and a full one is visible with kind 3; both use order
 * 10. The constructor runs fillReadings, parseBulletins, the place, parseForecast and parseWeather
 * in that order. parseBulletins reads this.latest, so latest must be set first. A JSONException
 * stops the remaining steps.
 */
package app.airquality;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import au.org.lorsarex.App;

import icons.IconLoader;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceSummary extends ListItem {
	public final boolean compact;
	public LatestReadings latest;
	public ArrayList pollutantReadings;
	public ArrayList allergyReadings;
	public ArrayList dailyForecast;
	public ArrayList hourlyForecast;
	public ArrayList bulletins;
	public Place place;
	public boolean visible;
	public float distance;

	public PlaceSummary(JSONObject jsonObject, boolean compact) {
		visible = true;
		order = 10;
		this.compact = compact;
		if (compact) {
			visible = false;
		}

		kind = compact ? 2 : 3;
		// A null object leaves only visible, order, compact and kind set.
		if (jsonObject == null) return;
		try {
			// getJSONObject throws when "latest" is missing, so such a response yields no
			// bulletins, place or forecasts either.
			JSONObject latestJson = jsonObject.getJSONObject("latest");
			latest = new LatestReadings(latestJson);
			fillReadings(latest);
			JSONArray array = latestJson.optJSONArray("bulletins");
			parseBulletins(array, jsonObject);

			// getJSONObject throws rather than returning null, so a missing "place" skips both
			// forecast steps.
			JSONObject jsonObject1 = jsonObject.getJSONObject("place");
			if (jsonObject1 != null) {
				place = new Place(jsonObject1);
			}

			array = jsonObject.optJSONArray("forecast");
			parseForecast(array);
			jsonObject1 = jsonObject.optJSONObject("weather_forecast");
			parseWeather(jsonObject1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Splits the readings after the first one into pollutant and allergy lists
	public final void fillReadings(LatestReadings latest) {
		ArrayList readings = latest.readings;
		if (readings != null) {
			int count = readings.size();
			// Fewer than two readings leave both lists untouched.
			if (count >= 2) {
				ArrayList data = latest.readings;
				int i = 1;
				// With two to four readings, every reading after the first goes to pollutants
				// whatever its type. For example, 4 readings give 3 pollutants and allergyReadings
				// stays null.
				if (count < 5) {
					this.pollutantReadings = new ArrayList();

					for (; i < count; ++i) {
						Intrinsics.checkNotNull(data);
						Object reading = data.get(i);
						Intrinsics.checkNotNullExpressionValue(reading, "latest.readings!![i]");
						AirReading airReading = (AirReading) reading;
						ArrayList target = this.pollutantReadings;
						Intrinsics.checkNotNull(target);
						target.add(airReading);
					}
				} else {
					// With five or more readings, every reading after the first is split into
					// allergy and non-allergy lists, each capped at 3. For example, an index
					// followed by 4 pollutants and 2 allergies keeps 3 pollutants and 2 allergies.
					for (; i < count; ++i) {
						Intrinsics.checkNotNull(data);
						Object reading = data.get(i);
						Intrinsics.checkNotNullExpressionValue(reading, "latest.readings!![i]");
						AirReading airReading = (AirReading) reading;
						ArrayList target;
						if (Intrinsics.areEqual("allergy", airReading.type)) {
							// The list is created only when still null, so a second call appends
							// to the earlier list up to its cap.
							if (this.allergyReadings == null) {
								this.allergyReadings = new ArrayList();
							}

							target = this.allergyReadings;
							Intrinsics.checkNotNull(target);
							// The cap is checked before adding, so the fourth and later readings
							// of a group are skipped rather than replacing earlier ones.
							if (target.size() >= 3) {
								continue;
							}

							target = this.allergyReadings;
						} else {
							if (this.pollutantReadings == null) {
								this.pollutantReadings = new ArrayList();
							}

							target = this.pollutantReadings;
							Intrinsics.checkNotNull(target);
							if (target.size() >= 3) {
								continue;
							}

							target = this.pollutantReadings;
						}

						Intrinsics.checkNotNull(target);
						target.add(airReading);
					}
				}
			}
		}

	}

	/**
	 * Walks every forecast chart and builds a ReadingCollectionElement for each data entry. A
	 * chart entry that is not an object makes getJSONObject throw a JSONException.
	 */
	public static void parseForecast(JSONArray forecasts) throws JSONException {
		if (forecasts != null) {
			int count = forecasts.length();
			if (count == 0) {
				return;
			}
			int i = 0;
			while (i < count) {
				JSONObject chart = forecasts.getJSONObject(i);
				Intrinsics.checkNotNullExpressionValue(chart, "jsonObject");
				String unit = chart.optString("unit");
				String interval = chart.optString("interval");
				String type = chart.optString("type");
				String kind = chart.optString("kind");
				String name = chart.optString("name");
				JSONArray dataArr = chart.optJSONArray("data");
				if (dataArr != null) {
					int size = dataArr.length();
					if (size > 0) {
						ArrayList elements = new ArrayList();
						for (int j = 0; j < size; ++j) {
							JSONObject dataEl = dataArr.optJSONObject(j);
							ReadingCollectionElement element = new ReadingCollectionElement(dataEl);
							elements.add(element);
						}
					}
				}

				if (!Intrinsics.areEqual("pollen", kind)) {
					Intrinsics.areEqual("index", type);
				}

				i++;
			}
		}

	}

	/**
	 * Rebuilds the bulletins list from a non-empty array. "weather" items are skipped. "advice"
	 * items become one health bulletin built from the first health_advice entry of the whole
	 * response. Every other style goes through BulletinItem(JSONObject).
	 */
	public final void parseBulletins(JSONArray bulletins, JSONObject serverResponse) throws JSONException {
		if (bulletins != null) {
			int count = bulletins.length();
			if (count == 0) {
				return;
			}
			this.bulletins = new ArrayList();

			int i;

			int next;
			for (i = 0; i < count; i = next) {
				next = i + 1;
				JSONObject bulletinItem = bulletins.getJSONObject(i);

				String style = bulletinItem.optString("style");

				if (Intrinsics.areEqual("weather", style))    {

				} else if (Intrinsics.areEqual("advice", style))    {
					JSONArray healthAdvices = serverResponse.optJSONArray("health_advice");
					// An advice bulletin is added only when health_advice is non-empty; otherwise
					// that item adds nothing.
					if (healthAdvices != null && healthAdvices.length() > 0) {
						BulletinItem healthBulletin = new BulletinItem();
						healthBulletin.kind = 10;
						JSONObject advice = healthAdvices.getJSONObject(0);
						LatestReadings latestReadings = this.latest;
						// checkNotNull throws NullPointerException when latest is null, which is
						// why the constructor sets latest before calling this method.
						Intrinsics.checkNotNull(latestReadings);
						// The final kind is 12, which overrides the 10 assigned above.
						healthBulletin.kind = 12;

						Resources resource = App.instance.getResources();
						if (advice != null) {
							healthBulletin.iconAddress = AppUtils.optStringOrNull(advice, "icon_address");
							String adviceIconName = AppUtils.optStringOrNull(advice, "icon");
							if (adviceIconName != null && !TextUtils.isEmpty(adviceIconName) && resource != null) {
								String iconNameLowerCase = adviceIconName.toLowerCase();
								Intrinsics.checkNotNullExpressionValue(iconNameLowerCase, "this as java.lang.String).toLowerCase()");
								resource.getIdentifier(iconNameLowerCase, "drawable", "au.org.lorsarex");
							}
							String adviceColor = AppUtils.optStringOrNull(advice, "color");

							if (adviceColor != null) {
								// parseColor can throw IllegalArgumentException, which the
								// constructor's JSONException handler does not catch.
								healthBulletin.color = Color.parseColor(adviceColor);
							}

							// The advice title and description fill text and text2; missing keys
							// give empty strings.
							healthBulletin.text = advice.optString("title");
							healthBulletin.text2 = advice.optString("description");
							JSONObject action = advice.optJSONObject("action");
							if (action != null) {
								action.optString("type");
								healthBulletin.actionAddress = action.optString("address");
							}
						}

						WeatherEntry weather = latestReadings.weather;
						if (weather != null) {
							IconLoader.load(resource, weather.icon);
							weather.getTemperatureText(resource);
						}

						ArrayList items = this.bulletins;
						Intrinsics.checkNotNull(items);
						items.add(healthBulletin);
					}
				} else {
					ArrayList items = this.bulletins;
					Intrinsics.checkNotNull(items);
					// Any other style, including a missing one, becomes a BulletinItem that
					// chooses its own kind from that style.
					items.add(new BulletinItem(bulletinItem));
				}
			}
		}

	}

	/**
	 * Replaces hourlyForecast and dailyForecast with fresh lists built from non-empty arrays; an
	 * absent or empty array keeps the earlier list. For example, 24 hourly entries and no daily
	 * key give 24 hourly entries and leave dailyForecast unchanged.
	 */
	public final void parseWeather(JSONObject weather) throws JSONException {
		if (weather == null) {
			return;
		}
		JSONArray hourly = weather.optJSONArray("hourly");
		JSONArray daily = weather.optJSONArray("daily");
		int count;
		int i;
		if (hourly != null) {
			count = hourly.length();
			if (count > 0) {

				this.hourlyForecast = new ArrayList();

				for (i = 0; i < count; ++i) {
					// A non-object entry throws, leaving hourly entries already added and daily
					// not parsed.
					JSONObject entry = hourly.getJSONObject(i);

					ArrayList entries = this.hourlyForecast;
					Intrinsics.checkNotNull(entries);
					entries.add(new WeatherEntry(entry));
				}
			}
		}

		if (daily != null) {
			count = daily.length();
			if (count > 0) {
				this.dailyForecast = new ArrayList();

				for (i = 0; i < count; ++i) {
					JSONObject entry = daily.getJSONObject(i);
					ArrayList entries = this.dailyForecast;
					Intrinsics.checkNotNull(entries);
					entries.add(new WeatherEntry(entry));
				}
			}
		}

	}
}
