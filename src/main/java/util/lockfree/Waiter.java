package util.lockfree;

public final class Waiter {

    /**
     * Shared marker waiter whose thread is never set.
     */
    public final static Waiter sentinel = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    /**
     * Creates a waiter whose thread is left unset; used for the sentinel.
     */
    public Waiter(int unused) {
    }

    /**
     * Constructs a new Waiter node and sets its thread to the current
     * thread through the shared atomic helper.
     */
    public Waiter() {
      // Binds the waiter to the thread creating it, so construct it on the thread that will wait.
      Node.atomicHelper.setThread(this, Thread.currentThread());
    }
  }
