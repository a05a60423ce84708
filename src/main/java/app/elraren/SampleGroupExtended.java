/*
 * A SampleGroup that also keeps its own list, filled from a second list of items passed to the
 * constructor.
 */
package app.elraren;

import app.measure.ColorQueryParams;

import java.util.ArrayList;
import java.util.List;

public final class SampleGroupExtended extends SampleGroup{
    public final ArrayList extraItems;

    public SampleGroupExtended(String name, ColorQueryParams config, List samples, List extraItems) {
        super(name, config, samples);
        this.extraItems = new ArrayList();
        this.extraItems.addAll(extraItems);
    }
}
