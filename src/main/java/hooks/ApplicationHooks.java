package hooks;

/**
 * Marks the application class; App implements it, and nothing calls through it.
 */
public interface ApplicationHooks {
}
