package settings;

/**
 * Enumeration of the various editing options that can be used to modify the editor.
 */
public enum EditorOption {
    /**
     * Callers pass these constants to onEditorOptionChanged to say which setting changed.
     */
    FONT_SIZE, ENCODING, SYNTAX, WRAP_CONTENT, MONOSPACE, LINE_NUMERS,
    THEME_CHANGE, TEXT_SUGGESTIONS,
    READ_ONLY, ACCESSORY_VIEW
}
