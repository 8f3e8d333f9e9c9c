/*
 * Runs one of three jobs for the local file browser, chosen by mode, with the string field as
 * input. Mode 0 shows the string in a custom toast and mode 1 shows it in an alert dialog on the
 * app's current activity. Any other mode treats the string as a directory path. It resolves a
 * trailing "/..", lists the directory, adds up the file sizes, sorts the entries, puts storage
 * roots and a parent entry at the top, and hands the list to the main thread. That path reads and
 * writes the activity's currentPath, lastPath and running size total.
 */
package app.explorer;

import tasks.UiTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.Callback;
import app.crashreport.StatusBarTinter;
import app.format.SizeFormatter;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import filesort.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class LocalExplorerHolder implements Runnable {
    public final int mode;
    public final LocalExplorerActivity activity;
    public final String path;

    public LocalExplorerHolder(LocalExplorerActivity localExplorerActivity, String path, int mode) {
        this.mode = mode;
        this.activity = localExplorerActivity;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        LocalExplorerActivity localExplorerActivity = this.activity;
        String value = this.path;
        switch (mode) {
            case 0:
                // Null or empty text shows no toast.
                if (!TextUtils.isEmpty(value)) {
                    View inflate = localExplorerActivity.getLayoutInflater().inflate(R.layout.toast_custom, (ViewGroup) localExplorerActivity.findViewById(R.id.custom_toast_container));
                    ((TextView) inflate.findViewById(com.airbnb.lottie.R.id.text)).setText(value);
                    Toast toast = new Toast(localExplorerActivity.appContext);
                    // Gravity 17 is Gravity.CENTER, and the y offset of -100 lifts the toast above
                    // centre. Duration 0 is Toast.LENGTH_SHORT.
                    toast.setGravity(17, 0, -100);
                    toast.setDuration(0);
                    toast.setView(inflate);
                    toast.show();
                    return;
                }
                return;
            case 1:
                LocalFileMenuHandler fileTypeRegistry = LocalExplorerActivity.menuHandler;
                App app = localExplorerActivity.app;
                // The dialog is attached to the app's current activity, so it appears on whichever
                // screen is in front. An exception while showing it is swallowed.
                StatusBarTinter statusBarTinter = new StatusBarTinter(App.getInstance().currentActivity, new Callback(14, this));
                try {
                    statusBarTinter.showAlertDialog(value).show();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                // Example: with lastPath "/sdcard/Music" and value "/sdcard/Music/..", the value
                // contains lastPath, so "/Music/.." is removed and the result is "/sdcard". If the
                // value does not contain lastPath, only the "/.." text is removed.
                if (value.endsWith("/..")) {
                    String lastPath = localExplorerActivity.lastPath;
                    File file = new File(lastPath);
                    if (value.contains(localExplorerActivity.lastPath)) {
                        localExplorerActivity.currentPath = value.replace(File.separator + file.getName() + "/..", "");
                    } else {
                        localExplorerActivity.currentPath = value.replace("/..", "");
                    }
                    // lastPath follows the resolved path, so the next "/.." step starts from the
                    // directory now shown.
                    localExplorerActivity.lastPath = localExplorerActivity.currentPath.replace("/..", "");
                } else {
                    localExplorerActivity.currentPath = value;
                }
                ArrayList arrayList = new ArrayList();
                String currentPath = localExplorerActivity.currentPath;
                File directory = new File(currentPath);
                // listFiles returns null for a path it cannot list. Both loops then add nothing
                // and the result holds only the entries added later.
                File[] listFiles = directory.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    for (File dirEntry : listFiles) {
                        if (dirEntry.isDirectory()) {
                            // Names starting with a dot are listed only while
                            // StorageHelper.sdCardGranted is true.
                            if (!StorageHelper.sdCardGranted) {
                                if (!dirEntry.getName().startsWith(".")) {
                                    arrayList.add(dirEntry);
                                }
                            } else {
                                arrayList.add(dirEntry);
                            }
                        }
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                if (listFiles != null && listFiles.length != 0) {
                    for (File fileEntry : listFiles) {
                        if (fileEntry.isFile()) {
                            if (!StorageHelper.sdCardGranted) {
                                if (!fileEntry.getName().startsWith(".")) {
                                    arrayList2.add(fileEntry);
                                    // lastClickTime is used here as a running byte total of the
                                    // listed files. This method only adds to it, so the shown
                                    // total includes whatever value it held before this run.
                                    long total = localExplorerActivity.lastClickTime;
                                    localExplorerActivity.lastClickTime = fileEntry.length() + total;
                                }
                            } else {
                                arrayList2.add(fileEntry);
                                long total = localExplorerActivity.lastClickTime;
                                localExplorerActivity.lastClickTime = fileEntry.length() + total;
                            }
                        }
                    }
                }
                // Directories come before files at this point. The comparator below may change
                // that order.
                arrayList.addAll(arrayList2);
                localExplorerActivity.pathText.setText(currentPath);
                // A total of zero leaves the size label empty instead of showing a formatted zero.
                if (localExplorerActivity.lastClickTime != 0) {
                    localExplorerActivity.filesSizeText.setText(String.valueOf(SizeFormatter.format(localExplorerActivity.lastClickTime)));
                } else {
                    localExplorerActivity.filesSizeText.setText("");
                }
                // sortMode values 0 to 3 each sort with FileComparator using that key and the
                // activity's ascending and folders-first flags. Any other value keeps the
                // directories-then-files order.
                if (localExplorerActivity.sortMode == 0) {
                    Collections.sort(arrayList, new FileComparator(0, localExplorerActivity.sortAscending, localExplorerActivity.sortFolderFirst));
                }
                if (localExplorerActivity.sortMode == 1) {
                    Collections.sort(arrayList, new FileComparator(1, localExplorerActivity.sortAscending, localExplorerActivity.sortFolderFirst));
                }
                if (localExplorerActivity.sortMode == 2) {
                    Collections.sort(arrayList, new FileComparator(2, localExplorerActivity.sortAscending, localExplorerActivity.sortFolderFirst));
                }
                if (localExplorerActivity.sortMode == 3) {
                    Collections.sort(arrayList, new FileComparator(3, localExplorerActivity.sortAscending, localExplorerActivity.sortFolderFirst));
                }
                // At the external storage root, when no custom root is used, each storage
                // directory is inserted at index 0. They therefore appear above the sorted list in
                // reverse storageDirs order. summary ends up holding the last one found to be a
                // directory.
                if (!localExplorerActivity.useCustomRoot && localExplorerActivity.externalStorageRoot.equals(localExplorerActivity.currentPath)) {
                    for (File storageDir : (ArrayList<File>) localExplorerActivity.storageDirs) {
                        if (storageDir.isDirectory()) {
                            arrayList.add(0, storageDir);
                            AppState2.getInstance().summary = storageDir.getAbsolutePath();
                        }
                    }
                }
                if (localExplorerActivity.hasParentPath && !localExplorerActivity.currentPath.equalsIgnoreCase(localExplorerActivity.externalStorageRoot)) {
                    // ".." is inserted at index 0 after the storage roots, so when it is present
                    // it is always the first entry. It is left out at the external storage root.
                    arrayList.add(0, new File(".."));
                }
                // The finished list goes to the main thread in a UiTask of kind 19.
                UiThread.runOnMainThread(new UiTask(this, 19, arrayList));
                return;
        }
    }
}
