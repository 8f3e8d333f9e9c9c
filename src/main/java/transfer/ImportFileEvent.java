/*
 * Plain mutable event that carries one public path field.
 */
package transfer;

/**
 * EventBus event with the JSON backup file that the user picked for import.
 */
public class ImportFileEvent {
    public String path;
}
