/*
 * Shows the results of a remote search left in the AppState2 singleton, FTP results in
 * ftpSearchResults and SFTP results in properties, each a map from a remote file entry to its
 * path. The "type" extra picks the branch: onCreate fills a SearchResultAdapter or
 * SftpResultAdapter with parallel path and entry lists, works out night mode from preferences and
 * registers this activity as the adapter's listener. returnSearchResult writes the chosen paths
 * back into AppState2 and finishes. onDestroy clears both maps, so a set of results can be shown
 * only once, and a recreated activity posts an error task instead of rebuilding the list.
 */
package de.melrario.powerftp.activities;

import androidx.appcompat.app.AppCompatDelegate;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;

import com.jcraft.jsch.ChannelSftp;

import app.adapters.SearchResultAdapter;
import app.adapters.SearchResultListener;
import app.adapters.SftpResultAdapter;


import app.crashreport.StatusBarTinter;

import java.util.Map;
import java.util.Set;


import tasks.UiTask;

import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;

public class ActivitySearchResults extends BaseActivity implements SearchResultListener {
    // Touches AppCompat statics so their classes get initialized
    static {
        int delegateState = AppCompatDelegate.getDefaultNightMode();
        boolean vectorFlag = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
    }

    public SearchResultAdapter adapter;
    /**
     * True when type equals "SFTP" in any case; selects the SftpResultAdapter branch.
     */
    public boolean useSshAdapter;
    public RecyclerView resultsList;
    public LinearLayoutManager layoutManager;
    /**
     * Read from the "type" extra or from saved state; it must be present, since equalsIgnoreCase
     * is called on it without a null check.
     */
    public String type;
    public Context context;
    public Resources resources;
    public Toolbar toolbar;
    
    public ActivitySearchResults() {
        java.util.ArrayList paths = new java.util.ArrayList();
        java.util.ArrayList results = new java.util.ArrayList();
        this.useSshAdapter = false;
    }
    
    @Override
    public final boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }
    
    /**
     * Publishes the local path, the remote path and a flag saying a result exists to AppState2
     * before finishing, so whatever reads them after this activity closes finds all three set.
     */
    public final void returnSearchResult(String path, String localPath) {
        AppState2.getInstance().searchResultLocalPath = localPath;
        AppState2.getInstance().hasSearchResult = true;
        AppState2.getInstance().searchResultPath = path;
        this.finish();
    }
    
    @Override
    public final void onBackPressed() {
        this.closeActivity();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(de.melrario.powerftp.R.layout.activity_search_results);
        // The application context supplies resources and the "settings" preferences for both
        // adapters.
        this.context = this.getApplicationContext();
        this.resources = this.context.getResources();
        this.toolbar = (Toolbar) this.findViewById(de.melrario.powerftp.R.id.toolbar_results);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().show();
        this.getSupportActionBar().setElevation(0.0f);
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "Search_Results");
        this.toolbar.setTitle(de.melrario.powerftp.R.string.app_name);
        // The pro title replaces the plain app name set just above.
        if (AppState2.getInstance().isPro) {
            this.toolbar.setTitle(de.melrario.powerftp.R.string.app_name_pro);
        }
        
        String searchResults = this.resources.getString(de.melrario.powerftp.R.string.activity_search_results);
        this.toolbar.setSubtitle(searchResults);
        
        try {
            this.getWindow().setBackgroundDrawableResource(de.melrario.powerftp.R.drawable.navigation_drawer_bg);
        } catch (Exception e) {
        }
        
        Context context = this.context;
        Window window = this.getWindow();
        View decor = window.getDecorView();
        StatusBarTinter statusBar = new StatusBarTinter(context, decor);
        statusBar.apply();
        
        // On recreation only the type is restored; the previous instance's onDestroy has already
        // cleared both result maps, so an error task is posted and the list is never built.
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString("type");
            if (this.type.equalsIgnoreCase("SFTP")) {
                this.useSshAdapter = true;
            }
            UiThread.runOnUiThread(new UiTask(this, 17, "Could not display the files."));
            return;
        }

        Intent intent = this.getIntent();
        String type = intent.getStringExtra("type");
        this.type = type;
        AppState2.getInstance();
        
        if (this.type.equalsIgnoreCase("SFTP")) {
            this.useSshAdapter = true;
        }

        this.resultsList = (RecyclerView) this.findViewById(de.melrario.powerftp.R.id.rv_search_results);
        
        // FTP branch: a null map, e.g. after an earlier instance was destroyed, posts UiTask 17
        // with an error message and stops.
        if (!this.useSshAdapter) {
            Map results = AppState2.getInstance().ftpSearchResults;
            if (results == null) {
                UiThread.runOnUiThread(new UiTask(this, 17, "Could not display the files."));
                return;
            }
        
            Context context_local = this.context;
            SearchResultAdapter newAdapter = new SearchResultAdapter();
            newAdapter.paths = new java.util.ArrayList();
            newAdapter.results = new java.util.ArrayList();
            newAdapter.nightMode = false;
            newAdapter.context = context_local;
        
            Set keySet = results.entrySet();
            // Both casts happen before either add, so an entry with a wrong key or value type is
            // skipped whole and paths[i] always belongs to results[i]; the order follows the map's
            // iteration order.
            for (Object entryObj : keySet) {
                try {
                    Map.Entry entry = (Map.Entry) entryObj;
                    FTPFile file = (FTPFile) entry.getKey();
                    String value = (String) entry.getValue();
                    newAdapter.paths.add(value);
                    newAdapter.results.add(file);
                } catch (Exception e) {
                }
            }
        
            SharedPreferences prefs = context_local.getSharedPreferences("settings", 0);
            // night_mode defaults to 1: 1 means light and also sets AppCompat's default night mode
            // to 1, 2 means dark, -1 follows the system's night bits (uiMode & 48, 16 for day, 32
            // for night), and any other value stays light.
            int nightMode = prefs.getInt("night_mode", 1);
        
            if (nightMode != -1) {
                if (nightMode == 1) {
                    newAdapter.nightMode = false;
                    AppCompatDelegate.setDefaultNightMode(1);
                } else
                if (nightMode == 2) {
                    newAdapter.nightMode = true;
                }
            } else {
                int defaultMode = context_local.getResources().getConfiguration().uiMode & 48;
                if (defaultMode != 16) {
                    if (defaultMode == 32) {
                        newAdapter.nightMode = true;
                    }
                } else {
                    newAdapter.nightMode = false;
                }
            }
        
            // In dark mode a zero-saturation colour matrix gives the adapter a grayscale filter.
            if (newAdapter.nightMode) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.0f);
                newAdapter.grayFilter = new ColorMatrixColorFilter(colorMatrix);
            }
        
            this.adapter = newAdapter;
            this.layoutManager = new LinearLayoutManager(this);
            // Orientation 1 is vertical.
            this.layoutManager.setOrientation(1);
            this.resultsList.setLayoutManager(this.layoutManager);
            this.resultsList.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            this.adapter.listener = this;
            
            return;
        }

        // SFTP branch: the same steps as the FTP branch, keyed by ChannelSftp.LsEntry; a bad entry
        // prints its stack trace and is skipped.
        Map results = AppState2.getInstance().properties;
        if (results == null) {
            UiThread.runOnUiThread(new UiTask(this, 17, "Could not display the files."));
            return;
        }
        
        Context context_local = this.context;
        SftpResultAdapter newAdapter = new SftpResultAdapter();
        newAdapter.paths = new java.util.ArrayList();
        newAdapter.entries = new java.util.ArrayList();
        newAdapter.nightMode = false;
        newAdapter.context = context_local;
        
        Resources resources = context_local.getResources();
        
        Set keySet = results.entrySet();
        for (Object entryObj : keySet) {
            try {
            
                Map.Entry entry = (Map.Entry) entryObj;
                ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) entry.getKey();
                String value = (String) entry.getValue();
                newAdapter.paths.add(value);
                newAdapter.entries.add(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        SharedPreferences prefs = context_local.getSharedPreferences("settings", 0);
        int nightMode = prefs.getInt("night_mode", 1);
        
        if (nightMode != -1) {
            if (nightMode == 1) {
                newAdapter.nightMode = false;
                AppCompatDelegate.setDefaultNightMode(1);
            } else
            if (nightMode == 2) {
                newAdapter.nightMode = true;
            }
        } else {
            int defaultMode = context_local.getResources().getConfiguration().uiMode & 48;
            if (defaultMode != 16) {
                if (defaultMode == 32) {
                    newAdapter.nightMode = true;
                }
            } else {
                newAdapter.nightMode = false;
            }
        }
        
        if (newAdapter.nightMode) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            newAdapter.grayFilter = new ColorMatrixColorFilter(colorMatrix);
        }
        
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(1);
        this.resultsList.setLayoutManager(this.layoutManager);
        // This adapter is attached only to the RecyclerView; the adapter field stays null on this
        // branch.
        this.resultsList.setAdapter(newAdapter);
        newAdapter.notifyDataSetChanged();
        newAdapter.listener = this;
        return;
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing both maps leaves the next launch with nothing to show unless fresh results are
        // stored first.
        AppState2.getInstance().properties = null;
        AppState2.getInstance().ftpSearchResults = null;
    }
    
    @Override
    public final void onPause() {
        super.onPause();
    }
    
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved, but onCreate reads back only "type" and derives useSshAdapter
        // from it again.
        outState.putBoolean("use_ssh_adapter", this.useSshAdapter);
        outState.putString("type", this.type);
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }
    
    @Override
    public final void onStop() {
        super.onStop();
    }
}
