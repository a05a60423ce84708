// Stand-in for library internals used by the library-only branches of ColorSampleStore (the collection
// factory it serves as); no app code creates that kind.
package app.colorsample;

public interface SampleSource {
    Object createCollection();
}
