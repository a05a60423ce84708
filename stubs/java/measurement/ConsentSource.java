// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler
// (where a consent setting came from, with its one-character code); no app code creates that kind.
package measurement;

public enum ConsentSource {
    UNSET('0'),
    TCF('1'),
    API('2'),
    MANIFEST('3'),
    INITIALIZATION('4');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
