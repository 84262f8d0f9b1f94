// Stands for androidx.sqlite.db.framework.FrameworkSQLiteProgram (internal to Kotlin callers, so this hands on to one).
package G1;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

public final class h_2 implements SupportSQLiteProgram {
    private final FrameworkSQLiteProgram program;

    public h_2(SQLiteProgram delegate) {
        this.program = new FrameworkSQLiteProgram(delegate);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }

    @Override
    public void close() {
        program.close();
    }
}
