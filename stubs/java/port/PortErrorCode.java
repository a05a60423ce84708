// Stand-in for library internals used by the library-only branches of ColorSampleStore (one of its merged
// library roles, with no members the code calls); no app code creates that kind.
package port;

public interface PortErrorCode {
}
