// Stand-in for Play Core's asset pack session task (asset delivery), which no registry serves.
package assets;

public interface BundleTask {
    Object execute();
}
