/*
 * Builds the settings screen from the private "settings" preferences file. SettingsLoadTask fills
 * the switches and the timeout field on the UI thread, and each control gets its own listener that
 * holds this activity. Non-pro users also get a billing connection and a visible purchase row.
 * Between onCreate and onDestroy the activity is registered on the default EventBus, where a
 * sticky ImportFileEvent names a JSON file of hosts to add to AuthSettingsStore. The import always
 * ends in one dialog, reporting either the number of hosts added or an error.
 */
package de.melrario.powerftp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.AppState;
import app.util.AppState2;

import app.explorer.SettingsCheckListener;
import app.explorer.ExportImportClickListener;
import app.explorer.NightModeCheckListener;
import app.explorer.SettingsLoadTask;
import app.explorer.TimeoutTextWatcher;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;

import app.actions.Callback;

import purchase.BillingSetupListener;


import app.crashreport.StatusBarTinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.clicks.ActivityConstants;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.host.AuthSettingsStore;

import com.android.billingclient.api.BillingClient;
import billing.PurchaseListener;

import app.storage.UiThread;

import transfer.ImportFileEvent;
import json.JsonUtils;
import app.debug.DebugLog;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Every switch on this screen is read and changed through helper objects that are given this
 * activity, which is why most state here is public.
 */
public class ActivitySettings extends BaseActivity {

    public static final int DEFAULT_MODE = 0;
    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean checkHostKey = false;
    /**
     * Assigned in onCreate, so both are null until then. Changes made through the editor take
     * effect only when whoever uses it commits or applies them.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Switch mirrors. No method in this class assigns them, so they keep their default false
     * unless a helper holding the activity sets them.
     */
    public boolean showFabByDefault, overwriteExisting,
            resumeTransfer, useLastLocalDir, showLogWindow,
            showHiddenLocal, showHiddenRemote, keepWindowsOnLayoutChange,
            shortFilenames, showThumbs, showMenuOnItems;
    /**
     * Both flags start false and are neither read nor written anywhere else in this class.
     */
    public boolean importPending = false;
    public boolean exportPending = false;
    public int nightMode;
    // The values FileTask (kind 29) puts on the switches, under its own names; SettingsLoadTask fills
    // them, and the preference key of each is written there.
    public boolean hasSavedFingerprints, showHiddenFiles, confirmDelete, keepScreenOn, passiveMode,
            showThumbnails, foldersFirst, rememberLastPath, autoReconnect, wifiOnly, backgroundTransfers,
            fingerprintLogin, darkTheme;
    /**
     * Not assigned in this class; the timeout field is watched by TimeoutTextWatcher, added in
     * onCreate.
     */
    public int connectionTimeout;

    static {
        // Reads shared static state so the owning classes are initialised together with this activity.
        int defaultValue = ActivityConstants.DEFAULT_MODE;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        // The pro title replaces the default one, so a pro user sees app_name_pro. The subtitle is
        // set either way.
        if (AppState2.getInstance().isPro) {
            toolbar.setTitle(R.string.app_name_pro);
        }
        toolbar.setSubtitle(R.string.activity_settings_subtitle);

        // EventBus delivers any ImportFileEvent posted earlier to a sticky subscriber as soon as
        // it registers, so an import can run during this call. onDestroy removes the registration.
        EventBus.getDefault().register(this);

        // Billing is set up only for non-pro users. startConnection returns at once and reports to
        // BillingSetupListener, which receives the purchase button and the same listener used by
        // the client.
        if (!AppState2.getInstance().isPro) {
            final Button btn_purchase = (Button) findViewById(R.id.btn_purchase);
            PurchaseListener purchaseListener = new PurchaseListener(3);
            Context applicationContext = getApplicationContext();
            // BillingClient's builder checks the application context, so a missing context fails
            // here with a clear message.
            BillingClient billingConnection = BillingClient.newBuilder(applicationContext).setListener(purchaseListener).enablePendingPurchases().build();
            billingConnection.startConnection(new BillingSetupListener(purchaseListener, billingConnection, applicationContext, btn_purchase));
        }

        // One click-listener class serves three buttons, told apart by kind: 0 on export, 1 on
        // import, and 2 on purchase further down.
        Button btn_exportData = (Button) findViewById(R.id.btn_export_data);
        btn_exportData.setOnClickListener(new ExportImportClickListener(this, 0));
        Button btn_importData = (Button) findViewById(R.id.btn_import_data);
        btn_importData.setOnClickListener(new ExportImportClickListener(this, 1));
        // Looked up a second time because the button found inside the billing block is out of
        // scope here. It is used by the non-pro block below.
        Button btn_purchase = (Button) findViewById(R.id.btn_purchase);

        // The same "settings" file is opened by ActivityShare, so keys written here are shared
        // across the app.
        prefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        final EditText etConnectionTimeout = (EditText) findViewById(R.id.settings_et_connection_timeout);

        Switch switch_showFabByDefault = (Switch) findViewById(R.id.sw_show_fab_by_default);
        Switch switch_overwriteExisting = (Switch) findViewById(R.id.sw_overwrite_existing_files);
        Switch switch_resumeTransfer = (Switch) findViewById(R.id.sw_resume_transfer);
        Switch switch_useLastLocalDir = (Switch) findViewById(R.id.sw_use_last_local_dir);
        Switch switch_showLogWindow = (Switch) findViewById(R.id.sw_show_log_window_by_default);
        Switch switch_showHiddenLocal = (Switch) findViewById(R.id.sw_show_hidden_files_local);
        Switch switch_showHiddenRemote = (Switch) findViewById(R.id.sw_show_hidden_files_remote);
        Switch switch_keepWindowsOnLayoutChange = (Switch) findViewById(R.id.sw_keep_windows_on_layout_change);
        Switch switch_shortFilenames = (Switch) findViewById(R.id.sw_short_filenames);
        Switch switch_showThumbs = (Switch) findViewById(R.id.sw_show_thumbs);
        Switch switch_showMenuOnItems = (Switch) findViewById(R.id.sw_show_menu_on_items);
        Switch switch_check_hostkey = (Switch) findViewById(R.id.sw_check_host_key);
        Switch switch_advancedToolbar = (Switch) findViewById(R.id.sw_advanced_path_toolbar);

        // The arguments are not in the order the switches were looked up. They must match
        // SettingsLoadTask's constructor parameter by parameter, or values land on the wrong
        // switch.
        UiThread.post(new SettingsLoadTask(this,
                switch_showThumbs,
                switch_showLogWindow,
                switch_useLastLocalDir,
                switch_showMenuOnItems,
                switch_advancedToolbar,
                switch_shortFilenames,
                switch_showFabByDefault,
                switch_overwriteExisting,
                switch_resumeTransfer,
                switch_showHiddenLocal,
                switch_keepWindowsOnLayoutChange,
                switch_showHiddenRemote,
                switch_check_hostkey,
                etConnectionTimeout));
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "ActivitySettings");

        View decorView = getWindow().getDecorView();
        new StatusBarTinter(getApplicationContext(), decorView).apply();

        if (!AppState2.getInstance().isPro) {
            findViewById(R.id.btn_go_pro_line).setVisibility(View.VISIBLE);
            btn_purchase.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_purchase_border_top).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_purchase_border_bottom).setVisibility(View.VISIBLE);
            btn_purchase.setOnClickListener(new ExportImportClickListener(this, 2));
        }

        // TimeoutTextWatcher receives the field as well as the activity, so it can read the text
        // on every change.
        etConnectionTimeout.addTextChangedListener(new TimeoutTextWatcher(this, etConnectionTimeout));

        // Each of the 13 switches gets a distinct kind from 0 to 12. The kind alone tells the
        // shared listener which setting changed, so a new switch needs an unused number.
        switch_showFabByDefault.setOnCheckedChangeListener(new SettingsCheckListener(this, 11));
        switch_showThumbs.setOnCheckedChangeListener(new SettingsCheckListener(this, 12));
        switch_overwriteExisting.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        switch_resumeTransfer.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
        switch_useLastLocalDir.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
        switch_showLogWindow.setOnCheckedChangeListener(new SettingsCheckListener(this, 3));
        switch_showHiddenLocal.setOnCheckedChangeListener(new SettingsCheckListener(this, 4));
        switch_showHiddenRemote.setOnCheckedChangeListener(new SettingsCheckListener(this, 5));
        switch_keepWindowsOnLayoutChange.setOnCheckedChangeListener(new SettingsCheckListener(this, 6));
        switch_shortFilenames.setOnCheckedChangeListener(new SettingsCheckListener(this, 7));
        switch_showMenuOnItems.setOnCheckedChangeListener(new SettingsCheckListener(this, 8));
        switch_check_hostkey.setOnCheckedChangeListener(new SettingsCheckListener(this, 9));
        switch_advancedToolbar.setOnCheckedChangeListener(new SettingsCheckListener(this, 10));

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_nightmode);

        // The stored value is mapped to a radio button. With 2 stored, radio_nightmode1 is
        // checked. A missing key reads as 1, and 1 or any unknown value checks radio_nightmode0;
        // -1 checks radio_nightmode2.
        switch (prefs.getInt("night_mode", 1)) {
            case -1:
                radioGroup.check(R.id.radio_nightmode2);
                break;
            case 1:
                radioGroup.check(R.id.radio_nightmode0);
                break;
            case 2:
                radioGroup.check(R.id.radio_nightmode1);
                break;
            default:
                radioGroup.check(R.id.radio_nightmode0);
                break;
        }

        // The listener is attached only after the initial check() above, because RadioGroup.check
        // notifies a listener that is already set.
        radioGroup.setOnCheckedChangeListener(new NightModeCheckListener(this, radioGroup));

        AppState.skipNextAd = false;
    }

    /**
     * Runs on the main thread because it is sticky and subscribed with ThreadMode.MAIN. The file
     * is read line by line and joined without newline characters before it is parsed as a single
     * JSON array.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImportFileEvent e) {
        File importFile = new File(e.path);
        importFile.toString();

        DebugLog.log();

        // Both messages are resolved before the try block, so every failure path below can show
        // one of them.
        final String strImportJsonError = getBaseContext().getResources().getString(R.string.import_json_error);
        final String strImportJsonInvalid = getBaseContext().getResources().getString(R.string.import_json_invalid);

        CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

        try {
            final FileInputStream fileInputStream = new FileInputStream(importFile);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String lineStr;
            StringBuilder jsonString = new StringBuilder();
            while ((lineStr = reader.readLine()) != null) {
                jsonString.append(lineStr);
            }
            reader.close();
            final String readFile = jsonString.toString();

            // If the text is not a JSON array, a JSONException is thrown here and handled by the
            // outer catch.
            JSONArray json = new JSONArray(readFile);
            int successCount = 0;

            // Hosts are added one at a time. The first entry that fails shows the error dialog and
            // returns, so entries already added stay stored and later ones are skipped. For
            // example, with three entries and the second one lacking "7", only the first is added.
            for (int i = 0; i < json.length(); i++) {
                final JSONObject jsonobject_one = JsonUtils.normalize(json.getJSONObject(i));

                try {
                    // The values under "0", "1" and "9" are discarded. Reading them still makes
                    // the entry fail when a key is missing or its value is not an int.
                    jsonobject_one.getInt("0");
                    jsonobject_one.getInt("1");
                    final String connectionType = jsonobject_one.getString("2");
                    final String username = jsonobject_one.getString("3");
                    final String password = jsonobject_one.getString("4");
                    final String localdir = jsonobject_one.getString("5");
                    final String remotedir = jsonobject_one.getString("6");
                    final String host = jsonobject_one.getString("7");
                    final String encoding = jsonobject_one.getString("8");
                    jsonobject_one.getInt("9");
                    final String timeout = jsonobject_one.getString("10");
                    final int port = jsonobject_one.getInt("11");
                    final boolean keepalive = jsonobject_one.getBoolean("12");
                    final boolean savePwd = jsonobject_one.getBoolean("13");
                    final String savedRemoteDir = jsonobject_one.getString("15");
                    // Defaults to 30. When "14" is missing or not numeric, the parse error is
                    // swallowed and the entry is still imported with 30.
                    int keepAliveValue = 30;
                    try {
                        keepAliveValue = Integer.parseInt(jsonobject_one.getString("14"));
                    } catch (Exception ignored) {
                    }

                    AuthSettingsStore.addHost(host, username, password, port, connectionType, localdir, null, keepalive, keepAliveValue, remotedir, savePwd, encoding, timeout);

                    successCount++;
                } catch (Exception e3) {
                    final Callback b = new Callback(20);
                    b.showInfoDialog(this, true, false, strImportJsonError, null);
                    return;
                }
            }

            App.getInstance();
            // successCount is formatted into import_successful, so a file with four valid entries
            // reports four.
            final String strImportSuccesful = App.instance.getApplicationContext().getResources().getString(R.string.import_successful, successCount);
            final Callback b = new Callback(20);
            b.showInfoDialog(this, false, false, strImportSuccesful, null);

        } catch (Exception e2) {
            // JSONException, which covers a malformed array or an element that is not an object,
            // gets import_json_error. Any other exception, such as a missing file, gets
            // import_json_invalid.
            if (e2 instanceof JSONException) {
                final Callback b = new Callback(20);
                b.showInfoDialog(this, true, false, strImportJsonError, null);
            } else {
                final Callback b = new Callback(20);
                b.showInfoDialog(this, true, false, strImportJsonInvalid, null);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events are not delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
