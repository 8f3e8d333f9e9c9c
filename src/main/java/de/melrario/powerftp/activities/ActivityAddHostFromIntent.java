/*
 * Shows a form for the connection details of an FTP, FTPS or SFTP host and either saves them as a
 * host record or tests a connection with them. When the screen is opened with a data URI, the
 * URI's host fills the server field. onCreate reads the stored license record to set the pro
 * state, wires the widgets and registers with EventBus. The options menu drives both actions: save
 * maps spinner positions to protocol and charset names and adds or updates the host, while test
 * starts a connection whose result comes back as a sticky ConnectionEvent. onDestroy unregisters
 * and, after a save, restarts MainActivity in a new task.
 */
package de.melrario.powerftp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.TlsConstants;

import checks.Checks;

import app.explorer.HostSaveClickListener;

import com.google.android.gms.internal.ads.ax;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.material.textfield.TextInputLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.protection.FailedActivity;
import de.melrario.powerftp.room.AppDatabase;

import app.debug.DebugLog;

import app.explorer.ButtonClickListener;

import app.crashreport.StatusBarTinter;

import events.ConnectionEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.clicks.ActivityConstants;
import app.explorer.AddHostTypeListener;

import app.listener.CheckedChangeListener;

import org.greenrobot.eventbus.ThreadMode;

import kotlinx.coroutines.CoroutineScopeKt;

import license.LicenseState;

import app.host.AuthSettingsStore;

import input.InputUtils;

import app.dialogs.DialogBuilder;

import model.LicenseEntity;

import kotlinx.coroutines.Dispatchers;

import za.SecretHolder;

public class ActivityAddHostFromIntent extends BaseActivity {

    /**
     * Positions 0 to 2 follow the type array and are turned into "FTP", "FTPS" or "SFTP" on save
     * and test, so the display labels themselves are never stored.
     */
    public Spinner typeSpinner;
    /**
     * Positions 0 to 20 follow the encoding array and are mapped to charset names by the switch in
     * onOptionsItemSelected, so reordering the array means changing that switch in step.
     */
    public Spinner encodingSpinner;

    public CheckBox keepAliveCheckBox;
    public CheckBox implicitCheckBox;
    public EditText keepAliveIntervalEdit;
    public EditText descriptionEdit;
    public EditText remoteDirEdit;

    /**
     * Both are assigned only when the password prompt is built on the test path, so they stay null
     * until the user tests a host with an empty password.
     */
    public CheckBox noPasswordCheckBox;
    public TextView passwordPromptView;

    public EditText tv_user;
    public EditText tvPassword;

    public EditText tvServerName;
    public TextInputLayout serverInputLayout;

    public EditText tvPort;
    public EditText localDirEdit;

    /**
     * Base context from onCreate, used for resources, preferences, and as the context handed to
     * the license check and connection start.
     */
    public Context ctx;
    public Toolbar toolbar;
    public Resources res;
    public TextView keepAliveIntervalTitle;

    public LinearLayout placeholderLayout;
    /**
     * Device ID from secure settings, passed to initLicenseCheck and to the analytics event on the
     * licensed path.
     */
    public String androidID;

    /**
     * Created only on the test path when a password is given. onEvent dismisses it inside a try,
     * so an event that arrives before any dialog exists does not stop the snackbar.
     */
    public AlertDialog progress_dialog;
    // The same base context as ctx, under the name the password prompt's listener reads.
    public Context context;



    /**
     * Zero, the value a passing signature check returns; it is also passed as an argument to
     * updateHost2 and startConnection.
     */
    public static final int NONE;

    static {
        NONE = 0;
        int defaultValue = ActivityConstants.DEFAULT_MODE;
    }



    /**
     * Display labels only; "SFTP(SSH)" is never saved as text, because save and test pick the type
     * by spinner position.
     */
    public final String[] type = {"FTP", "FTPS", "SFTP(SSH)"};
    /**
     * The first entry is replaced in onCreate with the localized "default" label before the
     * adapter is built.
     */
    public final String[] encoding = {"default", "ISO-8859-1(LATIN1)", "ISO-8859-8(Latin/Hebrew)", "UTF-8(Unicode)", "SHIFT-JIS(Japanese)", "EUC-JP(Japanese)", "CP1251(Cyrillic)", "CP1250(Central European)", "CP1255(Hebrew)", "EUC-KR", "BIG5(Chinese tr)", "GBK(Chinese)", "ISO-8859-7(LATIN7/GREEK)", "TIS-620(Thai)", "WINDOWS-1250(Central European)", "WINDOWS-1252(Western European)", "WINDOWS-1254(Turkish)", "WINDOWS-1255(Hebrew)", "WINDOWS-1256(Arabic)", "WINDOWS-1257(Baltic)", "WINDOWS-1258(Vietnamese)"};

    // id of the saved host, -1 until the first save
    public int hostId = -1;


    public boolean readyToPush = false;


    // set after a save so that MainActivity is restarted when this screen closes
    public boolean finishAndJump = false;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById below, or every view lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_add);

        ctx = getBaseContext();
        context = ctx;
        res = ctx.getResources();
        toolbar = findViewById(R.id.toolbar_settings);


        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        androidID = android_id;

        // The returned scope is not kept; the DAO reads below are called directly from onCreate.
        CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        AppDatabase adb = AppDatabase.getDatabase();
        Checks.checkNotNull(adb, "getDatabase(...)");
        LicenseEntity he = null;
        // get(0) throws on an empty result; the catch leaves the record null, so a device with no
        // stored purchase row takes the no-record branch.
        try {
            he = adb.purchaseDao().getData().get(0);
        } catch (Exception e){}
        Objects.toString(he);

        DebugLog.log();

        // The record read again here is the one that decides the license branches below.
        AppDatabase adb9 = AppDatabase.getDatabase();
        Checks.checkNotNull(adb9, "getDatabase(...)");

        LicenseEntity he9 = null;
        try {
            he9 = adb9.purchaseDao().getData().get(0);
        } catch (Exception e){}
        Objects.toString(he9);
        DebugLog.log();

        // Any non-zero result opens FailedActivity with the generic error notice. finish only
        // schedules the close, so the rest of onCreate still runs.
        if(StorageHelper.checkSignature(ctx) != NONE){
            Intent intent = new Intent(ctx, FailedActivity.class);
            intent.putExtra("notice", res.getString(R.string.msg_error));
            startActivity(intent);
            finish();

        }


        // The chosen branch decides the pro flag before the placeholder and toolbar title are set
        // below, since both read AppState2.getInstance().isPro.
        if( he9 != null && LicenseState.isLicensed() ){
            // With a record and a positive license state, any code other than the fixed value sets
            // pro, sets the pro title and starts the license check with that code. The fixed value
            // clears pro and starts no check. With a record but no license, only the fixed value
            // clears pro and starts a check; any other code leaves the pro flag as it was.
            if( !he9.code.equals("AEEFAA3E4AEFE214A")){
                try {
                    // The event name comes from InputUtils.decode of a constant; any failure there
                    // is ignored so that the pro setup still happens.
                    StorageHelper.logAnalyticsEvent(this, InputUtils.decode(TlsConstants.blobF), "id", androidID);
                } catch (Exception e) {
                }
                toolbar.setTitle(R.string.app_name_pro);

                AppState2.getInstance().setProVersion(true);

                initLicenseCheck(androidID, he9.code);
                DebugLog.log();

            }else {

                AppState2.getInstance().setProVersion(false);
            }


        }else if (he9 != null){
            if(  he9.code.equals("AEEFAA3E4AEFE214A")){

                AppState2.getInstance().setProVersion(false);

                initLicenseCheck(androidID, he9.code);

            }


        }else{
            // No stored record: the free title is set and the license check runs with a null code.
            DebugLog.log();

            toolbar.setTitle(R.string.app_name);

            initLicenseCheck(androidID, null);


        }


        placeholderLayout = findViewById(R.id.placeholder);
        // The placeholder is also hidden later when a true Boolean event arrives, so this only
        // covers the state known at start.
        if(AppState2.getInstance().isPro){
            placeholderLayout.setVisibility(View.GONE);
        }




        Window w = getWindow();
        w.setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);


        final View decorView = getWindow().getDecorView();

        new StatusBarTinter(ctx, decorView).apply();
        // The title is set again here from isPro, so it overrides any title chosen in the license
        // branches above.
        toolbar.setTitle(R.string.app_name);
        if(AppState2.getInstance().isPro){
            toolbar.setTitle(R.string.app_name_pro);
        }
        toolbar.setSubtitle(R.string.activity_add_host_toolbar_sub);
        setupToolbar(toolbar);
        typeSpinner = findViewById(R.id.typeSpinner);
        encodingSpinner = findViewById(R.id.encSpinner);
        tvServerName = findViewById(R.id.tv_server);
        tvPort = findViewById(R.id.tv_port);
        tv_user = findViewById(R.id.tv_user);
        tvPassword = findViewById(R.id.tv_password);
        localDirEdit = findViewById(R.id.et_localDir);
        descriptionEdit = findViewById(R.id.et_description);
        remoteDirEdit = findViewById(R.id.et_remoteDir);
        serverInputLayout = findViewById(R.id.text_input_tv_host);
        Button btn_setLocalDir = findViewById(R.id.btn_setLocalDir);
        btn_setLocalDir.setOnClickListener(localDirClickListener);


        // The local directory starts at the external storage root; the user can still edit the
        // field or use the button.
        localDirEdit.setText(Environment.getExternalStorageDirectory().toString());

        keepAliveCheckBox = findViewById(R.id.checkbox_keepalive);
        implicitCheckBox = findViewById(R.id.checkbox_isimplicit);
        keepAliveIntervalEdit = findViewById(R.id.et_keepalive_interval);
        keepAliveIntervalTitle = findViewById(R.id.tv_interval_title);


        final String str_dt = ctx.getResources().getString(R.string.encoding_type_default);
        // This has to come before the adapter is created so that the first row shows the localized
        // text.
        encoding[0] = str_dt;

        final ArrayAdapter<String> encoding_adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, encoding);
        encoding_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(encoding_adapter);

        final ArrayAdapter<String> host_adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, type);
        host_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(host_adapter);


        StorageHelper.logAnalyticsEvent(this,"activity_started", "activity_name", "ActivityAddHost");

        // Closes whatever activity was recorded last. A null or already-finished one is ignored by
        // the catch.
        Activity ac = AppState2.getInstance().lastActivity;
        try {
            ac.finish();
        } catch (Exception e){}




        // Runs only when the screen was started with a data URI. The key setup comes first so
        // SecretHolder has a key before any connection starts from this screen.
        if (getIntent()!=null && getIntent().getData() != null)
        {
            SharedPreferences prefs = ctx.getSharedPreferences("settings", Activity.MODE_PRIVATE);
            // random 64-byte key, created once and kept in the settings
            String ee = prefs.getString("1FEDFADB","");

            byte[] se;

            // An empty stored value means no key yet: 64 random bytes are made, Base64-encoded
            // with default flags and saved; later launches decode the saved text back to the same
            // bytes.
            boolean emptyString = ee.isEmpty();

            if (emptyString) {
                se = new byte[64];
                new SecureRandom().nextBytes(se);
                String v2 = Base64.encodeToString(se, 0);
                prefs.edit().putString("1FEDFADB", v2).apply();
            }else{
                se =  Base64.decode(ee, 0);

            }
            SecretHolder.setKey(se);

            Objects.toString(getIntent().getData());
            DebugLog.log();
            // Only the host part of the URI is copied into the form; scheme, port, user info and
            // path are dropped, and the lower card of optional fields is hidden.
            String  host_from_uri = getIntent().getData().getHost();
            DebugLog.log();

            tvServerName.setText(host_from_uri);

            CardView card_view = findViewById(R.id.cv_lower);
            card_view.setVisibility(View.GONE);




        }

        // Registration comes after all views are set, because sticky events are delivered during
        // register and the handlers touch placeholderLayout and progress_dialog.
        EventBus.getDefault().register(this);

        typeSpinner.setOnItemSelectedListener(typeSelectedListener);

    }



    /**
     * Builds the license checker with this context, activity, device ID and stored code (null when
     * there is no record), then stores in its M field an s4_2 built with this activity and 18.
     */
    public final void initLicenseCheck(final String google_app_id_without_squard, final String hux) {
        new ax(ctx, this, google_app_id_without_squard, hux).M = new s4_2(this, 18, this);
    }


    /**
     * Field initializers run before onCreate, so this listener already exists when the local-dir
     * button is wired there.
     */
    public final ButtonClickListener localDirClickListener = new ButtonClickListener(14, this);

    public final void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Inflates the custom toast layout and shows its text briefly at the center of the screen,
     * shifted by -100 on the y axis.
     */
    public final void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Whitespace-only input counts as empty: the layout shows the "add a host" error, focus moves
     * to the field and false is returned. Success clears any earlier error, but the host text is
     * not checked for format.
     */
    public final boolean validateServer() {
        if (tvServerName.getText().toString().trim().isEmpty()) {
            String str_add_host = ctx.getResources().getString(R.string.add_a_host);
            serverInputLayout.setError(str_add_host);
            requestFocus(tvServerName);
            return false;
        }
        serverInputLayout.setError(null);
        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps the interval row's space, so the form does not jump when
     * keep-alive is toggled.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (view.getId() == R.id.checkbox_keepalive) {
            if (checked) {
                keepAliveIntervalEdit.setVisibility(View.VISIBLE);
                keepAliveIntervalTitle.setVisibility(View.VISIBLE);
            } else {
                keepAliveIntervalEdit.setVisibility(View.INVISIBLE);
                keepAliveIntervalTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final AddHostTypeListener typeSelectedListener = new AddHostTypeListener(this);

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final Boolean event) {
        // Sticky delivery means a true value posted before this screen registered still hides the
        // placeholder; false changes nothing.
        if (event.booleanValue()) {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectionEvent event) {

        try {
            // A null dialog throws here and the catch swallows it, so the snackbar logic below
            // still runs.
            progress_dialog.dismiss();

        } catch (Exception ignore) {

        }
        // event_quit lets only the first ConnectionEvent after a test show a snackbar. The test
        // action resets it to false before starting.
        if (!event_quit) {
        event_quit = true;


        try {


            String status_msg = ctx.getResources().getString(R.string.connected);

            if (event.connected) {
                StorageHelper.showSnackbar(false, this, status_msg);
            } else {

                // The failure snackbar reads as the localized error word, a colon and the event's
                // message, e.g. "Error: timeout" for the message "timeout".
                String fmasd4 = event.error.message;

                String error_msg_raw = ctx.getResources().getString(
                    R.string.error);
                String lolz = error_msg_raw + ": " + fmasd4;
                StorageHelper.showSnackbar(true, this, lolz);
            }

        } catch (Resources.NotFoundException ignore) {
            ignore.printStackTrace();
        }

        }
    }

    public Boolean stick = Boolean.FALSE;

    /**
     * Reset to false by the test action and set to true by the first ConnectionEvent handled after
     * it.
     */
    public boolean event_quit = false;

    @Override
    public final boolean onCreateOptionsMenu(final Menu leer_menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit_host, leer_menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling this destroyed instance.
        EventBus.getDefault().unregister(this);
        // The application context needs NEW_TASK to start an activity; CLEAR_TASK with it removes
        // the old task so MainActivity starts fresh.
        if (finishAndJump) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_save_host) {
            String host;
            String user;
            String password;
            String type;
            String local;
            String desc;
            String remote;
            String encod;
            int portAsInt = 0;
            try {

                // An empty server field stops the save with no store call.
                if (!validateServer()) {
                    return super.onOptionsItemSelected(item);
                }
                host = tvServerName.getText().toString();
                user = tv_user.getText().toString();
                // An empty user becomes the localized anonymous name and is written back so the
                // field shows what was saved.
                if (TextUtils.isEmpty(user)) {
                    user = ctx.getResources().getString(R.string.user_anonymous);
                    tv_user.setText(user);

                }

                password = tvPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    password = "";
                    tvPassword.setText("");
                }

                String port = tvPort.getText().toString();
                type = typeSpinner.getSelectedItem().toString();
                // Position, not the label text, picks the stored type; SFTP(SSH) is stored as
                // "SFTP".
                switch (typeSpinner.getSelectedItemPosition()) {
                    case 1:
                        type = "FTPS";
                        break;
                    case 2:
                        type = "SFTP";
                        break;
                    case 0:
                        type = "FTP";

                }
                local = localDirEdit.getText().toString();
                desc = descriptionEdit.getText().toString();
                remote = remoteDirEdit.getText().toString();

                // Preset so that a position the switch does not list still saves "default".
                encod = "default";
                switch (encodingSpinner.getSelectedItemPosition()) {
                    case 1:
                        encod = "ISO-8859-1";
                        break;
                    case 2:
                        encod = "ISO-8859-8";
                        break;
                    case 3:
                        encod = "UTF-8";
                        break;
                    case 4:
                        encod = "SHIFT-JIS";
                        break;
                    case 5:
                        encod = "EUC-JP";
                        break;
                    case 6:
                        encod = "CP1251";
                        break;
                    case 7:
                        encod = "CP1250";
                        break;
                    case 8:
                        encod = "CP1255";
                        break;
                    case 9:
                        encod = "EUC-KR";
                        break;
                    case 10:
                        encod = "BIG5";
                        break;
                    case 11:
                        encod = "GBK";
                        break;
                    case 12:
                        encod = "ISO-8859-7";
                        break;
                    case 13:
                        encod = "TIS-620";
                        break;
                    case 14:
                        encod = "WINDOWS-1250";
                        break;
                    case 15:
                        encod = "WINDOWS-1252";
                        break;
                    case 16:
                        encod = "WINDOWS-1254";
                        break;
                    case 17:
                        encod = "WINDOWS-1255";
                        break;
                    case 18:
                        encod = "WINDOWS-1256";
                        break;
                    case 19:
                        encod = "WINDOWS-1257";
                        break;
                    case 20:
                        encod = "WINDOWS-1258";
                        break;
                    case 0:
                        encod = "default";
                }

                // Only unparseable text falls back: e.g. an empty port with FTPS selected gives
                // 21, with SFTP 22, and the field is updated. Any parseable integer is kept as
                // typed.
                try {
                    portAsInt = Integer.parseInt(port);
                } catch (NumberFormatException nu) {
                    if (type.equalsIgnoreCase("FTPS") || type.equalsIgnoreCase("FTP")) {
                        portAsInt = 21;
                        tvPort.setText(String.valueOf(portAsInt));

                    }
                    if (type.equalsIgnoreCase("SFTP")) {
                        portAsInt = 22;
                        tvPort.setText(String.valueOf(portAsInt));

                    }

                }
                // Set after all fields are read but before the store call, so closing the screen
                // restarts MainActivity whether or not the add below succeeds.
                finishAndJump = true;
            } catch (Exception e) {
                e.printStackTrace();
                return super.onOptionsItemSelected(item);
            }
            boolean keepAlive = keepAliveCheckBox.isChecked();
            boolean isimplicit = implicitCheckBox.isChecked();
            int keepAliveInterval = 0;
            try {
                keepAliveInterval = Integer.parseInt(keepAliveIntervalEdit.getText().toString());
                // A parsed value below 3, e.g. 1 or -5, becomes 3, is written back to the field
                // and a toast tells the user.
                if (keepAliveInterval < 3) { // at least 3 seconds
                    keepAliveInterval = 3;
                    keepAliveIntervalEdit.setText(String.valueOf(keepAliveInterval));

                    StorageHelper.showToast(this, "Keep alive interval must not below 3 seconds!");
                }
            } catch (Exception keepAliveE) {
                // 0 when the interval could not be parsed
            }


            try {
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                // hostId is -1 until a successful add stores the new id, so saving the same form
                // again updates that record instead of adding a duplicate.
                if (hostId != -1) {
                    // update the existing host
                    AuthSettingsStore.updateHost2(hostId, host, user, password,
                        portAsInt, type, local, desc, keepAlive, keepAliveInterval, remote,isimplicit,encod,NONE, "");
                    DebugLog.log();

                    if (hostId != -1) {
                        String save_msg = ctx.getResources().getString(R.string.activity_edit_host_saved);
                        showToast(save_msg);
                        hostId = hostId;
                    }

                }
                else {
                    // add new host
                    int a7l3 = AuthSettingsStore.addHost(host, user, password,
                            portAsInt, type, local, desc, keepAlive,
                            keepAliveInterval, remote,isimplicit,encod, "");
                    DebugLog.log();
                    // addHost returns -1 on failure; hostId then stays -1, so the next save tries
                    // to add again.
                    if (a7l3 != -1) {
                        String save_msg = ctx.getResources().getString(R.string.activity_edit_host_saved);
                        showToast(save_msg);
                        hostId = a7l3;
                    }else {
                        String connectionError = ctx.getResources().getString(R.string.activity_edit_host_error);
                        showToast(connectionError);

                    }
                }

            } catch (NumberFormatException nfe) {
                // A NumberFormatException from the store calls is reported as a wrong port number.
                String str_wrong_port = ctx.getResources().getString(R.string.activity_edit_host_port_number);
                showToast(str_wrong_port);
            }
            InputUtils.hideKeyboard(this);
        }else if (item.getItemId() == R.id.menu_test_host) {

            String clearhost;
            String user;
            String password;
            String type;
            int portAsInt = 0;
            try {
                if (!validateServer()) {
                    return super.onOptionsItemSelected(item);
                }

                String input_url = tvServerName.getText().toString();
                try {
                    URL url = new URL(input_url);
                    clearhost = url.getHost();
                    tvServerName.setText(clearhost);

                    url.getHost();
                    DebugLog.log();

                }
                catch(MalformedURLException v){
                    // not a URL, use the text as host name
                    clearhost = tvServerName.getText().toString();

                }

                user = tv_user.getText().toString();
                if (TextUtils.isEmpty(user)) {
                    user = ctx.getResources().getString(R.string.user_anonymous);
                    tv_user.setText(user);

                }
                // An empty password is not replaced here; it sends the flow to the password prompt
                // below.
                password = tvPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    tvPassword.setText("");
                }


                String port = tvPort.getText().toString();
                type = typeSpinner.getSelectedItem().toString();

                switch (typeSpinner.getSelectedItemPosition()) {
                    case 1:
                        type = "FTPS";
                        break;
                    case 2:
                        type = "SFTP";
                        break;
                    case 0:
                        type = "FTP";

                }
                try {
                    portAsInt = Integer.parseInt(port);
                } catch (NumberFormatException nu) {
                    if (type.equalsIgnoreCase("FTPS") || type.equalsIgnoreCase("FTP")) {
                        portAsInt = 21;
                        tvPort.setText(String.valueOf(portAsInt));

                    }
                    if (type.equalsIgnoreCase("SFTP")) {
                        portAsInt = 22;
                        tvPort.setText(String.valueOf(portAsInt));

                    }

                }
            } catch (Exception e) {
                return super.onOptionsItemSelected(item);
            }

            boolean finalImplicit1 = implicitCheckBox.isChecked();
            DebugLog.log();
            InputUtils.hideKeyboard(this);

            // Cleared before starting so the next ConnectionEvent shows its snackbar.
            event_quit = false;
            // Empty password: a dialog asks for one, and its OK button gets a
            // HostSaveClickListener built with the parsed type, host, user, port and implicit
            // flag. The null negative listener just closes the dialog.
            if (TextUtils.isEmpty(password)) {
                // ask for the password before connecting
                Resources r = getResources();
                String str_pw_diag_prompt = r.getString(R.string.activity_main_dialog_pw_prompt);
                String str_pw_diag_positive_btn = r.getString(android.R.string.ok);
                String str_pw_diag_negative_btn = r.getString(android.R.string.cancel);

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(str_pw_diag_prompt);

                alert.setCancelable(true);

                alert.setPositiveButton(str_pw_diag_positive_btn,
                        new HostSaveClickListener(
                                this, type, clearhost, user, portAsInt, finalImplicit1, 0, 1));
                alert.setNegativeButton(str_pw_diag_negative_btn,
                        null);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View m_View = inflater.inflate(R.layout.dialog_password_prompt, null);

                // Set the custom layout as alert dialog view
                alert.setView(m_View);


                // Get the custom alert dialog view widgets reference
                noPasswordCheckBox = m_View.findViewById(R.id.checkbox_no_password);
                // The prompt's widgets are kept in fields so listeners built with this activity
                // can reach them; CheckedChangeListener is built with 2 and this activity.
                passwordPromptView = m_View.findViewById(R.id.et_password);

                CheckedChangeListener listener = new CheckedChangeListener(2, this);

                noPasswordCheckBox.setOnCheckedChangeListener(listener);

                alert.create().show();


            } else {
                InputUtils.hideKeyboard(this);

                // With a password, a progress dialog is shown and the connection starts right
                // away; onEvent dismisses the dialog when the ConnectionEvent arrives.
                DialogBuilder alert = new DialogBuilder(this, 10);

                progress_dialog = alert.create();

                try {
                    progress_dialog.show();
                } catch (Exception ignore) {


                }

                // The test always connects with the default encoding, whatever the encoding
                // spinner shows.
                String encod = "default";
                StorageHelper.startConnection(ctx, type, clearhost, user, password, portAsInt, encod, finalImplicit1, NONE, "");


            }


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    public void requestFocus(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
