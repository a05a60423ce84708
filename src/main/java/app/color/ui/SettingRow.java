/*
 * A settings row that offers one of four choices for the standard group held by
 * StandardGroupFragment; the constructor used fixes type as 0 to 3 and stores the current value in
 * option. On a click, each type first checks that the group is not empty and that its id is not a
 * key in selectionMap; if either fails, it shows the unregistered-sample message and stops.
 * Otherwise it builds a label list, finds the index of the current value and asks the host for a
 * list dialog, with request code 768, 770, 772 or 771 by type.
 */
package app.color.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.callback.MunsellUtils;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;
import app.measure.ColorProfileRef;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SettingRow extends ToggleRow {
    /**
     * 0 stands for a profile reference, 1 a converter, 2 an observer angle and 3 conditions;
     * onRowClick switches on this value and casts option to the matching enum.
     */
    public final int type;
    public final StandardGroupFragment host;
    /**
     * Map shared with the host; a group id found among its keys blocks the dialog.
     */
    public final HashMap selectionMap;
    public final Enum option;
    public final Context context;

    public SettingRow(StandardGroupFragment fragment, HashMap selectedItems, ColorProfileRef mode, Context context) {
        super(RowType.ROW_BASIC);
        this.type = 0;
        this.host = fragment;
        this.selectionMap = selectedItems;
        this.option = mode;
        this.context = context;
    }

    public SettingRow(StandardGroupFragment fragment, HashMap selectedItems, Context context, ColorModeConverter source) {
        super(RowType.ROW_BASIC);
        this.type = 1;
        this.host = fragment;
        this.selectionMap = selectedItems;
        this.context = context;
        this.option = source;
    }

    public SettingRow(StandardGroupFragment fragment, HashMap selectedItems, ObserverAngle angle, Context context) {
        super(RowType.ROW_BASIC);
        this.type = 2;
        this.host = fragment;
        this.selectionMap = selectedItems;
        this.option = angle;
        this.context = context;
    }

    public SettingRow(StandardGroupFragment fragment, HashMap selectedItems, Context context, ColorConditions conditions) {
        super(RowType.ROW_BASIC);
        this.type = 3;
        this.host = fragment;
        this.selectionMap = selectedItems;
        this.context = context;
        this.option = conditions;
    }

    @Override
    public final void onRowClick(ClickableRow clickedRow, View view) {
        String value;
        String prefix;
        int selectedIndex;
        String selectedName;
        switch (this.type) {
            case 0: {
                if (this.host.standardGroup.isEmpty() || this.selectionMap.containsKey(this.host.standardGroup.id)) {
                    StandardGroupFragment.showNameDialog(this.host, this.host.getString(R.string.toast_msg_unregist_std_sample));
                    return;
                }
                ArrayList names = new ArrayList();
                List all = new ArrayList(Arrays.asList(ColorProfileRef.values()));
                List values = all;
                // Labels are added in enum order, so the indexOf position is also the label's
                // position; an option missing from the list gives -1.
                int selectedIdx = values.indexOf((ColorProfileRef) this.option);
                Iterator iterator = values.iterator();
                while (iterator.hasNext()) {
                    ColorProfileRef profileRef = (ColorProfileRef) iterator.next();
                    names.add(MunsellUtils.getModeLabel(this.context, profileRef));
                }
                StandardGroupFragment.showListDialog(this.host, 768, this.title, names, selectedIdx);
                break;
            }
            case 1:
                if (this.host.standardGroup.isEmpty() || this.selectionMap.containsKey(this.host.standardGroup.id)) {
                    StandardGroupFragment.showNameDialog(this.host, this.host.getString(R.string.toast_msg_unregist_std_sample));
                    return;
                }
                Context converterContext = this.context;
                ArrayList options = MunsellUtils.getIlluminantNames(this.context);
                value = MunsellUtils.getIlluminantName(converterContext, (ColorModeConverter) this.option);
                prefix = value;
                List valueList = options;
                selectedIndex = 0;
                // Here the preselection comes from comparing label strings: the last equal label
                // wins, and no match leaves the index at 0.
                for (int i = 0; i < valueList.size(); i++) {
                    if (TextUtils.equals(prefix, (CharSequence) valueList.get(i))) {
                        selectedIndex = i;
                    }
                }
                StandardGroupFragment.showListDialog(this.host, 770, this.title, valueList, selectedIndex);
                break;
            case 2: {
                if (this.host.standardGroup.isEmpty() || this.selectionMap.containsKey(this.host.standardGroup.id)) {
                    StandardGroupFragment.showNameDialog(this.host, this.host.getString(R.string.toast_msg_unregist_std_sample));
                    return;
                }
                ArrayList typeNames = new ArrayList();
                List all2 = new ArrayList(Arrays.asList(ObserverAngle.values()));
                List values2 = all2;
                int selectedIdx = values2.indexOf((ObserverAngle) this.option);
                Iterator iterator = values2.iterator();
                while (iterator.hasNext()) {
                    ObserverAngle observerAngle = (ObserverAngle) iterator.next();
                    typeNames.add(MunsellUtils.getTypeLabel(this.context, observerAngle));
                }
                StandardGroupFragment.showListDialog(this.host, 772, this.title, typeNames, selectedIdx);
                break;
            }
            // Type 3 ends up here and follows the same check and lookup as type 1, matching the
            // formula label of the conditions against the delta-E names.
            default:
                Context deltaContext = this.context;
                if (this.host.standardGroup.isEmpty() || this.selectionMap.containsKey(this.host.standardGroup.id)) {
                    StandardGroupFragment.showNameDialog(this.host, this.host.getString(R.string.toast_msg_unregist_std_sample));
                    return;
                }
                ArrayList deltaNames = MunsellUtils.getDeltaENames(this.context);
                value = MunsellUtils.getFormulaLabel(deltaContext, (ColorConditions) this.option);
                prefix = value;
                List deltaNameList = deltaNames;
                selectedIndex = 0;
                for (int i = 0; i < deltaNameList.size(); i++) {
                    if (TextUtils.equals(prefix, (CharSequence) deltaNameList.get(i))) {
                        selectedIndex = i;
                    }
                }
                StandardGroupFragment.showListDialog(this.host, 771, this.title, deltaNameList, selectedIndex);
                break;
        }
    }
}
