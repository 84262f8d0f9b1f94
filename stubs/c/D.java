// Stands for androidx.activity.OnBackPressedDispatcher (e = its private updateEnabledCallbacks, reached by reflection).
package c;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import androidx.activity.OnBackPressedDispatcher;

public final class D {
    public final OnBackPressedDispatcher dispatcher;

    public D(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void e() {
        try {
            // If the dispatcher lacks this private method, this stub throws IllegalStateException;
            // the dispatcher's own direct call cannot.
            Method method = OnBackPressedDispatcher.class.getDeclaredMethod("updateEnabledCallbacks");
            method.setAccessible(true);
            method.invoke(dispatcher);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
