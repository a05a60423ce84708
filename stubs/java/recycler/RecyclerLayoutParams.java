// Stand-in for RecyclerView internals used by the library-only branches of MultiHandler (a child's
// layout params); no app code creates that kind.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLayoutParams extends RecyclerView.LayoutParams {
    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
    }
}
