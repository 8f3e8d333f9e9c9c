/*
 * Runs one of three jobs, picked by taskType, on the three untyped objects it holds. Type 27
 * builds a map from each file's name to a FileIcon whose drawable is chosen by the file's
 * extension. Type 28 writes upload progress text into views reached through an UploadTask, then
 * counts its remaining files down. Any other type copies settings flags from the activity of a
 * SettingsLoadTask into its switches and timeout field. Each branch casts the held objects to the
 * types it needs, so the objects passed in must match the chosen type.
 */
package app.tasks4;

import android.content.Context;
import android.widget.Button;



import app.explorer.SettingsLoadTask;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.UploadTask;








import icons.FileIcon;


import app.explorer.ButtonClickListener;



import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;








/**
 * Runnable that runs one of several small tasks, selected by {@link #taskType},
 * on the three objects it was created with.
 */
public final class FileTask implements Runnable {
    /**
     * Selects the branch in run: 27 and 28 have their own cases, and every other value falls to
     * the settings branch. It is not final, so it can be changed before run is called.
     */
    public int taskType;
    /**
     * The meaning of first, second and third depends on taskType. For 27 they are the result map,
     * the Context and the file list. For 28 they are a text prefix, the File being sent and the
     * UploadTask. The settings branch reads only third.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Takes its arguments in the order third, first, second, so the object meant for third must be
     * passed first.
     */
    public FileTask(Object third, Object first, Object second, int taskType) {
        this.taskType = taskType;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    public FileTask(Object first, Object second, Object third, int taskType, int marker) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    /**
     * Sets up the icon task: first is a new empty HashMap that run fills, second is the Context
     * used to load drawables, and third is the list of File objects. The map is complete only
     * after run returns.
     */
    public FileTask(Context context, ArrayList arrayList) {
        this.taskType = 27;
        this.first = new HashMap();
        this.second = context;
        this.third = arrayList;
    }
    @Override
    public final void run() {
        switch (this.taskType) {
            case 27:
                try {
                    for (int i = 0; i < ((ArrayList) this.third).size(); i++) {
                        File file2 = (File) ((ArrayList) this.third).get(i);
                        // A fresh FileIcon is made for each file and stored under the file's name
                        // at the end of the loop. Files with the same name keep only the later
                        // entry, and an empty list leaves the map empty.
                        FileIcon fileIcon = new FileIcon();
                        try {
                            // lastIndexOf returns -1 when the name has no dot, so the whole name
                            // becomes the extension: "photo.JPG" gives "JPG", while "README" gives
                            // "README".
                            String substring = file2.getName().substring(file2.getName().lastIndexOf(".") + 1);
                            fileIcon.extension = substring;
                            // The drawable name is derived only for extensions whose upper-case
                            // form is in iconExtensions: "JPG" loads "ic_file_jpg". Everything else
                            // gets the blank icon.
                            if (Arrays.asList(StorageHelper.iconExtensions).contains(substring.toUpperCase())) {
                                int identifier = ((Context) this.second).getResources().getIdentifier("ic_file_" + fileIcon.extension.toLowerCase(), "drawable", ((Context) this.second).getPackageName());
                                fileIcon.drawable = StorageHelper.getDrawableCompat((Context) this.second, identifier);
                            } else {
                                fileIcon.drawable = StorageHelper.getDrawableCompat((Context) this.second, R.drawable.ic_file_blank);
                            }
                        } catch (Exception unused) {
                            // Any failure while resolving the icon falls back to an empty
                            // extension and the blank icon, so one bad file still gets an entry in
                            // the map.
                            fileIcon.extension = "";
                            fileIcon.drawable = StorageHelper.getDrawableCompat((Context) this.second, R.drawable.ic_file_blank);
                        }
                        ((Map) this.first).put(file2.getName(), fileIcon);
                    }
                    return;
                } catch (Exception e5) {
                    // An exception outside the per-file catch, such as a failed cast, ends the
                    // loop, leaving the map with only the entries added so far.
                    e5.printStackTrace();
                    return;
                }
            case 28:
                try {
                    UploadTask uploadTask = (UploadTask) this.third;
                    // The file-name label shows the prefix held in first, followed by the name of
                    // the File held in second.
                    uploadTask.fileListener.fileNameText.setText(((String) this.first) + ((File) this.second).getName());
                    StringBuilder sb3 = new StringBuilder();
                    UploadTask uploadTask2 = (UploadTask) this.third;
                    // The remaining-files message is the resource text followed by totalFiles
                    // before this call decrements it. With totalFiles at 3, the label shows 3 and
                    // the count then drops to 2.
                    sb3.append(uploadTask2.context.getResources().getString(R.string.alert_dialog_upload_remaining_files));
                    sb3.append(((UploadTask) this.third).totalFiles);
                    uploadTask2.message = sb3.toString();
                    UploadTask uploadTask3 = (UploadTask) this.third;
                    // The UploadTask's status is appended after the stored message.
                    uploadTask3.fileListener.remainingFilesText.setText(uploadTask3.message + ((UploadTask) this.third).status);
                    ((UploadTask) this.third).totalFiles--;
                    return;
                } catch (Exception e6) {
                    // A failure before the decrement, such as a missing view, is printed and
                    // leaves totalFiles unchanged.
                    e6.printStackTrace();
                    return;
                }
            default:
                // Unlike the other branches, this one has no try block, so a third that is not a
                // SettingsLoadTask throws out of run.
                ActivitySettings activitySettings = ((SettingsLoadTask) this.third).activity;
                if (activitySettings.hasSavedFingerprints) {
                    Button button = (Button) activitySettings.findViewById(R.id.btn_delete_saved_fingerprints);
                    // 0 is View.VISIBLE. The button and its two border views are shown only when
                    // fingerprints are saved; otherwise they are left as they were.
                    button.setVisibility(0);
                    ((SettingsLoadTask) this.third).activity.findViewById(R.id.btn_delete_saved_fingerprints_border_top).setVisibility(0);
                    ((SettingsLoadTask) this.third).activity.findViewById(R.id.btn_delete_saved_fingerprints_border_bottom).setVisibility(0);
                    // The listener receives this task, which gives it a path to the same
                    // SettingsLoadTask and its activity.
                    button.setOnClickListener(new ButtonClickListener(17, this));
                }
                // Each flag sets its switch in both directions, so a switch that is already on
                // gets turned off when its flag is false.
                if (((SettingsLoadTask) this.third).activity.showHiddenFiles) {
                    ((SettingsLoadTask) this.third).showHiddenFilesSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).showHiddenFilesSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.confirmDelete) {
                    ((SettingsLoadTask) this.third).confirmDeleteSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).confirmDeleteSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.keepScreenOn) {
                    ((SettingsLoadTask) this.third).keepScreenOnSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).keepScreenOnSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.passiveMode) {
                    ((SettingsLoadTask) this.third).passiveModeSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).passiveModeSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.showThumbnails) {
                    ((SettingsLoadTask) this.third).thumbnailsSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).thumbnailsSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.foldersFirst) {
                    ((SettingsLoadTask) this.third).foldersFirstSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).foldersFirstSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.showThumbnails) {
                    ((SettingsLoadTask) this.third).thumbnailsSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).thumbnailsSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.rememberLastPath) {
                    ((SettingsLoadTask) this.third).rememberPathSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).rememberPathSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.autoReconnect) {
                    ((SettingsLoadTask) this.third).autoReconnectSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).autoReconnectSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.wifiOnly) {
                    ((SettingsLoadTask) this.third).wifiOnlySwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).wifiOnlySwitch.setChecked(false);
                }
                // In test mode without pro, the hide_if_test section is set to View.GONE (8) and
                // the background transfers switch is left untouched. Otherwise the switch is on
                // only when both backgroundTransfers and isPro are true, so a non-pro user sees it
                // off even with the flag set.
                if (AppState2.getInstance().testMode && !AppState2.getInstance().isPro) {
                    ((SettingsLoadTask) this.third).activity.findViewById(R.id.hide_if_test).setVisibility(8);
                } else if (((SettingsLoadTask) this.third).activity.backgroundTransfers && AppState2.getInstance().isPro) {
                    ((SettingsLoadTask) this.third).backgroundTransfersSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).backgroundTransfersSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.overwriteExisting) {
                    ((SettingsLoadTask) this.third).overwriteSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).overwriteSwitch.setChecked(false);
                }
                if (((SettingsLoadTask) this.third).activity.fingerprintLogin) {
                    ((SettingsLoadTask) this.third).fingerprintLoginSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).fingerprintLoginSwitch.setChecked(false);
                }
                // Dark theme is the last switch set before the timeout field, which receives
                // connectionTimeout as decimal text via String.valueOf.
                if (((SettingsLoadTask) this.third).activity.darkTheme) {
                    ((SettingsLoadTask) this.third).darkThemeSwitch.setChecked(true);
                } else {
                    ((SettingsLoadTask) this.third).darkThemeSwitch.setChecked(false);
                }
                ((SettingsLoadTask) this.third).timeoutField.setText(String.valueOf(((SettingsLoadTask) this.third).activity.connectionTimeout));
                return;
        }
    }
}
