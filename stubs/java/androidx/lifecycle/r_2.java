// Stand-in for androidx.lifecycle's lifecycle owner, under the shortened name the code uses.
package androidx.lifecycle;

public interface r_2 {
}
