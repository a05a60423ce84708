// Stand-in for Firebase Auth internals used by the library-only branches of MultiHandler (the
// reCAPTCHA config fetch error); no app code creates that kind.
package auth;

public class RecaptchaConfigException extends Exception {
    public RecaptchaConfigException(String message) {
        super(message);
    }
}
