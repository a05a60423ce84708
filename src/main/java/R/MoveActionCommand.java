/*
 * Abstract CommonUtils subtype, given as the command class of two move-action entries.
 */
package R;

import app.util2.CommonUtils;

public abstract class MoveActionCommand extends CommonUtils {
}
