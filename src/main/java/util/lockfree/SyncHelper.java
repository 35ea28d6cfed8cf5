/*
 * Provides the same Node and Waiter operations by locking the node's monitor, checking the field
 * by reference and swapping it while the lock is held.
 */
package util.lockfree;

import util.atomic.AtomicHelper;

public final class SyncHelper extends AtomicHelper {

    @Override
    public final boolean casState(Node node, State expected) {
      // As in the updater-based helper, the state can only be set to DONE.
      final State update = State.DONE;
      synchronized (node) {
        if (node.state == expected) {
          node.state = update;
          return true;
        } else {
          return false;
        }
      }
    }

    @Override
    public final boolean casValue(Node node, Object expected, Object update) {
      synchronized (node) {
        if (node.value == expected) {
          node.value = update;
          return true;
        } else {
          return false;
        }
      }
    }

    @Override
    public final boolean casHead(Node node, Waiter expected, Waiter update) {
      synchronized (node) {
        if (node.head == expected) {
          node.head = update;
          return true;
        } else {
          return false;
        }
      }
    }

    @Override
    public final void setNext(Waiter node, Waiter update) {
      // Waiter link and thread writes take no lock; both fields are declared volatile in Waiter.
      node.next = update;
    }

    @Override
    public final void setThread(Waiter node, Thread update) {
      node.thread = update;
    }
  }
