package tracking;

/**
 * Made by FileRepository when it is built and kept by nobody: it records nothing.
 */
public final class Tracker {
}
