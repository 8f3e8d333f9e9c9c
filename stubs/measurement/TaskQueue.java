// Stand-in for the task scheduler of Google's measurement service (Firebase Analytics), which no registry serves: runs nothing.
package measurement;

public class TaskQueue {
    public void post(Runnable task) {
    }
}
