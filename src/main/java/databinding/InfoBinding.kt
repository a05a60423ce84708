/*
 * Holds typed references to the information screen's title, list, button, image and frame views,
 * found once under the root view.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.epson.port.R

/**
 * Views of the information screen (layout layout_info).
 */
class InfoBinding(
    val root: View,
    val title: TextView,
    val list: View,
    val button: Button,
    val image: ImageView,
    val frame: View
) {
    companion object {
        /**
         * requireViewById throws IllegalArgumentException when an id is missing, so a layout
         * lacking any of the five views fails at bind time.
         */
        @JvmStatic
        fun bind(view: View): InfoBinding = InfoBinding(
            view,
            ViewCompat.requireViewById<TextView>(view, R.id.port_info_title),
            ViewCompat.requireViewById<View>(view, R.id.port_info_list),
            ViewCompat.requireViewById<Button>(view, R.id.port_info_button),
            ViewCompat.requireViewById<ImageView>(view, R.id.port_info_image),
            ViewCompat.requireViewById<View>(view, R.id.port_info_frame)
        )
    }
}
