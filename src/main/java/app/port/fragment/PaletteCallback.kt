package app.port.fragment

import android.view.View

/**
 * Clicks of the information screen: kind 0 (the button) goes on to sign-in, which first looks up
 * the region of the chosen country; kind 1 (the country row) opens the country choice.
 */
class PaletteCallback(
    private val fragment: InfoFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.host?.replaceFragment(ButtonFragment::class.java)
            else -> fragment.host?.replaceFragment(LocaleFragment::class.java)
        }
    }
}
