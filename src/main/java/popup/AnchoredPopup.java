/*
 * Wraps a popup menu anchored to a view, built lazily on the first getPopup call. The choice
 * between a tablet and a compact popup is made from the smaller real screen edge. Gravity, modal,
 * callback, anchor and host are copied into the popup only when it is created, so changing them
 * afterwards has no effect until dismiss drops the popup and the next getPopup builds a new one.
 * show positions the popup and sets a square touch area around the given point.
 */
package popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class AnchoredPopup {
    public final Context context;
    public final ActionMenu host;
    public int gravity = Gravity.START;
    public boolean modal;
    public View anchorView;
    public Popup popup;
    public final boolean inlineMode;
    public PopupCallback callback;
    public DismissListener onDismissListener;
    /**
     * Always passed to the created popup. The separate onDismissListener is the one that dismiss
     * calls.
     */
    public final DismissListener dismissHandler = new DismissListener(this);
    public final int style;

    public AnchoredPopup(int style, Context context, View anchorView, ActionMenu host, boolean inline) {
        this.context = context;
        this.host = host;
        this.anchorView = anchorView;
        this.inlineMode = inline;
        this.style = style;
    }

    public final Popup getPopup() {
        if (this.popup == null) {
            Context ctx = this.context;
            Display display = ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay();
            Point sz = new Point();
            // Uses the real screen size, so system bars are included in the comparison.
            display.getRealSize(sz);
            Popup created;
            int minEdge = Math.min(sz.x, sz.y);
            // the smaller screen edge decides which popup variant is used
            if (minEdge >= ctx.getResources().getDimensionPixelSize(2131099670)) {
                created = new TabletPopup(ctx, this.anchorView, this.style, this.inlineMode);
            } else {
                created = new CompactPopup(this.style, ctx, this.anchorView, this.host, this.inlineMode);
            }
            created.setMenu(host);
            created.setOnDismissListener(dismissHandler);
            created.setAnchorView(anchorView);
            created.setCallback(callback);
            created.setModal(modal);
            created.setGravity(gravity);
            this.popup = created;
        }
        return this.popup;
    }

    /**
     * Returns false before the first getPopup call and after dismiss, because the popup is null
     * then.
     */
    public final boolean isShowing() {
        Popup p = this.popup;
        return p != null && p.isShowing();
    }

    public void dismiss() {
        // Dropping the popup makes the next show create a new one with the current settings.
        this.popup = null;
        DismissListener dl = this.onDismissListener;
        if (dl != null) {
            dl.onDismiss();
        }
    }

    public final void show(int x, int y, boolean withAnchor, boolean keepScroll) {
        Popup popup = getPopup();
        popup.setKeepScroll(keepScroll);
        if (withAnchor) {
            int xoff = x;
            // After resolving left-to-right or right-to-left, masking with 7 keeps the horizontal
            // part, and 5 is RIGHT. For right gravity the offset is moved left by the anchor's
            // width.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                xoff = x - this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(xoff);
            popup.setVerticalOffset(y);
            // Half of 48dp in pixels. At density 2 this is 48 px, giving a 96 px square centred on
            // (xoff, y).
            int half = (int) ((this.context.getResources().getDisplayMetrics().density * 48.0f) / 2.0f);
            popup.touchBounds = new Rect(xoff - half, y - half, xoff + half, y + half);
        }
        popup.show();
    }
}
