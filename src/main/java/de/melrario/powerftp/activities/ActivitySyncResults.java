/*
 * Shows the outcome of the last sync run, taken from the shared AppState2 singleton: its lastName
 * string is shown as the finish time and its entries list as the transferred items. onCreate fills
 * in the toolbar, a summary line and the results text. The save button is revealed only when at
 * least one entry exists, and its clicks go to an ExplorerAdapterHolder built with that same list.
 */
package de.melrario.powerftp.activities;

import androidx.appcompat.app.AppCompatDelegate;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.Subscribe;
import app.explorer.ExplorerAdapterHolder;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;


import java.util.ArrayList;


import org.greenrobot.eventbus.ThreadMode;

public class ActivitySyncResults extends BaseActivity {

    /**
     * Assigned and made visible only when the result list has entries, so it stays null otherwise;
     * that null decides below whether a click listener is attached.
     */
    public Button saveResultButton;
    /**
     * Holds the combined time-and-count text, and stays empty unless there is both a finish time
     * and at least one entry.
     */
    public String syncSummary = "";

    public Resources res;
    public Context context;

    static {
        int delegateExecutor = AppCompatDelegate.getDefaultNightMode();
        boolean tintResourcesState = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!AppState2.getInstance().isPro) {
            finish();
        }
        
        setContentView(de.melrario.powerftp.R.layout.activity_sync_results);
        
        context = getBaseContext();
        res = context.getResources();
        
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "ActivitySyncResults");

        // Toolbar
        Toolbar toolbar = findViewById(de.melrario.powerftp.R.id.toolbar);
        toolbar.setTitle(de.melrario.powerftp.R.string.app_name);
        // For pro users the app_name title set just above is replaced with app_name_pro.
        if (AppState2.getInstance().isPro) {
            toolbar.setTitle(de.melrario.powerftp.R.string.app_name_pro);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);

        // Set sync status text when activity opens
        toolbar.setSubtitle(res.getString(de.melrario.powerftp.R.string.sync_results0));

        String syncFinishedTime = AppState2.getInstance().lastName;
        // The shared entries must be an ArrayList or null, because this cast throws
        // ClassCastException for any other list type.
        ArrayList<String> syncResults = (ArrayList<String>) AppState2.getInstance().entries;
        
        // Set sync finished time
        if(!TextUtils.isEmpty(syncFinishedTime)) {
            TextView tvSyncFinishedTime = findViewById(de.melrario.powerftp.R.id.tv_sync_finished_time);
            if(syncResults != null && syncResults.size() > 0) {
                 // Example: a finish time of "12:00" with 3 entries gives "12:00", a line break,
                 // then "3 " followed by the files-transferred text.
                 syncSummary = syncFinishedTime + "\n" + syncResults.size()+ " " + res.getString(de.melrario.powerftp.R.string.sync_result_files_transferred);
                 tvSyncFinishedTime.setText(syncSummary);
            } else {
                 tvSyncFinishedTime.setText(syncFinishedTime);
            }
        }

        if (syncResults != null) {
            TextView tv = findViewById(de.melrario.powerftp.R.id.tv_sync_results);
            StringBuilder sb = new StringBuilder();
            // An empty list shows the sync_results1 message and keeps the save button hidden,
            // while a null list leaves tv_sync_results untouched.
            if (syncResults.size() < 1) {// If nothing was synchronized
                sb.append(res.getString(de.melrario.powerftp.R.string.sync_results1));
            } else {
                // Show save button
                saveResultButton = findViewById(de.melrario.powerftp.R.id.sync_save_result_btn);
                saveResultButton.setVisibility(View.VISIBLE);

                // Each entry is wrapped in line breaks, so entries a and b become "\na\n\nb\n",
                // with a blank line between items.
                for (int i = 0; i < syncResults.size(); i++) sb.append("\n").append(syncResults.get(i)).append("\n");
            }
            tv.setText(sb);
        }
        

        // saveResultButton is non-null only when entries were found, so the listener is attached
        // only in that case.
        if (saveResultButton != null) {
            saveResultButton.setOnClickListener(new ExplorerAdapterHolder(this, 2, syncResults));
        }
    }

    // Shows the soft keyboard when the view takes focus
    public void requestFocus(View view) {
        // The keyboard mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean eventBoolean) {
        if (eventBoolean) {
            throw null;
        }
    }
    
    @Override public final void onDestroy() {
        super.onDestroy();
    }
}
