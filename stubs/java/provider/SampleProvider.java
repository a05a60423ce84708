// Stand-in for library internals used by the library-only branches of ColorSampleStore (the value supplier
// it serves as); no app code creates that kind.
package provider;

public interface SampleProvider {
    Object createValue();
}
