// Stand-in for Firebase measurement internals used by the library-only branches of ColorSampleStore
// (the flag registry it loads before a flag is read); no app code creates that kind.
package provider;

import java.util.ArrayList;
import java.util.List;

public final class ValueRegistry {
    public static final List entries = new ArrayList();

    private ValueRegistry() {
    }
}
