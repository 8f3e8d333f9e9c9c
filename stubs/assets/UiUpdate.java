// Stand-in for Play Core's asset pack state of a session (asset delivery), which no registry serves.
package assets;

import java.util.List;

public class UiUpdate {
    public final String name;
    public final long version;
    public int status;
    public final long totalBytes;
    public final List slices;
    public final String versionTag;

    public UiUpdate(String name, long version, int status, long totalBytes, List slices, String versionTag) {
        this.name = name;
        this.version = version;
        this.status = status;
        this.totalBytes = totalBytes;
        this.slices = slices;
        this.versionTag = versionTag;
    }
}
