/*
 * Presents a form for setting up a repeating sync between a local folder and a saved server, and
 * starts or stops SyncService from a switch. onCreate loads the servers from the Room database
 * into a spinner and restores saved choices from the "settings" preferences. It also warns when
 * the app is still subject to battery optimizations, and locks the form if the service already
 * runs. onSwichSwitched checks the form, turns the interval into seconds and hands host, paths,
 * direction, interval and overwrite flag to the service as intent extras; turning the switch off
 * stops the service and unlocks the form. The hosts list and the spinner entries share indices,
 * and the EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package de.melrario.powerftp.activities

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import app.util.BaseActivity
import app.util.StorageHelper
import app.util.AppState2

import app.explorer.SyncRadioListener

import androidx.appcompat.app.AlertDialog

import de.melrario.powerftp.R
import de.melrario.powerftp.room.AppDatabase
import de.melrario.powerftp.services.SyncService

import app.explorer.ButtonClickListener

import app.crashreport.StatusBarTinter

import java.util.ArrayList
import java.math.BigInteger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import common.SyncStartTask
import app.ui.clicks.ActivityConstants

import org.greenrobot.eventbus.ThreadMode

import kotlinx.coroutines.CoroutineScope

import listeners.DialogClickListener

import kotlinx.coroutines.Dispatchers

import app.storage.UiThread

import app.debug.DebugLog

import models.ServerModel

import app.tasks2.UpgradeDialog

class ActivitySyncSettings : BaseActivity() {
    /**
     * Servers offered in the host spinner; position i in the spinner, hostNames[i] and hosts[i]
     * always refer to the same server, which is what lets onSwichSwitched map the selected
     * position back to a host id.
     */
    var hosts: ArrayList<ServerModel>
    lateinit var hostSpinner: Spinner
    lateinit var localDirButton: Button
    lateinit var hostAdapter: ArrayAdapter<String?>
    lateinit var timeTypeAdapter: ArrayAdapter<String>
    /**
     * Stays -1 until onSwichSwitched computes it, and becomes -1 again when the interval text is
     * not a number, so the minimum-interval check rejects that case.
     */
    var intervalSeconds = -1
    /**
     * Exposed as a plain field so Java code can set it directly; -1 means no direction has been
     * chosen and blocks starting the sync, 1 sends direction_up true and 0 sends direction_up
     * false.
     */
    @JvmField
    var syncDirection: Int = -1
    lateinit var syncSwitch: Switch
    lateinit var toolbar: Toolbar
    lateinit var appContext: Context
    private lateinit var resources: Resources

    lateinit var settings: SharedPreferences
    lateinit var settingsEditor: SharedPreferences.Editor

    lateinit var placeholderLayout: LinearLayout

    lateinit var timeTypeSpinner: Spinner
    lateinit var remotePathInput: EditText
    lateinit var localPathInput: EditText
    lateinit var intervalInput: EditText

    /**
     * Spinner labels built in onCreate, one per entry of hosts and in the same order.
     */
    lateinit var hostNames: Array<String?>
    lateinit var syncTargetGroup: RadioGroup
    lateinit var deleteUploadedCheck: CheckBox
    lateinit var onlyWifiCheck: CheckBox
    lateinit var overwriteCheck: CheckBox

    /**
     * Gives hosts an empty list at construction so it is never unset before onCreate replaces it.
     */
    init {
        hosts = ArrayList<ServerModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_sync_settings)
        appContext = baseContext
        resources = appContext.resources

        // Registration makes this activity receive the sticky Boolean events handled by onEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)

        placeholderLayout = findViewById(R.id.placeholder)
        // Pro users never see the placeholder area.
        if (AppState2.getInstance().isPro) placeholderLayout.visibility = View.GONE

        StorageHelper.logAnalyticsEvent(
            this,
            "activity_started",
            "activity_name",
            "ActivitySyncSettings"
        )

        val window = this.window
        val view = window.decorView
        StatusBarTinter(appContext, view).tint()
        // Any exception while setting the background is ignored, and the window keeps its default
        // background.
        try {
            window.setBackgroundDrawableResource(R.drawable.navigation_drawer_bg)
        } catch (e: Exception) {
        }

        toolbar = findViewById(R.id.toolbar)

        toolbar.setTitle(R.string.app_name)
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.elevation = 0f
        if (AppState2.getInstance().isPro) toolbar.setTitle(R.string.app_name_pro)

        toolbar.setSubtitle(resources.getString(R.string.sync_settings0_toolbar))

        // Private preferences file from which the saved sync choices are read further down.
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE)
        settingsEditor = settings.edit()

        //bindings
        timeTypeSpinner = findViewById(R.id.time_type_spinner)
        remotePathInput = findViewById(R.id.et_remote_path)
        localPathInput = findViewById(R.id.et_local_path)
        intervalInput = findViewById(R.id.et_sync_interval)
        deleteUploadedCheck = findViewById(R.id.checkBox_delete_uploaded_files)
        onlyWifiCheck = findViewById(R.id.checkBox_only_if_wifi)
        overwriteCheck = findViewById(R.id.checkBox_overwrite_existing_files)
        syncTargetGroup = findViewById<RadioGroup>(R.id.radiogroup_sync_target)

        syncTargetGroup.setOnCheckedChangeListener(
            SyncRadioListener(
                this
            )
        )


        hostSpinner = findViewById(R.id.host_pinner)

        hosts = ArrayList<ServerModel>()

        CoroutineScope(Dispatchers.IO)

        if (hosts.size > 0) hosts.clear()

        val result0: ArrayList<ServerModel> = ArrayList<ServerModel>()

        val db = AppDatabase.getDatabase()

        //use room's interface
        val rHosts = db.serverDao().getAllHosts_neu()
        rHosts.size
        DebugLog.log()
        result0.addAll(rHosts)
        hosts = result0

        // Sized to hosts so each label index matches its server.
        hostNames = arrayOfNulls(hosts.size)

        for (i in hosts.indices) {
            // A non-empty description is used as the label; otherwise the label is built from
            // username and server, e.g. username "user" and server "host" give "user@host".
            if (!TextUtils.isEmpty(hosts[i]!!.description)) {
                hostNames[i] = hosts[i]!!.description
            } else {
                hostNames[i] = hosts[i]!!.username + "@" +
                        hosts[i]!!.server
            }
        }

        hostAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            hostNames!!
        )
        hostAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        hostSpinner.setAdapter(hostAdapter)

        // The order of these units matters: positions 0 to 3 are turned into multipliers of 1, 60,
        // 3600 and 86400 seconds in onSwichSwitched.
        val _values =
            arrayOf(
                resources.getString(R.string.seconds2),
                resources.getString(R.string.minutes2),
                resources.getString(R.string.hours2),
                resources.getString(R.string.days2)
            )

        timeTypeAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            _values
        )
        timeTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        timeTypeSpinner.setAdapter(timeTypeAdapter)

        syncSwitch = findViewById(R.id.switch_toggle_sync)
        val packageName = packageName
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // The hint dialog appears on every creation of this screen until the package is exempt
        // from battery optimizations.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val icon: Drawable? = StorageHelper.getDrawableCompat(
                appContext,
                R.drawable.ic_dialog_info
            )
            val build = AlertDialog.Builder(this)
            build.setTitle(resources.getString(R.string.dialog_title_hint))
            build.setMessage(resources.getString(R.string.sync_settings_hint_battery))
            build.setPositiveButton(resources.getString(android.R.string.ok), DialogClickListener(4, this))
            build.setIcon(icon)
            build.show()
        }

        // Defaults of -1, null and false mean nothing was saved, and the matching field then keeps
        // its layout state.
        val savedInterval = settings.getInt("sync_saved_interval", -1)
        val savedHost = settings.getInt("sync_saved_host_id", -1)
        val savedLocalDir = settings.getString("sync_saved_local_dir", null)
        val savedRemoteDir = settings.getString("sync_saved_remote_dir", null)
        val savedOnlyWifi = settings.getBoolean("sync_saved_only_is_wifi", false)
        val overwrite = settings.getBoolean("sync_overwrite_files", false)

        if (savedOnlyWifi) onlyWifiCheck.isChecked = true
        else onlyWifiCheck.isChecked = false

        if (overwrite) overwriteCheck.isChecked = true
        else overwriteCheck.isChecked = false

        if (!TextUtils.isEmpty(savedLocalDir)) {
            localPathInput.setText(savedLocalDir)
        }

        if (!TextUtils.isEmpty(savedRemoteDir)) {
            remotePathInput.setText(savedRemoteDir)
        }

        // The saved host is matched by its id rather than its position, so a changed order of
        // servers still selects the right one. With no match the spinner keeps its default
        // selection, and if several ids match, the last one wins.
        if (savedHost != -1) {
            for (i in hosts.indices) {
                if (hosts[i]!!.id == savedHost) {
                    hostSpinner.setSelection(i)
                }
            }
        }
        // Only the number is restored; the unit spinner is not set here, so it keeps its default
        // position.
        if (savedInterval != -1) {
            intervalInput.setText(savedInterval.toString())
        }

        //set OnClickListener to the local dir selector
        localDirButton = findViewById(R.id.btn_setLocalDir)
        localDirButton.setOnClickListener(localDirClickListener)

        // The form follows the real service state, so returning to this screen while a sync runs
        // shows the switch on and the inputs locked.
        if (isSyncServiceRunning(appContext)) {
            //Service is running. Just switch switch to ON
            syncSwitch.isChecked = true
            syncSwitch.text = resources.getString(R.string.sync_settings6)
            disableInputs()
        } else {
            //Service is not running.
            syncSwitch.isChecked = false
        }
    }

    /**
     * Locks every sync input while the service runs, so the values shown are the ones the service
     * was started with. The directory button is hidden rather than disabled.
     */
    fun disableInputs() {
        remotePathInput.isEnabled = false
        localPathInput.isEnabled = false
        timeTypeSpinner.isEnabled = false
        deleteUploadedCheck.isEnabled = false
        localDirButton.visibility = View.GONE
        onlyWifiCheck.isEnabled = false
        overwriteCheck.isEnabled = false
        hostSpinner.isEnabled = false
        timeTypeSpinner.isEnabled = false
        intervalInput.isEnabled = false

        // Only RadioButton children are disabled; any other child of the group is left alone.
        val rbCount = syncTargetGroup.childCount
        var i = 0
        while (i < rbCount) {
            val rb = syncTargetGroup.getChildAt(i)
            if (rb is RadioButton) {
                (rb as RadioButton).isEnabled = false
            }
            i++
        }
    }

    /**
     * Mirror of disableInputs. It also resets the switch label and unchecks the switch, so callers
     * do not need to do that themselves.
     */
    fun enableInputs() {
        remotePathInput.isEnabled = true
        localPathInput.isEnabled = true
        timeTypeSpinner.isEnabled = true
        deleteUploadedCheck.isEnabled = true
        localDirButton.visibility = View.VISIBLE
        onlyWifiCheck.isEnabled = true
        overwriteCheck.isEnabled = true
        hostSpinner.isEnabled = true
        timeTypeSpinner.isEnabled = true
        intervalInput.isEnabled = true

        val rbCount = syncTargetGroup.childCount
        var i = 0
        while (i < rbCount) {
            val rb = syncTargetGroup.getChildAt(i)
            if (rb is RadioButton) {
                (rb as RadioButton).isEnabled = true
            }
            i++
        }
        syncSwitch.text = resources.getString(R.string.sync_settings_layout7)
        syncSwitch.isChecked = false
    }

    /**
     * Shows a long, centred custom toast shifted 100 pixels upward, whose text comes from the
     * layout's text view.
     */
    fun showToast(text: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.toast_custom,
            findViewById<ViewGroup>(R.id.custom_toast_container)
        )

        val textView = layout.findViewById<TextView>(R.id.text)
        textView.text = text

        val toast = Toast(this)
        toast.setGravity(Gravity.CENTER, 0, -100)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(layout)
        toast.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives sticky Boolean events; true hides the placeholder.
     *
     * @param hideBar
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(hideBar: Boolean?) {
        // A null event throws here. False leaves the placeholder as it is, so this handler can
        // only hide it and never shows it again.
        if (hideBar!!) {
            placeholderLayout.setVisibility(View.GONE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was cancelled, so nothing is done.
        if (grantResults.size == 0) return
        when (requestCode) {
            // For request code 7 the system screen that asks to exempt this package from battery
            // optimizations is opened, whatever the user granted. Devices without that screen get
            // a toast instead.
            7 -> try {
                startActivity(
                    Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                showToast("Device does not support battery optimizations.")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A non-empty selectedLocalDir in AppState2 is copied into the field and then cleared, so
        // it is applied only once.
        if (!TextUtils.isEmpty(AppState2.getInstance().selectedLocalDir)) {
            localPathInput.setText(AppState2.getInstance().selectedLocalDir)
            AppState2.getInstance().selectedLocalDir = null
        }
    }

    /**
     * Built when the activity object is constructed, before onCreate runs, and attached to
     * localDirButton in onCreate.
     */
    val localDirClickListener =
        ButtonClickListener(
            18,
            this
        )

    /**
     * Checks run in a fixed order: host present, pro status, direction, local path, remote path,
     * interval text, and interval of at least 60 seconds. Each failure shows a toast, unchecks the
     * switch and returns before the service is touched.
     */
    fun onSwichSwitched(view: View) {
        val syncSwitch = view as Switch

        val syncOn = syncSwitch.isChecked

        // selectedItemPosition is negative when the spinner has no entries, i.e. no server is
        // saved.
        if (hostSpinner.selectedItemPosition < 0) { //No host selected
            showToast("There is no host!")
            syncSwitch.isChecked = false
            return
        }

        when (view.getId()) {
            R.id.switch_toggle_sync -> {
                //set the sync service state
                if (!AppState2.getInstance().isPro) {
                    UpgradeDialog(this).show()
                    (view as Switch).isChecked = false
                } else {
                    if (syncOn) {
                        //start the service
                        if (!isSyncServiceRunning(appContext)) {
                            val intent = Intent(appContext, SyncService::class.java)
                            val localPath: String

                            if (syncDirection == -1) { //no sync direction chosen
                                showToast(resources.getString(R.string.sync_settings1))
                                this.syncSwitch.isChecked = false
                                return
                            }

                            if (android.text.TextUtils.isEmpty(
                                    localPathInput.text.toString()
                                )
                            ) {
                                showToast(resources.getString(R.string.sync_settings2))
                                this.syncSwitch.isChecked = false
                                return
                            }

                            if (android.text.TextUtils.isEmpty(
                                    remotePathInput.text.toString()
                                )
                            ) {
                                showToast(resources.getString(R.string.sync_settings3))
                                this.syncSwitch.isChecked = false
                                return
                            }

                            if (android.text.TextUtils.isEmpty(
                                    intervalInput.text.toString()
                                )
                            ) {
                                showToast(resources.getString(R.string.sync_settings4))
                                this.syncSwitch.isChecked = false
                                return
                            }


                            val selectedTimeType = timeTypeSpinner.selectedItemPosition
                            // The unit position picks the multiplier, e.g. text "5" with position
                            // 1 (minutes) gives 5 × 60 = 300 seconds.
                            when (selectedTimeType) {
                                0 -> intervalSeconds =
                                    toIntervalSeconds(intervalInput.text.toString(), 1)

                                1 -> intervalSeconds =
                                    toIntervalSeconds(intervalInput.text.toString(), 60)

                                2 -> intervalSeconds =
                                    toIntervalSeconds(intervalInput.text.toString(), 60 * 60)

                                3 -> intervalSeconds =
                                    toIntervalSeconds(intervalInput.text.toString(), 60 * 60 * 24)
                            }

                            // Rejects short or invalid intervals: "30" seconds gives 30,
                            // unparsable text gives -1, and "-5" minutes gives -300, so all three
                            // are refused, while "1" minute gives 60 and passes.
                            if (intervalSeconds < 60) {
                                showToast(resources.getString(R.string.sync_settings5))
                                this.syncSwitch.isChecked = false
                                return
                            }

                            // Only the values 1 and 0 set the direction_up extra.
                            if (syncDirection == 1) {
                                intent.putExtra("direction_up", true)
                            } else if (syncDirection == 0) {
                                intent.putExtra("direction_up", false)
                            }

                            // This index is valid because an empty spinner was rejected above and
                            // hosts shares the spinner's order.
                            val currentHostId = hosts[hostSpinner.selectedItemPosition].id

                            // Leading and trailing spaces and control characters are trimmed from
                            // the remote path; the local path is passed without trimming, both to
                            // the task and in the local_path extra.
                            val remotePath =
                                remotePathInput.text.toString()
                                    .trim { it <= ' ' }
                            localPath = localPathInput.text.toString()

                            // The task gets the same host id and paths as the service below, and
                            // it is queued before the service is started.
                            UiThread.execute(
                                SyncStartTask(
                                    this, currentHostId,
                                    localPath, remotePath
                                )
                            )


                            intent.putExtra("interval", intervalSeconds)
                            intent.putExtra("host_id", currentHostId)
                            intent.putExtra(
                                "remote_path",
                                remotePath
                            )
                            intent.putExtra(
                                "local_path",
                                localPathInput.text.toString()
                            )
                            intent.putExtra("overwrite", overwriteCheck.isChecked)

                            // Inputs are locked before the service starts, so the form cannot be
                            // changed while the start is under way.
                            disableInputs()
                            // Started as a foreground service, which needs API level 26 or higher.
                            appContext.startForegroundService(intent)

                            // Keeps a reference to this activity in AppState2 while the sync runs.
                            AppState2.getInstance().syncSettingsActivity = this
                            this.syncSwitch.text = resources.getString(R.string.sync_settings6)
                        }
                    } else {
                        //stop the service
                        if (isSyncServiceRunning(appContext)) {
                            val intent = Intent(appContext, SyncService::class.java)

                            enableInputs()
                            stopService(intent)
                            this.syncSwitch.text =
                                resources.getString(R.string.sync_settings_layout7)
                        }
                    }
                }
            } //end case
        } //end switch
    }

    // Returns the count times unitSeconds, capped at Int.MAX_VALUE, or -1 if the text is not a number.
    private fun toIntervalSeconds(text: String, unitSeconds: Long): Int {
        // BigInteger keeps the product from overflowing: "100000" days gives 8,640,000,000
        // seconds, which is capped at 2147483647, while text such as "5m" gives -1.
        val count = text.toBigIntegerOrNull() ?: return -1
        return count.multiply(BigInteger.valueOf(unitSeconds))
            .min(BigInteger.valueOf(Int.MAX_VALUE.toLong())).toInt()
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus; a null view
     * throws.
     */
    fun requestFocus(view: View?) {
        if (view!!.requestFocus()) {
            window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    companion object {
        @JvmStatic
        fun isSyncServiceRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE).orEmpty()) {
                if (SyncService::class.java.name == service.service.className) {
                    if (service.pid != 0) {
                        return true
                    }
                }
            }
            return false
        }

        init {
            // reads shared constants so their holders are initialized with this class
            val flags = ActivityConstants.DEFAULT_MODE
        }
    }
}
