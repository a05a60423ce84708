/*
 * Routes callbacks from toolbars, search bars, device-information views and buttons to one of
 * several fragments, held untyped in target and cast on each call. Which fragment a method expects
 * depends on the kind chosen at construction: refresh and onToolAction switch on it, while
 * onDeviceInfoAction, onButtonClicked and onSearchBarAction each cast target to one fixed type
 * whatever the kind. A mismatched target and kind therefore fails with a ClassCastException when
 * the callback runs, not at construction. Target has to be set, through the two-argument
 * constructor or the public field, before any callback runs.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.DeviceInformationView;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import app.alnebex.ColorSampleFragment;
import app.colorimetry.SearchCondition;
import app.dialog.InputDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.elraren.SearchFilter;
import app.dialog.SimpleDialog;
import app.dialog.TextInputSetting;

import app.color.ui.ColorComparisonFragment;
import app.color.ui.ColorListFragment;
import app.color.ui.ColorSampleListFragment;
import app.color.ui.LayoutSettingsFragment;
import app.color.ui.RecyclerLayouts;
import app.color.ui.SelectionFragment;
import app.color.ui.StandardGroupDetailEditFragment;
import app.color.ui.StandardGroupRegistFragment;

import app.ui3.HistoryFragment;

import java.util.ArrayList;

import app.rows.MeasurementRow;

import app.sections.ItemListAdapter;

import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.DeviceInfoActionListener;
import app.spectrum.ui.Refreshable;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;

import app.util2.CommonUtils;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.AppBarLayout;
import app.dispatch2.ActionDispatcher;
import app.color.ui.MultiHandler;
import pager.ScanStartTask;
import app.task.DispatchRunnable;
import app.spectrum.ui.ResultTask;

public final class CallbackAdapter implements DeviceInfoActionListener, Refreshable, ToolBarListener, ButtonListener, SearchBarActionListener {
   /**
    * Switches in refresh and onToolAction branch on this value; any kind not listed there falls to
    * the default branch.
    */
   public final int kind;
   /**
    * Fragment the callbacks act on; it stays null after the one-argument constructor, so every
    * callback that dereferences it throws until it is assigned.
    */
   public Object target;

   public CallbackAdapter(int kind) {
      this.kind = kind;
   }

   public CallbackAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void refresh() {
      // Clears the search text both in the bar and in the fragment's filter, then rebuilds the
      // list. Kind 2 expects a ColorSampleListFragment, kind 7 a StandardGroupRegistFragment, and
      // any other kind a ColorSampleFragment.
      switch (this.kind) {
         case 2: {
            ColorSampleListFragment fragment = (ColorSampleListFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchFilter condition = CommonUtils.getOrCreateFilterResult(fragment);
            // When no filter result comes back, the bar is still cleared but the list is left as
            // it was.
            if (condition != null) {
               condition.text = "";
               ItemListAdapter adapter = (ItemListAdapter)((RecyclerView)fragment.findCachedViewById(2131231462)).getAdapter();
               if (adapter != null) {
                  // Items are replaced wholesale from getDisplayItems rather than diffed, then one
                  // change notification redraws the list.
                  adapter.clearItems();
                  adapter.addItems(fragment.getDisplayItems());
                  adapter.notifyItemsChanged();
               }
            }
            break;
         }
         case 7: {
            StandardGroupRegistFragment fragment = (StandardGroupRegistFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchFilter condition = CommonUtils.getOrCreateFilterResult(fragment);
            if (condition != null) {
               condition.text = "";
               // This fragment rebuilds its list through reloadList instead of the adapter calls
               // used by the other two branches.
               fragment.reloadList();
            }
            break;
         }
         default: {
            ColorSampleFragment fragment = (ColorSampleFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchFilter condition = CommonUtils.getOrCreateFilterResult(fragment);
            if (condition != null) {
               condition.text = "";
               // Same steps as kind 2, except that the RecyclerView is looked up under a different
               // view id.
               ItemListAdapter adapter = (ItemListAdapter)((RecyclerView)fragment.findCachedViewById(2131231457)).getAdapter();
               if (adapter != null) {
                  adapter.clearItems();
                  adapter.addItems(fragment.getDisplayItems());
                  adapter.notifyItemsChanged();
               }
            }
         }
      }
   }

   @Override
   public void onDeviceInfoAction(DeviceInformationView view) {
      // Forwards to the comparison fragment's current modeFragment; when none is set, the action
      // is dropped without effect.
      ColorComparisonFragment holder = (ColorComparisonFragment)this.target;
      DeviceInfoActionListener listener = holder.modeFragment;
      if (listener != null) {
         listener.onDeviceInfoAction(view);
      }

   }

   @Override
   public void onToolAction(ToolBarView view, int action) {
      // Action codes are matched per kind; a code that no branch of the current kind tests does
      // nothing.
      switch (this.kind) {
         case 3: {
            // Kind 3 reacts only to action 8, swapping a SelectionFragment with an empty argument
            // bundle into the LayoutSettingsFragment.
            if (action == 8) {
               SelectionFragment options = new SelectionFragment();
               Bundle arguments = new Bundle();
               options.setArguments(arguments);
               LayoutSettingsFragment container = (LayoutSettingsFragment)this.target;
               container.replaceFragment(options);
            }
            break;
         }
         case 5: {
            ColorListFragment fragment = (ColorListFragment)this.target;
            // Actions 2 and 3 both re-apply the layout style; action 1 opens the color-space
            // picker and action 5 opens the narrow-down screen.
            if (action != 2 && action != 3) {
               if (action == 1) {
                  // Throws a NullPointerException here if target is null, before any dialog is
                  // built.
                  fragment.getClass();
                  ArrayList labels = new ArrayList();
                  ColorSpaceMode[] modes = ColorSpaceMode.values();
                  int count = modes.length;

                  // One label per ColorSpaceMode constant, in declaration order, so picker
                  // position n shows the label of ColorSpaceMode.values()[n].
                  for(int index = 0; index < count; ++index) {
                     String label = fragment.getString(modes[index].labelRes);
                     labels.add(label);
                  }

                  String title = fragment.getString(2131821295);
                  // This branch passes 512 where the default branch passes 256; apart from that
                  // value the two picker setups are the same.
                  NumberPickerDialogFragment picker = NumberPickerDialogFragment.newInstance(fragment, 512, title, labels);
                  String positive = fragment.getString(2131820653);
                  picker.setPositiveTitle(positive);
                  String negative = fragment.getString(2131820630);
                  picker.setNegativeTitle(negative);
                  ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
                  // Preselects the position given by the index of the toolbar's current display
                  // color info.
                  int selected = toolBar.getCurrentDisplayColorInfo().index;
                  picker.setSelectedPosition(selected);
                  picker.show(fragment.getParentFragmentManager(), picker.getClass().getSimpleName());
               } else if (action == 5) {
                  // The fragment's current filter result travels in the intent, and the screen is
                  // launched through the fragment's narrowDownLauncher.
                  Intent intent = NarrowDownActivity.newIntent(fragment.requireContext(), CommonUtils.getOrCreateFilterResult(fragment));
                  fragment.narrowDownLauncher.launch(intent);
               }
            } else {
               // The style comes from the toolbar view that raised the event and is applied to the
               // fragment's list.
               ViewMode style = view.getCurrentStyle();
               RecyclerView list = (RecyclerView)fragment.findCachedViewById(2131231453);
               RecyclerLayouts.applyLayoutMode(fragment.requireContext(), style, list);
               ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
               // Toolbar button 1 stays enabled only while the current style is ViewMode.LIST; any
               // other style disables it.
               boolean listStyle = false;
               ToolBarView currentToolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
               if (currentToolBar.getCurrentStyle() == ViewMode.LIST) {
                  listStyle = true;
               }

               toolBar.setButtonEnabled(1, listStyle);
            }
            break;
         }
         default: {
            // Any kind other than 3 and 5 lands here and expects a
            // StandardGroupDetailEditFragment.
            StandardGroupDetailEditFragment fragment = (StandardGroupDetailEditFragment)this.target;
            if (action != 3 && action != 2) {
               if (action == 1) {
                  fragment.getClass();
                  ArrayList labels = new ArrayList();
                  ColorSpaceMode[] modes = ColorSpaceMode.values();
                  int count = modes.length;

                  for(int index = 0; index < count; ++index) {
                     String label = fragment.getString(modes[index].labelRes);
                     labels.add(label);
                  }

                  String title = fragment.getString(2131821295);
                  NumberPickerDialogFragment picker = NumberPickerDialogFragment.newInstance(fragment, 256, title, labels);
                  String positive = fragment.getString(2131820653);
                  picker.setPositiveTitle(positive);
                  String negative = fragment.getString(2131820630);
                  picker.setNegativeTitle(negative);
                  ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
                  int selected = toolBar.getCurrentDisplayColorInfo().index;
                  picker.setSelectedPosition(selected);
                  picker.show(fragment.getParentFragmentManager(), picker.getClass().getSimpleName());
               } else if (action == 7) {
                  // Action 7 rebuilds the checked set from scratch: each MeasurementRow whose
                  // measureId is 1 is marked selected and recorded under its adapter position. For
                  // example, such rows at positions 0 and 2 leave checkedItems with keys 0 and 2.
                  // Rows with other ids keep their selected flag but are not in checkedItems.
                  fragment.checkedItems.clear();
                  // If the adapter is not an ItemListAdapter, checkedItems is still cleared and
                  // refreshViews still runs.
                  if (fragment.recyclerView.getAdapter() instanceof ItemListAdapter) {
                     ItemListAdapter adapter = (ItemListAdapter)fragment.recyclerView.getAdapter();

                     for(int index = 0; index < adapter.items.size(); ++index) {
                        if (adapter.getItem(index) instanceof MeasurementRow) {
                           MeasurementRow row = (MeasurementRow)adapter.getItem(index);
                           if (row.measureId == 1) {
                              row.selected = true;
                              fragment.checkedItems.put(index, row.measurement);
                           }
                        }
                     }

                     adapter.notifyItemsChanged();
                  }

                  fragment.refreshViews();
               } else if (action == 6) {
                  // Action 6 empties checkedItems and unselects every MeasurementRow, whatever its
                  // measureId.
                  fragment.checkedItems.clear();
                  if (fragment.recyclerView.getAdapter() instanceof ItemListAdapter) {
                     ItemListAdapter adapter = (ItemListAdapter)fragment.recyclerView.getAdapter();

                     for(int index = 0; index < adapter.items.size(); ++index) {
                        if (adapter.getItem(index) instanceof MeasurementRow) {
                           ((MeasurementRow)adapter.getItem(index)).selected = false;
                        }
                     }

                     adapter.notifyItemsChanged();
                  }

                  fragment.refreshViews();
               }
            } else {
               // Here the style is read from this fragment's own toolbar, not from the view
               // argument as in kind 5.
               ViewMode style = ((ToolBarView)fragment.findCachedViewById(2131231710)).getCurrentStyle();
               RecyclerLayouts.applyLayoutMode(fragment.requireContext(), style, fragment.recyclerView);
               // Without an arguments bundle the style is still applied to the list but not saved.
               if (fragment.getArguments() != null) {
                  fragment.getArguments().putSerializable("StandardGroupDetailEditFragment.BundleKey.TILE_LIST_STYLE", style);
               }

               fragment.refreshViews();
            }
         }
      }

   }

   @Override
   public void onButtonClicked(int button) {
      // Only button 4 is handled. It shows a SimpleDialog, created with the fragment and 17, that
      // has an empty title and message, positive and negative labels taken from string resources,
      // and is tagged with SimpleDialog's simple name.
      if (button == 4) {
         SelectionFragment fragment = (SelectionFragment)this.target;
         SimpleDialog confirm = SimpleDialog.newInstance(fragment, 17, "", fragment.getString(2131820949));
         confirm.setPositiveTitle(fragment.getString(2131820653));
         confirm.setNegativeTitle(fragment.getString(2131820630));
         confirm.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
      }
   }

   @Override
   public void onSearchBarAction(SearchBarView view) {
      // Ignores kind: target has to be a HistoryFragment. The bar's current text seeds a
      // TextInputSetting, and the input dialog, whose fourth argument is an empty string, is shown
      // on the parent fragment manager.
      HistoryFragment fragment = (HistoryFragment)this.target;
      fragment.getClass();
      String searchText = view.getSearchText();
      TextInputSetting filter = new TextInputSetting(searchText);
      String title = fragment.getString(2131820660);
      InputDialogFragment input = InputDialogFragment.newInstance(fragment, 512, title, "", filter);
      input.show(fragment.getParentFragmentManager(), input.getClass().getSimpleName());
   }

}
