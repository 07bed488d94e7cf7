/*
 * Turns notification-opened and widget-open broadcasts into navigation. The receiver passes the
 * intent extras to handleIntent, which reads an optional place id, name and URL. It then chooses a
 * screen based on those values and on whether this package's activity is at the top of the running
 * task.
 */
package au.org.lorsarex

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import au.org.lorsarex.activity.PlaceDetailActivity
import au.org.lorsarex.activity.WebActivity

class AppBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        val args = intent.getExtras()
        // Any other action is ignored, so the broadcast does nothing.
        if (action == "au.org.lorsarex.NOTIFICATION_OPENED" || action == "au.org.lorsarex.APPWIDGET_OPEN") {
            Companion.handleIntent(context, args)
        }
    }

    companion object {
        fun handleIntent(context: Context, args: Bundle?) {
            if (args == null) {
                //no extras: just open the main screen
                MainActivity.Companion.open(context)
                return
            }
            val id = args.getString("PLACE_ID")
            val name = args.getString("PLACE_NAME")
            var url = args.getString("URL")

            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asking for one task returns at most the top task, so only that task's top activity
            // is checked.
            val tasks = manager.getRunningTasks(1)
            if (		//if app is in the foreground
                tasks.size > 0 && tasks[0].topActivity!!.packageName.equals(
                    "au.org.lorsarex"
                )
            ) {
                // Here a non-empty URL wins over the id, so the web screen opens even when both
                // are set. With neither set, nothing opens.
                if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(url)) {
                        PlaceDetailActivity.openPlaceDetail(context, id, name)
                    } else {
                        WebActivity.Companion.start(
                            context, url, null,
                            false
                        )
                    }
                }
            } else if (TextUtils.isEmpty(id) && TextUtils.isEmpty(url)) {
                MainActivity.Companion.open(context)
            } else {
                MainActivity.Companion.openPlace(context, id, name, url)
            }
        }
    }
}
