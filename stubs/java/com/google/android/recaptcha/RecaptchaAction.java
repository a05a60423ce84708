// Stand-in for reCAPTCHA internals used by the library-only branches of MultiHandler (the action a
// token is asked for); no app code creates that kind.
package com.google.android.recaptcha;

public class RecaptchaAction {
    public final String action;

    public RecaptchaAction(String action) {
        this.action = action;
    }
}
