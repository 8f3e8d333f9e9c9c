package roomdb;

/**
 * Common base of the database rows (through ServerTable, FavoritesTable and PurchasesTable).
 */
public abstract class EntityBase {

}
