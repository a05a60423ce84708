/*
 * Abstract CommonUtils subtype, given as the command class of the set-progress action.
 */
package R;

import app.util2.CommonUtils;

public abstract class ProgressActionCommand extends CommonUtils {
}
