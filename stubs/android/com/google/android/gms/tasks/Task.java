// Stand-in for Play services' Task: an already finished task whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;
	private final Exception exception;
	private final Handler main = new Handler(Looper.getMainLooper());

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	/**
	 * Returns the stored result even for a failed task; Play services' getResult throws instead.
	 */
	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		main.post(() -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) {
			main.post(() -> listener.onFailure(exception));
		}
		return this;
	}
}
