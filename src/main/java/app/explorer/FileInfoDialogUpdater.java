/*
 * Swaps a file-info dialog from its scanning layout to its result layout and fills in the totals
 * held in the static FileInfoDialogs counters totalDirs, totalFiles and totalSize. The constructor
 * used fixes the mode and the payload type: a list of selected files gives mode 0 and a single
 * FileModel gives mode 1, and run casts payload by mode. Because run reads the counters when it
 * executes, it must be posted only after the scan has filled them. As it changes views, it has to
 * run on the UI thread.
 */
package app.explorer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import app.format.SizeFormatter;
import app.model.FileModel;
import app.util.StorageHelper;
import de.melrario.powerftp.R;

import java.util.ArrayList;

public final class FileInfoDialogUpdater implements Runnable {

    public final LinearLayout llScanning;
    public final LinearLayout llDone;
    public final TextView filenameTitle;
    public final TextView filenameView;
    /**
     * Holds the ArrayList in mode 0 and the FileModel in mode 1. Each constructor pairs the two,
     * so the cast in run never meets the other type.
     */
    public final Object payload;
    public final TextView totalSubDirsTitle;
    public final TextView totalSubFilesTitle;
    public final TextView totalSizeTitle;
    public final TextView totalSubDirsView;
    public final TextView totalSubFilesView;
    public final TextView totalSizeView;
    public final MaterialDialog dialog;
    // 0: several selected files, 1: a single file
    public final int mode;

    /**
     * Multi-selection form, which sets mode 0. The dialog comes fourth here but last in the
     * single-file constructor, so check the argument order when switching between them.
     */
    public FileInfoDialogUpdater(LinearLayout llScanning, LinearLayout llDone, TextView filenameTitle,
            MaterialDialog dialog, TextView filenameView, ArrayList selectedFiles,
            TextView totalSubDirsTitle, TextView totalSubFilesTitle, TextView totalSizeTitle,
            TextView totalSubDirsView, TextView totalSubFilesView,
            TextView totalSizeView) {
        mode = 0;
        this.llScanning = llScanning;
        this.llDone = llDone;
        this.filenameTitle = filenameTitle;
        this.dialog = dialog;
        this.filenameView = filenameView;
        payload = selectedFiles;
        this.totalSubDirsTitle = totalSubDirsTitle;
        this.totalSubFilesTitle = totalSubFilesTitle;
        this.totalSizeTitle = totalSizeTitle;
        this.totalSubDirsView = totalSubDirsView;
        this.totalSubFilesView = totalSubFilesView;
        this.totalSizeView = totalSizeView;
    }

    /**
     * Single-file form, which sets mode 1 with the FileModel as payload.
     */
    public FileInfoDialogUpdater(LinearLayout llScanning, LinearLayout llDone, TextView filenameTitle,
            TextView filenameView, FileModel fileModel,
            TextView totalSubDirsTitle, TextView totalSubFilesTitle, TextView totalSizeTitle,
            TextView totalSubDirsView, TextView totalSubFilesView, TextView totalSizeView,
            MaterialDialog dialog) {
        mode = 1;
        this.llScanning = llScanning;
        this.llDone = llDone;
        this.filenameTitle = filenameTitle;
        this.filenameView = filenameView;
        payload = fileModel;
        this.totalSubDirsTitle = totalSubDirsTitle;
        this.totalSubFilesTitle = totalSubFilesTitle;
        this.totalSizeTitle = totalSizeTitle;
        this.totalSubDirsView = totalSubDirsView;
        this.totalSubFilesView = totalSubFilesView;
        this.totalSizeView = totalSizeView;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Both modes first hide llScanning and show llDone, so the scanning layout is gone before
        // any later step runs.
        switch (mode) {
            case 0: {
                ArrayList<?> selectedFiles = (ArrayList) payload;
                llScanning.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);
                RemoteFileInfoHelper helper = FileInfoDialogs.scanState;
                String lastPath = StorageHelper.lastPath;
                // With at least one directory in the totals, all three rows stay visible. For
                // example, 3 selected items holding 2 directories and 10 files show 3, 2 and 10,
                // plus the formatted size.
                if (FileInfoDialogs.totalDirs > 0) {
                    filenameTitle.setText(dialog.getContext().getText(R.string.dialog_fileinfo0));
                    filenameView.setText(String.valueOf(selectedFiles.size()));
                    totalSubDirsTitle.setVisibility(View.VISIBLE);
                    totalSubFilesTitle.setVisibility(View.VISIBLE);
                    totalSizeTitle.setVisibility(View.VISIBLE);
                    totalSubDirsView.setText(String.valueOf(FileInfoDialogs.totalDirs));
                    totalSubFilesView.setText(String.valueOf(FileInfoDialogs.totalFiles));
                    totalSizeView.setText(SizeFormatter.formatSize(FileInfoDialogs.totalSize));
                } else {
                    // With no directories, the count and size are filled in first. The directory
                    // and file rows, along with the line2 and line3 views, are then hidden,
                    // leaving only the item count and total size.
                    filenameTitle.setText(dialog.getContext().getText(R.string.dialog_fileinfo0));
                    filenameView.setText(String.valueOf(selectedFiles.size()));
                    totalSubDirsTitle.setVisibility(View.VISIBLE);
                    totalSubFilesTitle.setVisibility(View.VISIBLE);
                    totalSizeTitle.setVisibility(View.VISIBLE);
                    totalSubDirsView.setText(String.valueOf(FileInfoDialogs.totalFiles));
                    totalSubFilesView.setText(String.valueOf(FileInfoDialogs.totalDirs));
                    totalSizeView.setText(SizeFormatter.formatSize(FileInfoDialogs.totalSize));
                    // line2 and line3 are looked up in the dialog's custom view on each run. They
                    // must exist there, or findViewById returns null and setVisibility below
                    // throws NullPointerException.
                    View line2View = DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.line2);
                    View line3View = DialogCustomViewExtKt.getCustomView(dialog)
                            .findViewById(com.airbnb.lottie.R.id.line3);
                    totalSubDirsTitle.setVisibility(View.GONE);
                    totalSubFilesTitle.setVisibility(View.GONE);
                    totalSubFilesView.setVisibility(View.GONE);
                    totalSubDirsView.setVisibility(View.GONE);
                    line2View.setVisibility(View.GONE);
                    line3View.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                FileModel fileModel = (FileModel) payload;
                llScanning.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);
                filenameTitle.setVisibility(View.VISIBLE);
                filenameView.setText(fileModel.name);
                // A directory shows its subdirectory count, file count and total size from the
                // static counters.
                if (fileModel.isDirectory) {
                    totalSubDirsTitle.setVisibility(View.VISIBLE);
                    totalSubFilesTitle.setVisibility(View.VISIBLE);
                    totalSizeTitle.setVisibility(View.VISIBLE);
                    totalSubDirsView.setText(String.valueOf(FileInfoDialogs.totalDirs));
                    totalSubFilesView.setText(String.valueOf(FileInfoDialogs.totalFiles));
                    totalSizeView.setText(SizeFormatter.formatSize(FileInfoDialogs.totalSize));
                } else {
                    // A plain file needs no scan totals. The count rows are hidden, and the size
                    // row is relabelled with dialog_fileinfo5 and shows the already formatted
                    // fileModel.size.
                    View line2View = DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.line2);
                    View line3View = DialogCustomViewExtKt.getCustomView(dialog)
                            .findViewById(com.airbnb.lottie.R.id.line3);
                    totalSubDirsTitle.setVisibility(View.GONE);
                    totalSubFilesTitle.setVisibility(View.GONE);
                    totalSubFilesView.setVisibility(View.GONE);
                    totalSubDirsView.setVisibility(View.GONE);
                    line2View.setVisibility(View.GONE);
                    line3View.setVisibility(View.GONE);
                    try {
                        totalSizeTitle.setText(dialog.getContext().getText(R.string.dialog_fileinfo5));
                        totalSizeView.setText(fileModel.size);
                        totalSizeTitle.setVisibility(View.VISIBLE);
                        totalSizeTitle.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // A failure while relabelling is printed and swallowed. The size row stays
                        // as it was, and the rows above stay hidden.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
