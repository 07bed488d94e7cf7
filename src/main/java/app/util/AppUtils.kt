/*
 * Holds shared helpers for dates, encoding, locale, location checks, view inflation, opening links
 * and sharing. Dates are formatted and parsed in GMT through shared SimpleDateFormat instances,
 * and formatDate and parseDate set the GMT zone on them at each call. The encoders build on each
 * other: md5 hands its digest to toHexString, while gzipBase64 and hmacSha1Base64 return Base64
 * text. Most helpers catch their failures, print them, and return null, 0f or false.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import au.org.lorsarex.App
import au.org.lorsarex.R

import app.alerts.ShareData

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

object AppUtils {

    /**
     * Used by formatDate with format 0 and by parseDate, so both share this one instance and its
     * time zone.
     */
    @JvmField
    val DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    @JvmField
    val MINUTE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")

    init {
        SimpleDateFormat("yyyy-MM-dd HH")
    }

    @JvmField
    val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")

    /** The name SettingActivity reads (and leaves unused); the same format as DATE_FORMAT. */
    @JvmField
    val dateFormat = DATE_FORMAT

    @JvmField
    val GMT_TIME_ZONE: TimeZone = TimeZone.getTimeZone("GMT")

    init {
        TimeZone.getDefault()
    }

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean {
        // Either permission is enough, so coarse location alone returns true.
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Compresses the UTF-8 bytes with gzip and Base64-encodes them. It returns null if writing
     * fails with an IOException.
     */
    @JvmStatic
    fun gzipBase64(content: String): String? {
        var encoded: String? = null
        var gzDataOut: GZIPOutputStream? = null
        var byteOut: ByteArrayOutputStream? = null
        try {
            byteOut = ByteArrayOutputStream()
            gzDataOut = GZIPOutputStream(byteOut)
            gzDataOut.write(content.toByteArray(Charsets.UTF_8))
            gzDataOut.flush()
            // finish() writes the gzip trailer, so it must run before toByteArray, or the bytes
            // would be an incomplete gzip stream.
            gzDataOut.finish()
            byteOut.flush()
            val bytes = byteOut.toByteArray()
            // Base64.DEFAULT breaks the text into lines and ends it with a newline, unlike the
            // NO_WRAP output of hmacSha1Base64.
            encoded = Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                gzDataOut?.close()
                byteOut?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return encoded
    }

    @JvmStatic
    fun wrapContextWithLocale(baseContext: Context, locale: Locale): Context {
        val configuration = baseContext.resources.configuration
        // A font scale of 1 makes the returned context ignore the user's system font size.
        configuration.fontScale = 1f
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocales(LocaleList(locale))
        } else {
            configuration.setLocale(locale)
        }
        return baseContext.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (byte1 in bytes) {
            // Masking with 0xFF reads the byte as unsigned, and single digits get a leading zero.
            // For example, byte -1 gives "ff" and byte 10 gives "0a", so the output is always two
            // lowercase hex characters per byte.
            val hex = Integer.toHexString(byte1.toInt() and 0xFF)
            if (hex.length < 2) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    @JvmStatic
    fun formatDate(format: Int, millis: Long): String {
        val date = Date(millis)
        // Format 0 gives seconds and 1 gives minutes; any other value gives the date only. For
        // example, millis 0 with format 1 gives "1970-01-01 00:00" in GMT.
        val formatter: SimpleDateFormat = when (format) {
            0 -> DATE_TIME_FORMAT
            1 -> MINUTE_FORMAT
            else -> DATE_FORMAT
        }
        formatter.timeZone = GMT_TIME_ZONE
        return formatter.format(date)
    }

    @JvmStatic
    fun hmacSha1Base64(content: String, key: String): String? {
        return try {
            // The key is the UTF-8 bytes of the key string. The SHA-1 MAC is 20 bytes, which
            // NO_WRAP encodes as 28 characters with no newline.
            val signingKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(content.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(rawHmac, Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            null
        }

    }

    @JvmStatic
    fun inflateLayout(context: Context, root: ViewGroup, @LayoutRes resource: Int): View {
        val view = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false for attachToRoot means root only supplies layout parameters; the caller
        // adds the view, as the list adapters do by returning it from getView.
        return view.inflate(resource, root, false)
    }

    @JvmStatic
    fun isIndexOutOfBounds(index: Int, list: ArrayList<*>?): Boolean {
        // A negative index, a null list, or an index at or past the size all count as out of
        // bounds; for example, index 3 in a list of 3 gives true.
        return index < 0 || list == null || list.size <= index
    }

    @JvmStatic
    fun isLocationEnabled(app: App): Boolean {
        var locationMode = 0
        var isEnabled = false
        try {
            // From API 28 the LocationManager answers directly. Older versions read the
            // LOCATION_MODE secure setting, where any mode but OFF counts as enabled, and a
            // missing setting leaves the result false.
            if (Build.VERSION.SDK_INT >= 28) {
                val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                isEnabled = lm.isLocationEnabled
            } else {
                locationMode = Settings.Secure.getInt(app.contentResolver, Settings.Secure.LOCATION_MODE)
                isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
            }
            return isEnabled
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return isEnabled
    }

    @JvmStatic
    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    @JvmStatic
    fun md5(content: String?): String? {
        if (content == null) {
            return null
        }

        try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(content.toByteArray(Charsets.UTF_8))
            return if (bytes != null && bytes.isNotEmpty()) {
                toHexString(bytes)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun openCustomTab(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        try {
            // Tint the toolbar and navigation bar with the theme's primary colour
            val attrs = intArrayOf(R.attr.colorPrimary)
            val typedArray = context.obtainStyledAttributes(attrs)
            // If the theme lacks colorPrimary the tint falls back to 0.
            val tint = typedArray.getColor(0, 0)
            typedArray.recycle()
            val builder = CustomTabsIntent.Builder()
            builder.setShareState(CustomTabsIntent.SHARE_STATE_ON)
            builder.setUrlBarHidingEnabled(true)
            builder.setShowTitle(true)
            builder.setToolbarColor(tint)
            builder.setNavigationBarColor(tint)
            builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
            val customTabsIntent = builder.build()
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            customTabsIntent.intent.data = Uri.parse(url)
            ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Parse UTC date time string
     */
    @JvmStatic
    fun parseDate(value: String?): Date? {
        // Expects the "yyyy-MM-dd HH:mm:ss" pattern read as GMT. An empty, null or unparseable
        // value gives null.
        if (!TextUtils.isEmpty(value)) {
            try {
                val format = DATE_TIME_FORMAT
                format.timeZone = GMT_TIME_ZONE
                return format.parse(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Parse number in String to float number.
     */
    @JvmStatic
    fun parseFloatSafe(value: String?): Float {
        // Null, empty, any casing of "null" and unparseable text all give 0f, so a returned 0
        // cannot be told from a missing value.
        if (!TextUtils.isEmpty(value) && !"null".equals(value, ignoreCase = true)) {
            try {
                return java.lang.Float.parseFloat(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0f
    }

    @JvmStatic
    fun optStringOrNull(json: JSONObject, property: String): String? {
        val value = json.opt(property)
        // A missing key and JSON null both give null. Other values are turned into text, so the
        // number 5 becomes "5".
        return if (value == null || value === JSONObject.NULL) null else value.toString()
    }

    @JvmStatic
    fun shareContent(context: Context, shareData: ShareData) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        var text = shareData.text
        val filePath = shareData.imagePath
        // Without an image path the intent carries plain text. With one it carries the image as a
        // stream URI: a file URI below API 24, and otherwise a FileProvider URI under the
        // "au.org.lorsarex" authority.
        if (filePath == null) {
            sendIntent.type = "text/plain"
        } else {
            sendIntent.type = "image/*"
            val uri: Uri = if (Build.VERSION.SDK_INT < 24) {
                Uri.fromFile(File(filePath))
            } else {
                FileProvider.getUriForFile(context, "au.org.lorsarex", File(filePath))
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        if (shareData.textSuffix != null) {
            // The suffix is joined to the text with ". " between them.
            text += ". " + shareData.textSuffix!!
        }
        sendIntent.putExtra(Intent.EXTRA_TITLE, shareData.title)
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The same text also goes in the "sms_body" extra, which some messaging apps read instead
        // of EXTRA_TEXT.
        sendIntent.putExtra("sms_body", text)

        // A one-off chooser dialog to share content with
        val share = Intent.createChooser(sendIntent, context.getString(R.string.title_share))
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an Activity.
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(share)
    }
}

/** The list adapters' form of AppUtils.inflateLayout. */
fun Context.inflateView(parent: ViewGroup, @LayoutRes resource: Int): View = AppUtils.inflateLayout(this, parent, resource)
