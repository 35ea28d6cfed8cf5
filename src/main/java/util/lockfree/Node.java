package util.lockfree;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import util.atomic.AtomicHelper;

/**
 * A node whose state, value and waiter list change only through the shared atomic helper.
 */
public final class Node {
    public static final AtomicHelper atomicHelper;

    static {
        AtomicHelper helper;
        try {
            helper = new FieldUpdaterHelper(
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(Node.class, Waiter.class, "head"),
                    AtomicReferenceFieldUpdater.newUpdater(Node.class, State.class, "state"),
                    AtomicReferenceFieldUpdater.newUpdater(Node.class, Object.class, "value"));
        } catch (RuntimeException | Error e) {
            helper = new SyncHelper();
        }
        atomicHelper = helper;
    }

    public volatile State state;
    public volatile Object value;
    public volatile Waiter head;
}
