/*
 * Records a server's host key after the user confirms it in a dialog. On click it appends one
 * "host fingerprint" line to known_hosts_ftps in the app's data directory, creating the file if it
 * is missing. It then posts an ErrorEvent with message "unkownhost_confirmed" on the default
 * EventBus so subscribers can react to the confirmation. The mode picks a switch branch, but both
 * branches run the same steps. The Context for the data directory is read from the z field of the
 * holder given to the constructor.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.internal.measurement.s4_2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import events.ErrorEvent;

public final class KnownHostSaver implements DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Its z field must hold a Context at click time; the cast sits inside the try, so a wrong type
     * is only printed and nothing is saved.
     */
    public final s4_2 contextHolder;
    public final String host;
    /**
     * Written verbatim after one space; neither this value nor host is escaped, so embedded spaces
     * or newlines change the layout of the saved line.
     */
    public final String fingerprint;


    public KnownHostSaver(s4_2 ctxHolder, String host, String fp, int mode)
    {
        this.mode = mode;
        this.contextHolder = ctxHolder;
        this.host = host;
        this.fingerprint = fp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        switch (mode)
        {
            case 0:
            {
                try
                {
                    String dataDir = ((Context) contextHolder.z).getApplicationInfo().dataDir;

                    // Example: dataDir "/data/user/0/x" gives "/data/user/0/x/known_hosts_ftps".
                    File knownHostFiles = new File(dataDir + "/known_hosts_ftps");

                    boolean fileReady;

                    if (!knownHostFiles.exists())
                    {
                        // createNewFile returns false if the file appeared in the meantime; in
                        // that case nothing is written and no event is posted.
                        fileReady = knownHostFiles.createNewFile();
                    }
                    else
                    {
                        fileReady = knownHostFiles.exists();
                    }

                    if (fileReady)
                    {
                        Writer output = null;

                        String text = host + " " + fingerprint + "\n";

                        try
                        {
                            // Append mode keeps earlier entries, so confirming the same host twice
                            // leaves two identical lines.
                            output = new FileWriter(knownHostFiles, true);
                            output.append(text);
                            output.flush();
                            output.close();
                        }
                        catch (IOException e)
                        {
                            // A write failure is only printed; the confirmation event below is
                            // still posted.
                            e.printStackTrace();
                        }

                        ErrorEvent event = new ErrorEvent();
                        event.message = "unkownhost_confirmed";
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            break;

            // Same steps as mode 0.
            default:
            {
                try
                {
                    String dataDir = ((Context) contextHolder.z).getApplicationInfo().dataDir;

                    File knownHostFiles = new File(dataDir + "/known_hosts_ftps");

                    boolean fileReady;

                    if (!knownHostFiles.exists())
                    {
                        fileReady = knownHostFiles.createNewFile();
                    }
                    else
                    {
                        fileReady = knownHostFiles.exists();
                    }

                    if (fileReady)
                    {
                        Writer output = null;

                        String text = host + " " + fingerprint + "\n";

                        try
                        {
                            output = new FileWriter(knownHostFiles, true);
                            output.append(text);
                            output.flush();
                            output.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        ErrorEvent event = new ErrorEvent();
                        event.message = "unkownhost_confirmed";
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            break;
        }
    }
}
