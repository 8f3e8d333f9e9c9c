/*
 * Groups dialog, notification and storage helpers that all work through the context field, which
 * the no-argument constructor leaves null until it is set. The dialog methods build and return an
 * AlertDialog without showing it. The host-key dialog wires its Yes button to
 * HostKeyDialogListener, which reaches back to this object's context. The notification methods
 * rewrite one shared builder from AppState2 and post it under one ID. onComplete opens the system
 * folder picker on removable storage, and getPathFromUri with queryDataColumn turns file and
 * content URIs into filesystem paths.
 */
package app.dialog;

import androidx.core.app.NotificationCompat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.crashreport.StatusBarTinter;
import app.explorer.Callback;
import app.debug.DebugLog;
import app.storage.StorageDirectory;
import app.storage.StorageVolumeHelper;
import app.support.DialogOkListener;
import app.util.AppState2;
import app.util.StorageHelper;

import androidx.appcompat.app.AlertDialog;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.MainActivity;


import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MessageDialogBuilder implements Callback
{
    public Context context;

    public MessageDialogBuilder()
    {
        
    }

    public MessageDialogBuilder(Context context)
    {
        this.context = context;
    }
    /**
     * Both branches store the context, so mode has no effect on the result.
     */
    public MessageDialogBuilder(Context context, int mode)
    {
        if(mode != 1)
        {
            this.context = context;
            return;
        }
        this.context = context;
    }

    /**
     * The title argument is shown as the message body; the dialog's title comes from a string
     * resource on both paths.
     */
    public AlertDialog showHostKeyDialog(String title, JSch jsch, String host, HostKey hostkey)
    {
        String buttonText;
        String actionId = title;
        AlertDialog.Builder builder;
        // If the icon path throws, the builder is rebuilt without an icon and the Yes listener
        // gets mode 1 instead of 0. Both modes save the key the same way.
        try
        {
            Drawable drawable = StorageHelper.getDrawableCompat(context, R.drawable.ic_dialog_attention);
            title = context.getResources().getString(R.string.dialog_host_key_check_title);
            builder = new AlertDialog.Builder(context, R.style.dialog_bg2);
            builder.setIcon(drawable);
            builder.setTitle(title);
            // Back presses cannot dismiss it, so the user must pick Yes or No.
            builder.setCancelable(false);
            buttonText = context.getResources().getString(android.R.string.yes);
            builder.setPositiveButton(buttonText, new HostKeyDialogListener(this, hostkey, jsch, host, 0));
            buttonText = context.getResources().getString(android.R.string.no);
            // No only closes the dialog; the key is not stored and no broadcast is sent.
            builder.setNegativeButton(buttonText, new DismissClickListener());
        }
        catch(Exception e)
        {
            title = context.getResources().getString(R.string.dialog_host_key_check_title);
            builder = new AlertDialog.Builder(context, R.style.dialog_bg2);
            builder.setTitle(title);
            builder.setCancelable(false);
            buttonText = context.getResources().getString(android.R.string.yes);
            builder.setPositiveButton(buttonText, new HostKeyDialogListener(this, hostkey, jsch, host, 1));
            buttonText = context.getResources().getString(android.R.string.no);
            builder.setNegativeButton(buttonText, new DismissClickListener());
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View MAIN_DIALOG = inflater.inflate(R.layout.dialog_response,null);
        builder.setView(MAIN_DIALOG);

        TextView responseView = MAIN_DIALOG.findViewById(R.id.tv_dialog_response);
        responseView.setText(actionId);

        return builder.create();
    }

    public void showCollectingNotification()
    {
        // A null shared builder or manager throws inside the try, and the notification is silently
        // skipped.
        try
        {
            NotificationCompat.Builder Holder = AppState2.getInstance().adHolder;
            NotificationManager managerNotify = AppState2.getInstance().systemNotifier;
            String textDownload = context.getResources().getString(R.string.dialogalert_collecting1);
            Holder.getClass();
            Holder.setContentText(textDownload);
            // Max 100, progress 0 and indeterminate true, so the bar animates without a value.
            Holder.setProgress(100, 0, true);
            // ID 5646 is shared with the download and upload notifications, so each post replaces
            // the previous one.
            managerNotify.notify(5646, Holder.build());

        }
        catch(Exception ignored)
        {

        }
    }

    public void showDownloadNotification()
    {
        try
        {
            NotificationCompat.Builder Holder = AppState2.getInstance().adHolder;
            NotificationManager managerNotify = AppState2.getInstance().systemNotifier;
            String textDownload = context.getResources().getString(R.string.alert_dialog_download);
            // Only the text changes; progress set earlier on the shared builder is kept.
            Holder.setContentText(textDownload);
            managerNotify.notify(5646, Holder.build());
            return;
        }
        catch(Exception unused)
        {
            return;
        }
    }

    public void showUploadNotification()
    {
        try
        {
            NotificationCompat.Builder Holder = AppState2.getInstance().adHolder;
            NotificationManager managerNotify = AppState2.getInstance().systemNotifier;
            String textDownload = context.getResources().getString(R.string.alert_dialog_upload);
            // Same as the download notification, but with the upload text.
            Holder.setContentText(textDownload);
            managerNotify.notify(5646, Holder.build());
            return;

        } catch(Exception unused)
        {
        }
    }

    @Override
    public void onComplete() {
        // Keeps each volume whose path does not contain "emulated", and the first one kept becomes
        // the picker's start location. For example, /storage/emulated/0 is skipped and
        // /storage/1A2B-3C4D is kept.
        ArrayList<File> listVolumes = new ArrayList<>();

        AppState2.getInstance();
        final String path = StorageHelper.lastPath;
		
        StorageVolumeHelper volumeHelper = new StorageVolumeHelper(context);
        ArrayList<StorageDirectory> storageVolumes = volumeHelper.getVolumes();

        for(int i = 0; i < storageVolumes.size(); ++i) {

            if(!((StorageDirectory)storageVolumes.get(i)).path.contains("emulated")) {
                listVolumes.add(new File(((StorageDirectory)storageVolumes.get(i)).path));
            }
        }

        Uri uri = null;

        if(listVolumes.size() > 0) {
            uri = Uri.fromFile((File)listVolumes.get(0));
        }

        Objects.toString(uri);
        DebugLog.trace();

        // With no such volume, nothing is launched and the method returns without feedback.
        if(uri != null) {
            try {
                Activity activity = App.getInstance().currentActivity;
                String path_ = StorageHelper.lastPath;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // Flags 1 and 2 are the read and write URI grant flags.
                intent.addFlags(1);
                intent.addFlags(2);
                intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                // Request code 3 marks this result for the current activity's onActivityResult;
                // that activity must be non-null.
                activity.startActivityForResult(intent, 3);
            } catch(ActivityNotFoundException exception) {
                String message;
                message = exception.getMessage() != null ? exception.getMessage() : "Not supported by this Android version";
                StatusBarTinter fileOpener = new StatusBarTinter(MainActivity.instance, new DialogOkListener(14, this));
                fileOpener.showAlertDialog(message).show();
            }
        }
    }

    /**
     * Arguments come flags first, the reverse of PackageManager; an unknown package throws
     * NameNotFoundException to the caller.
     */
    public ApplicationInfo getApplicationInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }


    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Tries the cheap cases first and queries providers only when needed, returning null when no
     * rule applies. uri must be non-null.
     */
    public String getPathFromUri(Uri uri) {
        String dataPath = null;

        if("file".equals(uri.getScheme())) {
            return uri.getPath();
        } else if(uri.getPath() != null && (uri.getPath().startsWith("/storage") || uri.getPath().startsWith("/external_files"))) {
            // A path of any scheme that already starts with /storage or /external_files is
            // returned as is. For example, a content URI with path /storage/1A2B-3C4D/a.txt gives
            // that path.
            return uri.getPath();
        } else {
            if("content".equals(uri.getScheme())) {
                String[] proj = new String[]{"_data"};
                // First tries the _data column of the URI itself; a hit ends the search.
                Cursor cursor = this.context.getContentResolver().query(uri, proj, null, null, null);
                if(cursor != null) {
                    int col_index;
                    // A provider without a _data column gives index -1, so resolution continues
                    // with the document-provider rules below.
                    if(cursor.moveToFirst() && (col_index = cursor.getColumnIndex("_data")) > -1) {
                        dataPath = cursor.getString(col_index);
                    }

                    cursor.close();
                }

                if(dataPath != null) {
                    return dataPath;
                }
            }

            if("content".equals(uri.getScheme()) && DocumentsContract.isDocumentUri(this.context, uri)) {
                String docId;
                // External-storage document IDs look like "primary:Download/a.txt", which resolves
                // to the external storage directory plus "/Download/a.txt". IDs for other volumes
                // fall through to null.
                if("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":", -1);
                    if("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else {
                    if("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        int setting = this.context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                        // Only state 0 (default) or 1 (enabled) of the downloads provider
                        // continues; any other state gives null.
                        if(setting != 0 && setting != 1) {
                            return null;
                        }

                        docId = DocumentsContract.getDocumentId(uri);
                        // An ID such as "raw:/storage/emulated/0/Download/x.pdf" already holds the
                        // path, so only the 4-character prefix is cut off.
                        if(docId.startsWith("raw:")) {
                            return docId.substring(4);
                        }
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            return queryDataColumn(contentUri, null, null);
                        } catch(NumberFormatException e) {
                            return null;
                        }
                    }

                    if("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        Uri contentUri = null;
                        docId = DocumentsContract.getDocumentId(uri);
                        // An ID like "image:42" selects the image table and row _id 42; types
                        // other than image, video or audio give null.
                        String[] split = docId.split(":");
                        String type = split[0];
                        if("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        if(contentUri == null) {
                            return null;
                        }

                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};
                        return queryDataColumn(contentUri, selection, selectionArgs);
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns the _data value of the first matching row, or null when there is no cursor, no row,
     * or an IllegalArgumentException such as a missing _data column.
     */
    public String queryDataColumn(Uri contentUri, String selection, String[] selectionArgs) {
        String column = "_data";
        String[] projection = new String[]{column};
        Cursor cursor = null;

        try {
            cursor = this.context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Checks whether the app behind the current Binder call is an instant app. Its own UID asks
     * about this package, another UID is mapped to its package name first, and a UID with no name
     * gives false.
     */
    public boolean isCallingFromInstantApp()
    {
        if(Binder.getCallingUid() == android.os.Process.myUid())
        {
            return context.getPackageManager().isInstantApp();
        }
        else
        {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if(nameForUid != null)
            {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
    }

    /**
     * Builds, but does not show, a message dialog without the dialog_bg2 style, with a single OK
     * button whose listener adds nothing to the dialog closing.
     */
    public AlertDialog showResponseDialog(String message)
    {
        String message_ = message;
        AlertDialog.Builder builder;
        // A failure on the icon path falls back to the same dialog without an icon.
        try
        {
            Drawable drawable = StorageHelper.getDrawableCompat(context, R.drawable.ic_dialog_info);
            builder = new AlertDialog.Builder(context);
            builder.setIcon(drawable);
            builder.setTitle(R.string.response);
            builder.setCancelable(false);
            builder.setNeutralButton(android.R.string.ok, new NoOpClickListener2());
        }
        catch(Exception e)
        {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.response);
            builder.setCancelable(false);
            builder.setNeutralButton(android.R.string.ok, new NoOpClickListener2());
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View MAIN_DIALOG = inflater.inflate(R.layout.dialog_response,null);
        builder.setView(MAIN_DIALOG);

        TextView responseMessage = MAIN_DIALOG.findViewById(R.id.tv_dialog_response);
        responseMessage.setText(message_);

        return builder.create();
    }
}
