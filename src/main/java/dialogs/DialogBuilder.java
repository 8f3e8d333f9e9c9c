/*
 * A plain holder passed along with one download. The two raw lists are kept by reference, so later
 * changes to them show through here.
 */
package dialogs;

import android.app.Activity;

import java.util.ArrayList;

/**
 * One download from the FTP explorer: the screen, the local target files, the remote entries and
 * the local folder they go to.
 */
public final class DialogBuilder {
    public final Activity activity;
    public final ArrayList selectedNames;
    public final ArrayList selectedPaths;
    public final String localDir;

    public DialogBuilder(Activity activity, ArrayList selectedNames, ArrayList selectedPaths, String localDir) {
        this.activity = activity;
        this.selectedNames = selectedNames;
        this.selectedPaths = selectedPaths;
        // localDir is stored as given, with no check for null.
        this.localDir = localDir;
    }
}
