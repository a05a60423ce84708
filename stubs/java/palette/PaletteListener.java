// Stand-in for library internals used by the library-only branches of ColorSampleStore (a callback it
// serves as); no app code creates that kind.
package palette;

public interface PaletteListener {
    void onStateChanged(int first, int second, int third, boolean flag);
}
