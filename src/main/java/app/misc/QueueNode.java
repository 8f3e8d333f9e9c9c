/*
 * A singly linked queue entry that carries only the link to the entry behind it.
 */
package app.misc;

/**
 * One entry of the queue that DialogTextWatcher keeps from head to tail.
 */
public final class QueueNode {
    public QueueNode next;
}
