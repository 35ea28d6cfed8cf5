// Stand-in for the profile installer's diagnostics callback, under the shortened name the code uses.
package u0;

public interface d_2 {
    void j();

    void m(int code, Object data);
}
