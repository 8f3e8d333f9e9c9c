/*
 * All four parameters are Strings, so swapped arguments still compile.
 */
package store;

/**
 * Keeps a verified purchase: its signature, token, purchase time and a note.
 */
public interface PurchaseStore {
    void savePurchase(String signature, String token, String purchaseTime, String note);
}
