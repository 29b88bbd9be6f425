/*
 * Wraps the Firebase Messaging token request so callers get the result through a two-method
 * listener instead of handling the Task directly. Each getToken call starts a new request. A
 * failed task logs its exception and calls onFailure, and a successful one passes its result to
 * onSuccess.
 */
package com.jalriria.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import timber.log.Timber;

public class PushTokenProvider {
    public static GetTokenTask getToken() {
        return new GetTokenTask(FirebaseMessaging.getInstance().getToken());
    }

    public static class GetTokenTask {

        private Task<String> mTask;

        GetTokenTask(Task<String> task) {
            mTask = task;
        }

        public void addOnCompleteListener(GetTokenTaskCompletionListener listener) {
            mTask.addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // Checked before getResult, which would throw on a failed task.
                    if (!task.isSuccessful()) {
                        Timber.w(task.getException(), "Firebase get token failed");
                        listener.onFailure();
                        return;
                    }

                    listener.onSuccess(task.getResult());
                }
            });
        }
    }

    public static abstract class GetTokenTaskCompletionListener {
        public abstract void onSuccess(String token);
        public abstract void onFailure();
    }
}
