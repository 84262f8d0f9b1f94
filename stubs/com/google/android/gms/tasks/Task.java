// Stand-in for Play services' com.google.android.gms.tasks.Task: an already successful task, listeners run at once.
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** The stand-in never fails, so the listener is never called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
