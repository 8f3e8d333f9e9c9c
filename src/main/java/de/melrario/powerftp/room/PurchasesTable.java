/*
 * Adds nothing to EntityBase: no fields or methods of its own.
 */
package de.melrario.powerftp.room;

import roomdb.EntityBase;

public abstract class PurchasesTable extends EntityBase {

}
