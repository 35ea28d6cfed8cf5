// Stand-in for a library observer that keeps a started flag, under the shortened name the code uses.
package x0;

public class d_2 {
    /** True while the observed owner is started. */
    public boolean f;
}
