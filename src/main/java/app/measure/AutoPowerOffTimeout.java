/*
 * Auto power-off choices, each keyed by the integer code readSettings matches.
 */
package app.measure;

public enum AutoPowerOffTimeout {
    Disable(0),
    After10Min(1),
    After30Min(2),
    After60Min(3);

    public final int code;

    AutoPowerOffTimeout(int i) {
        this.code = i;
    }
}
