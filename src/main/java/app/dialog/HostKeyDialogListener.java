package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;


import androidx.appcompat.app.AlertDialog;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KnownHosts;


import java.io.File;

import app.ui.clicks.p0_2;
import androidx.appcompat.widget.AppCompatSpinner;

// Serves both as the host key confirmation handler (modes 0 and 1)
// and as the dialog popup of a spinner (mode 2).
public final class HostKeyDialogListener implements DialogInterface.OnClickListener, p0_2 {

    public final Object owner;
    public Object jsch;
    public CharSequence host;
    public Object hostKey;

    public final int mode;

    /**
     * The parameter names are crossed: _host is the HostKey and is stored in hostKey, while
     * _hostKey is the host name and is stored in host.
     */
    public HostKeyDialogListener(MessageDialogBuilder hostCB, HostKey _host, JSch _jsch, String _hostKey, int _mode)
    {
        this.mode = _mode;
        this.owner = hostCB;
        this.hostKey = _host;
        this.jsch = _jsch;
        this.host = _hostKey;
    }

    /**
     * In spinner mode, jsch holds the ListAdapter set by o(), and hostKey holds the popup dialog
     * shown by k().
     */
    public HostKeyDialogListener(AppCompatSpinner spinner)
    {
        this.mode = 2;
        this.owner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // Modes 0 and 1 run identical steps. Each decodes the key, makes sure known_hosts exists
        // in the app data dir, stores the key through JSch, then broadcasts "hostkeychecked".
        switch(this.mode)
        {
            case 1:
                // The decode happens outside the try, so a malformed base64 key throws
                // IllegalArgumentException out of onClick.
                byte[] _key = Base64.decode(((HostKey) this.hostKey).getKey(), 0);

                try
                {
                    Context _cH = ((MessageDialogBuilder) this.owner).context;
                    ContextWrapper wrapper = new ContextWrapper(_cH);
                    String dataDir_ = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                    File hostsFile = new File(dataDir_);
                    boolean hostsFile_Ex = hostsFile.exists();
                    // If createNewFile reports false, the key is not stored and no broadcast is
                    // sent.
                    if(!hostsFile_Ex)
                    {
                        hostsFile_Ex = hostsFile.createNewFile();
                    }

                    if(hostsFile_Ex)
                    {
                        String knownHostsPath = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                        ((JSch) this.jsch).setKnownHosts(knownHostsPath);
                        KnownHosts knownHosts = (KnownHosts) ((JSch) this.jsch).getHostKeyRepository();
                        knownHosts.d(new HostKey((String) this.host, 0, _key), null);
                        // The broadcast goes out only after the key was added without an
                        // exception. Any failure is printed and the listeners are not told.
                        Intent _gosub = new Intent("hostkeychecked");
                        _cH = (Context) ((MessageDialogBuilder) this.owner).context;
                        _cH.sendBroadcast(_gosub);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                }

                return;

            // A picked item is selected and forwarded as an item click only when an
            // OnItemClickListener is set. The popup is then closed.
            case 2:
                ((AdapterView) this.owner).setSelection(which);
                if(((AdapterView) this.owner).getOnItemClickListener() != null)
                    ((AppCompatSpinner) this.owner).performItemClick(null, which, ((ListAdapter) this.jsch).getItemId(which));
                dismiss();
                return;

            default: // case 0
                byte[] key = Base64.decode(((HostKey) this.hostKey).getKey(), 0);

                try
                {
                    Context __cH = ((MessageDialogBuilder) this.owner).context;
                    ContextWrapper wrapper = new ContextWrapper(__cH);
                    String ipath = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                    File hostsFile = new File(ipath);
                    boolean hostsFile_Ex = hostsFile.exists();
                    if(!hostsFile_Ex)
                    {
                        hostsFile_Ex = hostsFile.createNewFile();
                    }

                    if(hostsFile_Ex)
                    {
                        ipath = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                        ((JSch) this.jsch).setKnownHosts(ipath);
                        KnownHosts knownHosts = (KnownHosts) ((JSch) this.jsch).getHostKeyRepository();
                        knownHosts.d(new HostKey((String) host, 0, key), null);
                        Intent i = new Intent("hostkeychecked");
                        __cH = (Context) ((MessageDialogBuilder) this.owner).context;
                        __cH.sendBroadcast(i);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                }

        }
    }

    /**
     * b and l always return 0, and c always returns null.
     */
    @Override
    public final int b() {
        return 0;
    }

    /**
     * n and f read and write host, which in spinner mode is the text handed to the builder in k().
     */
    @Override
    public final CharSequence n() {
        return host;
    }

    @Override
    public final int l() {
        return 0;
    }

    @Override
    public final void f(CharSequence hostname) {
        host = hostname;
    }

    @Override
    public final Drawable c() {
        return null;
    }

    /**
     * Background and offsets have no meaning for dialog mode, so these setters only log.
     */
    @Override
    public final void g(Drawable bg) {
        Log.e("AppCompatSpinner", "Cannot set popup background for MODE_DIALOG, ignoring");
    }

    @Override
    public final void i(int px) {
        Log.e("AppCompatSpinner", "Cannot set horizontal (original) offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void h(int px) {
        Log.e("AppCompatSpinner", "Cannot set vertical offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void j(int px) {
        Log.e("AppCompatSpinner", "Cannot set horizontal offset for MODE_DIALOG, ignoring");
    }

    /**
     * Returns without showing anything until an adapter has been set through o(). Each call builds
     * a new dialog.
     */
    @Override
    public final void k(int x, int y) {
        if(this.jsch == null) {
            return;
        }

        AppCompatSpinner ctrl = (AppCompatSpinner) this.owner;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctrl.getPopupContext());
        if(this.host != null) {
            builder.setTitle(this.host);
        }
        ListAdapter listAdapter = (ListAdapter) this.jsch;
        int selectedIndex = ctrl.getSelectedItemPosition();
        builder.setSingleChoiceItems(listAdapter, selectedIndex, this);

        AlertDialog dlg = builder.create();
        // The dialog is kept in hostKey so that a() and dismiss() can reach it. x and y are
        // applied to its list view before it is shown.
        this.hostKey = dlg;

        ListView listView = dlg.getListView();
        listView.setTextDirection(x);
        listView.setTextAlignment(y);

        dlg.show();
    }

    /**
     * Returns false before k() has run and after dismiss().
     */
    @Override
    public final boolean a() {
        Object dlg = this.hostKey;
        boolean dialogShowing = false;
        if((AlertDialog) dlg != null) {
            dialogShowing = ((AlertDialog) dlg).isShowing();
        }

        return dialogShowing;
    }

    /**
     * The reference is cleared after closing, so a() then returns false and repeated calls do
     * nothing.
     */
    @Override
    public final void dismiss() {
        if((AlertDialog) this.hostKey != null) {
            ((AlertDialog) this.hostKey).dismiss();
            this.hostKey = null;
        }
    }

    @Override
    public final void o(ListAdapter adapter) {
        this.jsch = adapter;
    }
}
