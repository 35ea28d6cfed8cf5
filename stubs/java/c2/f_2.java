// Stand-in for the Kotlin runtime's null-check intrinsics, under the shortened name the code uses.
package c2;

public class f_2 {

    /** Throws NullPointerException naming the parameter when the value is null. */
    public static void p(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Throws NullPointerException when the value is null. */
    public static void m(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
