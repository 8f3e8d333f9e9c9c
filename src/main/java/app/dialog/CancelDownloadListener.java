/*
 * Handles the download dialog's Cancel button by calling the owning DownloadDialog's
 * cancelListener with a null dialog argument; mode 0 and every other mode run the same steps.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelDownloadListener implements DialogInterface.OnClickListener
{
    public final DownloadDialog owner;
    public final int mode;

    public CancelDownloadListener(DownloadDialog _owner, int _mode)
    {
        this.mode = _mode;
        this.owner = _owner;
    }

    @Override
    public final void onClick(DialogInterface unused, int unused2)
    {
        switch(this.mode)
        {
            case 0:
                // Throws NullPointerException on a null owner, before the guarded call below.
                this.owner.getClass();
                try
                {
                    // Exceptions from the listener, a null cancelListener among them, are
                    // swallowed so the protocol check still runs.
                    this.owner.cancelListener.onCancel(null);
                }
                catch(Exception unused3)
                {
                }

                // protocol must be non-null here, since switching on a null String throws
                // NullPointerException outside the try.
                switch(this.owner.protocol)
                {
                    case "ftp":
                    case "ftps":
                    case "sftp":
                    default:
                }
                return;

            default:
                owner.getClass();
                try
                {
                    owner.cancelListener.onCancel(null);
                }
                catch(Exception unused3)
                {
                }

                switch(this.owner.protocol)
                {
                    case "ftp":
                    case "ftps":
                    case "sftp":
                    default:
                }
        }
    }
}
