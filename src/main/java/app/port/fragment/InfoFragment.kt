/*
 * Displays the label of the locale whose code is stored under KEY_SELECTED_LOCALE, attaches click
 * listeners to a row and a button, and fits the image into its frame after layout through
 * LayoutListener kind 1. setupViews runs inside super.onViewCreated, so the binding from
 * onCreateView is ready, and the up arrow is enabled after setup.
 */
package app.port.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.core.BackendHolder
import app.util2.CommonUtils
import com.epson.port.R
import databinding.InfoBinding

/**
 * Shows the label of the locale saved in the preferences,
 * together with a clickable row and a button.
 */
class InfoFragment : BaseFragment() {

    var binding: InfoBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_info, container, false)

        binding = InfoBinding.bind(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun setupViews() {
        val ctx = requireContext()

        val prefs = BackendHolder.appContext
            .getSharedPreferences("port_app_configuration", Context.MODE_PRIVATE)

        // A missing preference yields an empty code, which matches only a list entry whose
        // countryCode is empty; with no match the title stays blank.
        val prefValue = if (prefs != null) prefs.getString("KEY_SELECTED_LOCALE", "")!! else ""

        val localeList = CommonUtils.loadCountryList(ctx)
        val foundItem = localeList.firstOrNull { it.countryCode == prefValue }
        val labelText = foundItem?.label ?: ""

        binding!!.title.text = labelText

        binding!!.list.setOnClickListener(PaletteCallback(this, 1))
        binding!!.button.setOnClickListener(PaletteCallback(this, 0))

        binding!!.image.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 1))
    }
}
