// Stand-in for Play services module loading internals used by the library-only branches of
// ColorSampleStore (the result of its version policy); no app code creates that kind.
package colordb;

public class ErrorCallback {
    public int installedVersion;
    public int availableVersion;
    /** 0: none, -1: the installed one, 1: the available one. */
    public int choice;
}
