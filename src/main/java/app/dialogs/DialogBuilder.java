/*
 * Creates the views of a progress dialog in code and keeps each one in a public field, so the
 * caller can update the status, detail and message lines after create returns. The constructor
 * only stores the context. create must run before any view field is read, because those fields
 * stay null until then, and each further call replaces them with new views.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.melrario.powerftp.R;
import ui.LoadingDialog;

/**
 * Builds the progress dialog shown while a connection is tested or a folder is searched: a
 * spinner, a status line (first "Connecting…", then the path being searched), a detail line for
 * the search query and a message line that takes the spinner's place when a search finds nothing.
 * The detail and message lines stay hidden until the caller shows them.
 */
public final class DialogBuilder {
    public final Context context;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView detailView;
    public TextView messageView;
    public AlertDialog dialog;
    /** For a countdown dialog: the Notifier fired when the countdown ends, and the view showing the seconds left. */
    public Object notifier;
    public Object countdownView;

    /**
     * The style argument is the only one callers pass (10) and selects this progress layout.
     */
    public DialogBuilder(Context context, int style) {
        this.context = context;
    }

    public LoadingDialog create() {
        // Twenty density-independent pixels converted to pixels: at a density of 2.0 this gives 40
        // px of padding on every side.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        this.progressBar = new ProgressBar(context);
        this.statusText = new TextView(context);
        this.statusText.setText(R.string.connecting);
        this.detailView = new TextView(context);
        this.detailView.setVisibility(View.GONE);
        this.messageView = new TextView(context);
        this.messageView.setVisibility(View.GONE);
        // Children stack top to bottom in the order they are added, so the spinner sits above the
        // status, detail and message lines.
        layout.addView(this.progressBar);
        layout.addView(this.statusText);
        layout.addView(this.detailView);
        layout.addView(this.messageView);
        LoadingDialog loading = new LoadingDialog(context);
        loading.setView(layout);
        loading.setCancelable(true);
        this.dialog = loading;
        return loading;
    }
}
