/*
 * Click handler for the bottom menu's buttons: action 0, 1 or 2 reports button 1, 2 or 3 to the
 * menu's clickListener, and any other action reports 4. Nothing happens when the menu has no
 * listener.
 */
package app.spectrum.ui;

import android.view.View;

import com.epson.spectrometer.view.BottomMenuView;

public final class BottomMenuClickListener implements View.OnClickListener {

	public final BottomMenuView menu;

	public final int action;

	public BottomMenuClickListener(BottomMenuView menu, int action) {
		this.action = action;
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				if (menu.clickListener != null) {
					menu.clickListener.onButtonClicked(1);
				}
				break;
			}
			case 1: {
				if (menu.clickListener != null) {
					menu.clickListener.onButtonClicked(2);
				}
				break;
			}
			case 2: {
				if (menu.clickListener != null) {
					menu.clickListener.onButtonClicked(3);
				}
				break;
			}
			// Covers every value besides 0 to 2, negatives included.
			default: {
				if (menu.clickListener != null) {
					menu.clickListener.onButtonClicked(4);
				}
				break;
			}
		}
	}
}
