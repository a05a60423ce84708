/*
 * Lets the user pick filled device palette slots 2 to 4 from the shared ScanSession measurement
 * and clear them. selectedItems is keyed by slot number, and its values are read as slot numbers
 * when deleting. buildItems marks rows from the map, and updateSelectionState drives the count
 * text, toolbar buttons 6 and 7 and the bottom remove menu from its size. onPositive empties the
 * chosen slots, clears the map and leaves the screen.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ToolBarView;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorInfo;
import app.dialog.DialogResultListener;
import app.dialog.BaseDialogFragment;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.device.cache.DeviceLifecycleListener;
import app.device.cache.ScanSession;
import app.main.CallbackAdapter;
import app.sections.ItemListAdapter;
import app.spectrum.ui.ListActionMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 色板选择
 */
public class SelectionFragment extends BaseFragment implements DialogResultListener {
    // 记录当前选中的色板组
    public HashMap selectedItems;
    public DeviceLifecycleListener presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customized, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new DeviceLifecycleListener(this.getViewLifecycleOwner());

        new ScanResultListener2(this, this.getViewLifecycleOwner(), 11);
        // 初始化已选择的色板组
        this.selectedItems = new HashMap();

        setActionBarTitleRes(R.string.layout_settings);

        // 在 ToolBarView 中显示已选中的数量
        ToolBarView toolBarView = (ToolBarView) findViewById(R.id.ToolBar);
        toolBarView.showItemCountText();
        HashMap selectedItems2 = this.selectedItems;
        toolBarView.setItemCountText(selectedItems2 != null ? selectedItems2.size() : 0);
        // 按钮的可用状态在 updateSelectionState 中根据选择情况设置
        toolBarView.showSelectButton();
        toolBarView.showSyncButton();
        toolBarView.setToolbarButtonClickListener(new MenuClickListener(this, 1));

        BottomMenuView bottomMenuView = (BottomMenuView) findViewById(R.id.bottom_menu);
        bottomMenuView.setMenuType(ListActionMode.REMOVE);
        bottomMenuView.setButtonClickListener(new CallbackAdapter(this, 4));

        Context appContext = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        SectionSeparatorDecoration divider = new SectionSeparatorDecoration(appContext);
        divider.showTopForFirst = true;
        recyclerView.addItemDecoration(divider);
        recyclerView.setHasFixedSize(true);

        ArrayList sectionItems = buildItems();
        ItemListAdapter itemAdapter = new ItemListAdapter(appContext, sectionItems);
        recyclerView.setAdapter(itemAdapter);

        // 根据当前选择数量设置工具栏和底部菜单中按钮的可用状态
        updateSelectionState();
    }

    @Override
    public final void onPause() {
        super.onPause();
        presenter.cancelConnection();
    }

    public final void refreshAdapter() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        // The adapter is cast and used without a check, so this must only run after onViewCreated
        // has set it.
        ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        // 删除所有的 item,重新创建-添加-更新数据
        adapter.clearItems();
        ArrayList list = buildItems();
        adapter.appendItems(list);
        adapter.notifyDataChanged();
    }

    public final ArrayList buildItems() {
        ArrayList itemList = new ArrayList<>();
        ScanSession postScanHolder = ScanSession.INSTANCE;

        // Without a stored measurement the list is empty, and the selection buttons end up
        // disabled.
        ColorStoreAdapter colorAdapter = postScanHolder.measurement;
        if (colorAdapter == null)
            return itemList;

        for (int i = 0; i < 4; i++) {
            int type = i + 1;
            // 依次遍历所有组,忽略第一组,为有数据的组创建对应的 ActionItem 对象
            if (type != 1) {
                ColorInfo sectionData = ((ColorInfo[]) colorAdapter.payload)[i];
                // Unlike the layout screen, empty slots get no row, so the row count is the number
                // of filled slots among 2 to 4.
                if (sectionData != null) {
                    ActionItem actionItem = new ActionItem(this, sectionData.name, sectionData);
                    actionItem.expanded = true;
                    actionItem.showSwatches = false;
                    actionItem.position = type;
                    actionItem.groupIndex = i;
                    // the key the row's tap toggles, and the row's title (PaletteHolder shows the tag)
                    actionItem.value = type;
                    actionItem.tag = getString(R.string.device_palette_slot, type);
                    // checkedState comes from the selection, so rows rebuilt by refreshAdapter
                    // keep their marks.
                    actionItem.checkedState = selectedItems.containsKey(type);
                    itemList.add(actionItem);
                }
            }
        }
        return itemList;
    }


    @Override
    public final void onPositive(BaseDialogFragment dialog, int id) {
        // Only the SimpleDialog with id 17 triggers removal; other dialogs and ids are ignored.
        if (dialog instanceof SimpleDialog && id == 17) {
            ScanSession postScanHolder = ScanSession.INSTANCE;
            ColorStoreAdapter colorAdapter = postScanHolder.measurement;
            if (colorAdapter == null)
                return;

            // Values are slot numbers, so slot n clears payload index n - 1: a selection of slots
            // 2 and 4 nulls indexes 1 and 3.
            Iterator valueIterator = this.selectedItems.values().iterator();

            // 删除所有选中的色板组
            while (valueIterator.hasNext()) {
                int group = ((Integer) valueIterator.next()).intValue();
                ((ColorInfo[]) colorAdapter.payload)[group - 1] = null;
            }

            // The map is emptied after the slots are cleared, so no stale selection remains on
            // this fragment.
            this.selectedItems.clear();

            // 返回到原来的界面
            popBackOrFinish();
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int i) {
    }

    public final void updateSelectionState() {
        int selectedCount = this.selectedItems.size();

        // ToolBarView 中的显示需要进行同步
        ToolBarView toolBarView = (ToolBarView) findViewById(R.id.ToolBar);
        toolBarView.setItemCountText(selectedCount);

        // 有选中项时启用按钮 6
        toolBarView.setButtonEnabled(6, selectedCount != 0);

        // 控制全选按钮的可用状态
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        // A missing adapter counts as zero rows, which disables button 7.
        int totalSize = 0;
        if (adapter != null)
            totalSize = adapter.items.size();

        // 列表非空且尚未全部选中时可用,反之禁用.
        boolean enable = totalSize > 0 && selectedCount < totalSize;
        // With three rows and two selected, 2 < 3 enables button 7; with all three selected it is
        // disabled.
        toolBarView.setButtonEnabled(7, enable);

        // 控制删除底部菜单栏的禁用和启用
        BottomMenuView bottomMenuView = (BottomMenuView) findViewById(R.id.bottom_menu);
        bottomMenuView.setAllButtonEnabled(0 < selectedCount);
    }

    /** The selection under the name the toolbar handler reads. */
    public final HashMap getSelectedIds() {
        return selectedItems;
    }

    /** Rebuilds the rows after the selection changed. */
    public final void updateList() {
        refreshAdapter();
    }

    /** Enables the toolbar and menu buttons for the current selection. */
    public final void updateButtons() {
        updateSelectionState();
    }
}
