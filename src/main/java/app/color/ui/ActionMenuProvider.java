/*
 * Inflates the action menu for a BaseListFragment and sends a tap on the item with id 2131231378
 * to the fragment's delete confirmation. A tap on that item's action view goes through a
 * ClickHandler of kind 0 back into onMenuItemSelected, so both paths end in the same call.
 */
package app.color.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuProvider;

import com.epson.spectrometer.R;

public final class ActionMenuProvider implements MenuProvider {
    public final BaseListFragment fragment;

    public ActionMenuProvider(BaseListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // 填充菜单
        menuInflater.inflate(R.menu.menu_action, menu);

        // 遍历菜单项，给 ActionView 设置点击监听
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            // 只处理删除确认对应的菜单项
            if (item.getItemId() == 2131231378) {
                View view = item.getActionView();

                // 给找到的 View 设置点击监听器
                if (view != null) {
                    view.setOnClickListener(new ClickHandler(0, this, item));
                }
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 2131231378)
            fragment.showDeleteConfirm();

        // True is returned for every item, so each selection is reported as handled whatever its
        // id.
        return true;
    }
}
