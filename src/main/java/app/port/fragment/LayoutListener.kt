/*
 * Fits an image inside its frame after layout, for a LocaleFragment (kind 0) or an InfoFragment
 * (kind 1); both branches run the same arithmetic on the fragment's binding. The listener removes
 * itself before measuring, so each registration fires once, and the image bounds are then set
 * directly from the computed size.
 */
package app.port.fragment

import android.graphics.Matrix
import android.view.ViewTreeObserver

/**
 * Global layout listener; [kind] tells what [target] is:
 * 0 and 1 fit the image of a locale or info screen into its frame.
 */
class LayoutListener(
    val target: Any,
    val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as LocaleFragment
                // With a null binding nothing happens and the listener stays registered, so it
                // runs again on the next layout pass.
                if (fragment.binding != null) {
                    val imageView = fragment.binding!!.image

                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val containerWidth = fragment.binding!!.frame.width.toFloat()
                    val containerHeight = fragment.binding!!.frame.height.toFloat()

                    val imageWidth = fragment.binding!!.image.width.toFloat()
                    val imageHeight = fragment.binding!!.image.height.toFloat()

                    val scaleX = containerWidth / imageWidth
                    val scaleY = containerHeight / imageHeight

                    // Taking the smaller ratio keeps the whole image inside the frame while
                    // preserving its aspect ratio.
                    val scale = if (scaleX < scaleY) scaleX else scaleY
                    val newWidth = imageWidth * scale
                    val newHeight = imageHeight * scale

                    // Example: frame 600x900 and image 300x300 give scaleX 2, scaleY 3, scale 2,
                    // new size 600x600, left 0, top 300, right 600, bottom 900, so the image is
                    // horizontally centered and aligned to the frame bottom.
                    val left = (containerWidth - newWidth) / 2
                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    fragment.binding!!.image.imageMatrix = matrix
                    fragment.binding!!.image.left = left.toInt()
                    // top is the full leftover height and bottom works out to containerHeight, so
                    // the image sits flush with the bottom of the frame.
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

                    // Same fit as the kind 0 branch; a 1000x800 frame with a 500x500 image yields
                    // scale 1.6, size 800x800, left 100, top 0.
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
        }
    }
}
