// Stands for androidx.activity.EdgeToEdgeApi28 (see p_2).
package c;

public class r_2 extends q_2 {
    public r_2() {
        super("androidx.activity.EdgeToEdgeApi28");
    }

    r_2(String implClassName) {
        super(implClassName);
    }
}
