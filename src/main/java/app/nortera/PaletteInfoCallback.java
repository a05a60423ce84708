package app.nortera;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.epson.port.backend.data.BackendData;

public final class PaletteInfoCallback implements Function1 {
    public final NorteRaHandler owner;

    public PaletteInfoCallback(NorteRaHandler norteRaHandler) {
        this.owner = norteRaHandler;
    }

    /**
     * Sends {NORTERA, 1, 0, response} to the owner's sink; throws if selfRef.get() returns null.
     */
    @Override // function.Callback
    public final Object invoke(Object obj) {
        ((ResponseSink) this.owner.selfRef.get()).accept(new Object[]{UploadType.NORTERA, 1, 0, (BackendData.ColorPaletteInfoResponse) obj});
        return Unit.INSTANCE;
    }
}
