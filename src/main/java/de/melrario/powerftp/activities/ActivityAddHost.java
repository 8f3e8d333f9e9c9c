/*
 * Provides the form for creating or editing one stored FTP, FTPS or SFTP server entry. onCreate
 * binds the views, fills the encoding, protocol, auth-type and TLS spinners, and prefills the form
 * from Intent extras when an existing entry is opened. The save menu action calls saveHost, which
 * checks and normalizes the host, user, password, port, local directory, encoding and keep-alive
 * interval, then inserts or updates the entry through AuthSettingsStore and keeps the resulting id
 * in savedId. The test action normalizes the same fields and starts a connection, asking for a
 * password first when none is typed; ConnectionEvent posts on EventBus are then shown by onEvent.
 * onActivityResult saves the entry first and then copies a picked SSH key file into app-private
 * storage under that entry's id.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.TlsConstants;

import app.explorer.AddHostClickListener;
import app.explorer.AddHostItemSelectListener;
import app.explorer.HostSaveClickListener;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;

import app.net.UriPathResolver;

import app.debug.DebugLog;

import app.ftp2.FtpsConnectionManager;

import ui.LoadingDialog;

import app.crashreport.StatusBarTinter;

import events.ConnectionEvent;

import events.ErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlinx.coroutines.CoroutineScopeKt;

import app.host.AuthSettingsStore;

import input.InputUtils;

import app.dialogs.DialogBuilder;

import kotlinx.coroutines.Dispatchers;

import text.PathBuilder;

import app.listener.CheckedChangeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Registers with the default EventBus in onCreate and unregisters in onDestroy; both subscribers
 * are sticky, so the last sticky Boolean or ConnectionEvent already posted is delivered as soon as
 * registration happens.
 */
public class ActivityAddHost extends BaseActivity {
    public Context context;
    public AuthSettingsStore authSettingsStore;
    public TextInputLayout inputHost;
    public TextInputLayout inputUser;
    public EditText server;
    public EditText portNumber;
    public EditText username;
    public EditText password;
    public EditText localDir;
    public EditText description;
    public EditText remoteDir;
    public String savedHost;
    /**
     * -1 means the entry is not stored yet: saveHost inserts while it is -1 and updates
     * afterwards, and onCreate replaces it with the "saved_id" extra, which defaults to -1 for a
     * new entry.
     */
    public int savedId = -1;
    public Toolbar toolbar;
    public String savedUsername;
    public String savedPort;
    /**
     * Read from the "typeSpinnerPosition" extra; 0, 1 and 2 match the order of types, and -1
     * (extra missing) leaves the protocol spinner on its first item.
     */
    public int typeSpinnerPosition;
    public Spinner typeSpinner;
    public String savedPassword;
    public String savedLocalDir;
    /**
     * Spinner labels whose positions must stay aligned with the position switch in saveHost and
     * the contains chain in onCreate; for example position 3, "UTF-8(Unicode)", is stored as
     * "UTF-8". Element 0 is overwritten in onCreate with a localized label.
     */
    public final String[] encodings = {"default", "ISO-8859-1(LATIN1)", "ISO-8859-8(Latin/Hebrew)", "UTF-8(Unicode)", "SHIFT-JIS(Japanese)",
            "EUC-JP(Japanese)", "CP1251(Cyrillic)", "CP1250(Central European)", "CP1255(Hebrew)", "EUC-KR", "BIG5(Chinese tr)", "GBK(Chinese)",
            "ISO-8859-7(LATIN7/GREEK)", "TIS-620(Thai)", "WINDOWS-1250(Central European)", "WINDOWS-1252(Western European)",
            "WINDOWS-1254(Turkish)", "WINDOWS-1255(Hebrew)", "WINDOWS-1256(Arabic)", "WINDOWS-1257(Baltic)", "WINDOWS-1258(Vietnamese)"};
    /**
     * Order fixes the protocol mapping used by both save and test: position 2, shown as
     * "SFTP(SSH)", is passed on as "SFTP".
     */
    public final String[] types = {"FTP", "FTPS", "SFTP(SSH)"};

    public Spinner encodingSpinner;
    public EditText keepAliveEditText;
    public TextView tv_keepAliveInterval;
    public CheckBox cbKeepAlive;
    public CheckBox cbIsImplicit;
    public Resources resources;
    /**
     * Starts empty and is passed unchanged to addHost and updateHost2; for an FTPS test it is also
     * written into the static FtpsConnectionManager.tlsProtocol.
     */
    public String certPath = "";
    public LinearLayout authTypeLayout;
    public Spinner authTypeSpinner;
    public LinearLayout tlsVersionLayout;
    public Spinner tlsSpinner;
    public String[] authTypes;
    /**
     * From the "auth_spinner_position" extra; when it is 1 for an SFTP entry, onCreate selects the
     * second auth entry and shows the key button. Only updateHost2 receives it, addHost does not.
     */
    public int authSpinnerPosition;
    public String credentialsLabel;
    public String certLabel;
    /**
     * The integer argument tells instances of the shared listener classes apart: 0 is used for the
     * local directory button, 1 for the key button, and 0, 1, 2 for the type, auth and TLS
     * spinners.
     */
    public final AddHostClickListener localDirClickListener = new AddHostClickListener(this, 0);
    public final AddHostItemSelectListener typeSpinnerListener = new AddHostItemSelectListener(this, 0);
    /**
     * The test action refuses to connect while keyFileSelected is true and keyFileCopied is false;
     * keyFileCopied turns true only after onActivityResult has copied the key completely.
     */
    public boolean keyFileSelected = false;
    public boolean keyFileCopied = false;
    /**
     * Guard so one test produces one snackbar: onEvent(ConnectionEvent) sets it, and the test
     * action clears it just before each new attempt.
     */
    public boolean event = false;
    public ArrayAdapter tlsListAdapter;
    public ArrayAdapter authTypeListAdapter;
    /**
     * Path of the key copied by onActivityResult; it stays null until a copy succeeds and is
     * passed as is to startConnection.
     */
    public String privateKeyPath;
    public final AddHostItemSelectListener authTypeSpinnerListener = new AddHostItemSelectListener(this, 1);
    public final AddHostItemSelectListener tlsSpinnerListener = new AddHostItemSelectListener(this, 2);
    public LinearLayout placeholderLayout;
    public Button selectKeyButton;
    public final AddHostClickListener selectKeyClickListener = new AddHostClickListener(this, 1);
    /**
     * Created only when a test connection starts with a password typed in; closed by
     * onEvent(ConnectionEvent).
     */
    public LoadingDialog progressDialog;
    /**
     * Rebound to the views of the password prompt every time that dialog is built in the test
     * action.
     */
    public CheckBox cbPasswordEmpty;
    public TextView pwdInput;
    // The click, spinner and dialog listeners reach the views and values above under these names.
    public static final int DEFAULT_FLAG = 0;
    public final String[] serverTypeNames = this.types;
    /**
     * These aliases are set in onCreate after the views are found, so they are null before
     * onCreate has run.
     */
    public EditText serverEdit;
    public EditText portEdit;
    public EditText userEdit;
    public EditText passwordEdit;
    public EditText localDirEdit;
    public EditText descriptionEdit;
    public EditText remoteDirEdit;
    public TextInputLayout userInputLayout;
    public CheckBox implicitCheckBox;
    public ArrayAdapter authAdapter;
    public TextView passwordView;
    public CheckBox noPasswordCheckBox;

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the two items handled below, menu_save_host and menu_test_host.
        getMenuInflater().inflate(R.menu.menu_add_edit_host, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_save_host) {
            // The returned id is not used here; saveHost shows its own success or error snackbar.
            saveHost(true);
        } else if (menuItem.getItemId() == R.id.menu_test_host) {
            // connMgrFlag becomes 1 when a copied key is to be used for login, and useKeyFlag
            // becomes 1 when a key was chosen but not copied yet, which blocks the connection
            // below.
            int connMgrFlag = 0;
            int useKeyFlag = 0;
            String hostText;
            String userText;
            String effectivePassword;
            String protocolText;
            int port;
            try {
                // An empty or blank host leaves the error and focus set by validateHost and starts
                // nothing.
                if (!validateHost()) return super.onOptionsItemSelected(menuItem);
                hostText = this.server.getText().toString();
                try {
                    URL url = new URL(hostText);
                    hostText = url.getHost();
                    this.server.setText(hostText);
                    url.getHost();
                    DebugLog.log();
                } catch (MalformedURLException ignored) {
                    // 由于直接输入了非URL的域名，handled by default logic
                    hostText = this.server.getText().toString();
                }
                userText = this.username.getText().toString();
                String passwordText;
                // An empty user name is replaced by the localized anonymous name, both in the
                // field and in the value used below.
                if (TextUtils.isEmpty(userText)) {
                    String anon = context.getResources().getString(R.string.user_anonymous);
                    this.username.setText(anon);
                    userText = anon;
                }
                passwordText = this.password.getText().toString();
                // An empty password stays empty here, unlike in saveHost; the empty value is what
                // opens the password prompt further down.
                if (TextUtils.isEmpty(passwordText)) {
                    this.password.setText("");
                    effectivePassword = "";
                } else {
                    effectivePassword = passwordText;
                }
                // From here on, passwordText holds the port text.
                passwordText = this.portNumber.getText().toString();
                protocolText = this.typeSpinner.getSelectedItem().toString();
                // The protocol is taken from the spinner position rather than its label, so the
                // label suffix never reaches the connection.
                switch (this.typeSpinner.getSelectedItemPosition()) {
                    case 0 -> protocolText = "FTP";
                    case 1 -> protocolText = "FTPS";
                    case 2 -> protocolText = "SFTP";
                }
                try {
                    // When the port is empty or not a number, FTP and FTPS fall back to 21 and
                    // SFTP to 22, and the fallback is written back. For example, "abc" with SFTP
                    // selected first gets 0 in the else branch and then 22. Any integer that does
                    // parse is used unchanged, with no range check.
                    port = Integer.parseInt(passwordText);
                } catch (NumberFormatException e) {
                    if (protocolText.equalsIgnoreCase("FTPS") || protocolText.equalsIgnoreCase("FTP")) {
                        port = 21;
                        this.portNumber.setText(String.valueOf(port));
                    } else {
                        port = 0;
                    }
                    if (protocolText.equalsIgnoreCase("SFTP")) {
                        port = 22;
                        this.portNumber.setText(String.valueOf(port));
                    }
                }
            } catch (Exception e) {
                // Any other exception while reading the form ends the action without a message.
                return super.onOptionsItemSelected(menuItem);
            }
            if (protocolText.equals("FTPS")) {
                DebugLog.log();
                // This is a static field, so the value stays in place for later FTPS connections
                // until another FTPS test overwrites it.
                FtpsConnectionManager.tlsProtocol = this.certPath;
            }
            // The implicit flag is passed on for every protocol, not just FTPS.
            boolean isImplicit = this.cbIsImplicit.isChecked();
            DebugLog.log();
            DebugLog.log();
            DebugLog.log();
            DebugLog.log();
            "ssh_key_file_path e: ".concat(protocolText);
            DebugLog.log();
            // Three cases: a key chosen but not copied shows a snackbar and stops; a copied key
            // sets connMgrFlag to 1; with no key chosen, both flags stay 0 and the password is
            // used.
            if (this.keyFileSelected && !this.keyFileCopied) {
                "ssh_key_file_path g: ".concat(protocolText);
                DebugLog.log();
                useKeyFlag = 1; // 需要选择SSH私钥
                connMgrFlag = 0;
                StorageHelper.showSnackbar(true, this, "Please select a ssh key file");
            } else if (this.keyFileSelected) {
                useKeyFlag = 0;
                connMgrFlag = 1; // 标记需要私钥认证
                "ssh_key_file_path h: ".concat(protocolText);
                DebugLog.log();
            }

            if (useKeyFlag == 0) { // 无需选择密钥，继续连接
                "ssh_key_file_path i: ".concat(protocolText);
                DebugLog.log();
                InputUtils.hideKeyboard(this);
                this.event = false;
                // With no password, a prompt dialog is shown instead of connecting. Its OK
                // listener receives every connection value except the password, and the prompt's
                // views are kept in fields so that listener can reach them.
                if (TextUtils.isEmpty(effectivePassword)) {
                    Resources res = getResources();
                    String title = res.getString(R.string.activity_main_dialog_pw_prompt);
                    String okText = res.getString(android.R.string.ok);
                    String cancelText = res.getString(android.R.string.cancel);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setCancelable(true);
                    builder.setPositiveButton(okText, new HostSaveClickListener(this, protocolText, hostText, userText, port, isImplicit, connMgrFlag, 0));
                    builder.setNegativeButton(cancelText, null);

                    View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_password_prompt, null);
                    builder.setView(view);
                    this.cbPasswordEmpty = view.findViewById(R.id.checkbox_no_password);
                    this.pwdInput = view.findViewById(R.id.et_password);
                    this.noPasswordCheckBox = this.cbPasswordEmpty;
                    this.passwordView = this.pwdInput;
                    // The no-password checkbox in the prompt is handled by CheckedChangeListener
                    // with selector 1 and this activity.
                    CheckedChangeListener checkListener = new CheckedChangeListener(1, this);
                    this.cbPasswordEmpty.setOnCheckedChangeListener(checkListener);
                    builder.create().show();
                } else {
                    InputUtils.hideKeyboard(this);
                    // show() is wrapped so that a window that cannot be shown does not stop the
                    // connection from starting.
                    this.progressDialog = new DialogBuilder(this, 10).create();
                    try {
                        this.progressDialog.show();
                    } catch (Exception ignored) {
                    }
                    // Tests always use the "default" encoding, whatever the encoding spinner
                    // shows, and privateKeyPath may still be null.
                    StorageHelper.startConnection(context, protocolText, hostText, userText, effectivePassword, port, "default", isImplicit, connMgrFlag, this.privateKeyPath);
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the stored entry's id, or -1 when the host is blank, reading the form throws, or the
     * insert fails. The menu action calls it with a snackbar, and onActivityResult calls it
     * silently so that the key copy has an id.
     */
    public final int saveHost(boolean showSnackbar) {
        String hostTypeText;
        String hostText;
        String userText;
        String passwordText;
        String localDirText;
        String descriptionText;
        String remoteDirText;
        String encodingText;
        int portVal;
        int keepAliveVal;
        try {
            if (!validateHost()) return -1;
            hostText = this.server.getText().toString();
            try {
                // Same URL trimming as the test action: a typed URL is reduced to its host and
                // written back into the field.
                URL url = new URL(hostText);
                hostText = url.getHost();
                this.server.setText(hostText);
                url.getHost();
                DebugLog.log();
            } catch (MalformedURLException ignored) {
                hostText = this.server.getText().toString();
            }
            userText = this.username.getText().toString();
            if (TextUtils.isEmpty(userText)) {
                String anonymous = context.getResources().getString(R.string.user_anonymous);
                this.username.setText(anonymous);
                userText = anonymous;
            }

            passwordText = this.password.getText().toString();
            // Saving never stores an empty password: the fixed value below is stored instead, and
            // the visible field is cleared.
            if (TextUtils.isEmpty(passwordText)) {
                // stored in place of an empty password
                passwordText = "k7943Ax2*";
                this.password.setText("");
            }

            // Despite its name, this holds the port text that is parsed further down.
            String selectedSpinnerText = this.portNumber.getText().toString();
            String protocolText = this.typeSpinner.getSelectedItem().toString();
            switch (this.typeSpinner.getSelectedItemPosition()) {
                case 0 -> protocolText = "FTP";
                case 1 -> protocolText = "FTPS";
                case 2 -> protocolText = "SFTP";
            }
            localDirText = this.localDir.getText().toString();
            descriptionText = this.description.getText().toString();
            remoteDirText = this.remoteDir.getText().toString();
            DebugLog.log();
            // An empty local directory defaults to the external storage root.
            if (TextUtils.isEmpty(localDirText))
                localDirText = Environment.getExternalStorageDirectory().getAbsolutePath();
            try {
                // Each pass turns every pair of slashes into one, so a run of n slashes becomes
                // about n/2. For example, "/sdcard////Download" becomes "/sdcard//Download" and
                // then "/sdcard/Download"; nine passes reduce runs of up to 512 slashes to one.
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replaceAll("//", "/");
                localDirText = localDirText.replace("//", "/");
                localDirText = localDirText.replace("//", "/");
            } catch (Exception ignore) {
            }
            // A single trailing separator is removed and a leading one is added, so
            // "sdcard/Download/" becomes "/sdcard/Download", and "/" becomes "" and then "/"
            // again.
            if (localDirText.endsWith(File.separator))
                localDirText = localDirText.substring(0, localDirText.length() - 1);
            if (!localDirText.startsWith(File.separator)) localDirText = File.separator + localDirText;
            DebugLog.log();
            this.localDir.setText(localDirText);

            int portNumber;
            // Maps the spinner position to the charset name without its label suffix; position 0
            // and any unknown position store "default". This must mirror the encodings array and
            // the restore chain in onCreate.
            encodingText = switch (this.encodingSpinner.getSelectedItemPosition()) {
                case 1 -> "ISO-8859-1";
                case 2 -> "ISO-8859-8";
                case 3 -> "UTF-8";
                case 4 -> "SHIFT-JIS";
                case 5 -> "EUC-JP";
                case 6 -> "CP1251";
                case 7 -> "CP1250";
                case 8 -> "CP1255";
                case 9 -> "EUC-KR";
                case 10 -> "BIG5";
                case 11 -> "GBK";
                case 12 -> "ISO-8859-7";
                case 13 -> "TIS-620";
                case 14 -> "WINDOWS-1250";
                case 15 -> "WINDOWS-1252";
                case 16 -> "WINDOWS-1254";
                case 17 -> "WINDOWS-1255";
                case 18 -> "WINDOWS-1256";
                case 19 -> "WINDOWS-1257";
                case 20 -> "WINDOWS-1258";
                default -> "default";
            };

            // Same fallback as in the test action: 21 for FTP and FTPS, 22 for SFTP, and the
            // fallback is written back into the field.
            try {
                portNumber = Integer.parseInt(selectedSpinnerText);
            } catch (NumberFormatException e) {
                if (protocolText.equalsIgnoreCase("FTPS") || protocolText.equalsIgnoreCase("FTP")) {
                    portNumber = 21;
                    this.portNumber.setText(String.valueOf(portNumber));
                } else {
                    portNumber = 0;
                }
                if (protocolText.equalsIgnoreCase("SFTP")) {
                    portNumber = 22;
                    this.portNumber.setText(String.valueOf(portNumber));
                }
            }
            hostTypeText = protocolText;
            portVal = portNumber;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        boolean isImplicit = this.cbIsImplicit.isChecked();
        // The keep-alive checkbox is stored separately from the interval; the interval is parsed
        // even when keep-alive is off.
        boolean isKeepAlive = this.cbKeepAlive.isChecked();

        // Unparsable text keeps the interval at 0 without a message, while values below 3 are
        // raised to 3 with a toast. For example, "1" becomes 3 and "abc" stays 0.
        keepAliveVal = 0;
        try {
            String keepAliveText = this.keepAliveEditText.getText().toString();
            keepAliveVal = Integer.parseInt(keepAliveText);
            if (keepAliveVal < 3) {
                keepAliveVal = 3;
                this.keepAliveEditText.setText(String.valueOf(3));
                StorageHelper.showToast(this, "Keep alive interval must not below 3 seconds!");
            }
        } catch (Exception ignored) {
        }
        try {
            DebugLog.log();
            DebugLog.log();
            DebugLog.log();
            DebugLog.log();
            // The first save inserts and keeps the new id, so later saves from this screen update
            // the same entry. A returned -1 means the insert failed and leads to the error
            // snackbar.
            if (this.savedId == -1) {
                this.savedId = this.authSettingsStore.addHost(hostText, userText, passwordText, portVal, hostTypeText, localDirText, descriptionText, isKeepAlive, keepAliveVal, remoteDirText, isImplicit, encodingText, this.certPath);
                DebugLog.log();
                if (this.savedId != -1) {
                    if (showSnackbar)
                        StorageHelper.showSnackbar(false, this, this.context.getResources().getString(R.string.activity_edit_host_saved));
                } else {
                    StorageHelper.showSnackbar(true, this, this.context.getResources().getString(R.string.activity_edit_host_error));
                }
            } else {
                // The return value of the update is not used; savedId keeps the id the form was
                // opened or inserted with.
                this.authSettingsStore.updateHost2(this.savedId, hostText, userText, passwordText, portVal, hostTypeText, localDirText, descriptionText, isKeepAlive, keepAliveVal, remoteDirText, isImplicit, encodingText, this.authSpinnerPosition, this.certPath);
                DebugLog.log();
                if (this.savedId != -1) {
                    if (showSnackbar)
                        StorageHelper.showSnackbar(false, this, this.context.getResources().getString(R.string.activity_edit_host_saved));
                }
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException raised by the store is reported to the user as a port number
            // problem.
            StorageHelper.showSnackbar(true, this, this.context.getResources().getString(R.string.activity_edit_host_port_number));
        }
        InputUtils.hideKeyboard(this);
        return this.savedId;
    }

    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        // Only the keep-alive checkbox is handled here. INVISIBLE rather than GONE keeps the
        // interval row's space, so the layout below it does not shift.
        if (view.getId() == R.id.checkbox_keepalive) {
            if (checked) {
                this.keepAliveEditText.setVisibility(View.VISIBLE);
                this.tv_keepAliveInterval.setVisibility(View.VISIBLE);
            } else {
                this.keepAliveEditText.setVisibility(View.INVISIBLE);
                this.tv_keepAliveInterval.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Boolean bool) {
        // true hides the placeholder, which onCreate also hides for the pro edition; false changes
        // nothing, so the placeholder is never shown again once hidden.
        if (bool) {
            this.placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectionEvent connectionEvent) {
        // progressDialog is null when no test has run in this instance, for example when a sticky
        // event arrives at registration; the resulting exception is swallowed.
        try {
            this.progressDialog.close();
        } catch (Exception ignored) {
        }
        if (!this.event) {
            this.event = true;
            boolean isConnected = connectionEvent.connected;
            DebugLog.log();
            ErrorEvent connectionInfo = connectionEvent.error;
            String errorMsg = connectionInfo.message;
            DebugLog.log();
            try {
                String connectedStr = this.context.getResources().getString(R.string.connected);
                // Success shows the connected text. A failure shows the localized error label, a
                // colon, and the message from the event's ErrorEvent.
                if (connectionEvent.connected) {
                    StorageHelper.showSnackbar(false, this, connectedStr);
                } else {
                    String errorFormat = this.context.getResources().getString(R.string.error);
                    String totalErrorMsg = errorFormat + ": " + connectionInfo.message;
                    StorageHelper.showSnackbar(true, this, totalErrorMsg);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the bus no longer keeps this destroyed activity or
        // delivers events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_host_add);
        // The base context is what saveHost, the event handlers and the key copy use for resources
        // and StorageHelper calls.
        Context context = getBaseContext();
        this.context = context;
        this.resources = context.getResources();
        this.placeholderLayout = findViewById(R.id.placeholder);
        // The pro flag is read again below to choose the toolbar title.
        if (AppState2.getInstance().isPro) {
            this.placeholderLayout.setVisibility(View.GONE);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        View decorView = window.getDecorView();
        // Tints the system bars through the window's decor view once the background drawable has
        // been set.
        StatusBarTinter tinter = new StatusBarTinter(this.context, decorView);
        tinter.apply();
        Toolbar toolbar = findViewById(R.id.toolbar_settings);
        this.toolbar = toolbar;
        toolbar.setTitle(R.string.app_name);
        if (AppState2.getInstance().isPro) {
            this.toolbar.setTitle(R.string.app_name_pro);
        }
        this.toolbar.setSubtitle(R.string.activity_add_host_toolbar_sub);
        setSupportActionBar(this.toolbar);
        // Every save and update from this screen goes through this single shared store instance.
        this.authSettingsStore = AuthSettingsStore.INSTANCE;
        this.typeSpinner = findViewById(R.id.typeSpinner);
        this.encodingSpinner = findViewById(R.id.encSpinner);
        this.server = findViewById(R.id.tv_server);
        this.portNumber = findViewById(R.id.tv_port);
        this.username = findViewById(R.id.tv_user);
        this.password = findViewById(R.id.tv_password);
        this.localDir = findViewById(R.id.et_localDir);
        this.description = findViewById(R.id.et_description);
        this.remoteDir = findViewById(R.id.et_remoteDir);
        this.tv_keepAliveInterval = findViewById(R.id.tv_interval_title);
        this.inputHost = findViewById(R.id.text_input_tv_host);
        this.inputUser = findViewById(R.id.text_input_tv_user);
        TextInputLayout portInputLayout = findViewById(R.id.text_input_tv_port);
        Button selectLocalDirectoryButton = findViewById(R.id.btn_setLocalDir);
        selectLocalDirectoryButton.setOnClickListener(localDirClickListener);
        // This external-storage default is replaced further down when a "localDir" extra is
        // present.
        this.localDir.setText(Environment.getExternalStorageDirectory().toString());

        this.keepAliveEditText = findViewById(R.id.et_keepalive_interval);
        this.cbKeepAlive = findViewById(R.id.checkbox_keepalive);

        this.cbIsImplicit = findViewById(R.id.checkbox_isimplicit);

        String defaultEncoding = this.context.getResources().getString(R.string.encoding_type_default);
        // The array reference is final, but its elements are not; only the label at position 0
        // changes, and saveHost still stores "default" for that position.
        this.encodings[0] = defaultEncoding;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.encodings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.encodingSpinner.setAdapter(adapter);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(typeAdapter);

        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "ActivityAddHost");

        this.selectKeyButton = this.findViewById(R.id.btn_select_ssh_private_key);
        this.authTypeLayout = this.findViewById(R.id.ll_auth_type);
        this.authTypeSpinner = this.findViewById(R.id.spinner_auth_type);
        this.authTypeSpinner.setOnItemSelectedListener(this.authTypeSpinnerListener);
        // Index 0 is the credentials entry and index 1 the certificate entry; the
        // "auth_spinner_position" extra refers to these positions.
        this.authTypes = new String[2];
        this.credentialsLabel = this.resources.getString(R.string.auth_spinner_credentials);
        this.certLabel = this.resources.getString(R.string.auth_spinner_cert);
        this.authTypes[0] = this.credentialsLabel;
        this.authTypes[1] = this.certLabel;

        this.tlsSpinner = this.findViewById(R.id.tls_Spinner);
        this.tlsVersionLayout = this.findViewById(R.id.ll_tls_version);
        // The TLS spinner lists TlsConstants.TLS_PROTOCOLS, and its selections go to
        // tlsSpinnerListener.
        this.tlsListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TlsConstants.TLS_PROTOCOLS);
        this.tlsSpinner.setAdapter(this.tlsListAdapter);
        this.tlsListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.tlsSpinner.setOnItemSelectedListener(this.tlsSpinnerListener);
        this.authTypeListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.authTypes);
        this.authTypeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.authTypeSpinner.setAdapter(this.authTypeListAdapter);

        this.selectKeyButton.setOnClickListener(this.selectKeyClickListener);
        this.serverEdit = this.server;
        this.portEdit = this.portNumber;
        this.userEdit = this.username;
        this.passwordEdit = this.password;
        this.localDirEdit = this.localDir;
        this.descriptionEdit = this.description;
        this.remoteDirEdit = this.remoteDir;
        this.userInputLayout = this.inputUser;
        this.implicitCheckBox = this.cbIsImplicit;
        this.authAdapter = this.authTypeListAdapter;

        // Registering here, before the prefill, means sticky events are delivered while the form
        // is still being filled.
        EventBus.getDefault().register(this);
        try {
            // Missing string extras come back as null and missing int extras as -1, so a plain
            // "add" launch leaves the form empty apart from the defaults.
            this.savedHost = getIntent().getStringExtra("host");
            this.savedId = getIntent().getIntExtra("saved_id", -1);
            this.savedUsername = getIntent().getStringExtra("username");
            this.savedPort = getIntent().getStringExtra("port");
            this.typeSpinnerPosition = getIntent().getIntExtra("typeSpinnerPosition", -1);
            this.savedPassword = getIntent().getStringExtra("password");
            this.savedLocalDir = getIntent().getStringExtra("localDir");
            DebugLog.log();
            String savedDescription = getIntent().getStringExtra("description");
            String savedEncoding = getIntent().getStringExtra("encoding");
            this.authSpinnerPosition = getIntent().getIntExtra("auth_spinner_position", -1);
            DebugLog.log();
            DebugLog.log();
            // The stored name is matched with contains in this order; for example "UTF-8" selects
            // position 3. An unknown value leaves the spinner on position 0.
            if (!TextUtils.isEmpty(savedEncoding)) {
                if (savedEncoding.equalsIgnoreCase("default")) {
                    this.encodingSpinner.setSelection(0, true);
                } else if (savedEncoding.contains("ISO-8859-1")) {
                    this.encodingSpinner.setSelection(1, true);
                } else if (savedEncoding.contains("ISO-8859-8")) {
                    this.encodingSpinner.setSelection(2, true);
                } else if (savedEncoding.contains("UTF-8")) {
                    this.encodingSpinner.setSelection(3, true);
                } else if (savedEncoding.contains("SHIFT-JIS")) {
                    this.encodingSpinner.setSelection(4, true);
                } else if (savedEncoding.contains("EUC-JP")) {
                    this.encodingSpinner.setSelection(5, true);
                } else if (savedEncoding.contains("CP1251")) {
                    this.encodingSpinner.setSelection(6, true);
                } else if (savedEncoding.contains("CP1250")) {
                    this.encodingSpinner.setSelection(7, true);
                } else if (savedEncoding.contains("CP1255")) {
                    this.encodingSpinner.setSelection(8, true);
                } else if (savedEncoding.contains("EUC-KR")) {
                    this.encodingSpinner.setSelection(9, true);
                } else if (savedEncoding.contains("BIG5")) {
                    this.encodingSpinner.setSelection(10, true);
                } else if (savedEncoding.contains("GBK")) {
                    this.encodingSpinner.setSelection(11, true);
                } else if (savedEncoding.contains("ISO-8859-7")) {
                    this.encodingSpinner.setSelection(12, true);
                } else if (savedEncoding.contains("TIS-620")) {
                    this.encodingSpinner.setSelection(13, true);
                } else if (savedEncoding.contains("WINDOWS-1250")) {
                    this.encodingSpinner.setSelection(14, true);
                } else if (savedEncoding.contains("WINDOWS-1252")) {
                    this.encodingSpinner.setSelection(15, true);
                } else if (savedEncoding.contains("WINDOWS-1254")) {
                    this.encodingSpinner.setSelection(16, true);
                } else if (savedEncoding.contains("WINDOWS-1255")) {
                    this.encodingSpinner.setSelection(17, true);
                } else if (savedEncoding.contains("WINDOWS-1256")) {
                    this.encodingSpinner.setSelection(18, true);
                } else if (savedEncoding.contains("WINDOWS-1257")) {
                    this.encodingSpinner.setSelection(19, true);
                } else if (savedEncoding.contains("WINDOWS-1258")) {
                    this.encodingSpinner.setSelection(20, true);
                }
            }
            // Only SFTP shows the auth type row, and only auth position 1 also shows the key
            // button and selects the certificate entry.
            int typeSpinnerPosition = this.typeSpinnerPosition;
            if (typeSpinnerPosition == 0) {
                this.typeSpinner.setSelection(0, true);
            } else if (typeSpinnerPosition == 1) {
                this.typeSpinner.setSelection(1, true);
            } else if (typeSpinnerPosition == 2) {
                DebugLog.log();
                this.typeSpinner.setSelection(2, true);
                this.authTypeLayout.setVisibility(View.VISIBLE);
                if (this.authSpinnerPosition == 1) {
                    DebugLog.log();
                    this.selectKeyButton.setVisibility(View.VISIBLE);
                    this.authTypeSpinner.setSelection(1);
                }
            }
            // A null extra sets empty text, because TextView treats null as an empty string.
            this.server.setText(this.savedHost);
            this.portNumber.setText(this.savedPort);
            this.username.setText(this.savedUsername);
            this.password.setText(this.savedPassword);
            if (getIntent().getStringExtra("localDir") != null) {
                this.localDir.setText(this.savedLocalDir);
            } else {
                this.localDir.setText(Environment.getExternalStorageDirectory().toString());
            }
            if (getIntent().getStringExtra("description") != null) {
                this.description.setText(getIntent().getStringExtra("description"));
            }
            if (getIntent().getStringExtra("remoteDir") != null) {
                this.remoteDir.setText(getIntent().getStringExtra("remoteDir"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The type listener is attached only after the stored protocol has been selected above.
        this.typeSpinner.setOnItemSelectedListener(this.typeSpinnerListener);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.log();
        // Set for every result before the request code is checked, whether or not a key was
        // picked.
        AppState.skipNextAd = true;
        // Only a successful result (-1) for request 6001 that carries data goes on to the key
        // copy.
        if (resultCode == -1 && requestCode == 6001 && intent != null) {
            Uri dataUri = intent.getData();
            dataUri.getPath();
            DebugLog.log();
            // This file is used only for its name, which becomes part of the stored key's file
            // name.
            File resolvedFile = new File(dataUri.getPath());
            resolvedFile.getAbsolutePath();
            DebugLog.log();
            // Tries StorageHelper first and falls back to UriPathResolver, whose release call
            // follows the resolve call at once.
            String resolvedPath = StorageHelper.resolveFilePath(this.context, dataUri, "ActivityAddHost");
            DebugLog.log();
            if (TextUtils.isEmpty(resolvedPath)) {
                resolvedPath = UriPathResolver.resolve(this, dataUri);
                UriPathResolver.release(this, dataUri);
                DebugLog.log();
            }
            // If neither resolver returns a path, a message is shown and nothing is saved or
            // copied.
            if (TextUtils.isEmpty(resolvedPath)) {
                StorageHelper.showMessage(this, "The used file browser could not resolve the path. Please use another one.");
                return;
            }
            // The host name becomes a folder name below. When an entry is being edited, this stays
            // the host name from the extra even if the field has been changed since.
            if (TextUtils.isEmpty(this.savedHost)) {
                this.savedHost = this.server.getText().toString().trim();
            }
            File sourceFile = new File(resolvedPath);
            Context applicationContext = this.context;
            String resolvedFileName = resolvedFile.getName();
            String host = this.savedHost;
            // Saving first gives the key file an id to be named after, and also stores any other
            // changes in the form; a result of -1 skips the copy.
            int addHostResult = saveHost(false);
            this.savedId = addHostResult;
            DebugLog.log();
            if (addHostResult >= 0) {
                // For host "example.org", id 7 and picked file "id_rsa", the copy ends up at
                // …/private_ssh_keys/example.org/7_id_rsa under the app's data directory.
                String privateDir = StorageHelper.ensureTrailingSlash(applicationContext.getApplicationInfo().dataDir) + "private_ssh_keys/" + host + File.separator;
                File privateDirFile = new File(privateDir);
                // The mkdirs result is not checked; if the folder is missing, the output stream
                // throws an IOException, which skips the copy.
                if (!privateDirFile.exists()) {
                    privateDirFile.mkdirs();
                }
                String savedResolvedPath = PathBuilder.start(privateDir).append(this.savedId).append("_").append(resolvedFileName).toString();
                privateDirFile = new File(savedResolvedPath);
                // A key copied earlier for the same id and file name is removed before it is
                // written again.
                if (privateDirFile.exists()) {
                    privateDirFile.delete();
                    DebugLog.log();
                }
                BufferedInputStream fileInputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    fileInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                    fileOutputStream = new BufferedOutputStream(new FileOutputStream(savedResolvedPath, false));
                    // Copies the file in 1 KB chunks until read returns -1.
                    byte[] fileData = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(fileData)) != -1) {
                        fileOutputStream.write(fileData, 0, bytesRead);
                    }
                    DebugLog.log();
                    DebugLog.log();
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
                    int hostId = this.savedId;
                    // The path is recorded and keyFileCopied is set only after the whole copy has
                    // succeeded. An IOException leaves both unchanged, so the test action keeps
                    // asking for a key.
                    AppDatabase.getInstance().serverDao().set_private_auth_file(hostId, savedResolvedPath, 1);
                    this.privateKeyPath = savedResolvedPath;
                    this.keyFileCopied = true;
                } catch (IOException ignored) {
                } finally {
                    // Both streams are closed whether or not the copy succeeded, and errors while
                    // closing are ignored.
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Only checks that the host is not blank; "   " fails because of the trim. The field error is
     * set on failure and cleared on success.
     */
    public final boolean validateHost() {
        if (this.server.getText().toString().trim().isEmpty()) {
            String addHostText = this.context.getResources().getString(R.string.add_a_host);
            this.inputHost.setError(addHostText);
            requestFocus(this.server);
            return false;
        } else {
            this.inputHost.setError(null);
            return true;
        }
    }

    /**
     * The window's soft input mode is changed only when the view actually took focus.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }
}
