/*
 * Accepts an SSH host key when the user confirms. It decodes the key and makes sure a known_hosts
 * file exists in the app's data directory. It then points JSch at that file, adds the key for the
 * host and broadcasts a "hostkeychecked" Intent. Mode 1 and every other mode run the same steps.
 */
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
import com.jcraft.jsch.HostKeyRepository;


import java.io.File;


// Serves both as the host key confirmation handler (modes 0 and 1)
// and as the dialog popup of a spinner (mode 2).
public final class HostKeyDialogListener implements DialogInterface.OnClickListener {

    /**
     * Held as Object and cast to MessageDialogBuilder on use; its context supplies the data
     * directory and sends the broadcast.
     */
    public final Object owner;
    public Object jsch;
    public CharSequence host;
    public Object hostKey;

    public final int mode;

    /**
     * The HostKey argument is stored in hostKey and the String argument in host, which becomes the
     * hostname of the new entry.
     */
    public HostKeyDialogListener(MessageDialogBuilder hostCB, HostKey _host, JSch _jsch, String _hostKey, int _mode)
    {
        this.mode = _mode;
        this.owner = hostCB;
        this.hostKey = _host;
        this.jsch = _jsch;
        this.host = _hostKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        switch(this.mode)
        {
            case 1:
                // Flag 0 is Base64.DEFAULT, and the decoded bytes become the stored key. A
                // malformed key throws IllegalArgumentException here, outside the try.
                byte[] _key = Base64.decode(((HostKey) this.hostKey).getKey(), 0);

                try
                {
                    Context _cH = ((MessageDialogBuilder) this.owner).context;
                    ContextWrapper wrapper = new ContextWrapper(_cH);
                    String dataDir_ = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                    File hostsFile = new File(dataDir_);
                    // createNewFile returns false if the file appeared in between, and then
                    // nothing is added or broadcast.
                    boolean hostsFile_Ex = hostsFile.exists();
                    if(!hostsFile_Ex)
                    {
                        hostsFile_Ex = hostsFile.createNewFile();
                    }

                    if(hostsFile_Ex)
                    {
                        // setKnownHosts makes this file JSch's repository. add then writes the
                        // entry back to it, which JSch does for an existing file when no UserInfo
                        // is passed, so the file is created first.
                        String knownHostsPath = wrapper.getApplicationInfo().dataDir + "/known_hosts";
                        ((JSch) this.jsch).setKnownHosts(knownHostsPath);
                        HostKeyRepository knownHosts = ((JSch) this.jsch).getHostKeyRepository();
                        // Type 0 leaves JSch to work out the key type from the key bytes.
                        knownHosts.add(new HostKey((String) this.host, 0, _key), null);
                        // Sent only after the key is added; any exception above skips it and is
                        // only printed.
                        Intent _gosub = new Intent("hostkeychecked");
                        _cH = (Context) ((MessageDialogBuilder) this.owner).context;
                        _cH.sendBroadcast(_gosub);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                }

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
                        HostKeyRepository knownHosts = ((JSch) this.jsch).getHostKeyRepository();
                        knownHosts.add(new HostKey((String) host, 0, key), null);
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
}
