// Stand-in for Firebase internals used by the library-only branches of MultiHandler (a failure after
// which the token refresh is tried again); no app code creates that kind.
package support;

public class RetryableException extends Exception {
    public RetryableException(String message) {
        super(message);
    }
}
