package app.alerts

import android.os.Parcel
import android.os.Parcelable

/**
 * What a share sheet sends: a title, the text, an optional suffix appended to the text, and an
 * optional image file.
 */
class ShareData(
    @JvmField val title: String,
    @JvmField val text: String?,
    @JvmField val textSuffix: String? = null,
    @JvmField val imagePath: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    // PlaceInfoCreator reads the four strings back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(textSuffix)
        dest.writeString(imagePath)
    }

    companion object {
        @JvmField
        val CREATOR = PlaceInfoCreator()
    }
}
