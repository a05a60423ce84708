package pager;

import androidx.recyclerview.widget.LinearSnapHelper;

import app.color.ui.DeviceSelectFragment;
import app.color.ui.StandardGroupFragment;
import app.device.cache.DeviceController;
import app.dialog.WaitDialog;

import com.epson.spectrometer.view.ColorInformationComparisonGroupView;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.ColorInformationPortModeView;

/**
 * Task posted by its owner to run on the owner's thread later; kind decides how owner is cast and
 * what runs. Kinds 1 to 3 are posted by the carousel views once their list is set up: they attach
 * a snap helper, so a scroll settles with one item at the centre (the item the views' scroll
 * listener then reads as the current one). 1 is a comparison group view, 2 a line view, 3 a
 * port-mode view. 14 starts the device search for the device list, 15 rebuilds a palette's rows,
 * 16 closes a wait dialog whose time is up.
 */
public final class ScanStartTask implements Runnable {
    public final Object owner;
    public final int kind;

    public ScanStartTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                new LinearSnapHelper().attachToRecyclerView(((ColorInformationComparisonGroupView) owner).recyclerView);
                break;
            case 2:
                new LinearSnapHelper().attachToRecyclerView(((ColorInformationLineView) owner).recyclerView);
                break;
            case 3:
                new LinearSnapHelper().attachToRecyclerView(((ColorInformationPortModeView) owner).recyclerView);
                break;
            case 14:
                // the device list asks for devices again each time it starts
                DeviceController.startSearch((DeviceSelectFragment) owner);
                break;
            case 15:
                // the changed location is shown in the rebuilt rows
                ((StandardGroupFragment) owner).refreshAdapter();
                break;
            case 16:
                // the wait has timed out
                ((WaitDialog) owner).dismissAllowingStateLoss();
                break;
        }
    }
}
