/*
 * Mutable row holder with public fields; lastCheck is a boxed Long, so a NULL last_check can stay
 * null instead of becoming 0.
 */
package model;

import de.melrario.powerftp.room.PurchasesTable;

/**
 * The stored purchase that the licence check reads, a row of the PurchaseDataModel table.
 */
public class LicenseEntity extends PurchasesTable {
    /** Column _id. */
    public int id;
    /** Column purchase_signature. */
    public String signature;
    /** Column purchase_token: the purchase token, or the marker code of the free version. */
    public String code;
    /** Column purchase_time. */
    public String time;
    /** Column last_check, in seconds. */
    public Long lastCheck;
    /** Column hashed_purchase_signature. */
    public String hashedSignature;
    public String salt;
}
