/*
 * Maps an object to a Comparable key whose source field depends on mode, for use as a sort or join
 * key. apply only casts what value returns. Each mode casts its input to one expected type, so any
 * other type throws ClassCastException. Mode 0 turns an Integer into decimal text, which IdDeleter
 * uses to build its id list.
 */
package app.database;

import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.PaletteGroup;
import app.colorimetry.BaseRecord;
import app.database.model.ColorRelation;

import com.epson.port.backend.data.BackendData;

import java.util.function.Function;

public final class FieldExtractor implements Function<Object, Comparable<Object>> {
    public final int mode;

    public FieldExtractor(int m) {
        mode = m;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Comparable<Object> apply(Object o) {
        return (Comparable<Object>) value(o);
    }

    private Comparable value(Object o) {
        switch (mode) {
            case 0:
                // For example, Integer 42 becomes "42".
                return String.valueOf((Integer)o);
            case 1:
                ColorRelation curValue = (ColorRelation)o;
                return curValue.id;
            case 2:
                PaletteGroup pG = (PaletteGroup)o;
                return pG.get(1, 0);
            case 3:
                ColorEntry pGList = (ColorEntry)o;
                return pGList.groupId;
            case 4:
                // Modes 3 and 4 both take a ColorEntry but return different fields: the group id
                // and the creation date.
                ColorEntry colorHistory1 = (ColorEntry)o;
                return colorHistory1.createdDate;
            case 5:
                ColorInfo colorInfo = (ColorInfo)o;
                return colorInfo.timestamp;
            case 6:
                return ((ColorInfo)o).name;
            case 7:
                return ((BackendData.ColorPalette)o).getUpdateTime();
            case 8:
            // Mode 8 and any unknown mode return the name, and they still need a ColorInfo.
            default:
                BaseRecord baseRecord = (ColorInfo)o;
                return baseRecord.name;
        }
    }
}
