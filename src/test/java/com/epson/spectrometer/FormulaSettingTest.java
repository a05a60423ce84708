package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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
import app.settings.ColorSettingsFragment;
import colormodel.ColorConditions;

/**
 * J05 + J35: from the compare page the user opens the side menu (the action bar's menu button), picks the app settings and there
 * the ΔE formula CIEDE2000. Back on the compare page the greys of reflectance 0.5 and 0.4
 * (L* 76.07 and 69.47, a* = b* = 0) differ by ΔE00 = ΔL* / SL, SL = 1 + 0.015 (L̄ - 50)² /
 * √(20 + (L̄ - 50)²) = 1.335 at L̄ = 72.77: 4.94 (6.60 under CIE76).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class FormulaSettingTest {

    @Test
    public void ciede2000PickedInTheSettingsGivesTheComparisonsDeltaE() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            // the action bar's menu button opens the side menu; the user picks its app settings
            shadowOf(top).clickMenuItem(android.R.id.home);
            host.settle();
            RecyclerView menu = dialogOf(top).getDialog().findViewById(R.id.list_settings);
            rowWith(menu, top.getString(R.string.menu_app_settings)).performClick();
            host.settle();
            Activity settings = host.top();

            String deltaE = top.getString(R.string.main_menu_illumination_deltaE);
            String ciede2000 = MunsellUtils.getFormulaLabel(top, ColorConditions.CIEDE2000);
            rowWith(settingsList(settings), deltaE).performClick();
            host.settle();
            AlertDialog picker = (AlertDialog) dialogOf((FragmentActivity) settings).getDialog();
            NumberPicker wheel = picker.findViewById(R.id.picker);
            // the user turns the wheel to the fourth formula (the platform's wheel reports it to
            // its listener; a wheel that is never drawn cannot scroll) and confirms
            wheel.setValue(3);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 3);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals(deltaE + " " + ciede2000, StartChainTest.texts(rowWith(settingsList(settings), deltaE)));

            settings.onBackPressed();
            host.settle();
            assertSame(top, host.top());
            for (int press = 0; press < 3; press++) {
                StartChainTest.pressDeviceButton(host);
            }
            assertEquals("4.94", ((TextView) top.findViewById(R.id.delta_e)).getText().toString());
        }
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
