// Stand-in for androidx.lifecycle's lifecycle event, under the shortened name the code uses.
package androidx.lifecycle;

public enum l_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY;

    /** The state the owner is in once this event has been handled. */
    public final String a() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
                return "CREATED";
            case ON_START:
            case ON_PAUSE:
                return "STARTED";
            case ON_RESUME:
                return "RESUMED";
            default:
                return "DESTROYED";
        }
    }
}
