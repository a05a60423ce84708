// Stand-in for RecyclerView internals used by the library-only branches of MultiHandler (the bounds
// check callback of a layout manager); no app code creates that kind.
package recycler;

import android.view.View;

public interface BoundsCallback {
    View getChildAt(int index);

    int getItemCount();

    int getChildCount();

    int getRightDecorationWidth(View view);

    int getLeftDecorationWidth(View view);
}
