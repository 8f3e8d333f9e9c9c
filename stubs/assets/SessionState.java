// Stand-in for Play Core's asset pack session state (asset delivery), which no registry serves.
package assets;

public class SessionState {
    public final int sessionId;
    public final int appVersionCode;
    public final UiUpdate pack;

    public SessionState(int sessionId, int appVersionCode, UiUpdate pack) {
        this.sessionId = sessionId;
        this.appVersionCode = appVersionCode;
        this.pack = pack;
    }
}
