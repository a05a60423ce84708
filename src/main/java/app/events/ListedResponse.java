/*
 * A DeviceSessionState that also carries an items list, with the superclass's last argument fixed
 * at 0; PortModeManager.scanResult holds one for onParseQrColorSample.
 */
package app.events;

import app.measure.ColorQueryParams;

import java.util.ArrayList;
import java.util.List;

public final class ListedResponse extends DeviceSessionState {
    public final List items;

    public ListedResponse(String name, ColorQueryParams params, ArrayList entries, List items) {
        super(name, params, entries, 0);
        this.items = items;
    }
}
