// Stand-in for Material bottom sheet internals used by the library-only branches of MultiHandler (a
// sheet dialog with its behavior and container); no app code creates that kind.
package sheet;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetDialog extends Dialog {
    public final FrameLayout container;
    public final BottomSheetBehavior<FrameLayout> behavior;
    public EdgeToEdgeCallback edgeToEdgeCallback;

    public SheetDialog(Context context) {
        super(context);
        this.container = new FrameLayout(context);
        this.behavior = new BottomSheetBehavior<>();
    }
}
