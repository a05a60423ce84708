// Stand-in for reCAPTCHA internals used by the library-only branches of MultiHandler (the client
// that runs an action); no app code creates that kind. No reCAPTCHA service is reachable, so every
// action fails.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RecaptchaTasksClient {
    public Task<String> executeTask(RecaptchaAction action) {
        return Tasks.forException(new IllegalStateException("reCAPTCHA is not available: " + action.action));
    }
}
