/*
 * Handles clicks on settings rows. For kinds 1 to 6, a click turns the row's current value into a
 * label list and a preselected index, then opens the owning fragment's choice dialog under that
 * kind's own request code, 512 or 514 to 518. Kind 0 instead opens either a text-input dialog or a
 * name dialog for a standard group. The constructor overload called decides the kind, and
 * onRowClick relies on that pairing for every cast.
 */
package app.color.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.callback.MunsellUtils;
import app.device.cache.ScanSession;
import app.dialog.SimpleDialog;
import app.measure.ColorProfileRef;
import app.measure.Hue;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.settings.ColorSettingsFragment;
import app.settings.SettingsFragment;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import app.colorconv.RenderingIntent;
import colormodel.ObserverAngle;
import com.epson.spectrometer.R;
import app.codec.ColorCodec;

/**
 * One row class for several settings. kind selects the click behaviour, and the constructor fixes
 * what data and extra hold. Kind 0 holds a map and a title, 1 a RenderingIntent and a Context, 2 a
 * profile and a Context, 3 a Context and a converter, 4 an angle and a Context, 5 a Context and
 * conditions, 6 a Context and a Hue. onRowClick casts by kind, so each pairing must match its
 * constructor.
 */
public final class SettingRowClickHandler extends ToggleRow {
    /**
     * Set once by the constructor, so target, data and extra always hold the types this kind casts
     * them to.
     */
    public final int kind;

    public final BaseFragment target;
    public final Object data;
    public final Object extra;

    /**
     * Kind 6 is handled by the default branch of onRowClick, which casts target to
     * SettingsFragment.
     */
    public SettingRowClickHandler(SettingsFragment hue, Context context, Hue hue2) {
        super(RowType.ROW_BASIC);
        this.kind = 6;
        this.target = hue;
        this.data = context;
        this.extra = hue2;
    }

    /**
     * Kind 0 is the only ROW_COMMENT row. data is looked up by standard group id, and extra is the
     * input dialog's title.
     */
    public SettingRowClickHandler(StandardGroupFragment standardGroupFragment, HashMap map, String str) {
        super(RowType.ROW_COMMENT);
        this.kind = 0;
        this.target = standardGroupFragment;
        this.data = map;
        this.extra = str;
    }

    public SettingRowClickHandler(ColorSettingsFragment colorSettingsFragment, ColorProfileRef colorProfileRef, Context context) {
        super(RowType.ROW_BASIC);
        this.kind = 2;
        this.target = colorSettingsFragment;
        this.data = colorProfileRef;
        this.extra = context;
    }

    public SettingRowClickHandler(ColorSettingsFragment colorSettingsFragment, Context context, ColorModeConverter colorModeConverter) {
        super(RowType.ROW_BASIC);
        this.kind = 3;
        this.target = colorSettingsFragment;
        this.data = context;
        this.extra = colorModeConverter;
    }

    public SettingRowClickHandler(ColorSettingsFragment colorSettingsFragment, ObserverAngle observerAngle, Context context) {
        super(RowType.ROW_BASIC);
        this.kind = 4;
        this.target = colorSettingsFragment;
        this.data = observerAngle;
        this.extra = context;
    }

    public SettingRowClickHandler(ColorSettingsFragment colorSettingsFragment, Context context, ColorConditions colorConditions) {
        super(RowType.ROW_BASIC);
        this.kind = 5;
        this.target = colorSettingsFragment;
        this.data = context;
        this.extra = colorConditions;
    }

    public SettingRowClickHandler(ColorSettingsFragment colorSettingsFragment, RenderingIntent observer, Context context) {
        super(RowType.ROW_BASIC);
        this.kind = 1;
        this.target = colorSettingsFragment;
        this.data = observer;
        this.extra = context;
    }

    @Override
    public final void onRowClick(ClickableRow clickableRow, View view) {
        switch (this.kind) {
            case 0: {
                StandardGroupFragment standardGroupFragment = (StandardGroupFragment) this.target;
                // The input dialog opens only for a non-default group whose id is absent from the
                // map. Default groups and ids already in the map fall through to the name dialog.
                if (!standardGroupFragment.standardGroup.isDefault()) {
                    Integer num = standardGroupFragment.standardGroup.id;
                    if (!((HashMap) this.data).containsKey(num)) {
                        String str = (String) this.extra;
                        // Type 0 limits input to 64 characters. The row's summary is handed to the
                        // input setting, and 256 is the request code.
                        InputLengthRow inputLengthRow = new InputLengthRow(this.summary, 0);
                        standardGroupFragment.showDialog(str, "", 256, inputLengthRow);
                        break;
                    }
                }
                StandardGroupFragment.showNameDialog(standardGroupFragment, standardGroupFragment.getString(R.string.ct_str_title5));
                break;
            }
            case 1: {
                // Labels follow RenderingIntent.values() order, so the current value's index is the one
                // preselected. indexOf returns -1 when data is null.
                ArrayList labels = new ArrayList();
                ArrayList observers = new ArrayList(Arrays.asList(RenderingIntent.values()));
                int selectedIndex = observers.indexOf((RenderingIntent) this.data);
                for (RenderingIntent observer : (ArrayList<RenderingIntent>) observers) {
                    labels.add(MunsellUtils.getObserverLabel((Context) this.extra, observer));
                }
                ColorSettingsFragment.showPresetDialog((ColorSettingsFragment) this.target, 517, this.title, labels, selectedIndex);
                break;
            }
            case 2: {
                ColorSettingsFragment colorSettingsFragment = (ColorSettingsFragment) this.target;
                colorSettingsFragment.getClass();
                // While ScanSession holds a last measurement, a one-button message with request
                // code 1024 is shown instead of the profile list.
                if (ScanSession.INSTANCE.lastMeasurement != null) {
                    SimpleDialog dialog = SimpleDialog.newInstance(colorSettingsFragment, 1024, null, colorSettingsFragment.getString(R.string.str_message_profile));
                    dialog.setPositiveTitle(colorSettingsFragment.getString(R.string.str_OK));
                    ColorCodec.show(dialog, colorSettingsFragment.getParentFragmentManager());
                    break;
                } else {
                    ArrayList labels = new ArrayList();
                    ArrayList profiles = new ArrayList(Arrays.asList(ColorProfileRef.values()));
                    // Labels follow ColorProfileRef.values() order, like kind 1. selectedIndex is
                    // -1 if the current profile is null or not in the list.
                    int selectedIndex = profiles.indexOf((ColorProfileRef) this.data);
                    for (ColorProfileRef profile : (ArrayList<ColorProfileRef>) profiles) {
                        labels.add(MunsellUtils.getModeLabel((Context) this.extra, profile));
                    }
                    ColorSettingsFragment.showPresetDialog(colorSettingsFragment, 512, this.title, labels, selectedIndex);
                    break;
                }
            }
            case 3: {
                Context context = (Context) this.data;
                // Kinds 3, 5 and 6 match by label text instead of enum position. The last entry
                // equal to the current label wins, and with no match index 0 is preselected. For
                // example, a current name equal to entry 2 of four preselects 2.
                ArrayList illuminantNames = MunsellUtils.getIlluminantNames(context);
                String illuminantName = MunsellUtils.getIlluminantName(context, (ColorModeConverter) this.extra);
                int i = 0;
                for (int i2 = 0; i2 < illuminantNames.size(); i2++) {
                    if (TextUtils.equals(illuminantName, (CharSequence) illuminantNames.get(i2))) {
                        i = i2;
                    }
                }
                // Request code 514 tags the illuminant choice.
                ColorSettingsFragment.showPresetDialog((ColorSettingsFragment) this.target, 514, this.title, illuminantNames, i);
                break;
            }
            case 4: {
                ArrayList labels = new ArrayList();
                ArrayList angles = new ArrayList(Arrays.asList(ObserverAngle.values()));
                // Observer angles use the same values()-order labelling, with request code 515.
                int selectedIndex = angles.indexOf((ObserverAngle) this.data);
                for (ObserverAngle angle : (ArrayList<ObserverAngle>) angles) {
                    labels.add(MunsellUtils.getTypeLabel((Context) this.extra, angle));
                }
                ColorSettingsFragment.showPresetDialog((ColorSettingsFragment) this.target, 515, this.title, labels, selectedIndex);
                break;
            }
            case 5: {
                Context context2 = (Context) this.data;
                // Same label matching as kind 3, using delta-E formula names and request code 516.
                ArrayList deltaENames = MunsellUtils.getDeltaENames(context2);
                String formulaLabel = MunsellUtils.getFormulaLabel(context2, (ColorConditions) this.extra);
                int i3 = 0;
                for (int i4 = 0; i4 < deltaENames.size(); i4++) {
                    if (TextUtils.equals(formulaLabel, (CharSequence) deltaENames.get(i4))) {
                        i3 = i4;
                    }
                }
                ColorSettingsFragment.showPresetDialog((ColorSettingsFragment) this.target, 516, this.title, deltaENames, i3);
                break;
            }
            default: {
                Context context3 = (Context) this.data;
                ArrayList hueNames = MunsellUtils.getHueNames(context3);
                // Hue rows open SettingsFragment's choice dialog instead of showPresetDialog, with
                // request code 518.
                String hueName = MunsellUtils.getHueName(context3, (Hue) this.extra);
                int i5 = 0;
                for (int i6 = 0; i6 < hueNames.size(); i6++) {
                    if (TextUtils.equals(hueName, (CharSequence) hueNames.get(i6))) {
                        i5 = i6;
                    }
                }
                SettingsFragment.showChoiceDialog((SettingsFragment) this.target, 518, this.title, hueNames, i5);
                break;
            }
        }
    }
}
