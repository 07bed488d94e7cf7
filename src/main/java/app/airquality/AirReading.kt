/*
 * Holds one air measurement, built from a JSON object or from type, kind and name, and carries it
 * between Android components as a Parcelable. Two readings are equal when their type and kind
 * match, whatever their other fields hold. hashCode combines only those two fields, so it agrees
 * with equals. writeToParcel writes type, kind, name, value, level, ratio, color and unit in that
 * order, and any reader of the parcel must read them back in the same order.
 */
package app.airquality

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.util.AppUtils
import org.json.JSONObject

class AirReading : Parcelable {
    @kotlin.jvm.JvmField
    var type: String? = null
    @kotlin.jvm.JvmField
    var kind: String? = null
    @kotlin.jvm.JvmField
    var name: String? = null
    @kotlin.jvm.JvmField
    var unit: String? = null
    @kotlin.jvm.JvmField
    var value: String? = null
    @kotlin.jvm.JvmField
    var level: String? = null
    @kotlin.jvm.JvmField
    var color = 0
    @kotlin.jvm.JvmField
    var ratio = 0f

    constructor()

    constructor(type: String?, kind: String?, name: String?) {
        this.type = type
        this.kind = kind
        this.name = name
    }

    /**
     * A null object leaves every field at its default: null strings, color 0 and ratio 0.
     * optString gives an empty string, not null, for a missing name, type, kind, value or level.
     */
    constructor(obj: JSONObject?) {
        if (obj == null) {
            return
        } else {
            name = obj.optString("name")
            type = obj.optString("type")
            kind = obj.optString("kind")
            unit = AppUtils.optStringOrNull(obj, "unit")
            AppUtils.optStringOrNull(obj, "allergens")
            value = obj.optString("value")
            level = obj.optString("level")
            var colorText = AppUtils.optStringOrNull(obj, "color")
            // Color stays 0 when colorText is null or empty; a string that Color.parseColor cannot
            // read makes it throw out of the constructor.
            if (!TextUtils.isEmpty(colorText)) {
                color = Color.parseColor(colorText)
            }
            ratio = AppUtils.parseFloatSafe(obj.optString("ratio"))
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        val that = other as AirReading?
        if (if (type != null) type != that!!.type else that!!.type != null) return false
        // As with type, two null kinds count as equal.
        if (if (kind != null) kind != that.kind else that.kind != null) return false
        return true
    }

    override fun hashCode(): Int {
        var result = if (type != null) type.hashCode() else 0
        result = 31 * result + (kind?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(kind)
        dest.writeString(name)
        dest.writeString(value)
        dest.writeString(level)
        dest.writeFloat(ratio)
        dest.writeInt(color)
        dest.writeString(unit)
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: ReadingCreator = ReadingCreator()
    }
}
