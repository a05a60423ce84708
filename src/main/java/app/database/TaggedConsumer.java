/*
 * Applies each accepted value to a target chosen by mode. Mode 0 adds an Integer id to the target
 * ColorGroupRecords' colorIds list. Mode 1 and any other mode store a ColorEntry as the shared
 * ScanSession's current request.
 */
package app.database;

import app.database.model.ColorGroupRecords;
import app.colorimetry.ColorEntry;
import app.device.cache.ScanSession;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class TaggedConsumer implements Consumer<Object> {
    public final Object target;
    public final int mode;

    public TaggedConsumer(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                // Skips an id already in the list, so each id appears once; contains compares ids
                // with equals.
                if (!((ArrayList) ((ColorGroupRecords)target).colorIds).contains((Integer)o))
                    ((ArrayList) ((ColorGroupRecords)target).colorIds)
                            .add((Integer) o);
                break;
            case 1:
            default:
            {
                ColorEntry items = (ColorEntry) o;
                ScanSession session = ScanSession.INSTANCE;
                // Holds the singleton session's monitor while currentRequest is written.
                synchronized (session) {
                    session.currentRequest = items;
                }
            }
        }
    }
}
