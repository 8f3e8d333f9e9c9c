/*
 * Constants only, with no fields; values are compared by identity.
 */
package ka;

/**
 * State of the built-in FTP server, posted on EventBus by FtpService.
 */
public enum FtpServerState {
    STARTED,
    STARTED_FROM_TILE,
    STOPPED,
    FAILED_TO_START,
    ERROR_UNKNOWN
}
