/*
 * Sets one Compose state to a fixed value chosen by stateId, for use as a click or dismiss
 * callback. Depending on the id, the same holder carries a boolean, a step name, a
 * ConnectRepository value, an integer counter or null. The caller must therefore pair each id with
 * a state of matching type, or the next reader of that state gets an unexpected type. Ids 7 and 18
 * read the current value before writing; all other ids overwrite it.
 */
package app.di;

import kotlin.Unit;

public final class StateSetterTask implements B4.a_2 {
    public final int stateId;
    public final androidx.compose.runtime.MutableState stateHolder;

    public StateSetterTask(androidx.compose.runtime.MutableState stateHolder, int stateId) {
        this.stateHolder = stateHolder;
        this.stateId = stateId;
    }

    @Override
    public Object c() {
        switch (this.stateId) {
            case 0:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                // Ids 1 and 3 both move the step to "done", id 2 to "id_login", and id 4 to
                // "welcome".
                this.stateHolder.setValue("done");
                return Unit.INSTANCE;
            case 2:
                this.stateHolder.setValue("id_login");
                return Unit.INSTANCE;
            case 3:
                this.stateHolder.setValue("done");
                return Unit.INSTANCE;
            case 4:
                this.stateHolder.setValue("welcome");
                return Unit.INSTANCE;
            case 5:
                // Ids 5 and 6 both reset to NONE. Ids 8, 12 and 16 set PRIMARY, 13 sets TERTIARY
                // and 14 sets SECONDARY.
                this.stateHolder.setValue(ConnectRepository.NONE);
                return Unit.INSTANCE;
            case 6:
                this.stateHolder.setValue(ConnectRepository.NONE);
                return Unit.INSTANCE;
            case 7:
                // Counter increment: a value of 4 becomes 5. A state that does not hold a Number
                // throws ClassCastException.
                this.stateHolder.setValue(Integer.valueOf(((Number) this.stateHolder.getValue()).intValue() + 1));
                return Unit.INSTANCE;
            case 8:
                this.stateHolder.setValue(ConnectRepository.PRIMARY);
                return Unit.INSTANCE;
            case 9:
                // Only valid for a state that may hold null.
                this.stateHolder.setValue(null);
                return Unit.INSTANCE;
            case 10:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                this.stateHolder.setValue(ConnectRepository.PRIMARY);
                return Unit.INSTANCE;
            case 13:
                this.stateHolder.setValue(ConnectRepository.TERTIARY);
                return Unit.INSTANCE;
            case 14:
                this.stateHolder.setValue(ConnectRepository.SECONDARY);
                return Unit.INSTANCE;
            case 15:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                this.stateHolder.setValue(ConnectRepository.PRIMARY);
                return Unit.INSTANCE;
            case 17:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                // Toggle: true becomes false and false becomes true. A null value throws when
                // unboxed.
                this.stateHolder.setValue(!((Boolean) this.stateHolder.getValue()).booleanValue());
                return Unit.INSTANCE;
            case 19:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 23:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 25:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 26:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 27:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            // Every id above 28 sets false.
            default:
                this.stateHolder.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
