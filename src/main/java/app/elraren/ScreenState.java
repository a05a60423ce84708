/*
 * Serializable record of which screen to show, with an optional serializable extra and index, both
 * null by default.
 */
package app.elraren;

import java.io.Serializable;

public final class ScreenState implements Serializable {
    public final ScreenType screen;
    public Serializable extra;
    public Integer index;

    public ScreenState(ScreenType screen){
        this.extra = null;
        this.index = null;
        this.screen = screen;
    }
}
