// Stand-in for ZXing embedded internals used by the library-only branches of MultiHandler (the
// decoder thread); no app code creates that kind.
package decode;

import android.os.Handler;

public class DecoderThread {
    public final Object lock = new Object();
    public boolean running;
    public Handler handler;
}
