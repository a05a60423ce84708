/*
 * Holds a row of toolbar buttons and a count label inflated from a layout. The constructor finds
 * each view, hides everything through resetButtons, and gives eight buttons a ToolBarClickListener
 * carrying an index. Screens then reveal the buttons they need with the show and set...Visible
 * methods, and adjust each button's enabled state and transparency. The view also keeps the
 * current tile or list style and the colour-information mode, which the getters read back, and it
 * stores the caller's ToolBarListener in a public field.
 */
package com.epson.spectrometer.view;

import com.epson.spectrometer.R;

import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ToolBarClickListener;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.enums.FilterType;

/**
 * ToolbarClass
 */
public class ToolBarView extends ConstraintLayout {
    public final ImageView removeButton;
    public ToolBarListener toolbarClickListener;
    /**
     * This initial value does not last: the constructor's resetButtons call sets the style to
     * NONE, so a new toolbar reports NONE.
     */
    public ViewMode tileStyle = ViewMode.TILE; // 初期選択は　タイル選択
    /**
     * Starts at DEFAULT, but setDisplayColorInfo maps a null argument to LAB, not back to DEFAULT.
     */
    public ColorSpaceMode displayColorInfo = ColorSpaceMode.DEFAULT;
    public final ImageView addButton;
    public final ImageView selectButton;
    public final ImageView switchValueButton;
    public final ImageView tileModeButton;
    public final ImageView listModeButton;
    public final ImageView syncButton;
    public final ImageView exportButton;
    public final TextView itemCountText;
    public final ImageView deviceSyncButton;

    /**
     * ItemCountTextを設定する
     * @param itemCountText　itemCountText
     */
    public void setItemCountText(String itemCountText) {
        this.itemCountText.setText(itemCountText);
    }
    /**
     * ItemCountTextを設定する
     * @param itemCount　itemCount
     */
    public void setItemCountText(int itemCount) {
        // The text is the common_items string, a colon and the count; a count of 5 ends in ":5".
        String itemCountString = this.getResources().getText(R.string.common_items) + ":" + itemCount;
        this.itemCountText.setText(itemCountString);
    }
    /**
     * コンストラクタ
     *
     * @param context 大元のコンテキスト
     * @param attrs   属性設定
     */
    public ToolBarView(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        View.inflate(
                context,
                R.layout.toolbar_layout,
                this
        );
        this.itemCountText = findViewById(R.id.textCount);
        this.switchValueButton = findViewById(R.id.buttonShowHide);
        this.tileModeButton = findViewById(R.id.buttonTile);
        this.listModeButton = findViewById(R.id.buttonList);
        this.addButton = findViewById(R.id.buttonAdd);
        this.exportButton = findViewById(R.id.buttonExport);
        this.selectButton = findViewById(R.id.buttonSelect);
        this.syncButton = findViewById(R.id.buttonSync);
        this.removeButton = findViewById(R.id.buttonRemove);
        this.deviceSyncButton = findViewById(R.id.buttonDeviceSync);
        // This call runs after every findViewById above because it changes the visibility of each
        // button and of the label.
        resetButtons();

        
        // Each button gets its own listener carrying a fixed index from 0 up, matching the button
        // order that setButtonEnabled uses for its cases.
        this.switchValueButton.setOnClickListener(new ToolBarClickListener(this ,0));

        this.tileModeButton.setOnClickListener(new ToolBarClickListener(this,1));

        this.listModeButton.setOnClickListener(new ToolBarClickListener(this, 2));

        
        this.addButton.setOnClickListener(new ToolBarClickListener(this ,3));

        
        this.exportButton.setOnClickListener(new ToolBarClickListener(this,4));

        
        this.selectButton.setOnClickListener(new ToolBarClickListener(this,5));

        this.syncButton.setOnClickListener(new ToolBarClickListener(this, 6));

        this.removeButton.setOnClickListener(new ToolBarClickListener(this, 7));

        this.removeButton.setOnClickListener(new ToolBarClickListener(this, 8));
    }

    /**
     * 各種ボタンのEnable状態を設定する
     *
     * @param enable 許可正否
     */
    public void setEnableAllButton(boolean enable) {
        // Covers only the action buttons. The switch-value, tile, list and device-sync buttons
        // keep their state, and alpha is not changed.
        this.addButton.setEnabled(enable);
        this.exportButton.setEnabled(enable);
        this.selectButton.setEnabled(enable);
        this.syncButton.setEnabled(enable);
        this.removeButton.setEnabled(enable);
    }

    /**
     * 削除ボタンのEnable状態を設定する
     *
     * @param enabled 設定
     */
    public void setEnableRemoveButton(boolean enabled) {
        this.removeButton.setEnabled(enabled);
    }

    /**
     * 値切替ボタンのEnable状態を設定する
     *
     * @param enabled 有効　無効
     */
    private void setEnableSwitchValueButton(boolean enabled) {
        this.switchValueButton.setEnabled(enabled);
    }

    /**
     * @return 表示方法
     */
    public ColorSpaceMode getCurrentDisplayColorInfo() {
        return displayColorInfo;
    }

    /**
     * @return 選択スタイル
     */
    public ViewMode getCurrentStyle() {
        return tileStyle;
    }

    /**
     * Hides the label and every button. setTileListMode(NONE) hides the tile and list buttons,
     * records NONE as the style and enables the switch-value button.
     */
    public final void resetButtons() {
        this.itemCountText.setVisibility(GONE);
        switchValueButton.setVisibility(GONE);
        setTileListMode(ViewMode.NONE);
        addButton.setVisibility(GONE);
        exportButton.setVisibility(GONE);
        selectButton.setVisibility(GONE);
        syncButton.setVisibility(GONE);
        removeButton.setVisibility(GONE);
        deviceSyncButton.setVisibility(GONE);
    }

    public void setDisplayColorInfo(ColorSpaceMode displayMode) {

        if (displayMode == null) {
            this.displayColorInfo = ColorSpaceMode.LAB;
        } else {
            this.displayColorInfo = displayMode;
        }
    }

    /**
     * Disabling also dims the label to 40% opacity, and enabling restores full opacity.
     */
    public void setItemCountTextEnabled(boolean enabled) {
        if (enabled) {
            this.itemCountText.setEnabled(true);
            this.itemCountText.setAlpha(1.0F);
        } else {
            this.itemCountText.setEnabled(false);
            this.itemCountText.setAlpha(0.4F);
        }
    }

    public final void setButtonEnabled(
            int filterType,
            boolean enabled
    ) {
        ImageView type;
        // The filter type, mapped through FilterType.ordinalOf, picks a button by id in the same
        // order as the constructor's listener indices.
        switch (FilterType
                .ordinalOf(filterType)) {
            case 0:
                type = findViewById(R.id.buttonShowHide);
                break;

            case 1:
                type = findViewById(R.id.buttonTile);
                break;

            case 2:
                type = findViewById(R.id.buttonList);
                break;

            case 3:
                type = findViewById(R.id.buttonAdd);
                break;

            case 4:
                type = findViewById(R.id.buttonExport);
                break;

            case 5:
                type = findViewById(R.id.buttonSelect);
                break;

            case 6:
                type = findViewById(R.id.buttonSync);
                break;

            case 7:
                type = findViewById(R.id.buttonRemove);
                break;

            default:
                type = findViewById(0);
                break;
        }
        // The null check covers a lookup that finds no view.
        if (type != null) {
            type.setEnabled(enabled);

            float alpha = 1.0F;
            // Alpha changes only when the raw filterType is 2 or 3: it is 0.4 when disabled and
            // 1.0 when enabled. For example, (3, false) disables and dims the button, while (5,
            // false) disables it without changing alpha.
            if (filterType == 3 ||
                    filterType == 2) {
                if (!enabled) {
                    alpha = 0.4F;
                }
                type.setAlpha(alpha);
            }
        }
    }

    public void setToolbarButtonClickListener(ToolBarListener listener) {
        this.toolbarClickListener = listener;
    }

    /**
     * Only LIST, TILE and NONE change the buttons. LIST shows the list button and enables
     * switch-value, TILE shows the tile button and disables switch-value, and NONE hides both and
     * enables switch-value. Any other style is stored with no visible change.
     */
    public void setTileListMode(ViewMode style) {
        tileStyle = style;
        if (style == ViewMode.LIST) {
            listModeButton.setVisibility(VISIBLE);
            tileModeButton.setVisibility(GONE);
            setEnableSwitchValueButton(true);
        }
        if (style == ViewMode.TILE) {
            listModeButton.setVisibility(GONE);
            tileModeButton.setVisibility(VISIBLE);
            setEnableSwitchValueButton(false);
        }
        if (style == ViewMode.NONE) {
            listModeButton.setVisibility(GONE);
            tileModeButton.setVisibility(GONE);
            setEnableSwitchValueButton(true);
        }
    }

    /**
     * Takes a View visibility constant and also resets the label to a count of 0.
     */
    public void setVisibleItemCountTextView(int visible) {
        this.itemCountText.setVisibility(visible);
        setItemCountText(0);
    }

    /**
     * When disabled the button is greyed out at 0.4 alpha; when enabled it has full alpha.
     */
    public void setToolBarDeviceSyncButtonEnabled(boolean isEnable) {
        if (isEnable) {
            //ボタングレーアウト、有効
            deviceSyncButton.setEnabled(true);
            deviceSyncButton.setAlpha(1.0f);
        } else {
            //ボタングレーアウト、無効
            deviceSyncButton.setEnabled(false);
            deviceSyncButton.setAlpha(0.4f);
        }
    }

    /**
     * Shows 80 minus the given count after the common_remaining_item label, so 30 gives 50, and
     * counts above 80 give a negative number.
     */
    public final void setRemainingCount(int itemsRed) {
        String remainingCountString
                = this.getResources().getText(R.string.common_remaining_item) + ":" +
                (80 - itemsRed);
        this.itemCountText.setText(remainingCountString);
    }

    public final void showAddButton() {
        this.addButton.setVisibility(View.VISIBLE);
    }

    public final void showSwitchValueButton() {
        this.switchValueButton.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the label also resets it to a count of 0, so set the real count afterwards.
     */
    public final void showItemCountText() {
        this.itemCountText.setVisibility(View.VISIBLE);
        setItemCountText(0);
    }

    public final void showSyncButton() {
        this.syncButton.setVisibility(View.VISIBLE);
    }

    public final void showSelectButton() {
        this.selectButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces NONE, the style that resetButtons leaves behind, with DEFAULT; any other style is
     * kept.
     */
    public final void resetStyleIfNone() {
        if (getCurrentStyle() == ViewMode.NONE) {
            this.setTileListMode(ViewMode.DEFAULT);
        }
    }

    /**
     * Same as resetButtons.
     */
    public final void initButtons() {
        resetButtons();
    }

    /**
     * An alias for showItemCountText, so it also resets the count to 0.
     */
    public final void setItemCountVisible() {
        showItemCountText();
    }

    public final void setSelectButtonVisible() {
        showSelectButton();
    }

    public final void setSyncButtonVisible() {
        showSyncButton();
    }

    public final void setSwitchValueButtonVisible() {
        showSwitchValueButton();
    }
}
