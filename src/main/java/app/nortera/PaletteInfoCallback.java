package app.nortera;

import function.Callback;
import v4.VoidResult;
import com.epson.port.backend.data.BackendData;

public final class PaletteInfoCallback implements Callback {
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
        return VoidResult.INSTANCE;
    }
}
