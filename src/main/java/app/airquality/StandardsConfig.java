/*
 * Reads the "standards" object of a server response into an insertion-ordered map. Each value is
 * an AqiStandard built from its code, its name and the whole response. save caches the raw text
 * under "standard" only when parsing succeeds, and load parses that cached text back.
 * parseStandards sets code 0 on success and 1000 when the object is missing or any exception
 * occurs.
 */
package app.airquality;

import android.text.TextUtils;

import api.ApiResult;

import core.AppHolder;
import au.org.lorsarex.App;

import app.alerts.DatabaseHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

// Air quality standards received from the server, keyed by standard code
public final class StandardsConfig extends ApiResult {

	public static final AppHolder Companion;
	public static StandardsConfig instance;
	/**
	 * The mapping from standard code to details
	 */
	public final LinkedHashMap standards = new LinkedHashMap();

	@Override
	public final void save(String serverResponse) throws JSONException {
		// parseStandards catches its own errors and returns false, so a response without
		// "standards" is neither cached nor thrown. Invalid JSON still throws from the JSONObject
		// constructor.
		if ((this.parseStandards(new JSONObject(serverResponse)))) {
			DatabaseHelper.Companion.getInstance(App.instance)
					.putCachedResponse("standard", serverResponse);
		}
	}

	@Override
	public void load() {
		try {
			String saved = DatabaseHelper.Companion.getInstance(App.instance)
					.getCachedResponse("standard");
			// Nothing is cached yet, so the map stays empty and code is left unchanged.
			if (TextUtils.isEmpty(saved)) {
				return;
			}
			JSONObject config = new JSONObject(saved);
			this.parseStandards(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final boolean parseStandards(JSONObject serverResponse) {
		try {
			JSONObject json = serverResponse.optJSONObject("standards");
			String name;
			if (json != null) {
				Iterator i = json.keys();

				while (i.hasNext()) {
					String standard = (String) i.next();
					// getString throws for a null value, which the catch below turns into code
					// 1000 after earlier codes were already added.
					name = json.getString(standard);
					// put never clears the map, so a second parse keeps codes missing from the new
					// response and overwrites any repeated code.
					this.standards.put(standard, new AqiStandard(standard, name, serverResponse));
				}

				this.code = 0;
				return true;
			} else {
				this.code = 1000;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.code = 1000;
			return false;
		}
	}

	static {
		Companion = new AppHolder(12, 0);
	}
}
