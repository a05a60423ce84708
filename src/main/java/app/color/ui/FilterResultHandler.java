/*
 * Connects a PaletteFragment2 to the screens it launches. Activity results update either the
 * fragment's search filter or its palette; added colors are checked against a cap of 80, and
 * loadPending marks a change in progress. Toolbar actions open the filter screen, reapply the list
 * layout, open the group edit screen with the current palette, style, color space and filter, or
 * show a color-space picker.
 */
package app.color.ui;

import com.epson.pelronex.PelroNexUtils;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.ToolBarView;

import app.callback.MunsellUtils;
import app.callback.SwitchTask;
import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.elraren.SearchFilter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.dialog.NumberPickerDialogFragment;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.SpectrumListener;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles results and toolbar actions for a PaletteFragment2. With kind 0 an activity result
 * is read as a filter result, and with any other kind as a color selection.
 */
public final class FilterResultHandler implements ActivityResultCallback, ToolBarListener, SpectrumListener {
    public final int kind;
    public final PaletteFragment2 fragment;

    public FilterResultHandler(PaletteFragment2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object arg) {
        int kind = this.kind;
        ActivityResult result = (ActivityResult) arg;
        PaletteFragment2 fragment = this.fragment;

        switch (kind) {
            case 0:
                // 处理筛选结果：intent 存在时取出返回的 SearchFilter 进行处理
                Intent intent = result.getData();
                if (intent != null) {
                    // A result carrying no Intent leaves the fragment's filter untouched;
                    // otherwise whatever the extra yields is stored through
                    // CommonUtils.setFilterResult.
                    SearchFilter filterConditions = (SearchFilter) MunsellUtils.getSerializableExtraCompat(intent, "ResultBundleKey.FILTER_RESULT", SearchFilter.class);
                    CommonUtils.setFilterResult(fragment, filterConditions);
                }
                return;

            default:
                // 处理颜色选择结果
                intent = result.getData();
                if (intent != null) {
                    // Only a result code of -1 (Activity.RESULT_OK) with a decoded screen state is
                    // acted on; a cancelled result or a missing state leaves the palette and
                    // loadPending unchanged here.
                    ScreenState screenState = BinaryCodec.screenStateFromIntent(intent);
                    if (result.getResultCode() == -1 && screenState != null) {
                        // loadPending is raised before the palette changes. The single-entry path
                        // lowers it below, but the list path returns with it still set.
                        // SwitchTask lowers it for an accepted list; a refused list lowers it below.
                        fragment.loadPending = true;
                        Serializable rawData = screenState.extra;
                        // 如果传递的是 ColorEntry 对象，将其添加到 palette 中
                        if (rawData instanceof ColorEntry) {
                            ColorEntry entry = (ColorEntry) rawData;

                            // 检查调色板容量是否已满
                            if (80 <= fragment.palette.countColors())
                                // 达到上限时显示提示对话框
                                fragment.showInputDialog(fragment.getString(R.string.message_storage_full), 1024, fragment.getString(R.string.storage_full_limit_info));
                            else {
                                // 将选中的颜色添加到调色板中并保存
                                fragment.palette.saveColor(entry);
                                // The whole palette group is written after the entry is added,
                                // then the view is redrawn from it.
                                PelroNexUtils.saveColorGroup(fragment.palette);
                                fragment.updateView();
                            }
                            // 标记加载完成，准备刷新界面
                            fragment.loadPending = false;
                            // onResume is called directly so the fragment refreshes once
                            // loadPending is cleared, in both the saved and the refused case.
                            fragment.onResume();
                            return;

                        } else if (rawData instanceof ArrayList) {
                            // 如果传递的是列表，将其中的元素收集后在后台添加
                            ArrayList colorList = new ArrayList<>();
                            ArrayList rawColors = (ArrayList) screenState.extra;
                            // Each element of the returned list goes to a CollectConsumer over
                            // colorList, and the capacity check below uses colorList's size, not
                            // the raw list's.
                            rawColors.forEach(new CollectConsumer(1, colorList));

                            // Unlike the single entry, a list is accepted when it fills the
                            // palette exactly: 75 stored plus 5 returned gives 80 and passes,
                            // while 76 plus 5 gives 81 and is refused with nothing added.
                            int total = fragment.palette.countColors() + colorList.size();
                            // 检查容量是否超出，超出则提示存储空间不足
                            if (80 < total) {
                                fragment.showInputDialog(fragment.getString(R.string.message_storage_full), 1024, fragment.getString(R.string.storage_full_limit_info));
                                fragment.loadPending = false;
                                fragment.onResume();
                                return;
                            }
                            // The list dialog is shown first, then SwitchTask runs on a fresh
                            // cached pool that is also handed to the task, and this method returns
                            // without waiting.
                            fragment.showCreateListDialog();
                            // 在线程池中用 SwitchTask 处理收集到的颜色
                            ExecutorService executor = Executors.newCachedThreadPool();
                            executor.submit(new SwitchTask(fragment, colorList, executor, 5));
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Action numbers 5, 3 or 2, 4 and 1 each have their own branch; any other number does nothing.
     */
    @Override
    public void onToolAction(ToolBarView toolbar, int action) {
        PaletteFragment2 fragment = this.fragment;

        if (action == 5) {
            // 启动 NarrowDownActivity 进行条件筛选
            Intent intent = NarrowDownActivity.newIntent(fragment.getAppContext(), CommonUtils.getOrCreateFilterResult(fragment));
            fragment.colorResultLauncher.launch(intent);

        } else if (action == 3 || action == 2) {
            // 获取当前的列表样式并应用到列表上
            ViewMode viewMode = fragment.getDefaultStyle();
            RecyclerLayouts.applyLayoutMode(fragment.getAppContext(), viewMode, fragment.recyclerView);
            // 更新布局
            fragment.updateToolbarButtons();

        } else if (action == 4) {
            // 获取筛选条件、调色板信息、列表样式和颜色空间类型，传递给 StandardGroupDetailEditFragment 进行编辑操作
            SearchFilter filterResult = CommonUtils.getOrCreateFilterResult(fragment);
            ColorInfo palette = fragment.palette;
            ViewMode tileListStyle = fragment.getDefaultStyle();
            ToolBarView toolBarView = (ToolBarView) fragment.findViewById(R.id.toolbar_view);
            // The color space is read from the toolbar view's current display, so the edit screen
            // opens with what the toolbar shows.
            ColorSpaceMode currentColorInfo = toolBarView.getCurrentDisplayColorInfo();

            StandardGroupDetailEditFragment detailFragment = new StandardGroupDetailEditFragment();
            Bundle arguments = new Bundle();
            // Each of the four values goes in as a Serializable under the edit screen's own bundle
            // keys, so their types must stay Serializable.
            arguments.putSerializable("StandardGroupDetailEditFragment.BundleKey.COLOR_PALETTE", palette);
            arguments.putSerializable("StandardGroupDetailEditFragment.BundleKey.TILE_LIST_STYLE", tileListStyle);
            arguments.putSerializable("StandardGroupDetailEditFragment.BundleKey.COLOR_SPACE_TYPE", currentColorInfo);
            arguments.putSerializable("StandardGroupDetailEditFragment.BundleKey.FILTER_RESULT", filterResult);
            detailFragment.setArguments(arguments);

            fragment.replaceFragment(detailFragment);

        } else if (action == 1) {
            // 创建颜色空间选择对话框
            ArrayList<String> options = new ArrayList<>();
            // Options are listed in ColorSpaceMode.values() order, and setSelectedPosition below
            // receives the displayed mode's index field as a position in this list.
            for (ColorSpaceMode mode : ColorSpaceMode.values())
                options.add(fragment.getString(mode.labelRes));

            NumberPickerDialogFragment dialog = NumberPickerDialogFragment.newInstance(fragment, 512, fragment.getString(R.string.color_library), options);
            // 设置对话框按钮,设置当前选中的颜色空间并显示对话框
            dialog.setPositiveTitle(fragment.getString(R.string.positive2));
            dialog.setNegativeTitle(fragment.getString(R.string.negative2));
            dialog.setSelectedPosition(fragment.getDisplayColorInfo().index);
            dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
        }
    }
}
