/*
 * Editor screen that opens the file given by the intent's data URI, optionally with new text from
 * the "newFileText" extra, and loads it on a background task. It registers on the default EventBus
 * for sticky Boolean and String events: true hides the placeholder layout, and "close_editor"
 * closes the screen. It also listens for the app-internal "out_of_memory_error" broadcast through
 * an ExplorerReceiver. Both registrations are undone in onDestroy.
 */
package de.melrario.powerftp.activities;

import androidx.appcompat.app.AppCompatDelegate;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import app.explorer.EditorFlagSetter;
import app.file.FileSession;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.receiver.ExplorerReceiver;
import app.storage.UiThread;
import app.crashreport.StatusBarTinter;
import app.tasks3.CodedTask;
import app.util.AppState;
import app.util.AppState2;

import fileuri.EditorDocument;
import app.net.UriPathResolver;



import org.greenrobot.eventbus.ThreadMode;

import androidx.core.splashscreen.SplashScreen;

import shared.turboeditor.home.MainActivityEditor;

public class FileEditorActivity extends MainActivityEditor {

    /**
     * Set to this activity in onCreate before the file is opened.
     */
    public FileEditorActivity editor;
    public Uri fileUri;
    public LinearLayout placeholderLayout;
    public ExplorerReceiver outOfMemoryReceiver;

    static {
        int delegateExecutor = AppCompatDelegate.getDefaultNightMode();
        boolean tintResourcesState = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean eventBoolean) {
        // Because the subscription is sticky, the most recently posted Boolean is also delivered
        // right at registration, not only later posts.
        if (eventBoolean)
            placeholderLayout.setVisibility(View.GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String eventString) {
        if (eventString != null && eventString.equals("close_editor"))
            finish();
    }
    
    @Override public final void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        try {
            // skipNextAd stays true from a configuration change until the next onResume clears it,
            // and CodedTask 25 runs 666 ms later on this thread's Handler.
            AppState.skipNextAd = true;
            new Handler().postDelayed(new CodedTask(25, this), 666);
        } catch (Exception ignore) {}
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        try {
            // The splash screen must be installed before super.onCreate; a failure here is only
            // printed and startup continues.
            SplashScreen.installSplashScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        
        placeholderLayout = findViewById(de.melrario.powerftp.R.id.placeholder);
        // Pro users never see the placeholder; for others it is hidden only by a true Boolean
        // event.
        if (AppState2.getInstance().isPro) placeholderLayout.setVisibility(View.GONE);
        View rootView = getWindow().getDecorView();
        new StatusBarTinter(getApplicationContext(), rootView).initializeAds();
        
        // Get new file content
        String newStringContent = getIntent().getStringExtra("newFileText");
        
        // fileUri keeps its previous value (null on a fresh activity) when the intent has no data,
        // and handleOpen dereferences it.
        if (getIntent().getData() != null) {
            fileUri = getIntent().getData();
        }
        
        // "from_online" defaults to false, which selects local-file mode in handleOpen.
        boolean isOnline = getIntent().getBooleanExtra("from_online", false);
        
        editor = this;
        
        handleOpen(newStringContent, fileUri, isOnline, rootView);

        outOfMemoryReceiver = new ExplorerReceiver(this);
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the
        // receiver.
        registerReceiver(outOfMemoryReceiver, new IntentFilter(
                "out_of_memory_error"), RECEIVER_NOT_EXPORTED);
        
        try {
            // Any failure while dismissing the shared listHolder, such as none being set, is
            // ignored.
            AppState2.getInstance().listHolder.dismiss();
        } catch (Exception ignore) {}
    }

    /**
     * Records the current path in FileSession, builds an EditorDocument from fileUri with its
     * resolved file path and display name, and hands it to an EditorFlagSetter on a background
     * thread. The mode is 1 for local files and 0 for online ones.
     */
    private void handleOpen(String stringContent, Uri uri, boolean isOnline, View view) {
        final FileEditorActivity context = this;
        
        FileSession.getInstance().currentPath = fileUri.getPath();
        var currentOpenedFile = new EditorDocument(fileUri, UriPathResolver.getFilePath(context, fileUri), UriPathResolver.getDisplayName(this, fileUri));
        
        if (!isOnline) {
            UiThread.runInBackground(new EditorFlagSetter(context, currentOpenedFile, stringContent, 1));
        } else {
            UiThread.runInBackground(new EditorFlagSetter(context, currentOpenedFile, stringContent, 0));
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers the case where onCreate ended before the receiver was registered.
        if (outOfMemoryReceiver != null) unregisterReceiver(outOfMemoryReceiver);
    }
    
    @Override public final void onResume() {
        super.onResume();
        // Clears the flag set in onConfigurationChanged once the screen is back in front.
        AppState.skipNextAd = false;
    }
}
