package app.color.ui;

import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.appbar.AppBarLayout;

// PaletteListFragment のスクロール量の変化を受けてボタン表示と表示高さを更新する
public final class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    public final PaletteListFragment host;
    public final ImageButton button;

    public OffsetChangedListener(PaletteListFragment host, ImageButton button) {
        this.host   = host;
        this.button = button;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        PaletteListFragment f = host;
        // The sign is dropped, e.g. -120 gives 120; the button shows only when the offset is not
        // zero.
        int heightOffset = Math.abs(verticalOffset);
        // オフセットに応じてボタンを表示/非表示する
        button.setVisibility(heightOffset > 0 ? View.VISIBLE : View.GONE);
        // Stored on the fragment before adjustColorViewHeight is called.
        f.heightOffset = heightOffset;
        f.adjustColorViewHeight();
    }
}
