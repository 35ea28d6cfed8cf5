package util.atomic;

import util.lockfree.Node;
import util.lockfree.State;
import util.lockfree.Waiter;

/**
 * Compare-and-swap operations on the fields of Node and Waiter.
 */
public abstract class AtomicHelper {

    public abstract boolean casState(Node node, State expected);

    public abstract boolean casValue(Node node, Object expected, Object update);

    public abstract boolean casHead(Node node, Waiter expected, Waiter update);

    public abstract void setNext(Waiter node, Waiter update);

    public abstract void setThread(Waiter node, Thread update);
}
