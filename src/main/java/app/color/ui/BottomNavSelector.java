package app.color.ui;

import com.epson.spectrometer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Shows the tabs and selects the standard group list item of the bottom navigation.
 */
public final class BottomNavSelector implements Runnable{

    public final BaseFragment owner;

    public final BottomNavigationView navView;

    /**
     * @param owner The fragment.
     * @param navView The bottom navigation view.
     */
    public BottomNavSelector(BaseFragment owner, BottomNavigationView navView) {
        this.owner = owner;
        this.navView = navView;
    }

    @Override
    public final void run() {
        // Tab visibility is published first, and then the standard group list item is selected.
        this.owner.topViewModel.secondaryData.setValue(Boolean.TRUE);
        BottomNavigationView navView = this.navView;
        Object tag = navView.getTag();
        if(tag != null)
            tag.toString();
        navView.setSelectedItemId(R.id.measurement);
    }
}
