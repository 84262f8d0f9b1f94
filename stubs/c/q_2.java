// Stands for androidx.activity.EdgeToEdgeApi26 (see p_2).
package c;

public class q_2 extends p_2 {
    public q_2() {
        super("androidx.activity.EdgeToEdgeApi26");
    }

    q_2(String implClassName) {
        super(implClassName);
    }
}
