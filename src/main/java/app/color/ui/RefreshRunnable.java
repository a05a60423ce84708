/*
 * Resets one list adapter, chosen by kind. In every case the target is an AsyncTaskRunner whose
 * owner is cast to the fragment type for that kind: 0 group registration, 1 port palette, 2
 * palette list, 3 history. That fragment's list adapter then gets initItems. Kinds outside 0 to 3
 * do nothing.
 */
package app.color.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.alnebex.PaletteListFragment;
import app.alnebex.PortPaletteFragment;
import app.sections.ItemListAdapter;
import app.ui3.HistoryFragment;

import com.epson.spectrometer.R;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.journeyapps.barcodescanner.BarcodeView;

public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RefreshRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        int action = this.kind;
        Object obj = this.target;
        switch (action) {
            case 0:
                ItemListAdapter itemListAdapter = (ItemListAdapter) ((StandardGroupRegistFragment) ((AsyncTaskRunner) obj).owner).colorList.getAdapter();
                // A list with no adapter yet is skipped for kinds 0 to 2.
                if (itemListAdapter != null) {
                    itemListAdapter.initItems();
                }
                break;
            case 1:
                ItemListAdapter itemListAdapter2 = (ItemListAdapter) ((PortPaletteFragment) ((AsyncTaskRunner) obj).owner).recyclerView.getAdapter();
                if (itemListAdapter2 != null) {
                    itemListAdapter2.initItems();
                }
                break;
            case 2:
                ItemListAdapter itemListAdapter3 = (ItemListAdapter) ((PaletteListFragment) ((AsyncTaskRunner) obj).owner).recyclerView.getAdapter();
                if (itemListAdapter3 != null) {
                    itemListAdapter3.initItems();
                }
                break;
            case 3:
                ((ItemListAdapter) ((RecyclerView) ((HistoryFragment) ((AsyncTaskRunner) obj).owner).findViewById2(R.id.rv_list)).getAdapter()).initItems();
                break;
        }
    }
}
