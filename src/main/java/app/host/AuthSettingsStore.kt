/*
 * Reads and writes host rows of type ServerModel through the database's serverDao, and keeps
 * connection settings in a LicenseEntity record through its purchaseDao. Each method opens the
 * database via AppDatabase.getDatabase() itself, so calls share no state beyond the stored rows
 * and need no set-up order. saveEntry maps its arguments onto LicenseEntity fields under id 1, and
 * getFirstEntry reads the first stored record back. addHost picks a fresh id from the hosts
 * already stored before saving.
 */
package app.host

import de.melrario.powerftp.room.AppDatabase
import app.debug.DebugLog
import kotlinx.coroutines.CoroutineScope
import model.LicenseEntity
import models.ServerModel
import kotlinx.coroutines.Dispatchers

object AuthSettingsStore {
    init {
        CoroutineScope(Dispatchers.IO)
    }

    @JvmStatic
    fun getAllHosts(): ArrayList<ServerModel> {
        // Copies the DAO's rows into a new ArrayList in the order they are returned, so an empty
        // table gives an empty list.
        val result = ArrayList<ServerModel>()
        val db = AppDatabase.getDatabase()
        val data = db.serverDao().getAllHosts_neu()
        val rowsNum: Int = data.size
        DebugLog.log()
        for (i in 0 until rowsNum) {
            val host = data[i]
            result.add(host)
        }
        return result
    }

    /**
     * speichert in DB
     */
    @JvmStatic
    fun saveEntry(
        host: String?,
        user: String?,
        pass: String?,
        type: String?,
        local_dir: String?,
        port: Int
    ): Int {

        DebugLog.log()
        DebugLog.log()
        DebugLog.log()
        DebugLog.log()
        var resultok = 0
        val auth_setting = LicenseEntity()
        // Every call writes id 1, so all saves address the same record.
        auth_setting.id = 1
        auth_setting.signature = host
        auth_setting.code = user
        auth_setting.time = pass
        // Seconds since the epoch, truncated: 1,700,000,000,999 ms stores 1,700,000,000.
        auth_setting.lastCheck = System.currentTimeMillis() / 1000L
        auth_setting.hashedSignature = type
        auth_setting.salt = local_dir

        try {

            val db = AppDatabase.getDatabase()

            val settingsDao = db.purchaseDao()

            settingsDao.save(auth_setting)
            // Only reached when save did not throw, so the result is 1 on success and 0 on any
            // exception.
            resultok = 1
            DebugLog.log()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return resultok
    }

    @JvmStatic
    fun getFirstEntry(): LicenseEntity? {
        val db = AppDatabase.getDatabase()
        val settingsDao = db.purchaseDao()

        var result: LicenseEntity? = null
        try {
            // An empty result makes [0] throw, and the catch absorbs it, so no rows and any
            // database error both give null.
            result = settingsDao.getData()[0]
        } catch (e: Exception) {
        }
        return result
    }

    @JvmStatic
    fun deleteAllHosts() {
        DebugLog.log()

        val db = AppDatabase.getDatabase()
        val settingsDao = db.purchaseDao()
        try {
            // Deletes through purchaseDao, the same store saveEntry writes; host rows behind
            // serverDao are not touched.
            settingsDao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getHostById2(idInput: Int): ServerModel {
        DebugLog.log()
        val db = AppDatabase.getDatabase()
        val hostDao = db.serverDao()

        // The DAO result is returned as is, with no check for a missing id.
        val host = hostDao.getHostById(idInput)
        return host
    }

    @JvmStatic
    fun updateHost2(
        id: Int,
        host: String?,
        username: String?,
        password: String,
        port: Int,
        type: String,
        localDir: String,
        description: String,
        passive_mode: Boolean,
        timeout: Int,
        remoteDir: String,
        secure: Boolean,
        cert_name: String?,
        ping_interval: Int,
        tls_value: String
    ) {
        // When host or username is null, nothing is updated and the caller gets no signal.
        if (host != null && username != null)
            AppDatabase.getDatabase().serverDao()
                .updateHost(
                    id,
                    host,
                    username,
                    password,
                    port,
                    type,
                    localDir,
                    description,
                    passive_mode,
                    timeout,
                    remoteDir,
                    secure,
                    cert_name,
                    ping_interval,
                    tls_value
                )
    }

    @JvmStatic
    fun addHost(
        host: String,
        userName: String,
        password: String,
        port: Int,
        type: String,
        localDir: String,
        local_charset: String?,
        passive_mode: Boolean,
        timeout: Int,
        remoteDir: String,
        secure: Boolean,
        encoding: String,
        tls_value: String
    ): Int {
        val server = ServerModel()
        server.server = host
        server.username = userName
        server.password = password
        server.port = port
        server.type = type
        server.localFolder = localDir
        // A null charset leaves description at whatever value ServerModel starts with.
        if (local_charset != null) server.description = local_charset
        server.remoteDir = remoteDir
        server.encoding = encoding
        // timeout fills keepAliveInterval and passive_mode fills sendKeepAlive.
        server.keepAliveInterval = timeout
        server.sendKeepAlive = passive_mode
        server.isImplicit = secure
        server.tlsVersion = tls_value
        var currentId = 0
        val size = AppDatabase.getDatabase().serverDao().getAllHosts0().size
        currentId = 0
        // Counts up to size, then goes past the highest id in use, so a host added after a delete
        // overwrites no other: ids 1 and 2 left give id 3 and position 4.
        for (i in 0 until size) {
            currentId++
        }
        for (h in AppDatabase.getDatabase().serverDao().getAllHosts0()) currentId = maxOf(currentId, h.id + 1)
        server.id = currentId
        server.order = currentId + 1
        AppDatabase.getDatabase().serverDao().saveHost(server)

        // Returns the id just assigned, which getHostById2 takes to load the saved host.
        return currentId
    }
}
