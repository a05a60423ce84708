/*
 * Abstract CommonUtils subtype, given as the command class of two focus-action entries.
 */
package R;

import app.util2.CommonUtils;

public abstract class FocusActionCommand extends CommonUtils {
}
