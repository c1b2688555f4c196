// Stand-in for the LitePal library (not served by Maven Central): only the members this app calls.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

/** Hands the result of a background save to the callback on the main thread, whichever comes first. */
public class SaveExecutor {
    private SaveCallback mCallback;
    private Boolean mResult;

    public void listen(SaveCallback callback) {
        synchronized (this) {
            mCallback = callback;
            if (mResult == null) return;
        }
        deliver();
    }

    public void finish(boolean success) {
        synchronized (this) {
            mResult = success;
            if (mCallback == null) return;
        }
        deliver();
    }

    private void deliver() {
        final SaveCallback callback = mCallback;
        final boolean success = mResult;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(success));
    }
}
