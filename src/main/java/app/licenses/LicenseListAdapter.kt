package app.licenses

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.google.android.gms.common.internal.v_2
import com.google.android.gms.internal.oss_licenses.zze
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import app.backend.request.LocaleData

/**
 * One adapter serves two lists, and kind picks which behaviour each override follows.
 */
class LicenseListAdapter : ArrayAdapter<Any> {

    /**
     * The license rows start empty, and their layout and text ids are looked up by name in
     * activity.d at run time.
     */
    constructor(activity: OssLicensesMenuActivity, context: Context) : super(
        context, getLicenseLayoutId(activity.d), getLicenseViewId(activity.d), ArrayList()
    ) {
        kind = 1
        data = activity
    }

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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) = when (this.kind) {
        1 -> {
            val activity = data as OssLicensesMenuActivity
            // The layout belongs to another package's resources, so it is inflated from its XML
            val view = convertView ?: activity.layoutInflater.inflate(
                activity.d.a.getXml(getLicenseLayoutId(activity.d)), parent, false
            )
            view.findViewById<TextView>(getLicenseViewId(activity.d)).text =
                (getItem(position) as zze).zzd()
            view
        }

        else -> super.getView(position, convertView, parent)
    }

    override fun isEnabled(position: Int) = when (this.kind) {
        // Locale rows whose enabled flag is false cannot be picked.
        0 -> (data as ArrayList<LocaleData>)[position].enabled
        else -> super.isEnabled(position)
    }

    // 0 for the locale list, 1 for the license list
    val kind: Int
    val data: Any
}

private fun getLicenseLayoutId(d: v_2) = d.a.getIdentifier(
    "libraries_social_licenses_license", "layout", d.b
)

private fun getLicenseViewId(d: v_2) = d.a.getIdentifier("license", "id", d.b)
