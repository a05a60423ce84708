/*
 * Forwards a palette list response to the owner's response sink.
 */
package app.nortera;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.epson.port.backend.data.BackendData;

public final class PaletteListCallback implements Function1 {
    public final NorteRaHandler owner;

    public PaletteListCallback(NorteRaHandler norteRaHandler) {
        this.owner = norteRaHandler;
    }

    @Override // function.Callback
    public final Object invoke(Object obj) {
        // The array has five slots, {NORTERA, 1, 0, responses, null}, one more than the other
        // nortera callbacks; throws NullPointerException when selfRef.get() returns null.
        BackendData.ColorPaletteListResponses colorPaletteListResponses = (BackendData.ColorPaletteListResponses) obj;
        ((ResponseSink) this.owner.selfRef.get()).accept(new Object[]{UploadType.NORTERA, 1, 0, colorPaletteListResponses, null});
        return Unit.INSTANCE;
    }
}
