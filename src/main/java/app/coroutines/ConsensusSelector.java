/*
 * Lets the first caller fix one decision for the whole object, so every later or racing call of
 * select sees the same one. select reads the shared _consensus slot; while it is still
 * Symbols.UNSET it asks createDecision for a candidate and tries to install it with
 * compare-and-set. Whichever value ends up in the slot is passed to onSelected and returned.
 */
package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusSelector extends Select {
   public static final AtomicReferenceFieldUpdater UNSET = AtomicReferenceFieldUpdater.newUpdater(ConsensusSelector.class, Object.class, "_consensus");
   private volatile Object _consensus = Symbols.UNSET;

   @Override
   public final Object select(Object affected) {
      AtomicReferenceFieldUpdater updater = UNSET;
      Object decision = updater.get(this);
      Symbol unset = Symbols.UNSET;
      if (decision == unset) {
         // The candidate is built before the slot is read again, so another thread may have
         // decided in the meantime; the candidate is then dropped and the stored decision is used.
         Symbol consensus = this.createDecision(affected);
         decision = updater.get(this);
         if (decision == unset) {
            do {
               // The compare-and-set is retried only while the slot still reads as unset; once any
               // thread has installed a value, the loop ends and that value is used.
               if (updater.compareAndSet(this, unset, consensus)) {
                  decision = consensus;
                  this.onSelected(affected, decision);
                  return decision;
               }
            } while (updater.get(this) == unset);
            // another thread decided first
            decision = updater.get(this);
         }
      }

      this.onSelected(affected, decision);
      return decision;
   }

   public abstract Symbol createDecision(Object affected);

    public abstract void onSelected(Object affected, Object decision);
}
