/*
 * Builds one list row from a bulletin JSON object and picks the row kind from its style. "icon"
 * gives kind 11 with icon address, campaign id, action address and three texts. "advice" gives
 * kind 12 with no text fields. Any other style, including a missing one, gives kind 10 with the
 * three texts only. The optional color is parsed for every style.
 */
package app.airquality;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import org.json.JSONObject;

public final class BulletinItem extends ListItem {
	public String iconAddress;
	public String actionAddress;
	public String campaignId;
	public String text;
	public String text2;
	public String text3;
	public int color;


	/**
	 * Leaves every field at its default, so the caller must set kind and the texts itself.
	 */
	public BulletinItem() {
	}

	public BulletinItem(JSONObject json) {
		// The null fallback makes a missing style match no branch below, so it falls through to
		// kind 10.
		String style = json.optString("style", (String) null);
		if (Intrinsics.areEqual("icon", style)) {
			this.kind = 11;
			this.iconAddress = json.optString("icon_address", (String) null);
			this.campaignId = json.optString("campaign_id", (String) null);
			JSONObject action = json.optJSONObject("action");
			if (action != null) {
				this.actionAddress = action.optString("address", (String) null);
			}

			this.text = json.optString("text", (String) null);
			this.text2 = json.optString("text2", (String) null);
			this.text3 = json.optString("text3", (String) null);
		} else if (Intrinsics.areEqual("advice", style)) {
			this.kind = 12;
		} else {
			this.kind = 10;
			this.text = json.optString("text", (String) null);
			this.text2 = json.optString("text2", (String) null);
			this.text3 = json.optString("text3", (String) null);
		}

		String colorStr = AppUtils.optStringOrNull(json, "color");
		if (colorStr != null) {
			// Color.parseColor throws IllegalArgumentException for a string it does not recognise,
			// and this constructor does not catch it.
			this.color = Color.parseColor(colorStr);
		}

	}
}
