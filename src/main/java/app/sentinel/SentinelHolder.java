package app.sentinel;

import app.spectrum.ui.TextMatcher;

/**
 * Holds the shared marker that stands for a null value.
 */
public abstract class SentinelHolder {
    /**
     * One shared instance, created when the class loads and never replaced.
     */
    public static final TextMatcher nullState = new TextMatcher("NULL", 2);
}
