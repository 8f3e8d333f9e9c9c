/*
 * Data-access contract for ServerModel hosts, returned by AppDatabase_Impl.serverDao: id lookups,
 * listings, insert and save, deletion by id or of every row, and single-column updates keyed by
 * host id.
 */
package de.melrario.powerftp.room.dao;

import androidx.annotation.Keep;

import java.util.List;

import models.ServerModel;

import androidx.lifecycle.LiveData;

@Keep
public interface ServerDAO_k {

    ServerModel getHostById(int hostId);

    ServerModel getHostById2(int hostId);

    int deleteAll();

    /**
     * Returns LiveData that runs the query again when the table changes, unlike the
     * list-returning variants below.
     */
    LiveData<List<ServerModel>> getAllHosts();

    List<ServerModel> getAllHosts0();

    List<ServerModel> getAllHosts_neu();

    List<ServerModel> get_id();

    void addServer(ServerModel server);

    void saveHost(ServerModel host);

    int delete(int arg1);

    void updateOrder3(ServerModel host);

    /**
     * Every column is passed separately and by position, so two arguments of the same type, such
     * as the String key fields, swap silently if given in the wrong order.
     */
    void updateHost(int id,String name, String user, String remoteIP, int port, String password,
                    String privateKey, String publicKey, boolean verifyCertificate, int certificateType, String privatePassPhrase,
                            boolean keepAlive, String localDir, int order, String remoteDir);

    int updateHostPassword(int hostId, String username);

    int updateHosts_userDefined_LocalDir(int hostId, String userDefined_Directory);

    int updateOrder(int hostId, int order);

    int set_public_auth_file(int hostId, String public_auth_file, int certificate_type);

    int set_private_auth_file(int hostId, String private_auth_file, int certificate_type);

}
