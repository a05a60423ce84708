// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler
// (the kinds of consent); no app code creates that kind.
package measurement;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
