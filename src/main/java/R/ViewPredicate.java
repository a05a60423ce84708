/*
 * Test on a view, stored as the filter of an AccessibilityActionCompat.
 */
package R;

import android.view.View;

public interface ViewPredicate {
    boolean perform(View view);
}
