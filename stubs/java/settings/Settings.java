// Stand-in for library internals used by the library-only branches of ColorSampleStore (the settings its
// library constructor takes and does not read); no app code creates that kind.
package settings;

public class Settings {
}
