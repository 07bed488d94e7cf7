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

    /**
     * The form Java callers write for the defaults: bit 4 of [defaults] leaves textSuffix unset and
     * bit 8 imagePath.
     */
    constructor(title: String, text: String?, textSuffix: String?, imagePath: String?, defaults: Int) :
        this(title, text, if (defaults and 4 != 0) null else textSuffix, if (defaults and 8 != 0) null else imagePath)

    override fun describeContents(): Int = 0

    // ShareDataCreator reads the four strings back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(textSuffix)
        dest.writeString(imagePath)
    }

    companion object {
        @JvmField
        val CREATOR = ShareDataCreator()
    }
}
