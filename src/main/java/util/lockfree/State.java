package util.lockfree;

public enum State {
    DONE
}
