/*
 * Shows one color palette as a list with a toolbar, a caption, and add-color and create-group
 * buttons, and routes picks to measuring, picker screens and group creation. onViewCreated reads
 * the palette from saved state or the arguments and reloads it by id from ColorDatabase. It also
 * registers two activity-result launchers, sets an empty ItemListAdapter, and enables swipe only
 * for an editable palette. Each onResume cancels earlier load futures, shows a non-cancellable
 * dialog and submits a new load through an AsyncTaskRunner. It then restores the tile or list
 * style and the color space that onPause wrote into the arguments. Which controls are shown or
 * enabled depends on whether BinaryCodec.findOwner(this) returns an owner, on isPaletteLocked, and
 * on the palette's color count.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.pelronex.PelroNexUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.InputFromColorPalletActivity;
import com.epson.spectrometer.activity.InputFromLibraryActivity;
import com.epson.spectrometer.activity.InputFromScanHistoryActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.view.ColorPaletteCaption;
import com.epson.spectrometer.view.ToolBarView;

import androidx.appcompat.app.ActionBar;
import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colorimetry.ColorInfo;
import app.rowtype.RowType;
import app.codec.BinaryCodec;
import app.codec.ColorCodec;
import app.device.cache.DeviceController;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SimpleDialog;
import app.dispatch2.ActionDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.measure.ComparisonType;
import app.rows.MeasurementRow;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrometer.ui.ColorViewMode;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ViewMode;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Future;

public class PaletteFragment2 extends RecyclerLayouts implements DialogResultListener, ActionListener {

   /**
    * Lets the redirect to StandardGroupFragment for a copied palette happen at most once per
    * fragment instance, even though onViewCreated runs again for each new view.
    */
   public boolean copyHandled = false;
   public Handler handler;
   // Worker thread of the scan listener; made on first use by ScanResultListener.
   public Handler workerHandler;
   /**
    * Futures returned by pendingTask.submitTask. refreshTasks leaves only the newest one in the
    * list.
    */
   public final transient ArrayList loadTasks=new ArrayList();
   /**
    * While true, onResume creates the loader but skips loading and every view refresh.
    */
   public boolean loadPending=false;
   /**
    * Replaced in onViewCreated by the copy loaded from ColorDatabase, so the saved or passed
    * palette is used only for its id.
    */
   public ColorInfo palette;
   public transient ActivityResultLauncher colorResultLauncher;
   /**
    * Created per view in onViewCreated and released in onPause. It requests a device connection
    * when a measurement is picked.
    */
   public ScanResultListener paletteController;
   /**
    * Built in onResume when null, then shut down and set to null in onPause.
    */
   public AsyncTaskRunner pendingTask;
   public transient RecyclerView recyclerView;
   public transient ActivityResultLauncher scanResultLauncher;
   /**
    * Cleared when a measurement is chosen from the add-color sheet.
    */
   public ComparisonType pendingRequest=null;

   @Override
   public final void onPositive(BaseDialogFragment dialog, int requestCode) {
      if (dialog instanceof NumberPickerDialogFragment) {
         // For request 512, the picker position is mapped to a ColorSpaceMode by fromCode. That
         // mode is pushed to the toolbar, the arguments and every MeasurementRow in the adapter,
         // and each changed row is refreshed. Other rows keep their mode.
         if (requestCode == 512) {
            NumberPickerDialogFragment numberPickerDialog = (NumberPickerDialogFragment) dialog;
            ColorSpaceMode colorSpaceType = ColorSpaceMode.fromCode(numberPickerDialog.getSelectedPosition());
            ToolBarView toolbarView = (ToolBarView) findViewById2(R.id.toolbar_view);
            toolbarView.setDisplayColorInfo(colorSpaceType);
            if (getArguments() != null) {
               getArguments().putSerializable("BundleKey.COLOR_VALUE", colorSpaceType);
            }
            ItemListAdapter listAdapter = (ItemListAdapter) recyclerView.getAdapter();
            for (int i = 0; i < listAdapter.items.size(); i++) {
               if (listAdapter.getItem(i) instanceof MeasurementRow) {
                  ((MeasurementRow) listAdapter.getItem(i)).mode=colorSpaceType;
                  listAdapter.refreshItem(i);
               }
            }
            return;
         }
      } else if (dialog instanceof SimpleDialog) {
         // For request 1280, the palette is saved as a color group and the host activity is
         // finished. StandardGroupActivity then opens with the palette and FROM_COPY_PALETTE set
         // to false.
         if (requestCode == 1280) {
            getString(R.string.Label_StandardGroup);
            ColorInfo colorPalette = this.palette;
            PelroNexUtils.saveColorGroup(colorPalette);
            finishActivity();
            Context context = getAppContext();
            Boolean isCopyFromPalette = Boolean.FALSE;
            Intent intent = new Intent(context, StandardGroupActivity.class);
            intent.putExtra("BundleKey.COLOR_PALETTE", colorPalette);
            intent.putExtra("BundleKey.FROM_COPY_PALETTE", isCopyFromPalette);
            intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", (Serializable)null);
            startActivity(intent);
         }
      }
   }

   public final void refreshTasks() {
      Iterator itr = this.loadTasks.iterator();
      // Every entry is removed, finished or not. Unfinished ones are first cancelled with
      // interruption allowed.
      while (itr.hasNext()) {
         Future future = (Future) itr.next();
         if (!future.isDone()) {
            future.cancel(true);
         }
         itr.remove();
      }
      // The dialog goes up before the new load is submitted. pendingTask must already exist, which
      // onResume makes sure of.
      showCreateListDialog();
      this.loadTasks.add(this.pendingTask.submitTask());
   }

   public final void showInputDialog(String title, int requestCode, String message) {
      SimpleDialog simpleDialog = SimpleDialog.newInstance(this, requestCode, title, message);
      simpleDialog.setPositiveTitle(getString(R.string.Button_Ok));
      // Request 1024 gets only an OK button, and any other request code also gets Cancel. Title
      // and message go to SimpleDialog after the request code.
      if (requestCode != 1024) {
         simpleDialog.setNegativeTitle(getString(R.string.Button_Cancel));
      }
      ColorCodec.show(simpleDialog, getParentFragmentManager());
   }

   public final ViewMode getDefaultStyle() {
      // Reads the live style from the toolbar view, so the view must exist.
      return ((ToolBarView) findViewById2(R.id.toolbar_view)).getCurrentStyle();
   }

   public void setupToolbar() {
      ConstraintLayout package_buttons = (ConstraintLayout) findViewById2(R.id.package_buttons);
      ToolBarView toolbarToolBarView = (ToolBarView) findViewById2(R.id.toolbar_view);
      toolbarToolBarView.showSwitchValueButton();
      toolbarToolBarView.resetStyleIfNone();
      toolbarToolBarView.exportButton.setVisibility(View.VISIBLE);
      // With an owner from findOwner, the package buttons are hidden and no add button is shown.
      // Without one, both are shown. The caption gets true as its third flag only when there is no
      // owner.
      if (BinaryCodec.findOwner(this) != null) {
         package_buttons.setVisibility(View.GONE);
      } else {
         package_buttons.setVisibility(View.VISIBLE);
         toolbarToolBarView.showAddButton();
      }
      toolbarToolBarView.setToolbarButtonClickListener(new FilterResultHandler(this, 2));
      ColorPaletteCaption palteCaption = (ColorPaletteCaption) findViewById2(R.id.palette_caption);
      boolean isDeviceAvailable = BinaryCodec.findOwner(this) == null;
      palteCaption.bind(palette, false, isDeviceAvailable);
      palteCaption.setOnClickListener(new FilterResultHandler(this, 3));
      ((TextView) findViewById2(R.id.add_color)).setOnClickListener(new ToolbarClickHandler(this, 0));
      ((TextView) findViewById2(R.id.create_measurement_group)).setOnClickListener(new ToolbarClickHandler(this, 1));
   }

   public final ViewMode getTileListStyle() {
      if (getArguments() != null) {
         // Lookup order is the style stored in the arguments, then the toolbar's current style.
         // ViewMode.DEFAULT is used only when there are no arguments at all.
         ViewMode style = (ViewMode) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.TILE_LIST_STYLE", ViewMode.class);
         if (style == null) {
            style = getDefaultStyle();
         }
         return style;
      }
      return ViewMode.DEFAULT;
   }

   public final ColorSpaceMode getDisplayColorInfo() {
      if (getArguments() != null) {
         // Same lookup as getTileListStyle, ending in LAB when there are no arguments.
         ColorSpaceMode colorSpaceType = (ColorSpaceMode) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_VALUE", ColorSpaceMode.class);
         if (colorSpaceType == null) {
            colorSpaceType = ((ToolBarView) findViewById2(R.id.toolbar_view)).getCurrentDisplayColorInfo();
         }
         return colorSpaceType;
      }
      return ColorSpaceMode.LAB;
   }

   public final boolean isPaletteLocked() {
      // The entry map is loaded again on every call. A palette counts as locked when it is a
      // favorite or its id is a key of that map.
      HashMap cache = MunsellUtils.loadEntryMap();
      return this.palette.isFavorite() || cache.containsKey(this.palette.id);
   }

   public final void showCreateListDialog() {
      // The tag check keeps repeated refreshTasks calls from stacking a second dialog while one
      // with that tag is still in the manager.
      if (getParentFragmentManager().findFragmentByTag("createList") == null) {
         DialogFragment dialog = ConfirmDialog.newInstance(requireActivity());
         dialog.setCancelable(false);
         dialog.show(getParentFragmentManager(), "createList");
      }
   }

   public final void updateItemCount() {
      ToolBarView toolBar = (ToolBarView) findViewById2(R.id.toolbar_view);
      if (toolBar != null) {
         // Without an owner, the text shows the palette's color count followed by "/80", so 12
         // colors read "12/80". With an owner, the count text is hidden but keeps its layout
         // space.
         if (BinaryCodec.findOwner(this) == null) {
            toolBar.showItemCountText();
            toolBar.setItemCountTextEnabled(true);
            StringBuilder text = new StringBuilder();
            text.append(this.palette.countColors());
            text.append("/80");
            toolBar.setItemCountText(text.toString());
         } else {
            toolBar.setVisibleItemCountTextView(View.INVISIBLE);
         }
      }
   }

   public final void updateToolbarButtons() {
      ToolBarView toolbarToolBarView = (ToolBarView) findViewById2(R.id.toolbar_view);
      boolean hasListItems;
      // Button 4 is off for a locked palette. Otherwise it needs at least one adapter item, or at
      // least two when there is no owner. For example, one item enables it for an owned palette
      // but not for an unowned one.
      if (isPaletteLocked()) {
         toolbarToolBarView.setButtonEnabled(4, false);
      } else {
         int itemCount = ((ItemListAdapter) recyclerView.getAdapter()).items.size();
         boolean hasListItems2 = itemCount > 0;
         if (BinaryCodec.findOwner(this) == null && !isPaletteLocked()) {
            hasListItems2 = itemCount > 1;
         }
         toolbarToolBarView.setButtonEnabled(4, hasListItems2);
      }
      // The other buttons follow the palette's own color count, not the adapter size. Buttons 5, 3
      // and 2 turn on when the count is non-zero, and button 1 also needs the toolbar's current
      // style to be LIST.
      hasListItems = this.palette.countColors() != 0;
      toolbarToolBarView.setButtonEnabled(5, hasListItems);
      ViewMode currentStyle = getDefaultStyle();
      boolean hasListItems3 = hasListItems && currentStyle == ViewMode.LIST;
      toolbarToolBarView.setButtonEnabled(1, hasListItems3);
      toolbarToolBarView.setButtonEnabled(3, hasListItems);
      toolbarToolBarView.setButtonEnabled(2, hasListItems);
   }

   public final void updateView() {
      ColorPaletteCaption paletteCaption = (ColorPaletteCaption) findViewById2(R.id.palette_caption);
      boolean isDeviceConnected = BinaryCodec.findOwner(this) == null;
      paletteCaption.bind(this.palette, false, isDeviceConnected);
      updateToolbarButtons();
      TextView addButton = (TextView) findViewById2(R.id.add_color);
      TextView createButton = (TextView) findViewById2(R.id.create_measurement_group);
      // With no colors, both buttons are disabled and dimmed to 40 percent opacity. Otherwise they
      // are enabled at full opacity.
      if (this.palette.countColors() == 0) {
         addButton.setEnabled(false);
         addButton.setAlpha(0.4f);
         createButton.setEnabled(false);
         createButton.setAlpha(0.4f);
      } else {
         addButton.setEnabled(true);
         addButton.setAlpha(1.0f);
         createButton.setEnabled(true);
         createButton.setAlpha(1.0f);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_product_list_v2, container, false);
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Style and color space are written to the arguments so getTileListStyle and
      // getDisplayColorInfo return them in the next onResume.
      ViewMode currentStyle = getDefaultStyle();
      if (getArguments() != null) {
         getArguments().putSerializable("BundleKey.TILE_LIST_STYLE", currentStyle);
      }
      ColorSpaceMode colorSpaceType = ((ToolBarView) findViewById2(R.id.toolbar_view)).getCurrentDisplayColorInfo();
      if (getArguments() != null) {
         getArguments().putSerializable("BundleKey.COLOR_VALUE", colorSpaceType);
      }
      // The executor is shut down and the loader dropped, so onResume builds a fresh AsyncTaskRunner
      // rather than reusing a stopped one.
      this.paletteController.release();
      AsyncTaskRunner listLoader = this.pendingTask;
      if (listLoader != null) {
         listLoader.shutdownExecutor();
      }
      this.pendingTask = null;
   }

   /**
    * A negative answer needs no action, so dismissing dialog 1280 this way saves nothing.
    */
   @Override
   public final void onNegative(BaseDialogFragment dialog, int requestCode) {
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The runner must exist before refreshTasks, which submits through it.
      if (this.pendingTask == null) {
         this.pendingTask = new AsyncTaskRunner(this, requireActivity(), 4);
      }
      if (this.loadPending) {
         return;
      }
      refreshTasks();
      updateView();
      ToolBarView toolBar = (ToolBarView) findViewById2(R.id.toolbar_view);
      toolBar.setTileListMode(getTileListStyle());
      toolBar.setDisplayColorInfo(getDisplayColorInfo());
      ViewMode tileListStyle = getTileListStyle();
      RecyclerLayouts.applyLayoutMode(getAppContext(), tileListStyle, recyclerView);
      // Runs a second time because updateView ran it while the toolbar still had its previous
      // style, and button 1 depends on that style.
      updateToolbarButtons();
      updateItemCount();
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Only the palette is saved. onViewCreated reads it back and then reloads it by id.
      if (this.palette != null) {
         outState.putSerializable("BundleKey.COLOR_PALETTE", this.palette);
      }
   }

   @Override
   public final void onStart() {
      super.onStart();
      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.show();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.recyclerView = (RecyclerView) findViewById2(R.id.recycler_view);
      Context context = getAppContext();
      // These helpers are built with the view's lifecycle owner, and only the scan listener is
      // kept in a field.
      new ScanResultListener2(this, getViewLifecycleOwner(), 19);
      this.paletteController = new ScanResultListener(this, getViewLifecycleOwner(), context, 0);
      new AdapterRefresher(this, getViewLifecycleOwner(), requireActivity(), context, 1);
      // Saved state takes priority over the arguments. One of them must hold a palette, since its
      // id is read on the next line.
      this.palette = (ColorInfo) ((savedInstanceState != null) ? MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.COLOR_PALETTE", ColorInfo.class) : (getArguments() != null ? (ColorInfo) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_PALETTE", ColorInfo.class) : null));
      this.palette = ColorDatabase.loadColorGroupById(this.palette.id);
      this.colorResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FilterResultHandler(this, 0));
      this.scanResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FilterResultHandler(this, 1));
      setupTitle();
      Context context2 = getAppContext();
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.setClipToPadding(false);
      ArrayList items = new ArrayList();
      RecyclerView.Adapter adapter = new ItemListAdapter(context2, items);
      this.recyclerView.setAdapter((RecyclerView.Adapter) adapter);
      // Swipe handling is attached only for an unowned, unlocked palette, and this is decided once
      // per view.
      if (BinaryCodec.findOwner(this) == null && !isPaletteLocked()) {
         new ItemTouchHelper(new SwipeCallback(this)).attachToRecyclerView(this.recyclerView);
      }
      // The list starts in TILE layout, and onResume then applies the stored style.
      RecyclerLayouts.applyLayoutMode(context2, ViewMode.TILE, this.recyclerView);
      setupToolbar();
      // A FROM_COPY_PALETTE argument moves on to StandardGroupFragment with the reloaded palette,
      // once per instance because of copyHandled.
      if (!this.copyHandled && (getArguments() != null ? getArguments().getBoolean("BundleKey.FROM_COPY_PALETTE", false) : false)) {
         this.copyHandled = true;
         replaceFragment(StandardGroupFragment.newInstance(this.palette));
      }
   }

   @Override
   public final void onActionSelected(ActionSheetDialog actionSheetDialog, SheetItem actionItem) {
      int requestCode = actionSheetDialog.getRequestCode();
      Context context = getAppContext();
      // Only sheet request 768 is handled. Picker screens receive the palette's current color
      // count and report back through scanResultLauncher.
      if (requestCode == 768) {
         SheetItemType actionType = actionItem.getType();
         if (actionType == SheetItemType.ADD_COLOR_MEASUREMENT) {
            this.pendingRequest=null;
            // Measuring starts only when the device is both connected and ready. Otherwise a
            // message dialog is shown with no listener and request 0.
            if (DeviceController.INSTANCE.isConnected() && DeviceController.INSTANCE.isReady()) {
               DeviceLifecycleListener controller = this.paletteController;
               if (controller != null) {
                  controller.requestConnection(null);
               }
            } else {
               SimpleDialog errorDialog = SimpleDialog.newInstance(null, 0, "", getString(R.string.Msg_CaptureColorTaskProcessing));
               errorDialog.setPositiveTitle(getString(R.string.Button_Ok));
               ColorCodec.show(errorDialog, getParentFragmentManager());
            }
         } else if (actionType == SheetItemType.ADD_COLOR_SCAN_HISTORY) {
            Intent intent = InputFromScanHistoryActivity.newIntent(context, new ScreenState(ScreenType.UNSPECIFIED), ColorViewMode.COLORPALETTE,  this.palette.countColors());
            this.scanResultLauncher.launch(intent);
         } else if (actionType == SheetItemType.STANDARD_GROUP) {
            // STANDARD_GROUP and ADD_COLOR_COLOR_PALLET build the same color palette picker
            // intent.
            ScreenState inputType = new ScreenState(ScreenType.PORT_SYNC_PALETTE);
            int numColors = this.palette.countColors();
            Intent intent = new Intent(context, InputFromColorPalletActivity.class);
            intent.putExtra("InputFromColorPalletActivity.BundleKey.COLOR_NUM", numColors);
            intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", inputType);
            this.scanResultLauncher.launch(intent);
         } else if (actionType == SheetItemType.ADD_COLOR_LIBRARY) {
            ScreenState inputType = new ScreenState(ScreenType.INPUT_COLOR_PALETTE);
            int numColors = this.palette.countColors();
            Intent intent = new Intent(context, InputFromLibraryActivity.class);
            intent.putExtra("InputFromLibraryActivity.BundleKey.COLOR_NUM", numColors);
            intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", inputType);
            this.scanResultLauncher.launch(intent);
         } else if (actionType == SheetItemType.ADD_COLOR_COLOR_PALLET) {
            ScreenState inputType = new ScreenState(ScreenType.PORT_SYNC_PALETTE);
            int numColors = this.palette.countColors();
            Intent intent = new Intent(context, InputFromColorPalletActivity.class);
            intent.putExtra("InputFromColorPalletActivity.BundleKey.COLOR_NUM", numColors);
            intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", inputType);
            this.scanResultLauncher.launch(intent);
         }
      }
   }

   /**
    * The add-color button does what the list's add row does for this palette: the size and
    * read-only checks, then the add-color action sheet (request 768).
    */
   public final void openPalette(ColorInfo palette) {
      new ColorRowAction(this, RowType.ROW_SCAN_HISTORY).onRowClick(null, null);
   }

   /**
    * Called once per view from onViewCreated.
    */
   public void setupTitle() {
      setActionBarTitleRes(R.string.PRODUCT_LIST_TITLE_2);
   }
}
