package de.melrario.powerftp.room.dao;

import androidx.annotation.Keep;

import java.util.List;

import model.PurchaseData;

@Keep
public interface PurchaseDAO {
    /**
     * Kept by name for the database implementation.
     */
    List<PurchaseData> getData();

    void save(PurchaseData... purchaseDataArr);

    void deleteAll();

    /**
     * Returns the number of rows removed.
     */
    int delete(PurchaseData data);

}
