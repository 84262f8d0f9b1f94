// Stands for androidx.activity.EdgeToEdgeApi30 (see p_2).
package c;

public class t_2 extends s_2 {
    public t_2() {
        super("androidx.activity.EdgeToEdgeApi30");
    }

    t_2(String implClassName) {
        super(implClassName);
    }
}
