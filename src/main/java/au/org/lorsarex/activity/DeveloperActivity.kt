/*
 * Provides a developer screen whose buttons either open one of three fragments into a shared
 * container or copy the app's SQLite database file to external app storage. onClick maps each
 * button id to a lazily created fragment and passes it to showFragment, which replaces the
 * container and pushes a back-stack entry under the same tag. The environment and region fragments
 * write their choice straight into the App singleton (the environment also into preferences) and
 * set the activity's settingChanged flag. onBackPressed reads that flag to ask for a restart once
 * the back stack is empty. Touch dispatch is refused while touchBlocked is true, and onCreate
 * schedules the delayed handler message.
 */
package au.org.lorsarex.activity

import adapter.TypedListAdapter
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import au.org.lorsarex.App
import au.org.lorsarex.R
import app.ui.listeners.AppInfoClickListener
import app.ui.listeners.AppInfoLongClickListener
import app.ui.listeners.ExitOnClickListener
import app.ui.listeners.ProgressActivity
import app.alerts.AppSettings
import app.alerts.DatabaseHelper
import files.FileUtils
import handler.MessageHandler
import app.airquality.AppConfig
import app.airquality.Label
import app.airquality.Region
import org.json.JSONObject
import app.core.AppHelper
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * Internal developer tools
 *
 */
class DeveloperActivity : ProgressActivity(), View.OnClickListener {

    /**
     * Kept as fields so onDestroy can clear their listeners; the regions and database buttons are
     * only looked up in onCreate and are not stored.
     */
    var infoButton: View? = null
    var bravoTiaButton: View? = null
    /**
     * Found in onCreate but given no listener in this class; onDestroy still clears it.
     */
    var toggleButton: View? = null

    /**
     * Created on the first matching click and reused on later clicks, so each fragment instance
     * keeps its own fields across repeated opens, such as RegionFragment's loaded region list.
     */
    var infoFragment: InfoFragment? = null
    var environmentFragment: EnvironmentFragment? = null
    var regionFragment: RegionFragment? = null

    // Touches are ignored until the delayed message has been handled
    var touchBlocked = true
    /**
     * Set true by EnvironmentFragment and RegionFragment on any item click, even when the current
     * item is clicked again; nothing here resets it.
     */
    var settingChanged = false

    /**
     * onDestroy removes pending messages with what 1 and then drops this reference.
     */
    var handler: MessageHandler? = MessageHandler(2, this)

    /**
     * While fragments sit on the back stack, Back pops them as usual. The restart prompt appears
     * only at the activity's root and only after a setting changed. Outside taps cannot dismiss
     * the dialog, but the Back key still cancels it and leaves the activity open.
     */
    public override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount == 0 && settingChanged) {
            val builder: AlertDialog.Builder? = AlertDialog.Builder(this)
            builder!!.setMessage("The setting will take effect after restart app")
                .setPositiveButton(R.string.restartApp, ExitOnClickListener(this))
            val dialog: Dialog? = builder!!.create()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The three fragment buttons fall through to showFragment, with the tag string used as both
     * the fragment tag and the back-stack name. The database button and any other id return early
     * without a transaction.
     */
    public override fun onClick(v: View) {
        var fragment: Fragment? = null
        var tag: String? = ""
        val itemId: Int = v.getId()
        if (itemId == R.id.preferences_show_info_button) {
            if (infoFragment == null) {
                infoFragment = InfoFragment()
            }
            fragment = infoFragment
            tag = "Info"
        } else if (itemId == R.id.preferences_show_regions_button) {
            if (regionFragment == null) {
                regionFragment = RegionFragment()
            }
            fragment = regionFragment
            tag = "regions"
        } else if (itemId == R.id.preferences_show_bravotia_button) {
            if (environmentFragment == null) {
                environmentFragment = EnvironmentFragment()
            }
            fragment = environmentFragment
            tag = "BravoTia"
        } else if (itemId == R.id.preferences_send_database_button) {
            // The singleton helper is opened only to learn the database file path. The file is
            // copied while the database is still open.
            val helper: DatabaseHelper = DatabaseHelper.Companion.getInstance(applicationContext)
            helper.openDatabase()
            val db: SQLiteDatabase = helper.database!!
            val path: String? = db.getPath()
            // A null or empty path skips the copy, but the helper is still closed below.
            if (path != null && path.length > 0) {
                try {
                    val src: File = File(path)
                    // Resolves to the app-specific external files directory only when external
                    // storage reports mounted; otherwise it is null.
                    val destFolder: File? =
                        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) App.instance.getExternalFilesDir(
                            null
                        ) else null
                    // The name is fixed, so each copy overwrites the previous export.
                    val dest: File = File(destFolder, "LorsaRex.db")
                    FileUtils.copyFile(src, dest)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
            // Runs whether or not the copy succeeded, because the try covers only the copy.
            helper.closeDatabase()
            return
        } else {
            return
        }
        showFragment(fragment, tag)
    }

    /**
     * Offers two fixed environment labels. A click stores the chosen text both in App.environment
     * and in SharedPreferences under the key AppSettings supplies.
     */
    class EnvironmentFragment : Fragment(),
        AdapterView.OnItemClickListener {

        var listView: ListView? = null
        var adapter: TypedListAdapter? = null
        var items: ArrayList<Label>? = null

        /**
         * Items are built here rather than in onCreateView, so they outlive view recreation while
         * this instance is reused.
         */
        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val staging: Label = Label("Staging")
            val production: Label = Label("Production")
            items = ArrayList<Label>()
            items!!.add(staging)
            items!!.add(production)
        }

        public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view: View = inflater.inflate(
                R.layout.developer_environment, container,
                false
            )
            listView = view.findViewById<View>(R.id.settings_list) as ListView
            return view
        }

        /**
         * Tears down the list and the adapter's items in onDestroy, after the view has already
         * gone.
         */
        public override fun onDestroy() {
            super.onDestroy()
            listView!!.setOnCreateContextMenuListener(null)
            listView!!.onItemClickListener = null
            listView!!.adapter = null
            if (adapter != null) {
                adapter!!.items = null
                adapter = null
            }
            listView = null
        }

        /**
         * Checks the row whose text equals the current environment. TextUtils.equals treats two
         * nulls as equal, and the loop stops at the first match. For example, env "Production"
         * checks row 1; a value matching neither label checks nothing.
         */
        public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The fragment itself serves as the list's context menu listener.
            listView!!.setOnCreateContextMenuListener(this)
            adapter = TypedListAdapter(
                requireActivity(), items, TypedListAdapter.VIEW_TYPE_REGION
            )
            listView!!.adapter = adapter
            listView!!.onItemClickListener = this
            val env: String? = App.instance.environment
            for (i in 0 until items!!.size) {
                val label: Label = items!![i]
                if (TextUtils.equals(label.text, env)) {
                    listView!!.setItemChecked(i, true)
                    break
                }
            }
        }

        /**
         * The flag is set before the item lookup, so settingChanged becomes true even if the
         * adapter returns no Label.
         */
        public override fun onItemClick(
            parent: AdapterView<*>?,
            view: View,
            position: Int,
            id: Long
        ) {
            val activity: DeveloperActivity? =
                getActivity() as DeveloperActivity?
            activity!!.settingChanged = true
            val label: Label = adapter!!.getItem(position) as Label? ?: return
            val app: App = App.instance
            app.environment = label.text
            val preferences: AppSettings = app.getPreferences()
            val editor: SharedPreferences.Editor =
                preferences.preferences!!.edit()
            editor.putString(preferences.environmentKey, label.text)
            // commit writes synchronously and returns a success flag, which is ignored here.
            editor.commit()
        }
    }

    /**
     * A null fragment is ignored. Otherwise the fragment replaces whatever is in info_container
     * and the transaction is added to the back stack, so Back restores the previous content.
     * commitAllowingStateLoss lets this run even after the activity saved its state, at the cost
     * that the change may be lost if that state is restored.
     */
    fun showFragment(fragment: Fragment?, tag: String?) {
        if (fragment == null) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.info_container, fragment, tag)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Sets up the toolbar with an up arrow and wires the four action buttons to onClick.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        title = "Developer Options"
        infoButton = findViewById(R.id.preferences_show_info_button)
        findViewById<View>(R.id.preferences_show_regions_button)!!.setOnClickListener(this)
        bravoTiaButton = findViewById(R.id.preferences_show_bravotia_button)
        findViewById<View>(R.id.preferences_send_database_button)!!.setOnClickListener(this)
        toggleButton = findViewById(R.id.start_toggle_button)
        App.instance
        infoButton!!.setOnClickListener(this)
        bravoTiaButton!!.setOnClickListener(this)
        // Posts a message with what 1 after 800 ms.
        handler!!.sendEmptyMessageDelayed(1, 800)
    }

    /**
     * Builds a block of device and app diagnostics into a single TextView. Tapping or
     * long-pressing the text hands the full block to listener classes.
     */
    class InfoFragment : Fragment() {
        var infoView: TextView? = null

        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            AppSettings.Companion.getSettings()
        }

        public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view: View = inflater.inflate(
                R.layout.fragment_info, container,
                false
            )
            infoView = view.findViewById(R.id.infoTextView)
            return view
        }

        public override fun onDestroy() {
            super.onDestroy()
        }

        /**
         * Each entry ends with ", " and a blank line, giving one entry per paragraph in the
         * TextView.
         */
        public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val app: App = App.instance
            val settings: AppSettings = AppSettings.Companion.getSettings()
            val config: AppConfig = AppConfig.Companion.getInstance()
            val displayMetrics: DisplayMetrics =
                getResources().getDisplayMetrics()
            val strBuilder: java.lang.StringBuilder = java.lang.StringBuilder()
            strBuilder.append("DPI = ").append(displayMetrics.densityDpi).append(", \n\n")
            strBuilder.append("Density = ").append(displayMetrics.density).append(", ")
                .append(displayMetrics.scaledDensity).append(", ").append(" \n\n")
            strBuilder.append("Version = 2.0.1 (8), \n\n")
            strBuilder.append("DefaultLocaleCountry = ").append(Locale.getDefault().country)
                .append(", \n\n")
            strBuilder.append("AppCountry = ").append(app.countryCode).append(", \n\n")
            strBuilder.append("Standard = ").append(config.defaultStandard).append(", \n\n")
            // The push token is shown on screen but kept out of the log
            val logInfo: String = strBuilder.toString()
            // toString copies the builder's current contents, so text appended after the logInfo
            // snapshot reaches only info.
            strBuilder.append("FCMToken = ").append(settings.getFcmToken()).append(", \n\n")
            val info: String = strBuilder.toString()
            infoView!!.setText(info)
            // Both listeners receive the full text, including the token.
            infoView!!.setOnClickListener(AppInfoClickListener(this, info))
            infoView!!.setOnLongClickListener(
                AppInfoLongClickListener(
                    this,
                    info
                )
            )
            Log.d(TAG, logInfo)
        }

        /**
         * Replaces the current primary clip with a plain-text clip that has a null label, then
         * shows a toast.
         */
        fun copyToClipboard(content: String?) {
            val ctx: Context? = getContext()
            val clipboard: ClipboardManager = (if (ctx != null) ctx.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) else null) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    null,
                    content
                )
            )
            AppHelper.showToast("Copied to Pasteboard")
        }

        companion object {
            val DEFAULT_POSITION: Int = 0
        }
    }

    /**
     * Lists region names and codes loaded from the regions.json asset. A click immediately writes
     * the chosen name into App.countryCode and marks the activity's settings as changed.
     */
    class RegionFragment : Fragment(),
        AdapterView.OnItemClickListener {
        var rootView: View? = null
        var currentLabel: TextView? = null
        var listView: ListView? = null
        var adapter: TypedListAdapter? = null
        var regions: ArrayList<Region>? = null
        /**
         * Captured once in onCreate; onResume highlights this value rather than selectedRegion.
         */
        var initialRegion: String? = null
        var selectedRegion: String? = null

        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            initialRegion = App.instance.countryCode
            selectedRegion = initialRegion
        }

        public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // rootView is reinflated only after onDestroyView has cleared it; otherwise the same
            // view is returned.
            if (rootView == null) {
                rootView = inflater.inflate(
                    R.layout.developer_regions, container,
                    false
                )
                currentLabel = rootView!!.findViewById<View>(R.id.infoHeader) as TextView
                listView = rootView!!.findViewById<View>(R.id.infoListView) as ListView
            }
            return rootView
        }

        public override fun onPause() {
            super.onPause()
            listView!!.onItemClickListener = null
        }

        /**
         * Clearing adapter here makes onViewCreated take its adapter == null branch and build a
         * new one next time.
         */
        public override fun onDestroyView() {
            super.onDestroyView()
            listView!!.setEmptyView(null)
            listView!!.adapter = null
            adapter!!.items = null
            adapter = null
            listView = null
            rootView = null
        }

        /**
         * Runs only while a view and adapter exist. It finds the region whose name equals
         * initialRegion, shows its code with line breaks turned into spaces, then checks that row
         * and scrolls it to the top. For example, code "A\nB" shows "Current: A B"; a null code
         * appends "null".
         */
        public override fun onResume() {
            super.onResume()
            if (listView != null && adapter != null) {
                for (i in 0 until regions!!.size) {
                    val region: Region = regions!!.get(i)
                    if (TextUtils.equals(region.name, initialRegion)) {
                        currentLabel!!.setText(
                            java.lang.StringBuilder().append("Current: ")
                                .append(
                                    if (region.code != null) region.code!!.replace(
                                        "\n", " "
                                    ) else null
                                )
                                .toString()
                        )
                        listView!!.setItemChecked(i, true)
                        listView!!.setSelectionFromTop(i, 0)
                        break
                    }
                }
            }
        }

        /**
         * The region list is kept across view recreation, so the asset is read only while the list
         * is empty. A read that yields nothing is therefore retried on the next view creation.
         */
        public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            listView!!.onItemClickListener = this
            if (regions == null) {
                regions = ArrayList<Region>()
            }
            if (regions!!.isEmpty()) {
                var inputStream: InputStream? = null
                var bufferedInputStream: BufferedInputStream? = null
                var output: ByteArrayOutputStream? = null
                val regionList: ArrayList<Region> = ArrayList<Region>()
                try {
                    val context: Context? = getActivity()
                    val assetManager: AssetManager? = context?.getAssets()
                    inputStream = assetManager?.open("regions.json")
                    bufferedInputStream = BufferedInputStream(inputStream)
                    output = ByteArrayOutputStream()
                    // The asset is read in 64 KiB chunks until read returns -1.
                    val buffer = ByteArray(64 * 1024)
                    var nRead: Int = 0
                    while (bufferedInputStream.read(buffer)
                            .also({ nRead = it }) != -1) output.write(buffer, 0, nRead)
                    output.flush()
                    val data: ByteArray = output.toByteArray()
                    // Decoded as UTF-8 and parsed as a single JSON object. Each key becomes a
                    // region name and its string value that region's code.
                    val json: String = String(data, Charsets.UTF_8)
                    val obj: JSONObject = JSONObject(json)
                    val i: Iterator<String> = obj.keys()
                    while (i.hasNext()) {
                        val name: String = i.next()
                        val code: String = obj.getString(name)
                        val region: Region = Region()
                        region.name = name
                        region.code = code
                        regionList.add(region)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    try {
                        if (output != null) output!!.close()
                        if (bufferedInputStream != null) bufferedInputStream!!.close()
                        inputStream!!.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
                regions!!.addAll(regionList)
            }
            // A new adapter is built only the first time or after onDestroyView cleared it.
            // Otherwise the existing adapter is pointed at the same list and refreshed.
            if (adapter == null) {
                adapter = TypedListAdapter(
                    requireActivity(), regions,
                    3
                )
                listView!!.adapter = adapter
            } else {
                adapter!!.items = regions
                adapter!!.notifyDataSetChanged()
            }
        }

        /**
         * Shows the raw code, without the line-break replacement that onResume applies. The region
         * name, not the code, becomes App.countryCode.
         */
        public override fun onItemClick(
            parent: AdapterView<*>?,
            view: View,
            position: Int,
            id: Long
        ) {
            val region: Region = adapter!!.getItem(position) as Region? ?: return
            currentLabel!!.setText(region.code)
            selectedRegion = region.name
            val app: App = App.instance
            app.countryCode = selectedRegion!!
            val activity: DeveloperActivity? =
                getActivity() as DeveloperActivity?
            activity!!.settingChanged = true
        }
    }

    /**
     * Detaches button listeners and removes pending what 1 messages before the handler reference
     * is dropped.
     */
    public override fun onDestroy() {
        super.onDestroy()
        infoButton!!.setOnClickListener(null)
        bravoTiaButton!!.setOnClickListener(null)
        toggleButton!!.setOnClickListener(null)
        handler!!.removeMessages(1)
        handler = null
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it pops fragments or shows the restart
     * prompt just as the Back key does.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning false drops every event while blocked, so no child view, including the buttons,
     * sees any touch.
     */
    public override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchBlocked) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val TAG = "DeveloperActivity"

        /** Opens the developer options. */
        fun start(context: Context) {
            // Launches the activity with a plain explicit intent and no extras.
            context.startActivity(Intent(context, DeveloperActivity::class.java))
        }
    }
}
