// Stand-in for the navigation object that NavigatorInit and LifecycleEventHandler take, under the
// shortened name the code uses.
package c2;

public class f_2 {
}
