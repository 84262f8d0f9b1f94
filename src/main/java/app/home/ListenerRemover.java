package app.home;

/**
 * Runs one deferred cleanup. kind picks how target and argument are cast in a(), so the pair must
 * match the kind it was built with or the cast throws ClassCastException.
 */
public final class ListenerRemover implements J.G_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ListenerRemover(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // Runs the cleanup selected by kind.
    @Override // J.G_2
    public final void a() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((androidx.lifecycle.t_2) target).f().f((E1.c_2) argument);
                return;
            case 1:
                ((androidx.lifecycle.t_2) target).f().f((E1.c_2) argument);
                return;
        }
    }
}
