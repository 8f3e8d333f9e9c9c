/*
 * Has a single method, so a lambda can stand wherever one is expected.
 */
package listeners;

/**
 * Receives the text that a CreateItemDialog (or another input dialog) hands back when its button
 * is pressed: a new name, a path, a search query, or "" for dialogs without a text field.
 */
public interface ClickListener {
    void onResult(String text);
}
