package app.port.fragment

import android.graphics.Matrix
import android.view.ViewTreeObserver
import popup.CompactPopup
import popup.TabletPopup
import widget.PopupSpinner
import widget.SpinnerDropdown

/**
 * Global layout listener; [kind] tells what [target] is:
 * 0 and 1 fit the image of a locale or info screen into its frame,
 * 2 and 3 keep a menu popup in sync with its anchor,
 * 4 shows a spinner's popup, any other value re-shows a spinner dropdown.
 */
class LayoutListener(
    val target: Any,
    val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Each kind casts target to its own type, so a wrong target/kind pair throws
     * ClassCastException.
     */
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as LocaleFragment
                // While binding is null nothing happens and the listener stays registered, so it
                // retries on the next layout pass.
                if (fragment.binding != null) {
                    val imageView = fragment.binding!!.image

                    // Removed before the bounds are set so the fitting runs only once per
                    // registration.
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val containerWidth = fragment.binding!!.frame.width.toFloat()
                    val containerHeight = fragment.binding!!.frame.height.toFloat()

                    val imageWidth = fragment.binding!!.image.width.toFloat()
                    val imageHeight = fragment.binding!!.image.height.toFloat()

                    val scaleX = containerWidth / imageWidth
                    val scaleY = containerHeight / imageHeight

                    // Takes the smaller ratio so the whole image fits the frame. Frame 400x300,
                    // image 100x50: scaleX 4, scaleY 6, so scale 4 gives 400x200.
                    val scale = if (scaleX < scaleY) scaleX else scaleY
                    val newWidth = imageWidth * scale
                    val newHeight = imageHeight * scale

                    // The image is centred horizontally and pinned to the bottom. In the example,
                    // left 0, top 100, right 400, bottom 300.
                    val left = (containerWidth - newWidth) / 2
                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    fragment.binding!!.image.imageMatrix = matrix
                    fragment.binding!!.image.left = left.toInt()
                    fragment.binding!!.image.top = (containerHeight - newHeight).toInt()
                    fragment.binding!!.image.right = (newWidth + left).toInt()
                    fragment.binding!!.image.bottom = (newHeight + (containerHeight - newHeight)).toInt()
                }
            }

            1 -> {
                val fragment = target as InfoFragment
                if (fragment.binding != null) {
                    val imageView = fragment.binding!!.image

                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val containerWidth = fragment.binding!!.frame.width.toFloat()
                    val containerHeight = fragment.binding!!.frame.height.toFloat()

                    val imageWidth = fragment.binding!!.image.width.toFloat()
                    val imageHeight = fragment.binding!!.image.height.toFloat()

                    val scaleX = containerWidth / imageWidth
                    val scaleY = containerHeight / imageHeight

                    val scale = if (scaleX < scaleY) scaleX else scaleY
                    val newWidth = imageWidth * scale
                    val newHeight = imageHeight * scale

                    val left = (containerWidth - newWidth) / 2
                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    fragment.binding!!.image.imageMatrix = matrix
                    fragment.binding!!.image.left = left.toInt()
                    fragment.binding!!.image.top = (containerHeight - newHeight).toInt()
                    fragment.binding!!.image.right = (newWidth + left).toInt()
                    fragment.binding!!.image.bottom = (newHeight + (containerHeight - newHeight)).toInt()
                }
            }

            2 -> {
                val popup = target as TabletPopup

                // Only non-modal popups follow the anchor, judged by the first entry. An empty
                // entry list leaves the popup alone.
                if (popup.isShowing && popup.entries.isNotEmpty() && !popup.entries[0].window.modal) {
                    val anchorView = popup.anchorView
                    // A missing or hidden anchor closes the popup. Otherwise every entry is shown
                    // again after the layout pass.
                    if (anchorView == null || !anchorView.isShown) {
                        popup.dismiss()
                    } else {
                        popup.entries.forEach {
                            it.window.show()
                        }
                    }
                }
            }

            3 -> {
                val popup = target as CompactPopup

                if (popup.isShowing && !popup.window.modal) {
                    val anchorView = popup.anchorView
                    if (anchorView == null || !anchorView.isShown) {
                        popup.dismiss()
                    } else {
                        popup.window.show()
                    }
                }
            }

            4 -> {
                val spinner = target as PopupSpinner
                // Shows the popup only if it is not already showing. The listener is then removed,
                // so this fires once.
                if (!spinner.internalPopup.isShowing()) {
                    spinner.popup.show(
                        spinner.textDirection,
                        spinner.textAlignment
                    )
                }
                val viewTreeObserver = spinner.viewTreeObserver
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

            }

            else -> {
                val popup = target as SpinnerDropdown
                val anchor = popup.spinnerView
                // getGlobalVisibleRect also fills popup.visibleRect and returns false when no part
                // of the anchor is visible.
                if (!anchor.isAttachedToWindow() || !anchor.getGlobalVisibleRect(popup.visibleRect)) {
                    popup.dismiss()
                } else {
                    // Measures first so show uses the current content size.
                    popup.measureContent()
                    popup.show()
                }
            }
        }
    }
}
