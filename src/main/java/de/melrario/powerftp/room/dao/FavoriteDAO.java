/*
 * Data-access contract for FavoriteEntity rows: list all or by server id, insert several at once,
 * delete one by id.
 */
package de.melrario.powerftp.room.dao;

import androidx.annotation.Keep;

import java.util.List;

import models.FavoriteEntity;

@Keep
public interface FavoriteDAO {
    int deleteItemById(int id);

    List<FavoriteEntity> getAll();

    List<FavoriteEntity> getAllByServerId(int serverId);

    void insertAll(FavoriteEntity... favoriteEntityArr);
}
