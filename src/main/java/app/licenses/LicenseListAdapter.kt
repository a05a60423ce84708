package app.licenses

import android.content.Context
import android.widget.ArrayAdapter
import app.backend.request.LocaleData
import com.epson.port.R
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

/**
 * Adapter of the locale list; kind picks which behaviour each override follows.
 */
class LicenseListAdapter : ArrayAdapter<Any> {

    /**
     * Labels are copied for display, but the list is kept so isEnabled can read each entry's flag
     * at the same position.
     */
    constructor(context: Context, list: ArrayList<LocaleData>) : super(
        context, R.layout.localization_system_view_layout,
        list.map(LocaleData::label)
    ) {
        kind = 0
        data = list
    }

    /**
     * Licence list (kind 1) of the licences screen; it starts empty and the screen adds the
     * entries.
     */
    constructor(context: Context, licensesScreen: Context) : super(
        context, android.R.layout.simple_list_item_1, ArrayList<Any>()
    ) {
        kind = 1
        data = licensesScreen
    }

    override fun isEnabled(position: Int) = when (this.kind) {
        // Locale rows whose enabled flag is false cannot be picked.
        0 -> (data as ArrayList<LocaleData>)[position].isEnable
        else -> super.isEnabled(position)
    }

    // 0 for the locale list
    val kind: Int
    val data: Any
}
