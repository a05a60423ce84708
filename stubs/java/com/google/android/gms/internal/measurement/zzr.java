// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (the
// log callback); no app code creates that kind.
package com.google.android.gms.internal.measurement;

import java.util.List;

public interface zzr {
    void zza(int level, String message, List<Object> args, boolean monitored, boolean plain);
}
