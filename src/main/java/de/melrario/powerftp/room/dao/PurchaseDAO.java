/*
 * Data-access contract for LicenseEntity rows: read all, save several, delete one row or every
 * row.
 */
package de.melrario.powerftp.room.dao;

import androidx.annotation.Keep;

import java.util.List;

import model.LicenseEntity;

@Keep
public interface PurchaseDAO {
    List<LicenseEntity> getData();

    void save(LicenseEntity... purchaseDataArr);

    void deleteAll();

    int delete(LicenseEntity data);

}
