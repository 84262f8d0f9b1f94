/*
 * Supplies the first onboarding step, wrapped through J.d_2.I: "welcome" for a new user, otherwise
 * "done".
 */
package app.di;

public final class StepStateTask implements B4.a_2 {
    public final boolean newUser;

    public StepStateTask(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public Object c() {
        if (this.newUser) {
            return J.d_2.I("welcome", J.U_2.m);
        }
        return J.d_2.I("done", J.U_2.m);
    }
}
