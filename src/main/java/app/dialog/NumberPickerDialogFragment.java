/*
 * Lets the user pick one string from a list with a NumberPicker in an AlertDialog. The list and
 * the current index live in the fragment arguments. Each scroll writes the new index back there,
 * so getSelectedPosition reflects the last choice. The optional buttons use DialogClickListener2
 * codes 0 and 1, which call this fragment's notifyPositive or notifyNegative.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.epson.spectrometer.R;

import java.util.ArrayList;

public class NumberPickerDialogFragment extends SimpleDialog implements NumberPicker.OnValueChangeListener
{
    public final int getSelectedPosition()
    {
        // Returns 0, the first item, until a position has been stored.
        return getArguments().getInt("PickerDialogExtraKey.SELECT_ITEM_POSITION", 0);
    }

    public static NumberPickerDialogFragment newInstance(Fragment fragmentManager, int requestCode, String title, ArrayList<String> items)
    {
        NumberPickerDialogFragment fragmentDialog = new NumberPickerDialogFragment();
        fragmentDialog.setArguments(createArgs(title, null));
        fragmentDialog.setTarget(fragmentManager, requestCode);
        ArrayList<String> array = new ArrayList<>(items);
        // getArguments is non-null here because setArguments ran just above.
        fragmentDialog.getArguments().putStringArrayList("PickerDialogExtraKey.ITEM_LIST", array);
        return fragmentDialog;
    }

    public final void setSelectedPosition(int position)
    {
        getArguments().putInt("PickerDialogExtraKey.SELECT_ITEM_POSITION", position);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getArguments().getString("BundleKey.TITLE"));

        View dialogView = View.inflate(context, R.layout.dialog_number_picker, null);
        builder.setView(dialogView);

        NumberPicker picker = dialogView.findViewById(R.id.picker);
        ArrayList<String> array = getArguments().getStringArrayList("PickerDialogExtraKey.ITEM_LIST");
        if (array == null) array = new ArrayList<>();
        // Picker values are list indexes. Three items give a range of 0 to 2, and value 1 shows
        // the second string.
        picker.setDisplayedValues(array.toArray(new String[0]));
        picker.setMinValue(0);
        picker.setMaxValue(array.size() - 1);
        // The stored index must lie within 0 to size - 1 for the list given to newInstance.
        picker.setValue(getSelectedPosition());
        // Scrolling stops at the first and last items instead of wrapping around.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);

        // Each button is added only when its caption is stored in the arguments, so a dialog
        // without captions has no buttons.
        String caption = getArguments().getString("SimpleDialogExtraKey.TITLE_POSITIVE");
        if (caption != null)
            builder.setPositiveButton(caption, new DialogClickListener2(this, 0));

        caption = getArguments().getString("SimpleDialogExtraKey.TITLE_NEGATIVE");
        if (caption != null)
            builder.setNegativeButton(caption, new DialogClickListener2(this, 1));

        // show() both creates and displays the dialog before returning it.
        return builder.show();
    }

    public final void onValueChange(NumberPicker picker, int oldState, int newState)
    {
        // Recording on every change means a button handler only needs to read getSelectedPosition.
        setSelectedPosition(newState);
    }
}
