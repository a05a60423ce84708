/*
 * Holds the country screen's root, button, spinner, image and frame views, looked up by id once in
 * bind so callers read fields instead of searching the view tree.
 */
package app.auth

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import com.epson.port.R

/**
 * Views of the country screen (layout fragment_country).
 */
class ColorGroupRecords(
    val root: View,
    val button: Button,
    val spinner: Spinner,
    val image: ImageView,
    val frame: View
) {
    /**
     * bind throws as soon as any of the four ids is missing under the root, so no field is ever
     * left null.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): ColorGroupRecords = ColorGroupRecords(
            view,
            ViewCompat.requireViewById<Button>(view, R.id.port_country_button),
            ViewCompat.requireViewById<Spinner>(view, R.id.port_country_spinner),
            ViewCompat.requireViewById<ImageView>(view, R.id.port_country_image),
            ViewCompat.requireViewById<View>(view, R.id.port_country_frame)
        )
    }
}
