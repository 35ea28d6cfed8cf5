/*
 * Implements the atomic operations on Node and Waiter fields with reflection-based field updaters
 * supplied by the caller, one per field. Each compare-and-set retries while the field still holds
 * the expected reference and returns false only once it sees a different value; waiter links and
 * thread slots are written with lazySet.
 */
package util.lockfree;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import util.atomic.AtomicHelper;

public final class FieldUpdaterHelper extends AtomicHelper {

    public final AtomicReferenceFieldUpdater<Node, Waiter> headUpdater;
    public final AtomicReferenceFieldUpdater<Node, Object> valueUpdater;
    public final AtomicReferenceFieldUpdater<Node, State> stateUpdater;
    public final AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater;
    public final AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater;

    /**
     * The parameter order differs from the field order, so callers pass the thread, next, head,
     * state, then value updaters in that order.
     */
    public FieldUpdaterHelper(
        AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater,
        AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater,
        AtomicReferenceFieldUpdater<Node, Waiter> headUpdater,
        AtomicReferenceFieldUpdater<Node, State> stateUpdater,
        AtomicReferenceFieldUpdater<Node, Object> valueUpdater) {
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.headUpdater = headUpdater;
      this.stateUpdater = stateUpdater;
      this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean casState(Node node, State expected) {
      // The target is fixed, so this only ever moves a node to DONE.
      final State update = State.DONE;
      while (true) {
        if (stateUpdater.compareAndSet(node, expected, update)) {
          return true;
        }
        // Comparison is by reference, as compareAndSet itself compares.
        if (stateUpdater.get(node) != expected) {
          return false;
        }
      }
    }

    @Override
    public final boolean casValue(Node node, Object expected, Object update) {
      while (true) {
        if (valueUpdater.compareAndSet(node, expected, update)) {
          return true;
        }
        if (valueUpdater.get(node) != expected) {
          return false;
        }
      }
    }

    @Override
    public final boolean casHead(Node node, Waiter expected, Waiter update) {
      while (true) {
        if (headUpdater.compareAndSet(node, expected, update)) {
          return true;
        }
        if (headUpdater.get(node) != expected) {
          return false;
        }
      }
    }

    @Override
    public final void setNext(Waiter node, Waiter update) {
      // lazySet is an ordered store that other threads may observe later, cheaper than a full
      // volatile write.
      nextUpdater.lazySet(node, update);
    }

    @Override
    public final void setThread(Waiter node, Thread update) {
      threadUpdater.lazySet(node, update);
    }
  }
