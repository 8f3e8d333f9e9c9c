/*
 * Shows saved favorites from the Room database in a list, either all of them or only those of the
 * server whose id arrives in the "show_favs_server_id" intent extra. onCreate finds the list and
 * toolbar, attaches the click listeners and then calls loadFavorites, which queries the database,
 * maps server ids to host descriptions and installs a FavoritesAdapter, or shows an empty-state
 * card instead. The delete menu action removes the selected favorites from the database, disables
 * itself and calls loadFavorites again. listView and toolbar must be set before loadFavorites
 * runs, and menu must be set by onCreateOptionsMenu before the delete action uses it.
 */
package de.melrario.powerftp.activities

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import app.adapters.FavoritesAdapter
import kotlinx.coroutines.Dispatchers
import app.explorer.ItemLongClickListener
import app.ui.clicks.FavoritesItemClickListener
import app.debug.DebugLog
import kotlinx.coroutines.CoroutineScope
import app.crashreport.StatusBarTinter
import app.util.AppState2
import app.util.BaseActivity
import de.melrario.powerftp.R
import de.melrario.powerftp.room.AppDatabase
import models.FavoriteEntity

open class ActivityFavorites : BaseActivity() {

    lateinit var appContext: Context
    /**
     * Starts as the system resources, which cannot resolve app string ids; onCreate replaces it
     * with the application's resources before the subtitle string is read.
     */
    @JvmField var resources: Resources = Resources.getSystem()
    lateinit var listView: ListView
    @JvmField
    var searchFilter: String = ""
    /**
     * Values passed to adapter.getFavorite when deleting; loadFavorites empties this list on every
     * reload.
     */
    @JvmField
    var selectedIds: ArrayList<Int> = ArrayList()
    @JvmField
    var pendingDeleteCount = 0
    lateinit var menu: Menu //stores the reference to the menu to dynamically enable item
    lateinit var adapter: FavoritesAdapter
    /** The same adapter, under the name the list listeners use. */
    lateinit var fileAdapter: FavoritesAdapter
    lateinit var toolbar: Toolbar

    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes the screen the same way Back
     * does.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Runs on the calling thread, with one database query for the list plus one server lookup per
     * favorite, and replaces any previous adapter, so the selection state starts empty after each
     * call.
     */
    fun loadFavorites() {
        // If toolbar is not yet initialized, the exception is caught, so a call before onCreate
        // has assigned toolbar does not abort the load.
        try {
            toolbar.subtitle = null
        } catch (e: Exception) {
        }
        selectedIds.clear()

        CoroutineScope(Dispatchers.IO)

        var favorites: ArrayList<FavoriteEntity>

        // A missing extra yields -1, which selects all favorites; any id of 0 or more, for example
        // 3, selects only the favorites returned by getAllByServerId(3).
        val fromOneServerOnly: Boolean =
            intent.getIntExtra("show_favs_server_id", -1) >= 0

        DebugLog.trace()

        if (fromOneServerOnly) {
            DebugLog.trace()
            val hostId: Int =
                intent.getIntExtra("show_favs_server_id", -1)
            favorites = ArrayList()
            val database: AppDatabase = AppDatabase.getDatabase()
            favorites.addAll(
                database.favoriteDao().getAllByServerId(hostId) as List<FavoriteEntity>
            )
        } else {
            favorites = ArrayList()
            val database: AppDatabase = AppDatabase.getDatabase()
            favorites.addAll(
                database.favoriteDao().getAll() as List<FavoriteEntity>
            )
        }

        val cardview_if_empty: CardView = findViewById(R.id.cardview_if_empty)

        if (favorites.size > 0) {
            // host names by server id, handed to the adapter
            val parentServerHosts = HashMap<Int, String?>()

            // Favorites of the same server write the same key again with the same value; hosts
            // that are not found, or that have an empty description, get no entry.
            for (item in favorites) {
                val parentHostId = item.serverId
                DebugLog.trace()
                DebugLog.trace()
                val parentHost = AppDatabase.getDatabase().serverDao().getHostById(parentHostId)
                parentHost?.toString()
                DebugLog.trace()
                if (parentHost != null) {
                    if (!TextUtils.isEmpty(parentHost.description)) {
                        parentServerHosts.put(parentHost.id, parentHost.description)
                    }
                }
            }

            // fileAdapter is pointed at the same instance so that the list listeners and this
            // activity share one selection state.
            cardview_if_empty.visibility = View.GONE
            adapter = FavoritesAdapter(this, favorites, parentServerHosts)
            fileAdapter = adapter

            listView.adapter = adapter //Link listView to its custom adapter
            adapter.notifyDataSetChanged()
            adapter.selectedItems.clear()
        } else {
            // With no favorites, the list is detached from any old adapter so that stale rows
            // disappear behind the empty card.
            listView.adapter = null
            cardview_if_empty.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_manage_favorites)

        // The application context is used here and is also passed to StatusBarTinter at the end of
        // onCreate.
        appContext = getApplicationContext()
        resources = appContext.resources

        appContext.getSharedPreferences(
            "settings", Context.MODE_PRIVATE
        )
            .getInt(
                "connection_timeout", 20000
            )

        listView = findViewById(R.id.listview_favorites)

        listView.onItemClickListener = FavoritesItemClickListener(this)
        listView.onItemLongClickListener = ItemLongClickListener(this)

        toolbar = findViewById(R.id.toolbar_ftp) as Toolbar
        setSupportActionBar(toolbar)

        val bar = supportActionBar!!
        bar.setDisplayHomeAsUpEnabled(true)
        bar.elevation = 0F
        toolbar.setTitle(R.string.app_name)
        // For pro users this title replaces the default title set just above.
        if (AppState2.getInstance().isPro) {
            toolbar.setTitle(R.string.app_name_pro)
        }

        // loadFavorites, called next, sets the subtitle back to null.
        toolbar.subtitle = resources.getString(R.string.activity_settings_subtitle)

        // Load favorites
        loadFavorites()

        val decorView: View = getWindow().getDecorView()
        StatusBarTinter(appContext, decorView).apply()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Only the AppCompat MenuBuilder exposes setOptionalIconsVisible, which shows icons for
        // overflow items.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.menu_activity_favorites, menu)
        // Delete action disabled by default (no select)
        menu.findItem(R.id.menu_favorites_delete).isEnabled = false
        menu.findItem(R.id.menu_favorites_delete).setIcon(R.drawable.ic_delete_disabled_24px)
        // Kept so that onOptionsItemSelected can disable the delete item again after a deletion.
        this.menu = menu
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.menu_favorites_delete) {

            CoroutineScope(Dispatchers.IO)
            // The loop bound comes from adapter.selectedItems, but each index reads selectedIds;
            // with two selections, i runs 0 and 1 and deletes the favorites for selectedIds[0] and
            // selectedIds[1], then i equals 2.
            var i = 0
            while (i < adapter.selectedItems.size) {
                adapter.getFavorite(selectedIds.get(i)).id
                DebugLog.trace()
                selectedIds.get(i).toString()
                DebugLog.trace()
                AppDatabase.getDatabase().favoriteDao()
                    .deleteItemById(adapter.getFavorite(selectedIds.get(i)).id)
                i++
            }
            // Holds once the loop finishes, so the delete item is disabled and the list is rebuilt
            // from the database.
            if (i == adapter.selectedItems.size) {
                menu.findItem(R.id.menu_favorites_delete).isEnabled = false
                menu.findItem(R.id.menu_favorites_delete)
                    .setIcon(R.drawable.ic_delete_disabled_24px)

                loadFavorites()
            }
        } else if (item.itemId == R.id.menu_rename) {
            // The rename action is consumed here without changing any data.
            if (::adapter.isInitialized) adapter.selectedItems.size
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This method and the lifecycle overrides below only delegate to the superclass.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
