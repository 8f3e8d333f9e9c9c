// Library internals merged into app.webview.ToolbarHelper, moved here unchanged: the ads WebView overlay (lv),
// the UMP consent response parser (parseResponse) and the ads looper provider (acquireLooper). No app caller
// uses them and their classes have no public API here, so this file is out of the build.
package app.webview;

import a6.Argument;
import a6.FileCreatedEvent;
import a6.NoOpEvent;
import a6.ResponseException;
import a6.ResponseToken;
import a6.SettingsStore;
import a6.TaskRunner;
import com.google.android.gms.internal.ads.fw0;
import com.google.android.gms.internal.ads.lv;
import j0.ParseResult;
import l7.UiAction;
import nd.ServiceHolder;
import app.tasks4.FileTask;
import w4.Logging;

/**
 * The fields pages, holder, host and index play a different role in each member. In the
 * constructor they hold layout, parent, host and position; in parseResponse, services, response,
 * requirement and status; in acquireLooper, thread, handler, lock and count.
 */
final class ToolbarHelperLibraryParts {
    // the members as they stood in ToolbarHelper
    static final class ToolbarHelper {
    /**
     * Records the view's layout parameters in pages, its parent in holder and its position in
     * index, then removes it from the parent. Success returns early, so only a missing or
     * non-ViewGroup parent reaches the throw.
     */
    public ToolbarHelper(lv webView) throws OverlayException {
        super();
        this.pages = webView.getLayoutParams();
        ViewParent parent = webView.getParent();
        this.host = webView.p0();
        if (((parent != null) && (parent instanceof ViewGroup))) {
            this.holder = ((ViewGroup) parent);
            // The parent and the child position are recorded before the view is removed from its
            // parent.
            this.index = ((ViewGroup) parent).indexOfChild(webView.H());
            ((ViewGroup) this.holder).removeView(webView.H());
            webView.b1(true);
            return;
        }

        // A WebView without a ViewGroup parent cannot be detached, so this is raised as an overlay
        // error.
        throw new OverlayException("Could not get the parent of the WebView for an overlay.");
    }

    public final ParseResult parseResponse() {
        try {
            // holder is read as the response event and pages as a ServiceHolder. A wrong type
            // fails the cast, and the failure is rethrown below.
            FileCreatedEvent fileCreatedEvent = (FileCreatedEvent) this.holder;
            int type = fileCreatedEvent.status;
            if (type == 0) {
                throw new NullPointerException();
            }
            // Status and requirement values are stored one above their position, with 0 meaning
            // unset. A 0 is rejected like a null value.
            switch (type - 1) {
                case 1:
                case 2:
                case 3:
                    // index receives the resulting status code, 3, 2 or 1, and is copied into the
                    // result.
                    this.index = 3;
                    break;
                case 4:
                    this.index = 2;
                    break;
                case 5:
                    this.index = 1;
                    break;
                case 6:
                    throw new ResponseException(1,
                        "Invalid response from server: ".concat(
                            String.valueOf((String) fileCreatedEvent.errorMessage)));
                case 7:
                    throw new ResponseException(3,
                        "Publisher misconfiguration: ".concat(
                            String.valueOf((String) fileCreatedEvent.errorMessage)));
                default:
                    throw new ResponseException(1, "Invalid response from server.");
            }
            int category = fileCreatedEvent.requirement;
            if (category == 0) {
                throw new NullPointerException();
            }
            // Requirement 2 means REQUIRED and 3 means NOT_REQUIRED, and any other nonzero value
            // throws. host is overwritten here, so it no longer holds what the constructor stored.
            switch (category - 1) {
                case 1:
                    this.host = RequirementState.REQUIRED;
                    break;
                case 2:
                    this.host = RequirementState.NOT_REQUIRED;
                    break;
                default:
                    throw new ResponseException(1, "Invalid response from server.");
            }
            ResponseToken responseToken;
            String token = fileCreatedEvent.token;
            // A response without a token gives a null token in the result, not an error.
            if (token == null) {
                responseToken = null;
            } else {
                responseToken = new ResponseToken((String) fileCreatedEvent.tokenKey, token);
            }
            SettingsStore settingsStore = (SettingsStore) ((ServiceHolder) this.pages).settingsStore;
            HashSet hashSet = new HashSet((List) fileCreatedEvent.storedInfo);
            // The stored set replaces the previous one instead of being merged, and apply() writes
            // it in the background.
            settingsStore.preferences.edit().putStringSet("stored_info", hashSet).apply();
            // Events are read only after stored_info is written. A type 0 event therefore throws
            // with the new set already saved and the earlier events' tasks already queued.
            for (NoOpEvent event : (List<NoOpEvent>) ((FileCreatedEvent) this.holder).events) {
                int eventType = event.type;
                if (eventType == 0) {
                    throw new NullPointerException();
                }
                String action;
                // Only event types 2 and 3 start a file task. Any other nonzero type is ignored.
                if (eventType - 1 == 1) {
                    action = "write";
                } else if (eventType - 1 == 2) {
                    action = "clear";
                } else {
                    action = null;
                }
                if (action != null) {
                    ServiceHolder serviceHolder = (ServiceHolder) this.pages;
                    TaskRunner taskRunner = (TaskRunner) serviceHolder.taskRunner;
                    String key = event.key;
                    Argument[] arguments = {(ServiceHolder) serviceHolder.argument};
                    // Each write or clear runs on the task runner's executor, so it may finish
                    // after this method has returned.
                    taskRunner.executor.execute(new FileTask(action, key, arguments, 12, 0));
                }
            }
            // The result copies status and requirement from index and host, which were filled
            // above, plus the token.
            ParseResult result = new ParseResult(0);
            result.status = this.index;
            result.requirement = (RequirementState) this.host;
            result.token = responseToken;
            return result;
        } catch (Throwable thrown) {
            // Every failure, checked exceptions included, propagates unwrapped without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    public final Looper acquireLooper() {
        // host is the lock and must be non-null before the first call. index counts the callers
        // that have acquired the looper.
        synchronized (this.host) {
            if (this.index == 0) {
                // The thread is created only once. If the count has dropped back to 0 and the
                // thread exists, threads waiting on the lock are woken instead.
                if (this.pages == null) {
                    Logging.debug("Starting the looper thread.");
                    HandlerThread thread = new HandlerThread("LooperProvider");
                    this.pages = thread;
                    thread.start();
                    // holder gets an fw0 built on the new thread's looper. This method returns the
                    // looper itself, not holder.
                    this.holder = new fw0(((HandlerThread) this.pages).getLooper(), 0);
                    Logging.debug("Looper thread started.");
                } else {
                    Logging.debug("Resuming the looper thread");
                    this.host.notifyAll();
                }
            } else {
                // A nonzero count means an earlier call already started the thread.
                UiAction.checkNotNull((HandlerThread) this.pages,
                    "Invalid state: handlerThread should already been initialized.");
            }
            // Every caller adds one, the first included, so three calls leave index at 3 with a
            // single thread started. This method never lowers the count.
            this.index = this.index + 1;
            // getLooper blocks until the thread has started and prepared its looper.
            return ((HandlerThread) this.pages).getLooper();
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, which lets checked exceptions
        // through. The return type lets callers write throw.
        throw (T) thrown;
    }
    }
}
