/*
 * Describes a place parsed from server JSON: its identity, type, description, coordinates and an
 * optional brief with text and color. Both the no-argument and JSON constructors start rank at 3.
 * writeToParcel writes nine fields in a fixed order, and CREATOR reads them back in that same
 * order. Description and rank are not parcelled, and CREATOR uses the flags constructor, so a
 * restored place has a null description and rank 0.
 */
package app.airquality;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Place implements Parcelable {

    public String name;
    public String placeId;
    public String type;
    public String description;
    public double latitude;
    public double longitude;
    public String briefText;
    public String locality;
    public int rank;
    public int briefColor;
    public String region;
    public static final Creator<Place> CREATOR;

    public Place() {
        this.rank = 3;
    }



    public Place(JSONObject jsonObject) {
    super();
     this.rank = 3;
        // A null object gives a place with only rank 3 set.
        if (jsonObject == null) return;

        this.name = jsonObject.optString("name");
        this.placeId = jsonObject.optString("place_id");
        this.type = jsonObject.optString("type");
        jsonObject.optString("station_type");

        this.description = jsonObject.optString("description");
        // optDouble returns NaN when lat or lon is missing or not numeric.
        this.latitude = jsonObject.optDouble("lat");
        this.longitude = jsonObject.optDouble("lon");
        JSONObject brief = jsonObject.optJSONObject("brief");
        if (brief != null) {
            this.briefText = brief.optString("text");
            // A missing color leaves briefColor 0; one that Color.parseColor rejects throws
            // IllegalArgumentException. That exception is not caught here.
            if (!brief.optString("color").isEmpty()) {
                this.briefColor = Color.parseColor(brief.optString("color"));
            }
        }

    }

    /**
     * Leaves rank at 0. CREATOR uses this constructor and then sets every parcelled field.
     */
    public Place(int flags) {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order placeId, name, type, lat, lon, brief text, brief color, region, locality must
     * match createFromParcel exactly.
     */
    public void writeToParcel(Parcel dest, int flag) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.placeId);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.briefText);
        dest.writeInt(this.briefColor);
        dest.writeString(this.region);
        dest.writeString(this.locality);
    }

    static {
        Creator<Place> creator;
	   creator = new Creator<Place>() {

            @Override // android.os.Parcelable.Creator
            public Place createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                Place place = new Place(0);
                place.placeId = parcel.readString();
                place.name = parcel.readString();
                place.type = parcel.readString();
                place.latitude = parcel.readDouble();
                place.longitude = parcel.readDouble();
                place.briefText = parcel.readString();
                place.briefColor = parcel.readInt();
                place.region = parcel.readString();
                place.locality = parcel.readString();
                return place;
            }

            @Override // android.os.Parcelable.Creator
            public Place[] newArray(int size) {
                return new Place[size];
            }

        };

        CREATOR = creator;
    }
}
