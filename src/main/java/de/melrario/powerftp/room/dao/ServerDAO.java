/*
 * Data-access contract for ServerModel hosts: lookups by id, listing, adding, deleting by name,
 * and single-column updates keyed by host id. The database class shown returns ServerDAO_k from
 * serverDao, not this interface.
 */
package de.melrario.powerftp.room.dao;

import androidx.annotation.Keep;

import java.util.List;

import models.ServerModel;

@Keep
public interface ServerDAO {

    ServerModel getHostById(int hostId);

    ServerModel getHostById2(int hostId);

    List<ServerModel> getAllHosts();

    List<ServerModel> get_id();

    void addServer(ServerModel server);

    int delete(String name);

    void updateHost(ServerModel host);

    int updateHostPassword(int hostId,String userName);

    int updateHosts_userDefined_Directory(int hostId, String userDefined_Directory);

    int updateOrder(int hostId, int order);

    int set_private_auth_file(int hostId, String private_auth_file);

    int set_private_auth_file(int hostId, String private_auth_file, int certificate_type);

}
