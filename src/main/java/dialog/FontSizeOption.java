/*
 * Passed by name through FontSizeDialogFragment's arguments, so constant names must stay stable.
 */
package dialog;

/**
 * What a FontSizeDialogFragment picks a number for.
 */
public enum FontSizeOption {
    FontSize
}
