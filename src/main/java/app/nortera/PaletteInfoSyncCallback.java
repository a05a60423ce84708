/*
 * Forwards a palette info response to the owner's response sink as a four-slot array {NORTERA, 1,
 * 0, response}; throws NullPointerException if selfRef.get() returns null.
 */
package app.nortera;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.epson.port.backend.data.BackendData;

public final class PaletteInfoSyncCallback implements Function1 {
    public final NorteRaHandler owner;

    public PaletteInfoSyncCallback(NorteRaHandler norteRaHandler) {
        this.owner = norteRaHandler;
    }

    @Override // function.Callback
    public final Object invoke(Object obj) {
        ((ResponseSink) this.owner.selfRef.get()).accept(new Object[]{UploadType.NORTERA, 1, 0, (BackendData.ColorPaletteInfoResponse) obj});
        return Unit.INSTANCE;
    }
}
