/*
 * Tests the favourites screen against the static database. A local favourite inserted directly
 * must be listed with its name and path, and a tap must open the offline explorer at that folder.
 * Folders added from the explorer's menu must each become a favourite. @Before empties the
 * favourite table so counts start at zero. TemporaryFolder provides real folders that are removed
 * after each test.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import models.FavoriteEntity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job: a local favourite saved in the database is listed on the favourites screen and opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoritesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void noSavedFavorites() {
        // The database instance is static and may still hold favourites from an earlier test.
        for (FavoriteEntity favorite : AppDatabase.getDatabase().favoriteDao().getAll()) {
            AppDatabase.getDatabase().favoriteDao().deleteItemById(favorite.id);
        }
    }

    @Test
    public void savedFavoriteIsListedAndOpens() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        File folder = tmp.newFolder("docs");
        FavoriteEntity favorite = new FavoriteEntity();
        favorite.name = "Docs";
        favorite.host = "local";
        // The path is stored with a trailing slash; the explorer later reports its currentPath
        // without it.
        favorite.path = folder.getPath() + "/";
        favorite.serverId = -1;
        // The test treats these host, serverId and type values as a local favourite, which the tap
        // below must open in the offline explorer.
        favorite.type = 0;
        AppDatabase.getDatabase().favoriteDao().insertAll(favorite);

        // Opened directly: the drawer starts it with a plain intent behind MainActivity's licence
        // check.
        ActivityFavorites favorites = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        // Idling runs the list loading the screen posted to the main looper, before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = favorites.findViewById(R.id.listview_favorites);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built through the adapter because the ListView is never laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Docs", ((TextView) row.findViewById(R.id.textview_item_name)).getText().toString());
        assertEquals(favorite.path, ((TextView) row.findViewById(R.id.textview_item_path)).getText().toString());

        // A tap on a local favourite opens its folder in the offline explorer and closes the list.
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ActivityOfflineExplorer.class.getName(), opened.getComponent().getClassName());
        assertEquals(favorite.path, opened.getStringExtra("localpath"));
        assertTrue(favorites.isFinishing());

        ActivityOfflineExplorer explorer = Robolectric.buildActivity(ActivityOfflineExplorer.class, opened).setup().get();
        // currentPath is the folder path without the slash that the localpath extra carried.
        assertEquals(folder.getPath(), explorer.currentPath);
    }

    @Test
    public void eachFolderAddedFromTheExplorerIsKept() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        // Each pass opens a new explorer on a new folder, so the second add must add to the table
        // rather than replace the first favourite.
        for (int n = 1; n <= 2; n++) {
            Intent open = new Intent().putExtra("localpath", tmp.newFolder("f" + n).getPath());
            ActivityOfflineExplorer explorer = Robolectric.buildActivity(ActivityOfflineExplorer.class, open).setup().get();
            shadowOf(explorer).clickMenuItem(R.id.menu_add_to_favorites);
            // the favourite is saved on a background thread
            for (int i = 0; i < 100 && AppDatabase.getDatabase().favoriteDao().getAll().size() < n; i++) {
                Thread.sleep(50);
            }
        }
        ActivityFavorites favorites = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both favourites appear, one from each explorer.
        assertEquals(2, ((ListView) favorites.findViewById(R.id.listview_favorites)).getAdapter().getCount());
    }
}
