/*
 * Immutable pairing of a work spec id with its progress value, both passed with their names to a
 * helper before storing.
 */
package app.tasks2;

public final class WorkProgress {
    public final String workSpecId;
    public final t2.g_2 progress;

    public WorkProgress(String workSpecId, t2.g_2 progress) {
        c8.a_2.g(workSpecId, "workSpecId");
        c8.a_2.g(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
