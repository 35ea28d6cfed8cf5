// Stand-in for a library's static colour seed, under the shortened name the code uses.
package x;

public final class a {
    public static int a;
}
