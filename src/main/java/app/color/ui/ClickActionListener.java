/*
 * Dispatches one click to one of three behaviours by the action code, casting the shared owner and
 * context to the types that action needs. A mismatched pair fails with a ClassCastException at
 * click time. Action 0 flips the favourite flag of the scan session's current entry, saves it and
 * refreshes the list. Action 1 returns the palette list to its top and expands the app bar. Any
 * other code opens the palette edit activity and logs an event.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorEntry;
import app.device.cache.ScanSession;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.DeviceColorPaletteEditActivity;
import com.google.android.material.appbar.AppBarLayout;

import app.colordata.ColorStoreAdapter;

import java.util.ArrayList;

/**
 * PaletteListFragment・DevicePaletteFragment のボタンのクリック処理をまとめたリスナー。
 *
 * <p>コンストラクタ引数の意味は action 種別ごとに使い回す:
 * <ul>
 *   <li>action 0（お気に入り切替）:   context = ToggleButton</li>
 *   <li>action 1（先頭へスクロール）: context = AppBarLayout</li>
 *   <li>それ以外（パレット編集）:     context = Context</li>
 * </ul>
 */
public final class ClickActionListener implements View.OnClickListener {
    /**
     * Actions 0 and 1 cast this to app.color.ui.PaletteListFragment, but the default branch casts
     * it to app.alnebex.PaletteListFragment, so the owner type must match the action.
     */
    public final BaseFragment capture;
    public final Object       context;
    public final int          action;

    public ClickActionListener(BaseFragment owner, Object ctx, int kind) {
        action    = kind;
        capture   = owner;
        context   = ctx;
    }

    @Override
    public final void onClick(View v) {
        Object ctx = context;
        switch (action) {
            case 0: {
                PaletteListFragment f = (PaletteListFragment) capture;
                final ColorEntry entry = ScanSession.INSTANCE.getCurrentRequest();
                // With no current entry there is nothing to mark, so the toggle is forced back off
                // rather than left showing an unsaved state.
                if (entry == null) {
                    ((ToggleButton) ctx).setChecked(false);
                    break;
                }
                // The flipped flag is saved through the adapter before the fragment re-marks
                // favourites and rebuilds its sections.
                entry.favorite = !entry.favorite;
                ColorStoreAdapter.saveMeasurementAndRefresh(entry.groupId, entry);
                f.markFavorites();
                f.refreshSections();
                break;
            }
            case 1: {
                PaletteListFragment f = (PaletteListFragment) capture;
                NestedScrollView scrollView = (NestedScrollView) f.findViewById(R.id.nestedScrollView);
                RecyclerView recyclerView = (RecyclerView) f.findViewById(R.id.palette_content_recycler);

                // Each offset is the negative of the current scroll, so the smooth scroll ends at
                // 0,0; for example, scrollY 350 gives a delta of -350.
                int scrollAmountX = 0 - scrollView.getScrollX();
                int scrollAmountY = 0 - scrollView.getScrollY();

                scrollView.smoothScrollBy(scrollAmountX, scrollAmountY);
                // The recycler is reset to its first item separately, and the app bar is expanded
                // with animation so the header shows again.
                recyclerView.scrollToPosition(0);

                ((AppBarLayout) ctx).setExpanded(true, true);
                break;
            }
            default: {
                ArrayList entries = app.alnebex.PaletteListFragment.directEditModes;
                app.alnebex.PaletteListFragment f = (app.alnebex.PaletteListFragment) capture;
                int code = DeviceColorPaletteEditActivity.DEFAULT_VALUE;
                // For this action the context field must be a real Context, because the intent is
                // built from it.
                Intent intent = new Intent((Context) ctx, DeviceColorPaletteEditActivity.class);
                f.startActivity(intent);
                AppApplication.deviceCallback.logEvent("munsell_syncronized");
                break;
            }
        }
    }
}
