/*
 * Holds app-wide settings from the server: a default standard code, two survey links, default
 * places and promotional cards. save builds a JSONObject, runs parse, and only then caches the raw
 * text under the key "AppConfig" through DatabaseHelper. load reads that cached text back and runs
 * the same parse, so both paths fill the same public fields. load prints and swallows any
 * exception, so a bad cache entry leaves the fields as they were.
 */
package app.airquality;

import android.text.TextUtils;

import api.ApiResult;

import au.org.lorsarex.App;

import app.alerts.DatabaseHelper;

import app.core.AppHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfig extends ApiResult {

	public static AppConfig instance;
	public static final AppHelper Companion;
	public String defaultStandard;
	public String surveyLink;
	public String surveyLink15Times;
	public ArrayList defaultPlaces;
	public ArrayList promoteCards;

	@Override
	public final void save(String serverResponse) throws JSONException {
		JSONObject json = new JSONObject(serverResponse);
		this.parse(json);
		// Caching comes after parse, so a response that throws while parsing is never stored and
		// load cannot replay it.
		DatabaseHelper.Companion.getInstance(App.instance).putCachedResponse("AppConfig", serverResponse);
	}

	@Override
	public void load() {
		try {
			String saved = DatabaseHelper.Companion.getInstance(App.instance)
					.getCachedResponse("AppConfig");
			// An absent or empty cache entry leaves every field untouched and code unchanged.
			if (TextUtils.isEmpty(saved)) {
				return;
			}
			JSONObject config = new JSONObject(saved);
			parse(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always returns true with code 0. Missing string keys become empty strings. A list is
	 * replaced only when its array is non-empty, so an absent or empty array keeps the previous
	 * list.
	 */
	public final boolean parse(JSONObject json) throws JSONException {
		this.defaultStandard = json.optString("default_standard");
		this.surveyLink = json.optString("lorsarex_survey_link");
		this.surveyLink15Times = json.optString("air_smart_survey_link_15_times");
		JSONArray array = json.optJSONArray("default_places");
		if (array != null) {
			int count = array.length();
			if (count > 0) {
				// Each non-empty array builds a fresh list instead of appending, so three places
				// arriving after five leaves three.
				this.defaultPlaces = new ArrayList();

				for (int i = 0; i < count; ++i) {
					// getJSONObject throws when an entry is not an object, which ends parse with
					// the earlier fields already set and code not updated.
					JSONObject jsonObject = array.getJSONObject(i);
					ArrayList places = this.defaultPlaces;
					Intrinsics.checkNotNull(places);
					places.add(new Place(jsonObject));
				}
			}
		}

		array = json.optJSONArray("promote_cards");
		if (array != null) {
			int count = array.length();
			if (count > 0) {
				// As with places, a non-empty array replaces the earlier card list rather than
				// adding to it.
				this.promoteCards = new ArrayList();

				for (int i = 0; i < count; ++i) {
					ArrayList cards = this.promoteCards;
					Intrinsics.checkNotNull(cards);
					JSONObject cardJson = array.getJSONObject(i);
					// Every card starts visible with kind 5 before any of its own fields are read.
					PromoCard item = new PromoCard();
					item.visible = true;
					item.kind = 5;
					if (cardJson != null) {
						item.webviewUrl = cardJson.optString("webview_url");
						JSONObject action = cardJson.optJSONObject("action");
						if (action != null) {
							action.optString("type");
							item.actionAddress = action.optString("address");
						}
						item.title = cardJson.optString("title");
						item.campaignId = cardJson.optString("campaign_id");
						// The server "order" goes to serverOrder, not the inherited ListItem.order.
						item.serverOrder = cardJson.optInt("order");
						item.foldable = cardJson.optBoolean("foldable");
						item.folded = cardJson.optBoolean("folded");
					}

					cards.add(item);
				}
			}
		}

		// Reached only when nothing above threw, so code 0 marks a complete parse.
		this.code = 0;
		return true;
	}

	static {
		Companion = new AppHelper(12, 0);
	}
}
