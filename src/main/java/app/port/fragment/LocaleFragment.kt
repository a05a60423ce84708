/*
 * Fills a spinner with the country list, preselects the entry whose code matches the saved
 * KEY_SELECTED_LOCALE preference, and wires the button and the image fitting. Selection changes go
 * to ItemSelectedListener kind 0, which writes selectedIndex and toggles the button, so binding
 * and localeDataList must be set before the spinner reports a selection.
 */
package app.port.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.auth.ColorGroupRecords
import app.backend.request.LocaleData
import app.core.BackendHolder
import app.licenses.LicenseListAdapter
import app.ui2.ClickRouter
import app.util2.CommonUtils
import com.epson.port.R

/**
 * Lets the user pick a locale from a spinner.
 *
 * The locale saved in the preferences is preselected; the button is
 * disabled while the placeholder entry is selected.
 */
class LocaleFragment : BaseFragment() {

    var binding: ColorGroupRecords? = null
    /**
     * Assigned in setupViews and read by ItemSelectedListener by spinner position; reading it
     * before setupViews throws.
     */
    lateinit var localeDataList: ArrayList<LocaleData>
    var selectedIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_country, container, false)
        binding = ColorGroupRecords.bind(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun setupViews() {
        localeDataList = CommonUtils.loadCountryList(requireContext())

        binding!!.button.setOnClickListener(ClickRouter(this, 3))

        binding!!.spinner.setAdapter(LicenseListAdapter(requireContext(), localeDataList))
        binding!!.spinner.onItemSelectedListener = ItemSelectedListener(this, 0)

        val prefs = BackendHolder.appContext
            .getSharedPreferences("port_app_configuration", Context.MODE_PRIVATE)
        val prefValue = if (prefs != null) prefs.getString("KEY_SELECTED_LOCALE", "")!! else ""

        var foundItem = localeDataList.firstOrNull { it.countryCode == prefValue }
        // Without a matching saved code, a placeholder entry labeled with the drawer_select string
        // is built and its position is looked up in the list by indexOf.
        if (foundItem == null) {
            val country = requireContext().getString(R.string.drawer_select)
            foundItem = LocaleData(country, "", true)
        }

        val initialIndex = localeDataList.indexOf(foundItem)
        binding!!.spinner.setSelection(initialIndex)

        // LayoutListener kind 0 fits the image into the frame once the first layout pass finishes.
        binding!!.image.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 0))
    }
}
