/*
 * Answers connectivity questions from the active network's capabilities, and starts the editor
 * activity for a local file. The three checks share one lookup that returns null when there is no
 * connectivity service, no active network or no capabilities for it, so each check answers false
 * in every one of those cases. The open method turns the file into a content Uri through
 * FileProvider and grants the editor read access to it.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.core.content.FileProvider;

import de.melrario.powerftp.activities.FileEditorActivity;

import java.io.File;

/**
 * Network state checks made before connecting, and opening a local file in the editor.
 */
public final class FileOpener {

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        // getNetworkCapabilities can itself return null for a network that has just gone away, and
        // callers treat that the same as having no network.
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    /**
     * True when a network is connected, whether or not it reaches the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        return capabilities(context) != null;
    }

    /**
     * True when the active network is validated as reaching the internet.
     */
    public static boolean hasInternetAccess(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Both capabilities are required, so a network that claims INTERNET but has not passed the
        // system's validation answers false.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Opens a local file in the app's editor, handed over as a content URI of the app's file
     * provider.
     */
    public static void open(Context context, File file) {
        Intent intent = new Intent(context, FileEditorActivity.class);
        // The authority is the package name plus .provider. It must match a declared FileProvider
        // whose paths cover the file, or getUriForFile throws IllegalArgumentException.
        intent.setData(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        intent.putExtra("newFileText", "");
        // NEW_TASK lets a non-activity context start the editor, and the read grant lets the
        // editor open the content Uri it receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
