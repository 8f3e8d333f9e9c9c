/*
 * Loads, once at class initialization, every CoroutineExceptionHandler registered through
 * ServiceLoader with this class's own class loader, and keeps them in the handlers list.
 */
package app.coroutines;

import checks.Checks;

import db.Enumerator;

import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

import tb.ConstrainedOnceSequence;
import tb.Sequence;
import tb.SequencesKt;

public abstract class ExceptionHandlers {
  public static final Collection handlers;
  
  static {
    // The ServiceLoader iterator is lazy and single-pass; it is wrapped as a Sequence limited to
    // one walk and copied into a list, so handlers can be read any number of times afterwards.
    Iterator iterator = ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader()).iterator();
    Checks.checkNotNullParameter(iterator, "<this>");
    Enumerator enumerator = new Enumerator(1, iterator);
    Sequence sequence = enumerator;
    // the iterator can only be walked once
    handlers = (Collection)SequencesKt.toList(!(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence(enumerator) : sequence);
  }
}
