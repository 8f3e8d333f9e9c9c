package app.config;

/**
 * Options of one upload from the local pane of the FTP explorer, handed on with the files; the
 * upload takes its settings from the preferences, so none are set here yet.
 */
public final class TransferConfig {
}
