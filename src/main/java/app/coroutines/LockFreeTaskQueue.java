/*
 * Multi-producer task queue built from Segment objects. _cur points at the active segment, and
 * every operation is delegated to it. When a segment reports that the operation must move on, the
 * queue advances _cur to cur.next() and retries on the new segment.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeTaskQueue {
  public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur");
  
  private volatile Object _cur = new Segment(8, false);
  
  public final boolean addLast(Object element) {
    while (true) {
      AtomicReferenceFieldUpdater updater = CUR_UPDATER;
      Segment cur = (Segment)updater.get(this);
      // Result codes: 0 returns true, 2 returns false, 1 advances to the next segment, and any
      // other value retries on the same segment.
      int result = cur.addLast(element);
      if (result == 0)
        return true; 
      if (result != 1) {
        if (result != 2)
          continue; 
        return false;
      } 
      // segment is frozen: move on to the next one
      Segment next = cur.next();
      // The swap loop stops as soon as _cur no longer holds cur, whether this thread or another
      // moved it, so only one thread needs to win.
      while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
      } 
    } 
  }
  
  public final void close() {
    while (true) {
      AtomicReferenceFieldUpdater updater = CUR_UPDATER;
      Segment cur = (Segment)updater.get(this);
      // Advances through segments until one segment's close() returns true.
      if (cur.close())
        return; 
      Segment next = cur.next();
      while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
      } 
    } 
  }
  
  public final int size() {
    Segment cur = (Segment)CUR_UPDATER.get(this);
    // Example: head 5 and tail 8 give 3. Because the result is masked to 30 bits, a wrapped tail
    // also works: head 1073741822 and tail 1 give (1 - 1073741822) & 1073741823 = 3.
    long l = Segment.STATE_UPDATER.get(cur);
    // tail index minus head index, both packed into the state word
    return (int)((0xFFFFFFFC0000000L & l) >> 30L) - (int)(l & 1073741823L) & 1073741823;
  }
  
  public final Object removeFirstOrNull() {
    while (true) {
      AtomicReferenceFieldUpdater updater = CUR_UPDATER;
      Segment cur = (Segment)updater.get(this);
      Object element = cur.removeFirstOrNull();
      // REMOVE_FROZEN sends the loop to the next segment; any other result, null included, is
      // returned as is.
      if (element != Segment.REMOVE_FROZEN)
        return element; 
      Segment next = cur.next();
      while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
      } 
    } 
  }
}
