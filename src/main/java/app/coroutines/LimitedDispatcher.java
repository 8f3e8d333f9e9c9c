/*
 * Runs tasks on an underlying dispatcher while keeping at most parallelism workers active at once.
 * dispatch and dispatchYield both put the block in a lock-free queue and, if a worker slot can be
 * reserved, take the head task and hand it to the underlying dispatcher wrapped in an SftpTask
 * that refers back to this dispatcher. runningWorkers is the shared count: tryAcquireWorker raises
 * it and takeTask lowers it when it finds the queue empty, both under lock.
 */
package app.coroutines;

import app.explorer.SftpTask;
import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import wb.CoroutineDispatcher;
import wb.Defaults;
import wb.Delay;

public final class LimitedDispatcher extends CoroutineDispatcher implements Delay {
  public static final AtomicIntegerFieldUpdater RUNNING_WORKERS_UPDATER = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
  
  private volatile int runningWorkers;
  
  public final CoroutineDispatcher dispatcher;
  
  public final Object lock;
  
  public final int parallelism;
  
  public final LockFreeTaskQueue queue;
  
  public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
    this.dispatcher = dispatcher;
    this.parallelism = parallelism;
    if (((dispatcher instanceof Delay) ? (Delay)dispatcher : null) == null) {
      int defaultDelay = Defaults.DEFAULT_PARALLELISM;
    } 
    this.queue = new LockFreeTaskQueue();
    this.lock = new Object();
  }
  
  @Override
  public final void dispatch(CoroutineContext context, Runnable block) {
    this.queue.addLast(block);
    // The unlocked read only rejects early; tryAcquireWorker checks again under the lock. If
    // takeTask then returns null, it has already given the reserved slot back.
    if (RUNNING_WORKERS_UPDATER.get(this) < this.parallelism && tryAcquireWorker()) {
      Runnable runnable = takeTask();
      if (runnable != null) {
        SftpTask task = new SftpTask(this, 15, runnable);
        this.dispatcher.dispatch(this, task); 
      }
    } 
  }
  
  @Override
  public final void dispatchYield(CoroutineContext context, Runnable block) {
    this.queue.addLast(block);
    if (RUNNING_WORKERS_UPDATER.get(this) < this.parallelism && tryAcquireWorker()) {
      Runnable runnable = takeTask();
      if (runnable != null) {
        SftpTask task = new SftpTask(this, 15, runnable);
        this.dispatcher.dispatchYield(this, task); 
      }
    } 
  }
  
  /**
   * Pops the next task. When the queue looks empty, it releases this worker's slot and, under the
   * lock, checks the size again: still empty returns null with the slot released; otherwise it
   * takes the slot back and loops, so a task that arrived in the meantime is picked up by this
   * worker.
   */
  public final Runnable takeTask() {
    while (true) {
      Runnable runnable = (Runnable)this.queue.removeFirstOrNull();
      if (runnable != null)
        return runnable; 
      synchronized (this.lock) {
        AtomicIntegerFieldUpdater updater = RUNNING_WORKERS_UPDATER;
        updater.decrementAndGet(this);
        if (this.queue.size() == 0)
          return null; 
        updater.incrementAndGet(this);
      } 
    } 
  }
  
  /**
   * Reserves one worker slot if fewer than parallelism are running; the check and the increment
   * happen under the same lock as takeTask's release. Example: parallelism 2 with runningWorkers 2
   * returns false and leaves the count at 2.
   */
  public final boolean tryAcquireWorker() {
    synchronized (this.lock) {
      AtomicIntegerFieldUpdater updater = RUNNING_WORKERS_UPDATER;
      if (updater.get(this) < this.parallelism) {
        updater.incrementAndGet(this);
        return true;
      }
    } 
    return false;
  }
}
