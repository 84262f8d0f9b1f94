// Stands for androidx.activity.EdgeToEdgeApi29 (see p_2).
package c;

public class s_2 extends r_2 {
    public s_2() {
        super("androidx.activity.EdgeToEdgeApi29");
    }

    s_2(String implClassName) {
        super(implClassName);
    }
}
