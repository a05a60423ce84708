/*
 * Routes spinner selection events by kind; only kind 0 acts, and it treats target as a
 * LocaleFragment.
 */
package app.port.fragment

import android.view.View
import android.widget.AdapterView
import com.epson.port.R

/** Item selection listener; [kind] 0 serves the locale spinner. */
class ItemSelectedListener(
    val target: Any,
    val kind: Int
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val fragment = target as LocaleFragment
                fragment.selectedIndex = position
                // position indexes localeDataList directly, which holds because LocaleFragment
                // builds the spinner adapter from that same list.
                val locale = fragment.localeDataList[position]
                val isDefaultLocale =
                    locale.label == fragment.getContext()?.getString(R.string.drawer_select)

                // Selecting the entry whose label equals the drawer_select string disables the
                // button and dims it to 30% opacity; any other entry restores it.
                fragment.binding!!.button.isEnabled = !isDefaultLocale
                fragment.binding!!.button.alpha = if (isDefaultLocale) 0.3f else 1.0f
            }

        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (kind) {
            0 -> TODO("Not yet implemented")
            else -> return
        }
    }
}
