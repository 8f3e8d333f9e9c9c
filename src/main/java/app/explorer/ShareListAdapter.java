/*
 * List adapter that shows the activity's hostItems as server rows, each with a name and a protocol
 * icon. Count, items and ids are read straight from that list on every call, so changes show once
 * the adapter is notified.
 */
package app.explorer;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import models.ServerModel;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityShare;

public final class ShareListAdapter extends BaseAdapter {
    public final ActivityShare activity;

    public ShareListAdapter(ActivityShare shareActivity) {
        this.activity = shareActivity;
        ((LayoutInflater) activity.appContext.getSystemService("layout_inflater")).inflate(R.layout.activity_share_item, null);
    }

    @Override
    public int getCount() {
        return activity.hostItems.size();
    }

    @Override
    public ServerModel getItem(int index) {
        return (ServerModel) activity.hostItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids change if hostItems is reordered.
        return index;
    }

    @Override
    public View getView(int pos, View view, ViewGroup group) {
        ActivityShare shareActivity = activity;
        View rowView = view;
        // A recycled row is reused, so the name and icon below are set again to replace what it
        // showed before.
        if (rowView == null)
            rowView = LayoutInflater.from(shareActivity.appContext).inflate(R.layout.activity_share_item, null);
        ServerModel header = getItem(pos);
        if (header != null) {
            TextView hostText = (TextView) rowView.findViewById(R.id.id);
            TextView userText = (TextView) rowView.findViewById(R.id.contact_status1);
            if (hostText != null) {
                String textName = ((ServerModel) activity.hostItems.get(pos)).description;
                // The description is shown when non-empty; otherwise the server value, so an
                // unnamed entry still shows its host.
                if (!TextUtils.isEmpty(textName)) {
                    hostText.setText(textName);
                } else {
                    hostText.setText(((ServerModel) activity.hostItems.get(pos)).server);
                }
            }

            ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_contact_avatar);
            Drawable icon = null;
            // Types other than FTP, FTPS and SFTP leave icon null, which clears the image on a
            // recycled row instead of keeping an old icon.
            switch (header.type) {
                default:
                    break;
                case "FTP":
                    icon = StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_ftp);
                    break;
                case "FTPS":
                    icon = StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_ftps);
                    break;
                case "SFTP":
                    icon = StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_sftp);
                    break;
            }
            imageView.setImageDrawable(icon);
        }
        return rowView;
    }
}
