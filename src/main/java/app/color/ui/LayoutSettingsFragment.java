/*
 * Shows device palette slots 2 to 4 from the shared ScanSession measurement as rows in an
 * ItemListAdapter list, with one row per slot whether or not it holds data. The list is built when
 * the view is created and rebuilt on every resume, and the toolbar's button 8 follows whether the
 * adapter has rows. The TaskCallback made for each view is cancelled on pause.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ToolBarView;

import app.callback.DispatchCallback;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorInfo;
import app.divider.SectionSeparatorDecoration;
import app.main.CallbackAdapter;
import app.rows.ColorGroupRow;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.device.cache.ScanSession;
import app.spectrometer.ui.TaskCallback;

import java.util.ArrayList;

/**
 * 布局设置
 *
 * 用 ItemListAdapter 展示 ScanSession 中保存的色板组
 */
public class LayoutSettingsFragment extends BaseFragment {
    public TaskCallback presenter;

    /**
     * Registered during construction, since the activity result API needs registration before the
     * fragment is created; results go to a DispatchCallback of kind 26.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (androidx.activity.result.ActivityResultCallback) new DispatchCallback(this, 26));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitleRes(R.string.layout_settings);

        presenter = new TaskCallback(this, this.getViewLifecycleOwner(), 3);

        new ScanResultListener2(this, this.getViewLifecycleOwner(), 10);

        ToolBarView toolBarView = (ToolBarView) findViewById(R.id.ToolBar);
        // Visibility 0 is View.VISIBLE, so this screen shows the toolbar's remove button.
        toolBarView.removeButton.setVisibility(0);
        toolBarView.setToolbarButtonClickListener(new CallbackAdapter(this, 3));

        final TextView leftView = (TextView) findViewById(R.id.action2);
        leftView.setOnClickListener(new MeasurementGroupClickListener());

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
        // 更新 toolbar 中按钮的可用状态
        updateToolbar();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 刷新界面展示
        refreshAdapter();
        // 刷新 ToolBarView 中控件显示状态
        updateToolbar();
    }

    @Override
    public final void onPause() {
        super.onPause();

        presenter.cancel();
    }

    public final void refreshAdapter() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        // A missing adapter fails the instanceof test and the refresh is skipped.
        if (recyclerView.getAdapter() instanceof ItemListAdapter) {
            ItemListAdapter itemAdapter = (ItemListAdapter) recyclerView.getAdapter();
            itemAdapter.clearItems();

            // 重新构建一下数据用来展示
            ArrayList list = buildItems();
            itemAdapter.appendItems(list);
            itemAdapter.notifyDataChanged();
        }
    }

    /**
     * 根据色板中的数据创建用来显示的行.
     * 先添加一个间隔行,再为第 2 到第 4 组各添加一行:有数据时使用 ColorGroupRow,否则使用 InputPaletteClickListener.
     */
    public final ArrayList buildItems() {
        ArrayList newItems = new ArrayList<>();

        // section 标题和第一行之间的间隙
        newItems.add(new ListRow(RowType.LAYOUT_SPACE_SMALL, ""));

        // When no measurement is stored, only the spacer row is returned; otherwise the list holds
        // four rows: the spacer plus one each for slots 2, 3 and 4.
        ScanSession postScanHolder = ScanSession.INSTANCE;
        ColorStoreAdapter colorAdapter = postScanHolder.measurement;
        if (colorAdapter == null)
            return newItems;

        // 遍历色板中的数据,跳过第一组
        for (int i = 0; i < 4; i++) {
            int type = i + 1;
            if (type != 1) {
                ColorGroupRow row;
                // payload is read as a ColorInfo array of at least four entries, where index i
                // holds slot i + 1, so index 0 (slot 1) is never shown.
                ColorInfo colorInfo = ((ColorInfo[]) colorAdapter.payload)[i];
                if (colorInfo != null) {
                    // 如果该组存在数据,则根据其信息添加一行
                    row = new ColorGroupRow(colorInfo.name, null, colorInfo, 1);
                } else {
                    // 如果没有数据则添加一个可输入的空行
                    row = new InputPaletteClickListener(this, type);
                }

                row.expanded = true;
                row.showSwatches = false;
                // groupIndex keeps the payload index and position keeps the slot number; for the
                // third payload entry these are 2 and 3.
                row.groupIndex = i;
                row.position = type;
                // the row's title (PaletteHolder shows the tag): the slot's number on the device
                row.tag = getString(R.string.device_palette_slot, type);
                newItems.add(row);
            }
        }

        return newItems;
    }

    public final void updateToolbar() {
        // 列表中有数据时才启用按钮 8
        ToolBarView toolBarView = (ToolBarView) findViewById(R.id.ToolBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);
        ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // A null adapter leaves the button as it is; otherwise any row at all, the spacer
            // included, enables button 8.
            boolean hasItems = 0 != adapter.items.size();
            toolBarView.setButtonEnabled(8, hasItems);
        }
    }
}
