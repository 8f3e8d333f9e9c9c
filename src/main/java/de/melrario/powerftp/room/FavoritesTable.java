/*
 * Adds nothing to EntityBase: it declares no fields or methods.
 */
package de.melrario.powerftp.room;

import roomdb.EntityBase;

public abstract class FavoritesTable extends EntityBase {

}
