/*
 * Settings and status screen for the app's FTP server. Port, path, timeout, username, password and
 * the secure flag are read from a private SharedPreferences store. updateStatusTexts builds styled
 * status and URL texts from those values, and updateUi copies the stored values and the server
 * state into the views. Start and stop requests go out as broadcasts to an FtpReceiver registered
 * here, and results come back as FtpServerState events over EventBus, which refresh the texts and
 * post a status notification. The server counts as running whenever FtpService.instance is
 * non-null.
 */
package de.melrario.powerftp.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.debug.DebugLog;

import app.explorer.FtpServerClickListener;
import app.explorer.PasswordVisibilityListener;

import ka.FtpServerState;
import app.security.PasswordMask;

import app.listener.CheckedChangeListener;

import app.notification.FtpStatusUtils;

import app.receiver.ExplorerReceiver;


import app.task.ServerTask;

import app.crashreport.StatusBarTinter;

import app.util.BaseActivity;
import app.util.StorageHelper;

import com.google.android.material.textfield.TextInputLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.ftpserver.FtpReceiver;
import de.melrario.powerftp.ftpserver.FtpService;

import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFtpServer extends BaseActivity {
   public static final int INITIAL_STATE = 0;
   public int accentColor;
   public AppCompatCheckBox anonymousCheckBox;
   public AppCompatEditText loginNameEdit;
   public AppCompatEditText passwordEdit;
   public EditText portEdit;
   public EditText sharedPathEdit;
   public EditText timeoutEdit;
   public TextInputLayout loginNameInputLayout;
   public TextInputLayout passwordInputLayout;
   public TextInputLayout portInputLayout;
   public TextInputLayout sharedPathInputLayout;
   public Context context;
   public FtpReceiver ftpReceiver;
   public Button startStopButton;
   public CardView serverCardView;
   public TextView statusText;
   public TextView urlText;
   public TextView usernameText;
   public TextView passwordText;
   public TextView portText;
   public TextView pathText;
   public ImageButton passwordVisibilityButton;
   /**
    * Cancelled and cleared in onDestroy if it is still set.
    */
   public ServerTask pendingTask;
   /** The "connect to a network" prompt, shown while no usable network is there (ExplorerReceiver). */
   public com.google.android.material.snackbar.Snackbar pendingBar;
   /**
    * Styled status lines rebuilt by updateStatusTexts. They stay null until its first call, so
    * updateUi and onFtpReceiveActions must only run after it.
    */
   public Spanned runningStatus;
   public Spanned urlHtml;
   public Spanned noConnectionStatus;
   public Spanned notRunningStatus;
   public Spanned secureStatus;
   public SharedPreferences preferences;
   public Toolbar toolbar;
   /**
    * Created together with the field, so it already exists when onCreate registers it and
    * onDestroy's null check always passes.
    */
   public final ExplorerReceiver connectivityReceiver = new ExplorerReceiver(10, this);

   /**
    * Stores the username and redraws at once through updateUi. apply() writes in the background,
    * but the in-memory value is already visible to the getString calls in updateUi.
    */
   public static void saveUsername(ActivityFtpServer server, String username) {
      server.preferences.edit().putString("ftp_username", username).apply();
      server.updateUi();
   }

   /**
    * Works like saveUsername, except that a failed write shows a long error toast. updateUi runs
    * in either case.
    */
   public static void savePassword(ActivityFtpServer server, String password) {
      try {
         server.preferences.edit().putString("ftp_password", password).apply();
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(server.context, server.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
      }
      server.updateUi();
   }

   /**
    * Returns the stored password, or an empty string when none is stored. If reading throws (for
    * example because a non-string value sits under the key), the entry is overwritten with an
    * empty string, so later reads return empty without the error.
    */
   public final String loadPassword() {
      try {
         String pw = this.preferences.getString("ftp_password", "");
         if (pw.equals("")) {
            return "";
         } else {
            return pw;
         }
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this.context, this.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
         preferences.edit().putString("ftp_password", "").apply();
         return "";
      }
   }

   // Put focus on the specified field and open the keyboard
   public final void focusAndShowInput(EditText field) {
      // The keyboard mode only changes when the field accepts focus. A hidden or unfocusable field
      // leaves the window's input mode unchanged.
      if (field.requestFocus())
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
   }

   /** Toggle visibility of the credential inputs. */
   public final void setCredentialFieldsVisible(boolean visible) {
      // Both the input layouts and their edit fields are switched, using GONE rather than
      // INVISIBLE so that hidden rows take up no space.
      if (visible) {
         loginNameInputLayout.setVisibility(View.VISIBLE);
         passwordInputLayout.setVisibility(View.VISIBLE);
         loginNameEdit.setVisibility(View.VISIBLE);
         passwordEdit.setVisibility(View.VISIBLE);
      } else {
         loginNameInputLayout.setVisibility(View.GONE);
         passwordInputLayout.setVisibility(View.GONE);
         loginNameEdit.setVisibility(View.GONE);
         passwordEdit.setVisibility(View.GONE);
      }
   }

   public final void updateStatusTexts() {

      // Port defaults to 2121 and the secure flag to false, the same defaults that updateUi and
      // onFtpReceiveActions use.
      int port = this.preferences.getInt("ftpPort", 2121);
      boolean secure = this.preferences.getBoolean("ftp_secure", false);

      InetAddress iAddress = FtpService.getLocalAddress(this.context);
      String ipString = null;
      if (iAddress != null)
         ipString = (secure ? "ftps" : "ftp") + "://" + iAddress.getHostAddress() + ":" + port;

      // When there is no local address, a toast is shown and the URL part becomes an empty string
      // rather than null, so the URL text shows only its label.
      if (ipString == null) {
         Toast.makeText(this.context, this.getResources().getString(R.string.local_inet_addr_error),
                 Toast.LENGTH_SHORT).show();
         ipString = "";
      }

      String text = this.getResources().getString(R.string.ftp_status_title) + ": ";

      // runningStatus embeds accentColor, so accentColor must be set before this call; onCreate
      // sets it first.
      this.runningStatus = Html.fromHtml(
              text + "<b>&nbsp;&nbsp;<font color='" + this.accentColor + "'>" + this.getResources().getString(R.string.ftp_status_running) + "</font></b>");
      this.urlHtml = Html.fromHtml("URL:&nbsp;" + ipString);

      this.noConnectionStatus = Html.fromHtml(
              text + "<b>&nbsp;&nbsp;&nbsp;&nbsp;<font color='" + this.context.getColor(android.R.color.holo_red_light) + "'>" + this.getResources().getString(R.string.ftp_status_no_connection) + "</font></b>");

      this.notRunningStatus = Html.fromHtml(
              text + "<b>&nbsp;&nbsp;&nbsp;&nbsp;" + this.getResources().getString(R.string.ftp_status_not_running) + "</b>");

      this.secureStatus = Html.fromHtml(
              text + "<b>&nbsp;&nbsp;&nbsp;&nbsp;<font color='" + this.context.getColor(android.R.color.holo_green_light) + "'>" + this.getResources().getString(R.string.ftp_status_secure_connection) + "</font></b>");
      this.urlHtml = Html.fromHtml("URL:&nbsp;" + ipString);
   }

   public final void updateUi() {
      SharedPreferences p = this.preferences;

      // A non-null FtpService.instance is what counts as running here; the network checks below
      // only decide whether the start button is enabled.
      boolean serviceRunning = FtpService.instance != null;

      if (serviceRunning) {
         // The running branch shows urlHtml and runningStatus as last built by updateStatusTexts.
         // It never shows secureStatus, which only onFtpReceiveActions uses.
         this.accentColor = this.context.getColor(R.color.colorAccent);

         this.urlText.setText(this.urlHtml);
         this.statusText.setText(this.runningStatus);
         this.startStopButton.setEnabled(true);
         this.startStopButton.setText(this.getResources().getString(R.string.stop_ftp).toUpperCase());
         // The settings card is hidden while the server runs and shown again when it stops, both
         // here and in onFtpReceiveActions.
         this.serverCardView.setVisibility(View.GONE);
      } else {
         // With no local network (LAN, WiFi or hotspot), the no-connection text is
         // shown and start is disabled.
         if (!FtpService.isNetworkAvailable(this.context)
                 && !FtpService.isWifiConnected(this.context)
                 && !FtpService.isWifiApEnabled(this.context)) {
            this.statusText.setText(this.noConnectionStatus);
            this.startStopButton.setEnabled(false);
         } else {
            this.statusText.setText(this.notRunningStatus);
            this.startStopButton.setEnabled(true);
         }
         this.urlText.setText("URL: ");
         this.startStopButton.setText(this.getResources().getString(R.string.start_ftp).toUpperCase());
         this.serverCardView.setVisibility(View.VISIBLE);
      }

      // Masked password
      String realPassword = this.loadPassword();
      // The mask has one character per password character, so a 6-character password shows as six
      // dots.
      PasswordMask maskedPassword = new PasswordMask('●', realPassword.length());

      this.usernameText.setText(this.getResources().getString(R.string.user_name) + ": " + p.getString("ftp_username", ""));
      this.passwordText.setText(this.getResources().getString(R.string.passw) + ": " + maskedPassword);

      Drawable icon = StorageHelper.getDrawableCompat(this.context, R.drawable.ic_eye_visibility_24px);
      this.passwordVisibilityButton.setImageDrawable(icon);
      if (realPassword.equals(""))
         this.passwordVisibilityButton.setVisibility(View.GONE);
      else
         this.passwordVisibilityButton.setVisibility(View.VISIBLE);

      // A new listener carrying the current password is attached on every call, so after
      // savePassword the toggle reveals the new value, not an old one.
      this.passwordVisibilityButton.setOnClickListener(
              new PasswordVisibilityListener(this, realPassword, maskedPassword));

      this.portText.setText(this.getResources().getString(R.string.ftp_port) + ": " + p.getInt("ftpPort", 2121));
      // The edit fields are overwritten from the stored values on each call, so unsaved typing in
      // the port, path or timeout fields is lost whenever updateUi runs (for example after
      // saveUsername). Timeout defaults to 600.
      this.portEdit.setText(p.getInt("ftpPort", 2121) + "");
      this.pathText.setText(this.getResources().getString(R.string.ftp_path) + ": " + p.getString("ftp_path", FtpService.defaultPath));
      this.sharedPathEdit.setText(p.getString("ftp_path", FtpService.defaultPath));
      this.timeoutEdit.setText(p.getInt("ftp_timeout", 600) + "");
   }



   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      if (requestCode == 62846) { // SAF folder picker code
         // A null result intent changes nothing. The picked tree URI is turned into a document URI
         // for the tree's root before being converted to a file path, and the path is stored with
         // a trailing slash.
         if (intent != null) {
            Uri fileUri = intent.getData();
            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(fileUri, DocumentsContract.getTreeDocumentId(fileUri));

            String path = StorageHelper.ensureTrailingSlash(StorageHelper.getPathFromUri(this.context, docUri));
            this.preferences.edit().putString("ftp_path", path).apply();
            this.updateUi();
         }
      } else
         super.onActivityResult(requestCode, resultCode, intent);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_ftpserver);

      this.context = this.getApplicationContext();
      // Every preference read and write in this class goes through this private store, except the
      // notification port and flag in onFtpReceiveActions.
      this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

      // Connectivity receiver
      IntentFilter connectivityFilter = new IntentFilter();
      connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // Registered before any view is bound; it is unregistered in onDestroy.
      registerReceiver(connectivityReceiver, connectivityFilter, RECEIVER_EXPORTED);


      // Pairs with the unregister call in onDestroy. From this point on, FtpServerState events
      // reach onFtpReceiveActions.
      EventBus.getDefault().register(this);

      // Layout setup
      this.statusText = this.findViewById(R.id.text_view_ftp_status);
      this.urlText = this.findViewById(R.id.text_view_ftp_url);
      this.usernameText = this.findViewById(R.id.text_view_ftp_username);
      this.passwordText = this.findViewById(R.id.text_view_ftp_password);
      this.portText = this.findViewById(R.id.text_view_ftp_port);
      this.pathText = this.findViewById(R.id.text_view_ftp_path);
      this.startStopButton = this.findViewById(R.id.startStopButton);
      this.serverCardView = this.findViewById(R.id.ftp_server_cardview2);

      View divider1 = this.findViewById(R.id.divider_ftp_start);
      View divider2 = this.findViewById(R.id.divider_ftp_status);

      this.passwordVisibilityButton = this.findViewById(R.id.ftp_password_visible);
      this.accentColor = this.context.getColor(R.color.colorAccent);

      this.portEdit = this.findViewById(R.id.ftp_server_port);
      this.loginNameEdit = this.findViewById(R.id.ftp_server_login_name);
      this.passwordEdit = this.findViewById(R.id.ftp_server_password);
      this.sharedPathEdit = this.findViewById(R.id.ftp_server_shared_path);
      this.timeoutEdit = this.findViewById(R.id.ftp_server_timeout);
      this.portInputLayout = this.findViewById(R.id.text_input_port);
      this.loginNameInputLayout = this.findViewById(R.id.text_input_login_name);
      this.passwordInputLayout = this.findViewById(R.id.text_input_password);
      this.sharedPathInputLayout = this.findViewById(R.id.text_input_shared_path);
      Button btn_save = this.findViewById(R.id.ftp_server_save_btn);
      btn_save.setOnClickListener(new FtpServerClickListener(this, 0));

      this.ftpReceiver = new FtpReceiver();
      // These two actions are exactly the ones the start/stop button sends, so the button's
      // broadcasts reach this receiver. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
      // out.
      IntentFilter filter = new IntentFilter("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_START_FTPSERVER");
      filter.addAction("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER");

      DebugLog.init();
      registerReceiver(this.ftpReceiver, filter, RECEIVER_NOT_EXPORTED);

      final View v = this.getWindow().getDecorView();

      final StatusBarTinter ftpTint = new StatusBarTinter(this.context, v);
      ftpTint.apply();

      this.getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);

      divider1.setBackgroundColor(this.context.getColor(R.color.divider));
      divider2.setBackgroundColor(this.context.getColor(R.color.divider));

      this.startStopButton.setOnClickListener(l -> {
         // The button decides by FtpService.instance, not by its label, so even a label out of
         // step with the service still sends the right action.
         if (FtpService.instance == null) { // Server stopped

            Intent intent = new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_START_FTPSERVER");


            this.sendBroadcast(intent);
         } else {
            this.sendBroadcast(new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER"));
         }
      });

      this.toolbar = this.findViewById(R.id.toolbar);
      this.setSupportActionBar(this.toolbar);
      // getSupportActionBar can return null; the catch lets the screen carry on with the default
      // toolbar elevation.
      try {
         this.getSupportActionBar().setElevation(0);
      } catch (Exception ignored) {

      }
      this.toolbar.setTitle("FTP Server");

      // The texts must be built before updateUi, which reads urlHtml and runningStatus, and both
      // calls need the views looked up above.
      updateStatusTexts();
      this.updateUi();

      this.anonymousCheckBox = findViewById(R.id.checkbox_ftp_anonymous);
      // The listener is attached before setChecked below, so pre-checking the box for a missing
      // username goes through the same listener as a user tap.
      this.anonymousCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(4, this));

      // If no credentials saved, enable anonymous by default
      if (this.preferences.getString("ftp_username", "").equals("")) {
         // With no stored username, anonymous access is pre-checked. Otherwise the login and
         // password fields are filled with the stored credentials.
         anonymousCheckBox.setChecked(true);
      } else {
         this.loginNameEdit.setText(this.preferences.getString("ftp_username", ""));
         this.passwordEdit.setText(this.loadPassword());
      }

      this.findViewById(R.id.btn_select_home_dir).setOnClickListener(new FtpServerClickListener(this, 1));
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // connectivityReceiver is final and set at construction, so it is always unregistered here.
      // ftpReceiver is null only if onCreate stopped before creating it.
      if (this.connectivityReceiver != null) {
         this.unregisterReceiver(this.connectivityReceiver);
      }
      if (this.ftpReceiver != null) {
         this.unregisterReceiver(this.ftpReceiver);
      }
      // Cancel any pending server task.
      if (this.pendingTask != null) {
         this.pendingTask.cancel(3);
         this.pendingTask = null;
      }
      EventBus.getDefault().unregister(this);
   }

   @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
   public void onFtpReceiveActions(FtpServerState state) {
      // The texts are rebuilt first, so the URL and status reflect the address and secure flag
      // current at the time of the event.
      this.updateStatusTexts();
      switch (state) {
         //When the server is started
         case STARTED_FROM_TILE:
         // STARTED_FROM_TILE falls through to STARTED; the only difference is the fromTile flag
         // passed to the notification.
         case STARTED: {
            boolean secure = this.preferences.getBoolean("ftp_secure", false);
            if (secure) {
               this.statusText.setText(this.secureStatus);
            } else {
               this.statusText.setText(this.runningStatus);
            }
            this.urlText.setText(this.urlHtml);
            this.startStopButton.setText(this.getResources().getString(R.string.stop_ftp).toUpperCase());
            this.serverCardView.setVisibility(View.GONE);

            // Show notification
            boolean fromTile = FtpServerState.STARTED_FROM_TILE.equals(state);
            NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            SharedPreferences notifPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            int notifPort = notifPrefs.getInt("ftpPort", 2121);
            boolean notifSecure = notifPrefs.getBoolean("ftp_secure", false);
            InetAddress notifAddress = FtpService.getLocalAddress(this.context);

            String listeningAt = notifAddress != null
                    ? (notifSecure ? "ftps" : "ftp") + "://" + notifAddress.getHostAddress() + ":" + notifPort + "/"
                    : "Address not found";

            // Notifying with the fixed id 5 replaces any earlier notification that has the same id
            // instead of adding another.
            nm.notify(5,
                    FtpStatusUtils.createNotification(R.string.ftp_notif_title, this.context,
                            this.context.getString(R.string.ftp_notif_text, listeningAt), fromTile).build());
            break;
         }
         case STOPPED: {
            // STOPPED and ERROR_UNKNOWN reset the same views, and the error case also shows a long
            // toast. Neither case changes whether the start button is enabled.
            this.statusText.setText(this.notRunningStatus);
            this.urlText.setText("URL: ");
            this.startStopButton.setText(this.getResources().getString(R.string.start_ftp).toUpperCase());
            this.serverCardView.setVisibility(View.VISIBLE);
            break;
         }
         case ERROR_UNKNOWN: {
            this.statusText.setText(this.notRunningStatus);
            Toast.makeText(this.context, this.getResources().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
            this.startStopButton.setText(this.getResources().getString(R.string.start_ftp).toUpperCase());
            this.serverCardView.setVisibility(View.VISIBLE);
            this.urlText.setText("URL: ");
         }
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Only the port menu item is consumed and returns true. Every other item returns false
      // without reaching the superclass.
      if (id != R.id.choose_ftp_port)
         return false;
      SharedPreferences p = this.preferences;
      int oldPort = p.getInt("ftpPort", 2121);
      return true;
   }

   @Override
   public final void onResume() {
      super.onResume();
   }
}
