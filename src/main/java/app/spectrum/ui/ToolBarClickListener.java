/*
 * Maps a toolbar button's action index to the number sent to the toolbar's listener. Action k from
 * 0 to 7 sends k + 1, and any other value sends 8. Actions 1 and 2 also flip the toolbar's tile
 * style before notifying.
 */
package app.spectrum.ui;

import android.view.View;

import com.epson.spectrometer.view.ToolBarView;

public final class ToolBarClickListener implements View.OnClickListener {

	public final int action;

	public final ToolBarView toolBar;

	public ToolBarClickListener(ToolBarView toolBar, int action) {
		this.action = action;
		this.toolBar = toolBar;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 1);
				}
				break;
			}
			case 1: {
				// Switches to LIST only from TILE, even when no listener is set; NONE stays
				// unchanged.
				if (ViewMode.TILE == toolBar.tileStyle) {
					toolBar.setTileListMode(ViewMode.LIST);
				}
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 2);
				}
				break;
			}
			case 2: {
				// Mirror of action 1: LIST becomes TILE, and other styles are left as they are.
				if (ViewMode.LIST == toolBar.tileStyle) {
					toolBar.setTileListMode(ViewMode.TILE);
				}
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 3);
				}
				break;
			}
			case 3: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 4);
				}
				break;
			}
			case 4: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 5);
				}
				break;
			}
			case 5: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 6);
				}
				break;
			}
			case 6: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 7);
				}
				break;
			}
			case 7: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 8);
				}
				break;
			}
			// Out-of-range actions, such as 8 or -1, report 8, the same as action 7.
			default: {
				if (toolBar.toolbarClickListener != null) {
					toolBar.toolbarClickListener.onToolAction(toolBar, 8);
				}
				break;
			}
		}
	}
}
