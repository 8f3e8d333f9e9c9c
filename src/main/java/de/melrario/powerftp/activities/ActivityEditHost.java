/*
 * Screen for editing one stored FTP, FTPS or SFTP host. onCreate binds the form views and fills
 * the three spinners. It then pre-fills the form from intent extras, from the AppDatabase server
 * record and from AuthSettingsStore. The options menu either saves the form through
 * serverDao().updateHost, or starts a test connection whose result comes back as a sticky
 * ConnectionEvent on the EventBus and is shown by onEvent. onActivityResult copies a picked SSH
 * key or certificate pair into private_ssh_keys/<host>/ under the app data directory and records
 * the copied paths for hostId. The fields hostId, host, sshKeyPath, tlsValue, sshKeyImported and
 * connectionHandled are the state these paths share.
 */
package de.melrario.powerftp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.TlsConstants;

import app.explorer.EditHostClickListener;
import app.explorer.EditHostSpinnerListener;
import app.explorer.HostSaveClickListener;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.textfield.TextInputLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;

import app.net.UriPathResolver;

import ff.DatabaseAccess;

import app.ftp2.FtpsConnectionManager;


import app.crashreport.StatusBarTinter;

import events.ConnectionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.clicks.ActivityConstants;


import app.listener.CheckedChangeListener;

import org.greenrobot.eventbus.ThreadMode;

import strings.PathJoiner;

import kotlinx.coroutines.CoroutineScopeKt;

import app.host.AuthSettingsStore;

import input.InputUtils;

import app.dialogs.DialogBuilder;

import models.ServerModel;

import kotlinx.coroutines.Dispatchers;

/**
 * Views and loaded values are public fields. The listener objects below are built with this
 * activity, so they can reach all of them.
 */
public class ActivityEditHost extends BaseActivity {

    // reading these makes sure their classes are initialized before the activity is used
    static {
        int mode = ActivityConstants.DEFAULT_MODE;
    }

    public Context context;
    /**
     * Stays -1 unless the intent carries a full set of host extras. Saving with -1 still reaches
     * updateHost, but shows the error snackbar instead of the saved one.
     */
    public int hostId = -1;
    public EditText serverField;
    public EditText portField;
    public EditText userField;
    public EditText passwordField;
    public EditText localDirField;
    public EditText remoteDirField;
    public EditText keepAliveIntervalField;
    public EditText descriptionField;
    public CheckBox implicitCheckBox;
    public String host;
    public String username;
    public String password;
    /**
     * Set only when the intent carries a typeSpinnerPosition extra of 0, 1 or 2 or another value
     * other than -1.
     */
    public int typeSpinnerPosition;
    public Spinner typeSpinner;
    public Button setLocalDirButton;
    public Button selectKeyButton;
    public Spinner authTypeSpinner;
    public LinearLayout authTypeLayout;
    /**
     * Index 0 is the credentials label and index 1 the certificate label. A stored authMode of 1
     * selects index 1.
     */
    public String[] authTypes;
    /**
     * Positions 0, 1 and 2 map to the stored protocol names "FTP", "FTPS" and "SFTP" in both menu
     * branches. The label "SFTP(SSH)" itself is never stored.
     */
    public final String[] hostTypes = {"FTP", "FTPS", "SFTP(SSH)"};
    public Spinner encodingSpinner;
    /**
     * The order must match two other places: the contains() chain that selects an entry when
     * loading and the position switch that picks the name when saving. Element 0 is overwritten in
     * onCreate with a localized label. The array is final, but its contents are not.
     */
    public final String[] encodings = {"default", "ISO-8859-1(LATIN1)", "ISO-8859-8(Latin/Hebrew)", "UTF-8(Unicode)", "SHIFT-JIS(Japanese)", "EUC-JP(Japanese)", "CP1251(Cyrillic)", "CP1250(Central European)", "CP1255(Hebrew)", "EUC-KR", "BIG5(Chinese tr)", "GBK(Chinese)", "ISO-8859-7(LATIN7/GREEK)", "TIS-620(Thai)", "WINDOWS-1250(Central European)", "WINDOWS-1252(Western European)", "WINDOWS-1254(Turkish)", "WINDOWS-1255(Hebrew)", "WINDOWS-1256(Arabic)", "WINDOWS-1257(Baltic)", "WINDOWS-1258(Vietnamese)"};
    public String port;
    public Toolbar toolbar;
    public CheckBox keepAliveCheckBox;
    public TextView intervalTitle;
    public String description;
    public String remoteDir;
    public String localDir;
    public String encoding;
    /**
     * Passed to updateHost on save. Nothing in this class assigns it, so it keeps Java's default
     * of 0 unless another class sets this public field.
     */
    public int connectTimeout;
    public TextInputLayout hostInputLayout;
    public static final int INITIAL_STATE = 0;
    public Spinner tlsSpinner;
    /**
     * Empty by default. It is filled from the stored record for FTPS hosts, cleared on save for
     * any other protocol, and copied to FtpsConnectionManager.tlsProtocol before an FTPS test.
     */
    public String tlsValue = "";
    public LinearLayout tlsLayout;
    public ArrayAdapter tlsAdapter;
    public ArrayAdapter authTypeAdapter;
    public String credentialsLabel, certLabel;
    /**
     * Reset to false before each test connection so that exactly one ConnectionEvent produces a
     * snackbar afterwards.
     */
    public boolean connectionHandled = false;
    public Resources resources;
    /**
     * Null until the first test. Because sticky events are delivered as soon as onCreate
     * registers, onEvent can run while this is still null, which is why its dismiss call is
     * wrapped in a catch.
     */
    public AlertDialog progressDialog;
    /**
     * Filled from the stored private key path or after a key import. Any non-empty value makes a
     * test connection use certificate authentication.
     */
    public String sshKeyPath;
    public LinearLayout placeholderLayout;
    public CheckBox noPasswordCheckBox;
    public TextView passwordPromptField;

    public ActivityEditHost() {
        new ArrayList<>();
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Runs on the main thread because it touches views. Being sticky, it also receives the last
     * event posted before this activity registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent connectionEvent){
        try{
            // A failure here, such as a null dialog, is ignored so the snackbar below still shows.
            progressDialog.dismiss();
        }catch (Exception e){}
        if(connectionHandled == false){
            connectionHandled = true;  //the sticky event is only handled once
            try {
                String connected = context.getResources().getString(R.string.connected);
                if (connectionEvent.connected) {
                    StorageHelper.showSnackbar(false, ActivityEditHost.this, connected);
                } else {
                    // Failure text is the localized "error" label, a colon, and the message
                    // carried in the event's error object.
                    StorageHelper.showSnackbar(true, ActivityEditHost.this, context.getResources().getString(R.string.error) + ": " + connectionEvent.error.message);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean premiumPurchasedEvent){
        if(premiumPurchasedEvent == true){
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to the keep-alive checkbox. INVISIBLE keeps the interval row's layout space, so
     * the form does not shift when it is toggled.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if(view.getId() == R.id.checkbox_keepalive){
            if(checked){
                keepAliveIntervalField.setVisibility(View.VISIBLE);
                intervalTitle.setVisibility(View.VISIBLE);
            }else{
                keepAliveIntervalField.setVisibility(View.INVISIBLE);
                intervalTitle.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The order matters: views are bound before adapters and listeners are attached, and both
        // happen before the intent values select spinner items.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_add);
        // context is the base context, and resources are read through it for the rest of the
        // screen.
        this.context = getBaseContext();
        resources = this.context.getResources();
        // Registration triggers delivery of any sticky ConnectionEvent or Boolean already on the
        // bus. onDestroy unregisters.
        EventBus.getDefault().register(this);
        placeholderLayout = (LinearLayout) findViewById(R.id.placeholder);
            // Pro users get the placeholder hidden at once. Others depend on a later Boolean
            // event.
            if(AppState2.getInstance().isPro == true){
            placeholderLayout.setVisibility(View.GONE);
        }
        View decorView = getWindow().getDecorView();
        StatusBarTinter snallStatusBarTint = new StatusBarTinter(context, decorView);
        snallStatusBarTint.applyTint();
        getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        toolbar.setTitle(R.string.app_name);
        this.setSupportActionBar(toolbar);
        // Overrides the title set just above for pro users.
        if(AppState2.getInstance().isPro == true){
            toolbar.setTitle(R.string.app_name_pro);
        }
        toolbar.setSubtitle(R.string.activity_edit_host_toolbar_sub);
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "ActivityEditHost");
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        encodingSpinner = (Spinner) findViewById(R.id.encSpinner);
        serverField = (EditText) findViewById(R.id.tv_server);
        portField = (EditText) findViewById(R.id.tv_port);
        userField = (EditText) findViewById(R.id.tv_user);
        passwordField = (EditText) findViewById(R.id.tv_password);
        localDirField = (EditText) findViewById(R.id.et_localDir);
        descriptionField = (EditText) findViewById(R.id.et_description);
        remoteDirField = (EditText) findViewById(R.id.et_remoteDir);
        hostInputLayout = (TextInputLayout) findViewById(R.id.text_input_tv_host);
        implicitCheckBox = (CheckBox)findViewById(R.id.checkbox_isimplicit);
        keepAliveCheckBox = (CheckBox)findViewById(R.id.checkbox_keepalive);
        keepAliveIntervalField = (EditText)findViewById(R.id.et_keepalive_interval);
        intervalTitle = (TextView) findViewById(R.id.tv_interval_title);
        setLocalDirButton = (Button)findViewById(R.id.btn_setLocalDir);
        selectKeyButton = (Button)findViewById(R.id.btn_select_ssh_private_key);
        TableRow passwordRow  = (TableRow) findViewById(R.id.tr_password);
        TableRow usernameRow  = (TableRow) findViewById(R.id.tr_username);
        TableRow passwordRowNote  = (TableRow) findViewById(R.id.tr_password_note);
        authTypeLayout = (LinearLayout) findViewById(R.id.ll_auth_type);
        authTypeSpinner  = (Spinner) findViewById(R.id.spinner_auth_type);


        // The listener fields are declared further down but initialized during construction, so
        // they are non-null by the time onCreate runs.
        setLocalDirButton.setOnClickListener(browseLocalDirListener);

        typeSpinner.setOnItemSelectedListener(typeSelectedListener);

        // Element 0 must be replaced before the adapter is built, because the adapter shows the
        // array's current contents.
        String dummy = context.getResources().getString(R.string.encoding_type_default);
        encodings[0] = dummy;

        ArrayAdapter<String> encodingAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, encodings);
        encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(encodingAdapter);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hostTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);

        authTypeSpinner.setOnItemSelectedListener(authTypeSelectedListener);

        // Built at runtime instead of as a constant because both labels come from string
        // resources.
        authTypes = new String[2];
        credentialsLabel = resources.getString(R.string.auth_spinner_credentials);
        certLabel = resources.getString(R.string.auth_spinner_cert);
        authTypes[0] = credentialsLabel;
        authTypes[1] = certLabel;
        authTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, authTypes);
        authTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        authTypeSpinner.setAdapter(authTypeAdapter);


        tlsSpinner = (Spinner) findViewById(R.id.tls_Spinner);
        tlsLayout = (LinearLayout) findViewById(R.id.ll_tls_version);

        // The spinner positions follow TlsConstants.TLS_PROTOCOLS, which the loading code compares
        // against at indices 0 to 2.
        tlsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TlsConstants.TLS_PROTOCOLS);
        tlsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tlsSpinner.setAdapter(tlsAdapter);
        tlsSpinner.setOnItemSelectedListener(tlsSelectedListener);

        selectKeyButton.setOnClickListener(selectKeyListener);

        if(getIntent() != null){
            // The edit path runs only when _id is not -1 and host, username, port and password are
            // all present. Otherwise the form stays empty and hostId stays -1.
            if(getIntent().getIntExtra("_id", -1) != -1 && getIntent().getStringExtra("host") != null && getIntent().getStringExtra("username") != null && getIntent().getStringExtra("port") != null && getIntent().getStringExtra("password") != null){
                this.hostId = getIntent().getIntExtra("_id", -1);
                this.host = getIntent().getStringExtra("host");
                this.username = getIntent().getStringExtra("username");
                this.port = getIntent().getStringExtra("port");
                this.password = getIntent().getStringExtra("password");
                this.localDir = getIntent().getStringExtra("localDir");
                this.description = getIntent().getStringExtra("description");
                this.remoteDir = getIntent().getStringExtra("remoteDir");
                this.encoding = getIntent().getStringExtra("encoding");

                // A typeSpinnerPosition extra takes precedence over the type string. In that case
                // the auth row is left visible and no TLS version is restored.
                if(getIntent().getIntExtra("typeSpinnerPosition", -1) != -1){
                    int i = getIntent().getIntExtra("typeSpinnerPosition", -1);
                    typeSpinnerPosition = i;
                    // Values other than 0, 1 and 2 leave the spinner at its first item.
                    if(i == 0)
                        this.typeSpinner.setSelection(0, true);
                    else if(i == 1)
                        this.typeSpinner.setSelection(1, true);
                    else if(i == 2)
                        this.typeSpinner.setSelection(2, true);
                }else{
                    // "FTP" and "FTPS" hide the auth-type row and "SFTP" keeps it. Any other
                    // non-empty string selects nothing.
                    String type = getIntent().getStringExtra("type");
                    if(!TextUtils.isEmpty(type)){
                        switch(type){
                            case "FTP":
                                this.typeSpinner.setSelection(0, false);
                                this.authTypeLayout.setVisibility(View.GONE);
                                break;
                            case "FTPS":
                                this.typeSpinner.setSelection(1, false);
                                this.authTypeLayout.setVisibility(View.GONE);
                                authTypeAdapter.notifyDataSetChanged();
                                break;
                            case "SFTP":
                                this.typeSpinner.setSelection(2, false);
                                break;
                        }
                    }
                    // The stored record is read here only to restore the TLS version.
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                    DatabaseAccess.prepare();
                    ServerModel storedHost = AppDatabase.getInstance().serverDao().getHostById(this.hostId);
                    // The assignment inside the condition runs only after the FTPS and non-null
                    // checks pass. Short-circuit evaluation therefore leaves tlsValue untouched
                    // for other hosts.
                    if("FTPS".equals(type) && storedHost != null && !TextUtils.isEmpty(tlsValue = storedHost.tlsVersion)){
                        // For example, a stored tlsVersion equal to TLS_PROTOCOLS[1] selects
                        // spinner position 1. A value matching none of the three leaves the
                        // spinner unchanged.
                        if(tlsValue.equals(TlsConstants.TLS_PROTOCOLS[0])){
                            tlsSpinner.setSelection(0, false);
                        }
                        if(tlsValue.equals(TlsConstants.TLS_PROTOCOLS[1])){
                            tlsSpinner.setSelection(1, false);
                        }
                        if(tlsValue.equals(TlsConstants.TLS_PROTOCOLS[2])){
                            tlsSpinner.setSelection(2, false);
                        }
                    }

                }

                String path = null;
                // Any exception while reading auth settings, such as a missing record, is
                // swallowed. path then stays null and the auth spinner stays on credentials.
                try {
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                    path = AuthSettingsStore.getHostById2(this.hostId).privateAuthFile;
                    String public_auth_file = AuthSettingsStore.getHostById2(this.hostId).publicAuthFile;
                    // authMode 1 selects the certificate entry and hides the implicit checkbox for
                    // this host.
                    if(AuthSettingsStore.getHostById2(this.hostId).authMode == 1) { //cert based auth...
                        this.authTypeSpinner.setSelection(1);
                        implicitCheckBox.setVisibility(View.GONE);
                    }
                }catch (Exception e){}
                // Only a non-empty stored key path is kept. An empty one leaves sshKeyPath null,
                // so a test uses password authentication.
                if(!TextUtils.isEmpty(path)){
                    sshKeyPath = path;
                }

                // Matching with contains() accepts both the bare names written on save, such as
                // "UTF-8", and full labels such as "UTF-8(Unicode)". It is case-sensitive except
                // for "default". For example, a stored "SHIFT-JIS" selects position 4, and an
                // unknown name leaves position 0.
                if(!TextUtils.isEmpty(encoding)){
                    if(encoding.equalsIgnoreCase("default")){
                        encodings[0] = context.getResources().getString(R.string.encoding_type_default);
                        this.encodingSpinner.setSelection(0, true);
                    }else if(encoding.contains("ISO-8859-1")){
                        this.encodingSpinner.setSelection(1, true);
                    } else if(encoding.contains("ISO-8859-8")){
                        this.encodingSpinner.setSelection(2, true);
                    }else if(encoding.contains("UTF-8")){
                        this.encodingSpinner.setSelection(3, true);
                    }else if(encoding.contains("SHIFT-JIS")){
                        this.encodingSpinner.setSelection(4, true);
                    }else if(encoding.contains("EUC-JP")){
                        this.encodingSpinner.setSelection(5, true);
                    }else if(encoding.contains("CP1251")){
                        this.encodingSpinner.setSelection(6, true);
                    }else if(encoding.contains("CP1250")){
                        this.encodingSpinner.setSelection(7, true);
                    }else if(encoding.contains("CP1255")){
                        this.encodingSpinner.setSelection(8, true);
                    }else if(encoding.contains("EUC-KR")){
                        this.encodingSpinner.setSelection(9, true);
                    }else if(encoding.contains("BIG5")){
                        this.encodingSpinner.setSelection(10, true);
                    }else if(encoding.contains("GBK")){
                        this.encodingSpinner.setSelection(11, true);
                    }else if(encoding.contains("ISO-8859-7")){
                        this.encodingSpinner.setSelection(12, true);
                    }else if(encoding.contains("TIS-620")){
                        this.encodingSpinner.setSelection(13, true);
                    }else if(encoding.contains("WINDOWS-1250")){
                        this.encodingSpinner.setSelection(14, true);
                    }else if(encoding.contains("WINDOWS-1252")){
                        this.encodingSpinner.setSelection(15, true);
                    }else if(encoding.contains("WINDOWS-1254")){
                        this.encodingSpinner.setSelection(16, true);
                    }else if(encoding.contains("WINDOWS-1255")){
                        this.encodingSpinner.setSelection(17, true);
                    }else if(encoding.contains("WINDOWS-1256")){
                        this.encodingSpinner.setSelection(18, true);
                    }else if(encoding.contains("WINDOWS-1257")){
                        this.encodingSpinner.setSelection(19, true);
                    }else if(encoding.contains("WINDOWS-1258")) {
                        this.encodingSpinner.setSelection(20, true);
                    }
                }

                serverField.setText(this.host);
                portField.setText(this.port);
                userField.setText(this.username);
                // The password field is filled only when the loaded password differs from both
                // fixed strings. Otherwise it stays empty. The check at the top of this block
                // guarantees password is not null here.
                if(!this.password.equals("k7943Ax2*") && !this.password.equals("k7943Ax2*#")) {
                    passwordField.setText(this.password);
                }
                // A missing localDir extra falls back to the external storage root, so the field
                // is never left blank on the edit path.
                if(getIntent().getStringExtra("localDir") != null){
                    localDirField.setText(this.localDir);
                }else{
                    localDirField.setText(Environment.getExternalStorageDirectory().toString());
                }
                if(getIntent().getStringExtra("description") != null){
                    descriptionField.setText(this.description);
                }
                if(getIntent().getStringExtra("remoteDir") != null){
                    remoteDirField.setText(this.remoteDir);
                }
            }
        }

        // The record is fetched again, this time for the keep-alive and implicit settings. This
        // also runs when hostId is -1.
        CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        int id = this.hostId;
        DatabaseAccess.prepare();
        ServerModel serverModel = AppDatabase.getInstance().serverDao().getHostById(id);

        // Any exception here, including one from a null record, is swallowed. The checkboxes and
        // interval row then keep their layout defaults.
        try{
            if(serverModel.sendKeepAlive == true){
                keepAliveCheckBox.setChecked(true);
                intervalTitle.setVisibility(View.VISIBLE);
                keepAliveIntervalField.setVisibility(View.VISIBLE);
                // The stored interval is shown as plain text, for example 30 becomes "30", and is
                // parsed back on save.
                keepAliveIntervalField.setText(String.valueOf(serverModel.keepAliveInterval));
            }else{
                keepAliveCheckBox.setChecked(false);
                intervalTitle.setVisibility(View.INVISIBLE);
                keepAliveIntervalField.setVisibility(View.INVISIBLE);
            }

            // Implicit mode is only ever switched on here. A false value leaves the checkbox as
            // the layout and earlier steps set it.
            if(serverModel.isImplicit == true){
                implicitCheckBox.setVisibility(View.VISIBLE);
                implicitCheckBox.setChecked(true);
            }
        }catch (Exception e){}

        int screenLongSide = StorageHelper.getScreenLongSide(this.context);
    }

    /**
     * The second argument selects the action the shared listener class performs. These two are
     * attached to the local-directory button and the key-selection button in onCreate.
     */
    public final EditHostClickListener browseLocalDirListener = new EditHostClickListener(this, 1);
    public final EditHostClickListener selectKeyListener = new EditHostClickListener(this, 2);

    /**
     * One spinner listener class serves all three spinners. The integer tells the instance which
     * spinner it belongs to.
     */
    public final EditHostSpinnerListener typeSelectedListener = new EditHostSpinnerListener(this, 0);
    public final EditHostSpinnerListener authTypeSelectedListener = new EditHostSpinnerListener(this, 1);
    public final EditHostSpinnerListener tlsSelectedListener = new EditHostSpinnerListener(this, 2);


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit_host, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate. Without it the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Save branch: reads and normalizes every field, writes the record through updateHost, and
        // writes normalized values back into the form.
        if(item.getItemId() == R.id.menu_save_host){
            InputUtils.hideKeyboard(ActivityEditHost.this);
            String localDir;
            EditText localDirField;

            String server = serverField.getText().toString();
            String user = userField.getText().toString();
            String host = null;
            try{
                URL url = new URL(server);
                host = url.getHost();
                serverField.setText(host);
            }catch(MalformedURLException e){
                host = serverField.getText().toString();
            }

            // An empty user name is saved as the localized anonymous user string.
            if(TextUtils.isEmpty(user)){
                user = this.context.getResources().getString(R.string.user_anonymous);
            }

            String password = passwordField.getText().toString();
            // The typed text is saved unless three things all hold: the field is empty, the loaded
            // password is non-empty, and the loaded password equals the first fixed string. In
            // that case the fixed string is saved again. For example, an empty field with that
            // loaded value saves the fixed string, while an empty field with any other loaded
            // value saves "".
            if(!TextUtils.isEmpty(password) || TextUtils.isEmpty(this.password) || !this.password.equals("k7943Ax2*")){
                password = passwordField.getText().toString();
            }else{
                password = "k7943Ax2*";
            }

            String portString = this.portField.getText().toString();

            String protocol = "";
            // The stored protocol name follows the hostTypes order. An unselected spinner saves an
            // empty protocol.
            switch(typeSpinner.getSelectedItemPosition()){
                case 0:
                    protocol = "FTP";
                    break;
                case 1:
                    protocol = "FTPS";
                    break;
                case 2:
                    protocol = "SFTP";
                    break;
                default:
                    protocol = "";
                    break;
            }


            localDir = (localDirField = this.localDirField).getText().toString();
            String description = descriptionField.getText().toString();
            String remoteDir = remoteDirField.getText().toString();

            // An empty local directory falls back to the external storage root before
            // normalization.
            if(TextUtils.isEmpty(localDir)){
                localDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            try{
                // Each pass turns every non-overlapping "//" into "/", so a run of slashes halves
                // each time. For example, "////" becomes "//" and then "/". Nine passes collapse
                // runs of up to 512 slashes, and "/sdcard//Download" becomes "/sdcard/Download".
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replaceAll("//","/");
                localDir = localDir.replace("//","/");
                localDir = localDir.replace("//","/");
            }catch (Exception e){
            }
            // Runs only for a path that ends in the separator. The next check runs only for a path
            // that lacks a leading separator.
            if(localDir.endsWith(File.separator))
                localDir = q41.m(localDir, 1, 0);
            if(!localDir.startsWith(File.separator))
                localDir = q41.n(File.separator, localDir);

            final EditText localDirFieldTemp = localDirField;
            final String localDirString = localDir;
            // The normalized path is written back so the form shows exactly what is saved.
            localDirFieldTemp.setText(localDirString);


            String encoding = "default";
            // Stores the bare charset name without the label suffix. The contains() chain in
            // onCreate maps it back to a position.
            switch(encodingSpinner.getSelectedItemPosition()){
                case 0:
                    encoding = "default";
                    break;
                case 1:
                    encoding = "ISO-8859-1";
                    break;
                case 2:
                    encoding = "ISO-8859-8";
                    break;
                case 3:
                    encoding = "UTF-8";
                    break;
                case 4:
                    encoding = "SHIFT-JIS";
                    break;
                case 5:
                    encoding = "EUC-JP";
                    break;
                case 6:
                    encoding = "CP1251";
                    break;
                case 7:
                    encoding = "CP1250";
                    break;
                case 8:
                    encoding = "CP1255";
                    break;
                case 9:
                    encoding = "EUC-KR";
                    break;
                case 10:
                    encoding = "BIG5";
                    break;
                case 11:
                    encoding = "GBK";
                    break;
                case 12:
                    encoding = "ISO-8859-7";
                    break;
                case 13:
                    encoding = "TIS-620";
                    break;
                case 14:
                    encoding = "WINDOWS-1250";
                    break;
                case 15:
                    encoding = "WINDOWS-1252";
                    break;
                case 16:
                    encoding = "WINDOWS-1254";
                    break;
                case 17:
                    encoding = "WINDOWS-1255";
                    break;
                case 18:
                    encoding = "WINDOWS-1256";
                    break;
                case 19:
                    encoding = "WINDOWS-1257";
                    break;
                case 20:
                    encoding = "WINDOWS-1258";
                    break;
                default:
                    encoding = "default";
                    break;
            }

            boolean isImplicit = implicitCheckBox.isChecked();

            boolean keepAlive = keepAliveCheckBox.isChecked();

            // Interval rule: values below 3, including negatives, become 3 and the field shows 3.
            // Text that does not parse, such as an empty field, becomes 0. For example, "1" gives
            // 3, "30" gives 30 and "" gives 0.
            int keepAliveInterval = 0;
            try {
                keepAliveInterval = Integer.parseInt(keepAliveIntervalField.getText().toString());
                if(keepAliveInterval < 3){
                    keepAliveInterval = 3;
                    try {
                        keepAliveIntervalField.setText(String.valueOf(keepAliveInterval));
                    }catch (Exception e){}
                }
            }catch(Exception e){
                keepAliveInterval = 0;
            }

            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            try {
                // A port that does not parse skips the whole save and shows a toast instead.
                int port = Integer.parseInt(portString);
                // Clears the TLS choice for any protocol other than FTPS, so a version picked
                // earlier is not saved with FTP or SFTP.
                if(!protocol.equals("FTPS")){
                    this.tlsValue = "";
                }
                final int hostId = this.hostId;
                final int connectTimeout = this.connectTimeout;
                final String tlsValue = this.tlsValue;
                if(host != null && user != null){
                    AppDatabase.getInstance().serverDao().updateHost(hostId, host, user, password, port, protocol, localDirString, description, keepAlive, keepAliveInterval, remoteDir, isImplicit, encoding, connectTimeout, tlsValue);
                }
                // The snackbar depends only on hostId, not on the result of updateHost.
                if(hostId != -1){
                    StorageHelper.showSnackbar(false, this, this.context.getResources().getString(R.string.activity_edit_host_saved));
                }else{
                    StorageHelper.showSnackbar(true, this, this.context.getResources().getString(R.string.activity_edit_host_error));
                }
            }catch(NumberFormatException e){
                showToast(this.context.getResources().getString(R.string.activity_edit_host_port_number));
            }

        }else if(item.getItemId() == R.id.menu_test_host){
            String host;
            String username;
            String password;
            String protocol;
            int port;
            try{
                String hostname = this.serverField.getText().toString().trim();
                // A blank host (after trim) shows an inline error on the input layout, focuses the
                // field and returns without connecting.
                if (hostname.isEmpty()) {
                    String error = this.context.getResources().getString(R.string.add_a_host);
                    this.hostInputLayout.setError(error);
                    this.requestFocus(this.serverField);
                    return super.onOptionsItemSelected(item);
                }
                // Clears an error left over from an earlier blank attempt.
                this.hostInputLayout.setError(null);

                String serverField = this.serverField.getText().toString();
                try{
                    URL url = new URL(serverField);
                    host = url.getHost();
                    this.serverField.setText(host);
                }catch(MalformedURLException e){
                    host = this.serverField.getText().toString();
                }

                String user = this.userField.getText().toString();
                username = user;
                // An empty user is replaced with the anonymous string, which is also written into
                // the field.
                if(TextUtils.isEmpty(username)){
                    username = this.context.getResources().getString(R.string.user_anonymous);
                    this.userField.setText(username);

                }

                password = this.passwordField.getText().toString();
                // An empty password, or one equal to either fixed string, clears the field and
                // becomes "". An empty password later opens the prompt dialog instead of
                // connecting directly.
                if(!TextUtils.isEmpty(password) && !password.equals("k7943Ax2*") && !password.equals("k7943Ax2*#")){
                    password = this.passwordField.getText().toString();
                }else{
                    this.passwordField.setText("");
                    password = "";
                }
                String portString = this.portField.getText().toString();
                // Starts from the selected label, then the switch replaces it with the bare name
                // for positions 0 to 2.
                protocol = this.typeSpinner.getSelectedItem().toString();
                switch (this.typeSpinner.getSelectedItemPosition()) {
                    case 0:
                        protocol = "FTP";
                        break;
                    case 1:
                        protocol = "FTPS";
                        break;
                    case 2:
                        protocol = "SFTP";
                        break;
                }
                // Default ports: FTP and FTPS use 21, and SFTP first gets 0 and is then set to 22.
                // Both are written into the field. For example, "abc" with SFTP selected ends as
                // 22.
                try{
                    port = Integer.parseInt(portString);
                }catch(NumberFormatException e){
                    //set default port...
                    if (protocol.equalsIgnoreCase("FTPS") || protocol.equalsIgnoreCase("FTP")) {
                        port = 21;
                        this.portField.setText(String.valueOf(port));
                    } else {
                        port = 0;
                    }

                    if (protocol.equalsIgnoreCase("SFTP")) {
                        port = 22;
                        this.portField.setText(String.valueOf(port));
                    }

                }
            }catch(Exception e){
                // Any other failure while reading the form ends the action without starting a
                // connection.
                return super.onOptionsItemSelected(item);
            }

            boolean isImplicit = implicitCheckBox.isChecked();

            // sshKeyRequired is not assigned in this class. If it is true and no key has been
            // imported, a toast is shown and nothing connects. If it is true and a key is
            // imported, or if sshKeyPath is non-empty, certificate auth (1) is used. Otherwise
            // password auth (0) is used.
            int isCertAuth = 0;
            boolean showKeyRequiredMessage = false;
            if(sshKeyRequired == true && sshKeyImported == false) {
                String msg = "Please select a ssh key file first";
                showToast(msg);
                isCertAuth = 0;
                showKeyRequiredMessage = true;
            }else if((sshKeyRequired == true && sshKeyImported == true) || !TextUtils.isEmpty(sshKeyPath)) {
                isCertAuth = 1;
                showKeyRequiredMessage = false;
            }
            if(showKeyRequiredMessage == false) {

                InputUtils.hideKeyboard(ActivityEditHost.this);
                // The dialog is shown before connecting and is dismissed by onEvent when the
                // ConnectionEvent arrives.
                progressDialog = new DialogBuilder(ActivityEditHost.this, 10).create();
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                // Lets the next ConnectionEvent from this test show its snackbar.
                connectionHandled = false;

                if (protocol.equals("FTPS")) {
                    // The TLS version is handed over through a static field on
                    // FtpsConnectionManager before the connection starts.
                    FtpsConnectionManager.tlsProtocol = tlsValue;
                }

                // With no password, a prompt dialog collects one. Its OK button gets a
                // HostSaveClickListener carrying the host, protocol, user, port, implicit flag and
                // auth kind gathered above.
                if (TextUtils.isEmpty(password)) {
                    String message = getResources().getString(R.string.activity_main_dialog_pw_prompt);
                    String positive = getResources().getString(android.R.string.ok);
                    String negative = getResources().getString(android.R.string.cancel);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityEditHost.this);
                    dialog.setTitle(message);
                    dialog.setCancelable(true);
                    final String host2 = host;
                    final String isMultiImplicit = protocol;
                    final String username2 = username;
                    final int port2 = port;
                    final boolean isImplicit2 = isImplicit;
                    final int isCertAuth2 = isCertAuth;
                    dialog.setPositiveButton(positive, new HostSaveClickListener(this, isMultiImplicit, host2, username2, port2, isImplicit2, isCertAuth2, 2));
                    dialog.setNegativeButton(negative, null);


                    LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    View view = inflater.inflate(R.layout.dialog_password_prompt, null);
                    dialog.setView(view);
                    // The prompt's checkbox and text field are kept in public fields, where the
                    // listeners built with this activity can reach them.
                    noPasswordCheckBox = view.findViewById(R.id.checkbox_no_password);
                    passwordPromptField = view.findViewById(R.id.et_password);
                    final ActivityEditHost host3 = this;
                    noPasswordCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(3, host3));
                    dialog.create().show();
                } else {
                    InputUtils.hideKeyboard(ActivityEditHost.this);
                    // A direct connection always passes "default" as the encoding, whatever the
                    // encoding spinner shows.
                    StorageHelper.startConnection(ActivityEditHost.this.context, protocol, host, username, password, port, "default", isImplicit, isCertAuth, sshKeyPath);
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    /**
     * Not assigned anywhere in this class. It is read only by the test branch.
     */
    public boolean sshKeyRequired = false;
    /**
     * Set to true once a private key file has been copied in onActivityResult.
     */
    public boolean sshKeyImported = false;

    public final void showToast(String message) {
        LayoutInflater inflater = this.getLayoutInflater();
        View customToastView = inflater.inflate(R.layout.toast_custom, (ViewGroup) this.findViewById(R.id.custom_toast_container));
        TextView toastText = (TextView) customToastView.findViewById(R.id.text);
        toastText.setText((CharSequence) message);
        Toast customToast = new Toast((Context) this);
        // Gravity 17 is Gravity.CENTER, and the y offset of -100 lifts the toast above the centre.
        // Duration 0 is Toast.LENGTH_SHORT.
        customToast.setGravity(17, 0, -100);
        customToast.setDuration(0);
        customToast.setView(customToastView);
        customToast.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every returning result, whatever the request code.
        AppState.skipNextAd = true;

        // Result -1 is RESULT_OK. This branch imports a private key file for hostId.
        if (resultCode == -1 && requestCode == 6001 && data != null) {

            OutputStream os = null;
            BufferedInputStream is = null;
            String targetLocation = null;
            Uri uri3 = data.getData();
            String filePath3 = uri3.getPath();
            File sourceFile3 = new File(filePath3);
            // Path resolution tries StorageHelper first and UriPathResolver second. If both come
            // back empty, a message is shown and nothing is copied.
            String destinationPath = StorageHelper.resolveFilePath(context, uri3, "ActivityEditHost");
            if(TextUtils.isEmpty(destinationPath)){
                destinationPath = UriPathResolver.getPath(this, uri3);
                UriPathResolver.getFileName(this, uri3);
            }

            if(TextUtils.isEmpty(destinationPath)){
                String msg = "The used file browser could not resolve the path. Please use another one.";
                StorageHelper.showMessage(this, msg);
                return;
            }

            File destinationFile = new File(destinationPath);

            // The stored name is hostId, an underscore and the picked file's name. For example,
            // host id 7 and "id_rsa" give "7_id_rsa", so keys of different hosts cannot share a
            // name.
            String fileName = String.valueOf(hostId) + "_" + sourceFile3.getName();
            // Keys are grouped per host as <dataDir>/private_ssh_keys/<host>/. The host value here
            // is the one loaded from the intent.
            String targetFolderPath = StorageHelper.ensureTrailingSlash(this.context.getApplicationInfo().dataDir) + "private_ssh_keys/" + host + File.separator;
            File targetDir = new File(targetFolderPath);
            if(!targetDir.exists()){
                targetDir.mkdirs();
            }


            targetLocation = q41.n(targetFolderPath, fileName);

            File targetFile = new File(targetLocation);
            // An existing copy is deleted first, so re-importing replaces it.
            if(targetFile.exists()){
                targetFile.delete();
            }

            // The name is taken from the URI path, but the bytes are read from the resolved
            // destinationPath. The database path and the in-memory state change only after the
            // copy loop finishes without an IOException.
            try {
                is = new BufferedInputStream(new FileInputStream(destinationFile));
                os = new BufferedOutputStream(new FileOutputStream(targetLocation, false));
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                AppDatabase.getInstance().serverDao().set_private_auth_file(hostId, targetLocation, 1);
                sshKeyPath = targetLocation;
                sshKeyImported = true;
            } catch (IOException e) {
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }

        }else if (resultCode == -1 && requestCode == 6000 && data != null) {
            String certPath = null;
            Uri uri = data.getData();
            File temp = new File(uri.getPath());
            //attempt to get real path of the auth cert file...
            certPath = StorageHelper.getPathFromUri(context, uri);

            //determine path + name of the public key file...
            File resolvedAuthCertFile = new File(certPath);
            // Takes the name up to the last dot, for example "client.p12" gives "client". A name
            // without a dot is used whole.
            int certDotIndex = resolvedAuthCertFile.getName().lastIndexOf(".");
            String certFileNameWoExt = certDotIndex == -1 ? resolvedAuthCertFile.getName() : resolvedAuthCertFile.getName().substring(0, certDotIndex);
            // The directory gets a trailing slash before PathJoiner builds each candidate from
            // directory, base name and extension.
            String directory = resolvedAuthCertFile.getParentFile().getAbsolutePath();
            directory = StorageHelper.ensureTrailingSlash(directory);
            File file_tmp1 = new File(PathJoiner.join(directory, certFileNameWoExt, ".crt"));
            File file_tmp2 = new File(PathJoiner.join(directory, certFileNameWoExt, ".cer"));

            Uri publicCertUri = null;
            String publicFileName = null;
            Uri authCertUri = Uri.fromFile(resolvedAuthCertFile);
            String publicFileNameWoExt = null;
            // Candidates are tried in order: .crt, then .cer, then .pem, then .bks. If none
            // exists, a message is shown and the method returns before anything is copied.
            if(file_tmp1.exists()){
                publicCertUri = Uri.fromFile(file_tmp1);
                publicFileName = file_tmp1.getName();
            }else if(file_tmp2.exists()){
                publicCertUri = Uri.fromFile(file_tmp2);
                publicFileName = file_tmp2.getName();
            }else{
                File file_tmp3 = new File(PathJoiner.join(directory, certFileNameWoExt, ".pem"));
                File file_tmp4 = new File(PathJoiner.join(directory, certFileNameWoExt, ".pem"));
                if(file_tmp3.exists()) {
                    publicCertUri = Uri.fromFile(file_tmp3);
                    publicFileName = file_tmp3.getName();
                    publicFileNameWoExt = certFileNameWoExt;
                }else if(file_tmp4.exists()) {
                    publicCertUri = Uri.fromFile(file_tmp4);
                    publicFileName = file_tmp4.getName();
                    publicFileNameWoExt = certFileNameWoExt;
                }else {
                    File file_tmp5 = new File(PathJoiner.join(directory, certFileNameWoExt, ".bks"));
                    File file_tmp6 = new File(PathJoiner.join(directory, certFileNameWoExt, ".bks"));
                    if (file_tmp5.exists()) {
                        publicCertUri = Uri.fromFile(file_tmp5);
                        publicFileName = file_tmp5.getName();
                        publicFileNameWoExt = certFileNameWoExt;
                    } else if(file_tmp6.exists()){
                        publicCertUri = Uri.fromFile(file_tmp6);
                        publicFileName = file_tmp6.getName();
                        publicFileNameWoExt = certFileNameWoExt;
                    }else{
                        String errorMsg = "Certificate file \n" + certPath + "\ndoes not contain a public key and no corresponding crt/cer file was found.";
                        StorageHelper.showMessage(this, errorMsg);
                        return;
                    }
                }

                // Runs only for a .pem or .bks companion. The destination name is then derived
                // through q41.n from the base name and "_cer.bks" instead of the found file's
                // name.
                if(publicFileNameWoExt != null && publicFileNameWoExt.equalsIgnoreCase(certFileNameWoExt)){
                    publicFileName = q41.n(certFileNameWoExt, "_cer.bks");
                }
            }

            // The private certificate keeps its own file name in the same per-host folder used for
            // SSH keys.
            String fileName = resolvedAuthCertFile.getName();
            String targetFolderPath = StorageHelper.ensureTrailingSlash(this.context.getApplicationInfo().dataDir) + "private_ssh_keys/" + host + File.separator;
            File targetDir = new File(targetFolderPath);
            if(!targetDir.exists()){
                targetDir.mkdirs();
            }

            String path = authCertUri.getPath();
            String targetLocation = null;
            targetLocation = q41.n(targetFolderPath, fileName);

            BufferedInputStream is = null;
            OutputStream os = null;
            // A failed copy is swallowed here. The existence check at the end decides whether the
            // database is updated.
            try {
                is = new BufferedInputStream(new FileInputStream(path));
                os = new BufferedOutputStream(new FileOutputStream(targetLocation, false));
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
            } catch(IOException e){
            }finally{
                try{
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                }catch(IOException e){
                }
            }

            // publicCertUri is never null at this point, because every path that leaves it null
            // returns earlier.
            path = publicCertUri.getPath();
            String publicTargetLocation = q41.n(targetFolderPath, publicFileName);
            BufferedInputStream is2 = null;
            OutputStream os2 = null;
            try {
                is2 = new BufferedInputStream(new FileInputStream(path));
                os2 = new BufferedOutputStream(new FileOutputStream(publicTargetLocation, false));
                byte[] buffer2 = new byte[1024];
                int length2;
                while ((length2 = is2.read(buffer2)) != -1) {
                    os2.write(buffer2, 0, length2);
                }
            } catch(IOException e){
            }finally{
                try{
                    if (is2 != null)
                        is2.close();
                    if (os2 != null)
                        os2.close();
                }catch(IOException e){
                }
            }

            // Both paths are recorded only when both target files exist, so the database never
            // points to one file without the other.
            if(new File(targetLocation).exists() && new File(publicTargetLocation).exists()){
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                AppDatabase.getInstance().serverDao().set_private_auth_file(hostId, targetLocation, 1);
                AppDatabase.getInstance().serverDao().set_public_auth_file(hostId, publicTargetLocation, 1);
            }

        }
    }
}
