/*
 * Doubly linked node for a lock-free list; _next and _prev change only through atomic field
 * updaters. A next value equal to Symbols.REMOVED reads as no successor, and a node without a
 * successor counts as the tail. remove unlinks a node by finding its nearest live predecessor and
 * successor and splicing them together, and retries whenever a neighbour turns out to be removed
 * during the splice. Subclasses decide through isRemoved when a node counts as removed.
 */
package app.coroutines;

import checks.Checks;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LinkedListNode {
   public static final AtomicReferenceFieldUpdater NEXT_UPDATER =
      AtomicReferenceFieldUpdater.newUpdater(
         LinkedListNode.class, Object.class, "_next");
   public static final AtomicReferenceFieldUpdater PREV_UPDATER =
      AtomicReferenceFieldUpdater.newUpdater(
         LinkedListNode.class, Object.class, "_prev");
   private volatile Object _next;
   private volatile Object _prev;

   public LinkedListNode(LinkedListNode prev) {
      this._prev = prev;
   }

   /**
    * lazySet is an ordered store without immediate visibility, so other threads may still see the
    * old predecessor for a while.
    */
   public final void clearPrev() {
      PREV_UPDATER.lazySet(this, (Object)null);
   }

   public final LinkedListNode getNext() {
      Object next = NEXT_UPDATER.get(this);
      if (next == Symbols.REMOVED) {
         return null;
      }

      return (LinkedListNode)next;
   }

   public abstract boolean isRemoved();

   /**
    * A node without a successor, whether it is the tail or its next is REMOVED, is left in place.
    */
   public final void remove() {
      if (this.getNext() == null) {
         return;
      }
      retry:
      while (true) {
         AtomicReferenceFieldUpdater prevUpdater = PREV_UPDATER;
         // skip removed predecessors
         LinkedListNode prev;
         // Walks back along prev links to the first predecessor that is not removed, or to null at
         // the head.
         for (prev = (LinkedListNode)prevUpdater.get(this); prev != null && prev.isRemoved(); prev = (LinkedListNode)prevUpdater.get(prev)) {
         }

         // skip removed successors, but never past the tail
         LinkedListNode next = this.getNext();
         Checks.checkNotNull(next);
         LinkedListNode following;
         // Stops at a removed node that has no successor, so next can itself be a removed tail.
         for (; next.isRemoved(); next = following) {
            following = next.getNext();
            if (following == null) {
               break;
            }
         }

         while (true) {
            Object current = prevUpdater.get(next);
            // A successor whose prev is null keeps null; otherwise its prev is pointed at the live
            // predecessor found above.
            LinkedListNode newPrev = current == null ? null : prev;
            // The compare-and-set retries while next's prev still holds the value read; if another
            // thread changed it, the enclosing loop reads it again.
            do {
               if (prevUpdater.compareAndSet(next, current, newPrev)) {
                  if (prev != null) {
                     NEXT_UPDATER.set(prev, next);
                  }

                  // If a neighbour was removed while the links were being rewritten, they may
                  // point at a dead node, so the whole search starts over; a removed tail without
                  // a successor does not force a retry.
                  if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) {
                     continue retry;
                  }

                  return;
               }
            } while (prevUpdater.get(next) == current);
         }
      }
   }
}
