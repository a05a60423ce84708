/*
 * Builds a settings screen whose rows cover presets, measurement mode, illumination conditions,
 * color profiles with rendering intent, and a sleep toggle, shown in a sectioned RecyclerView.
 * buildMenuItems makes fresh row objects from the AppContext singleton, and from the last scan's
 * config for the mode row. Dialogs opened from the rows return through onPositive, which branches
 * on dialog type and request code, writes the chosen value into AppContext, saves, and calls
 * refreshList to rebuild every row. presetPosition names the preset row a rename or delete dialog
 * acts on, and sectionExpanded carries the preset section's open state across rebuilds.
 */
package app.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.callback.MunsellUtils
import app.color.ui.SettingRowClickHandler
import colormodel.ColorConditions
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import app.colorconv.RenderingIntent
import app.colordb.ColorDatabase
import app.color.ui.BaseFragment
import app.color.ui.PaletteMenuItem
import app.dialog.BaseDialogFragment
import app.dialog.DecimalInput
import app.dialog.DialogResultListener
import app.dialog.InputAlertDialog
import app.dialog.InputDialogFragment
import app.dialog.NumberPickerDialogFragment
import app.dialog.ShortTextInput
import app.dialog.SimpleDialog
import app.measure.ColorProfileRef
import app.measure.ColorQueryParams
import app.database.model.MeasurementSetting
import app.core.AppContext
import app.presets.ChoiceItem
import app.colorinfo.RowClickListener
import app.divider.SectionSeparatorDecoration
import app.rowtype.RowType
import app.rows.ToggleRow
import app.rows.ConditionalListRow
import app.rows.ListRow
import app.rows.ClickableRow as MenuRow
import app.sections.SectionAdapter
import app.spectrometer.ui.TaskCallback
import app.ui3.TypedResultObserver
import app.device.cache.ScanSession
import com.epson.spectrometer.AppApplication
import com.epson.spectrometer.R
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import app.rows.ClickableRow

class ColorSettingsFragment : BaseFragment(), DialogResultListener {
    /**
     * Adapter position of the preset row targeted by the rename (769) and delete (768) dialogs;
     * onPositive reads it back through adapter.getItem. It is kept in the saved-instance bundle
     * and defaults to 0.
     */
    var presetPosition = 0
    /**
     * Created in onViewCreated with the view lifecycle owner and released in onPause, so each new
     * view gets a fresh instance.
     */
    lateinit var updateHelper: TaskCallback
    /**
     * Copied from the expandable preset section in refreshList just before the rows are discarded,
     * then applied to the new section in buildMenuItems. It starts false, so the section first
     * appears collapsed.
     */
    var sectionExpanded: Boolean = false

    /**
     * Checked in buildMenuItems against the RGB profile name shown in its row: when the names
     * differ, a custom event is logged and the field is cleared; while they match it stays set.
     */
    @JvmField
    var pendingRgbProfile: ChoiceItem? = null
    /**
     * Same handling as pendingRgbProfile, but compared with the CMYK profile row.
     */
    @JvmField
    var pendingCmykProfile: ChoiceItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_color_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // presetPosition is restored only when the fragment is recreated from saved state.
        savedInstanceState?.let {
            presetPosition = it.getInt(BUNDLE_KEY_PRESET_POSITION, 0)
        }

        updateHelper = TaskCallback(this, viewLifecycleOwner, 11)
        TypedResultObserver(this, viewLifecycleOwner, 2)

        val context = appContext

        val list = findViewById2(R.id.recycler_view) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(SectionSeparatorDecoration(context))
        list.setHasFixedSize(true)

        // The adapter starts with the rows returned by buildMenuItems; refreshList later swaps
        // them in place on this same adapter.
        val adapter = SectionAdapter(context, buildMenuItems())
        list.adapter = adapter

        adapter.stateHolder = RowClickListener(14, this, adapter)
    }

    override fun onPause() {
        super.onPause()
        // Only onViewCreated creates a new updateHelper, so this release pairs with the creation
        // for the current view.
        updateHelper.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the targeted preset row across recreation, so a dialog that is still open acts on
        // the same row afterwards.
        outState.putInt(BUNDLE_KEY_PRESET_POSITION, presetPosition)
    }

    /**
     * Returns the top-level rows in display order: preset header, expandable preset section,
     * add-preset footer, mode, four illumination rows, three color rows and the sleep toggle, each
     * with its own header. Every call builds new row objects from current stored state, which is
     * why refreshList calls it again after each change.
     */
    fun buildMenuItems(): java.util.ArrayList<MenuRow> {
        val context = context
        val list: java.util.ArrayList<MenuRow> = java.util.ArrayList()
        val store = AppContext.getInstance()

        val preset_add_button: ListRow
        // The preset names may be null; the section then has no children and the add-preset row
        // stays enabled.
        val sections = AppContext.getPresetNames()
        val current_section = AppContext.getCurrentPresetName()
        // The expandable section row is labelled with the active preset's name.
        val section = ConditionalListRow(RowType.SECTION_EXPANDABLE2, current_section)

        list.add(ListRow(RowType.SECTION_BASIC, getString(R.string.main_menu_preset)))
        section.visible = sectionExpanded
        list.add(section)

        if (sections != null) {
            for (k in sections.indices) {
                val name = sections[k]
                val row = PresetRow(this, store, name)

                row.title = name
                row.span = 1
                // The active preset is checked and not selectable. Example: presets
                // [DefaultSetting, A] with A active give row 0 selectable and row 1 checked and
                // unselectable.
                row.checkedState = TextUtils.equals(current_section, name)
                row.index = k
                row.highlighted = true
                row.selectable = !row.checkedState

                section.addChild(row)
            }
        }

        // Adding is allowed below five presets: four presets give a clickable PaletteMenuItem,
        // while five or more give a disabled footer row.
        preset_add_button = if (sections != null && sections.size >= 5) {
            ListRow(RowType.SECTION_BASIC_FOOTER_DISABLED, getString(R.string.main_menu_preset_addpreset))
        } else {
            PaletteMenuItem(this, getString(R.string.main_menu_preset_addpreset))
        }
        list.add(preset_add_button)

        val config: ColorQueryParams
        // The mode comes from the last measurement's config when the scan session has one,
        // otherwise from stored query params. The illumination rows below always read the stored
        // params.
        val measurement = ScanSession.INSTANCE.lastMeasurement
        if (measurement != null) {
            config = measurement.config
        } else {
            config = AppContext.getInstance().queryParams
        }

        val mode = config.factor
        list.add(ListRow(RowType.SECTION_BASIC, getString(R.string.main_menu_mode)))
        list.add(SettingRowClickHandler(this, mode, context).apply {
            title = getString(R.string.main_menu_mode_title)
            summary = MunsellUtils.getModeLabel(context, mode)
            span = 2
        })

        val condition = AppContext.getInstance().queryParams.conditions
        list.add(ListRow(RowType.SECTION_BASIC, getString(R.string.main_menu_settings_illumination)))
        list.add(SettingRowClickHandler(this, context, condition.lightSource).apply {
            title = getString(R.string.main_menu_illumination_illuminant)
            summary = MunsellUtils.getIlluminantName(context, condition.lightSource)
            span = 2
        })
        list.add(SettingRowClickHandler(this, condition.viewingAngle, context).apply {
            title = getString(R.string.main_menu_illumination_observertype)
            summary = MunsellUtils.getTypeLabel(context, condition.viewingAngle)
            span = 2
        })
        list.add(SettingRowClickHandler(this, context, condition.colorDiffFormula).apply {
            title = getString(R.string.main_menu_illumination_deltaE)
            summary = MunsellUtils.getFormulaLabel(context, condition.colorDiffFormula)
            span = 2
        })
        list.add(ThresholdRow(this, condition.colorDiffThreshold).apply {
            title = getString(R.string.main_menu_settings_illumination_deltaEthreshold)
            // Locale.US keeps a dot as the decimal separator in the threshold summary whatever the
            // device locale is.
            summary = String.format(Locale.US, context!!.getString(R.string.main_menu_settings_illumination_deltaEthreshold_summary), condition.colorDiffThreshold)
            span = 2
        })

        val settings = AppContext.getInstance()
        list.add(ListRow(RowType.SECTION_BASIC, getString(R.string.main_menu_color)))
        list.add(ModeActionRow(this, 2).apply {
            title = getString(R.string.main_menu_input_filereference)
            summary = settings.rgbProfile.current().name
            span = 2
        }.also {
            // The pending RGB choice is matched against the summary just set on this row, which is
            // the stored RGB profile name.
            pendingRgbProfile?.let { pending ->
                if (!pending.name.equals(it.summary)) {
                    AppApplication.deviceCallback.logCustomEvent("menu_settings_rgbprofile")
                    pendingRgbProfile = null
                }
            }
        })
        list.add(ModeActionRow(this, 0).apply {
            title = getString(R.string.main_menu_input_rgbprofile)
            summary = settings.cmykProfile.current().name
            span = 2
        }.also {
            pendingCmykProfile?.let { pending ->
                if (!pending.name.equals(it.summary)) {
                    AppApplication.deviceCallback.logCustomEvent("menu_settings_cmykprofile")
                    pendingCmykProfile = null
                }
            }
        })
        list.add(SettingRowClickHandler(this, settings.renderingIntent, context).apply {
            title = getString(R.string.main_menu_input_preview_image)
            summary = MunsellUtils.getObserverLabel(context, settings.renderingIntent)
            span = 2
        })

        list.add(ListRow(RowType.SECTION_BASIC, getString(R.string.main_menu_app)))
        list.add(ModeActionRow(this, 1).apply {
            title = getString(R.string.main_menu_sleep_disabling)
            span = 3
            // The toggle reflects the "disabling_sleep" boolean in the default shared preferences,
            // false when the key is absent.
            checkedState = android.preference.PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("disabling_sleep", false)
        })

        return list
    }

    /**
     * Rebuilds every row after a setting change. It saves the section's expanded state, empties
     * the adapter, regenerates the rows, and lets the adapter derive its visible list again.
     */
    fun refreshList() {
        val recyclerView = findViewById2(R.id.recycler_view) as RecyclerView
        val adapter = recyclerView.adapter as SectionAdapter
        // The visible rows must be an ArrayList for this cast to hold.
        val items = adapter.visibleItems as ArrayList<MenuRow>
        // The rows built here contain one ConditionalListRow, so sectionExpanded takes that
        // section's visibility.
        items.filterIsInstance<ConditionalListRow>()
            .forEach { sectionExpanded = it.visible }

        val _sections = adapter.sections
        _sections.clear()
        adapter.visibleItems.clear()
        adapter.notifyDataSetChanged()

        val sections = buildMenuItems()
        // visibleItems was cleared above, so oldCount is 0 here and the range notifications below
        // start at position 0.
        val oldCount = adapter.visibleItems.size

        // Rows as shown: every section followed by the children of an expanded one
        val newItems = ArrayList<MenuRow>()
        for (section in sections) {
            newItems.add(section)
            if (section is ConditionalListRow && section.visible) {
                for (i in 0 until section.getChildCount()) {
                    newItems.add(section.getChild(i))
                }
            }
        }
        // Example: with the section collapsed there are 16 rows; expanding it with three presets
        // gives 19.
        val newCount = newItems.size

        // The new top-level rows go into the adapter's emptied section list, and
        // rebuildVisibleItems then computes the shown rows from them.
        _sections.addAll(sections)

        adapter.rebuildVisibleItems()
        adapter.notifyItemRangeChanged(oldCount, newCount)
        adapter.notifyItemRangeInserted(oldCount, newCount)
        adapter.notifyDataSetChanged()
    }

    /**
     * The branch is picked by dialog type first, then by request code. 256 is the delta E
     * threshold input, 769 a preset rename, 512 to 517 the picker settings and 768 a preset
     * delete. The first branch excludes InputAlertDialog, so those dialogs reach the second
     * branch.
     */
    override fun onPositive(dialog: BaseDialogFragment, requestCode: Int) {
        val context = appContext

        if ((dialog is InputDialogFragment) && dialog !is InputAlertDialog) {
            if (requestCode == 256) {
                val setting = dialog.getInputSetting() as DecimalInput
                val m = AppContext.getInstance()
                val newValue = setting.number
                val condition = m.queryParams.conditions
                val oldValue = condition.colorDiffThreshold

                // The event fires only when the value changes, but the value is stored and the
                // list rebuilt either way.
                if (oldValue != newValue) {
                    // The threshold is reported rounded down to one decimal place
                    val rounded = Math.floor(newValue * 10) / 10
                    val tracker = AppApplication.deviceCallback
                    val eventName = (tracker.eventPrefix as String) + "menu_settings_deltaE"
                    val bundle = Bundle()
                    bundle.putString("settings_deltaE", rounded.toString())
                    tracker.logEvent(eventName, bundle)
                }

                // The stored threshold is the exact entered number, not the rounded value reported
                // above.
                condition.colorDiffThreshold = newValue
                m.save()
                this.refreshList()
            }
        } else if (dialog is InputAlertDialog) {
            if (requestCode == 769) {
                val setting = dialog.getInputSetting() as ShortTextInput
                val newValue = setting.value
                val recyclerView = findViewById2(R.id.recycler_view) as RecyclerView
                val adapter = recyclerView.adapter as SectionAdapter
                // The preset to rename is identified by the title of the ToggleRow at
                // presetPosition.
                val selectName = if (adapter.getItem(presetPosition) is ToggleRow) (adapter.getItem(presetPosition) as ToggleRow).title else ""
                val m = AppContext.getInstance()
                var dirty = false

                ColorDatabaseHelper.refreshDataFileTable()

                // The first setting whose name matches is renamed, with its row updated by id.
                // Rows are rebuilt only when reloadPresets returns true; with no match, only the
                // group table is refreshed.
                val list = ColorDatabaseHelper.getMeasurementSettings("name = ?", arrayOf(selectName))
                if (list.size > 0) {
                    val setting = list.get(0) as MeasurementSetting
                    setting.name = newValue
                    ColorDatabaseHelper.updateMeasurementSetting(setting, "_id = ?", arrayOf<String>(setting.id.toString()))
                    ColorDatabaseHelper.refreshComparisonTable()
                    dirty = m.reloadPresets()
                } else {
                    ColorDatabaseHelper.refreshGroupTable()
                }

                if (dirty) {
                    this.refreshList()
                }
                // The new name's length is logged whether or not a matching preset was renamed.
                AppApplication.deviceCallback.logTextLength(newValue.length, "input_preset_name")
            }
        } else if (dialog is NumberPickerDialogFragment) {
            // The picker's selected index; each request code below turns it into a value
            // differently.
            val pivotBaseIndex = dialog.getSelectedPosition()
            val settings = AppContext.getInstance()

            if (requestCode == 512) {
                val condition = settings.queryParams
                // The index goes straight into ColorProfileRef.values(), so the picker items must
                // follow the enum's declaration order.
                val formulas = java.util.ArrayList(Arrays.asList(*ColorProfileRef.values()))
                val selectedMode = formulas.get(pivotBaseIndex)
                if (!condition.factor.equals(selectedMode)) {
                    AppApplication.deviceCallback.logFabricCustomEvent("menu_settings_Mfactor", "settings_Mfactor", AnalyticsTracker.mFactorName(formulas.get(pivotBaseIndex)))
                }
                condition.factor=(formulas.get(pivotBaseIndex))
            } else if (requestCode == 513) {
                // The scan batch is reset before the mode changes. The stored mode is one-based,
                // so picker index 0 is saved as 1.
                ScanSession.INSTANCE.resetBatch()
                settings.selectedMode = pivotBaseIndex + 1
            } else if (requestCode == 514) {
                // The index selects a display name, and the name is then matched back to an enum
                // value. Each ColorModeConverter is compared by its display name, and the code of
                // the last match is used. If nothing matches, the code stays 0.
                val names = MunsellUtils.getIlluminantNames(context)
                val selectedName = names[pivotBaseIndex] as String
                var enumIndex = 0
                val converters = ArrayList(java.util.Arrays.asList(*ColorModeConverter.values()))

                for (converter in converters) {
                    if (TextUtils.equals(MunsellUtils.getIlluminantName(context, converter), selectedName)) {
                        enumIndex = converter.code
                    }
                }

                val m = settings.queryParams
                val condition = m.conditions
                val selectedMode = ColorModeConverter.fromCode(enumIndex)

                if (!condition.lightSource.equals(selectedMode)) {
                    AppApplication.deviceCallback.logFabricCustomEvent("menu_settings_illuminant", "settings_illuminant", ColorModeConverter.fromCode(enumIndex).name)
                }

                condition.lightSource = selectedMode
            } else if (requestCode == 515) {
                val condition = settings.queryParams.conditions
                val types = ArrayList(Arrays.asList(*ObserverAngle.values()))
                // Observer types are taken directly by index from ObserverAngle.values().
                val selectedMode = types.get(pivotBaseIndex)

                if (!condition.viewingAngle.equals(selectedMode)) {
                    AppApplication.deviceCallback.logFabricCustomEvent("menu_settings_observer", "settings_observer", AnalyticsTracker.observerName(types.get(pivotBaseIndex)))
                }

                condition.viewingAngle=(types.get(pivotBaseIndex))
            } else if (requestCode == 516) {
                // Works like the illuminant case: the delta E display name is matched back through
                // every ColorConditions value's label.
                val names = MunsellUtils.getDeltaENames(context)
                val selectedName = names[pivotBaseIndex] as String
                var enumIndex = 0
                val converters = ArrayList(java.util.Arrays.asList(*ColorConditions.values()))

                for (converter in converters) {
                    if (TextUtils.equals(MunsellUtils.getFormulaLabel(context, converter), selectedName)) {
                        enumIndex = converter.code
                    }
                }

                val condition = settings.queryParams.conditions
                val selectedMode = ColorConditions.fromCode(enumIndex)

                if (!condition.colorDiffFormula.equals(selectedMode)) {
                    val deltaE = ColorConditions.fromCode(enumIndex)
                    // Logging runs only when fromCode returns non-null; the assignment below
                    // happens in either case.
                    deltaE?.let {
                        AppApplication.deviceCallback.logFabricCustomEvent("menu_settings_fomula", "settings_formula",
                                when {
                                    deltaE.name.equals("CIEDE2000") -> "2000"
                                    deltaE.name.equals("CIE94GraphicsArts") -> "1994_GraphicArts"
                                    deltaE.name.equals("CIE94Textiles") -> "1994_Textiles"
                                    deltaE.name.equals("CIE76") -> "1976"
                                    else -> "other"
                                })
                    }
                }
                condition.colorDiffFormula = (ColorConditions.fromCode(enumIndex))
            } else if (requestCode == 517) {
                // Rendering intents are taken directly by index from RenderingIntent.values().
                val types = ArrayList(Arrays.asList(*RenderingIntent.values()))

                if (!settings.renderingIntent.equals(types.get(pivotBaseIndex))) {
                    AppApplication.deviceCallback.logFabricCustomEvent("menu_settings_intent", "settings_intent",

                            when {
                                types[pivotBaseIndex].name.equals("Perceptual") -> "Perceptual"
                                types[pivotBaseIndex].name.equals("Saturation") -> "Saturation"
                                types[pivotBaseIndex].name.equals("AbsoluteColorimetric") -> "Abusolute_Colorimeric"
                                types[pivotBaseIndex].name.equals("RelativeColorimetric") -> "Relative_Colorimetric"
                                else -> "other"
                            })
                }


                settings.renderingIntent=(types.get(pivotBaseIndex))
            }
            // Every picker result, including request codes not handled above, is saved and
            // triggers a full rebuild.
            settings.save()
            this.refreshList()
        } else if (dialog is SimpleDialog) {
            // Deleting needs a ToggleRow at presetPosition; for any other row type the method
            // returns without changes.
            if (requestCode == 768) {
                val recyclerView = findViewById2(R.id.recycler_view) as RecyclerView
                val adapter = recyclerView.adapter as SectionAdapter
                if (adapter.getItem(presetPosition) !is ToggleRow) {
                    return
                }
                val selectName = (adapter.getItem(presetPosition) as ToggleRow).title

                val m = AppContext.getInstance()
                var dirty = false

                if (selectName!!.equals("DefaultSetting")) {
                    // ignore delete command
                } else if (selectName.equals(AppContext.getCurrentPresetName())) {
                    if (ColorDatabase.deleteSettingByName(selectName)) {
                        m.selectPreset("DefaultSetting")
                        dirty = true
                    }
                } else {
                    // For an inactive preset, the delete result alone decides whether the rows are
                    // rebuilt.
                    dirty = ColorDatabase.deleteSettingByName(selectName)
                }
                if (dirty) {
                    this.refreshList()
                }
            }
        }
    }

    /**
     * A cancelled dialog leaves every setting and row unchanged.
     */
    override fun onNegative(dialog: BaseDialogFragment, requestCode: Int) {

    }

    companion object {
        /**
         * Key under which presetPosition is saved and restored.
         */
        private const val BUNDLE_KEY_PRESET_POSITION = "ColorSettingsFragment.BundleKey.PRESET_POSITION"

        @JvmStatic
        fun showPresetDialog(fragment: ColorSettingsFragment, requestCode: Int, title: String, items: java.util.ArrayList<String>, selectedPosition: Int) {
            fragment.let {
                val dialog = NumberPickerDialogFragment.newInstance(fragment, requestCode, title, items)
                dialog.setSelectedPosition(selectedPosition)
                dialog.setPositiveTitle(fragment.getString(R.string.dialog_button_done))
                dialog.setNegativeTitle(fragment.getString(R.string.dialog_button_cancel))
                // The dialog is shown on the parent fragment manager and tagged with its own
                // simple class name.
                dialog.show(fragment.parentFragmentManager, dialog.javaClass.getSimpleName())
            }
        }
    }
}
