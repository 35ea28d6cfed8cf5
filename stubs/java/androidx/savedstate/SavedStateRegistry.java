// Stand-in for androidx's SavedStateRegistry: the flag its lifecycle observer keeps.
package androidx.savedstate;

public class SavedStateRegistry {
    /** True while the owner is started, so that state may be saved. */
    public boolean isAllowingSavingState;
}
