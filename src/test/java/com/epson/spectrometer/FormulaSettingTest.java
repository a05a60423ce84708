package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callback.MunsellUtils;
import app.database.model.MeasurementSetting;
import app.settings.ColorSettingsFragment;
import colormodel.ColorConditions;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

/**
 * From the compare page the user opens the side menu (the action bar's menu button), picks the app settings and there
 * the ΔE formula CIE76 and the ΔE threshold 2.3, which the threshold's field reads when opened again, then 7.5. A first start uses the default preset, which then keeps them. Back on the compare page the greys of reflectance 0.5 and 0.4
 * (L* 76.07 and 69.47, a* = b* = 0) differ by ΔE = ΔL* = 6.60 (ΔE00 4.94, the formula of a first start), under the threshold: the saved comparison passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class FormulaSettingTest {

    @Test
    public void formulaAndThresholdPickedInTheSettingsGiveTheComparison() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            Activity settings = openSettings(host, top);
            // the settings of a first start are those of the default preset
            rowWith(settingsList(settings), "DefaultSetting");
            String deltaE = top.getString(R.string.main_menu_illumination_deltaE);
            pick(host, settings, deltaE, 0);
            assertEquals(deltaE + " " + MunsellUtils.getFormulaLabel(top, ColorConditions.CIE76),
                    StartChainTest.texts(rowWith(settingsList(settings), deltaE)));
            String threshold = top.getString(R.string.main_menu_settings_illumination_deltaEthreshold);
            rowWith(settingsList(settings), threshold).performClick();
            host.settle();
            AlertDialog input = (AlertDialog) dialogOf((FragmentActivity) settings).getDialog();
            ((EditText) input.findViewById(R.id.edit_text)).setText("2.3");
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            // opened again, the field reads the threshold as given (the double under 2.3 is not cut to 2.2)
            rowWith(settingsList(settings), threshold).performClick();
            host.settle();
            input = (AlertDialog) dialogOf((FragmentActivity) settings).getDialog();
            assertEquals("2.3", ((EditText) input.findViewById(R.id.edit_text)).getText().toString());
            ((EditText) input.findViewById(R.id.edit_text)).setText("7.5");
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals(7.5, ((MeasurementSetting) ColorDatabaseHelper.getMeasurementSettings("name = ?",
                    new String[]{"DefaultSetting"}).get(0)).deltaE, 0.0);

            settings.onBackPressed();
            host.settle();
            assertSame(top, host.top());
            for (int press = 0; press < 3; press++) {
                StartChainTest.pressDeviceButton(host);
            }
            assertEquals("6.60", ((TextView) top.findViewById(R.id.delta_e)).getText().toString());
            View saved = ((RecyclerView) top.findViewById(R.id.rv_list)).getChildAt(5);
            assertEquals(View.VISIBLE, saved.findViewById(R.id.color_highlight_icon).getVisibility());
        }
    }

    /** The side menu (the action bar's menu button) opens the app settings. */
    static Activity openSettings(AppStart.Host host, TopActivity top) throws InterruptedException {
        shadowOf(top).clickMenuItem(android.R.id.home);
        host.settle();
        RecyclerView menu = dialogOf(top).getDialog().findViewById(R.id.list_settings);
        rowWith(menu, top.getString(R.string.menu_app_settings)).performClick();
        host.settle();
        return host.top();
    }

    /**
     * The user picks the value at this position on the wheel of a settings row (the platform's
     * wheel reports it to its listener; a wheel that is never drawn cannot scroll) and confirms.
     */
    static void pick(AppStart.Host host, Activity settings, String row, int position) throws InterruptedException {
        rowWith(settingsList(settings), row).performClick();
        host.settle();
        AlertDialog picker = (AlertDialog) dialogOf((FragmentActivity) settings).getDialog();
        NumberPicker wheel = picker.findViewById(R.id.picker);
        int old = wheel.getValue();
        wheel.setValue(position);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    static DialogFragment dialogOf(FragmentActivity activity) {
        DialogFragment found = find(activity.getSupportFragmentManager(), DialogFragment.class);
        if (found == null) {
            throw new AssertionError("no dialog shown");
        }
        return found;
    }

    static RecyclerView settingsList(Activity settings) {
        Fragment fragment = find(((FragmentActivity) settings).getSupportFragmentManager(), ColorSettingsFragment.class);
        if (fragment == null) {
            AppStart.print(settings);
            throw new AssertionError("no colour settings shown");
        }
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The shown row of a list whose texts begin with the given one. */
    static View rowWith(RecyclerView list, String text) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = StartChainTest.texts(list.getChildAt(i));
            if (row.startsWith(text)) {
                return list.getChildAt(i);
            }
            seen.append('[').append(row).append(']');
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

}
