/*
 * Forwards a palette id list to the owner's response sink as {NORTERA, 1, 0, list}; if
 * selfRef.get() returns null, invoke throws NullPointerException.
 */
package app.nortera;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.List;

public final class PaletteIdListCallback implements Function1 {
    public final NorteRaHandler owner;

    public PaletteIdListCallback(NorteRaHandler norteRaHandler) {
        this.owner = norteRaHandler;
    }

    @Override // function.Callback
    public final Object invoke(Object obj) {
        ((ResponseSink) this.owner.selfRef.get()).accept(new Object[]{UploadType.NORTERA, 1, 0, (List) obj});
        return Unit.INSTANCE;
    }
}
