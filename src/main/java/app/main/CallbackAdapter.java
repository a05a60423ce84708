package app.main;

import Q.T_2;
import Q.r0_2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.J_2;
import androidx.fragment.app.x_2;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.munsellapplicationkit.popup.RecaptchaRequest;
import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.DeviceInformationView;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;
import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.common.internal.v_2;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.internal.firebase_auth_api.zze;
import com.google.android.gms.internal.oss_licenses.zzf;
import com.google.android.gms.oss.licenses.OssLicensesActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.AppBarLayout;

import app.dialog.InputDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.elraren.SearchFilter;
import app.dialog.SimpleDialog;

import app.dispatch2.ActionDispatcher;

import f.L;

import app.color.ui.ColorSampleListFragment;
import fragments.ContainerFragment;
import fragments.DeviceInfoHolder;
import fragments.FilteredListFragment;
import app.color.ui.MultiHandler;
import fragments.OptionsFragment;
import app.color.ui.RecyclerLayouts;
import fragments.SearchListFragment;
import app.color.ui.StandardGroupDetailEditFragment;

import app.webauthn.y_2;

import groups.GroupListFragment;

import app.ui3.HistoryFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import popup.l_2;
import popup.n_2;

import l.A0_2;
import l.T0_2;
import l.o;

import l2.B1_2;
import l2.E0_2;
import l2.H0_2;
import l2.Q1_2;
import l2.Y0_2;
import l2.Z_2;
import l2.i0_2;
import l2.u0_2;

import menu.DeferredTask;

import pager.ScanStartTask;

import app.rows.MeasurementRow;

import search.SearchCondition;

import app.sections.ItemListAdapter;

import app.task.DispatchRunnable;

import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.DeviceInfoActionListener;
import app.spectrum.ui.Refreshable;
import app.spectrum.ui.ResultTask;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;

import app.util2.CommonUtils;

/**
 * One adapter serves many callback interfaces; kind picks the behaviour and fixes what target must
 * be. Most methods cast target without checking kind, so a kind and target pair only works for the
 * interface it was built for.
 */
public final class CallbackAdapter implements DeviceInfoActionListener, Refreshable, ToolBarListener, ButtonListener, w_2, A0_2, k.j_2, OnCompleteListener, SearchBarActionListener, Continuation, p4.a_2, Q.t_2, t0.d_2 {
   /**
    * Switches in f, m, refresh, onAction and logEvent branch on this value; any kind not listed
    * there falls to the default branch.
    */
   public final int kind;
   public Object target;

   public CallbackAdapter(int kind) {
      this.kind = kind;
   }

   /**
    * Only the options are kept; accept later passes them to the service call.
    */
   public CallbackAdapter(f2.a_2 client, y_2 options) {
      this.kind = 8;
      this.target = options;
   }

   public CallbackAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public CallbackAdapter() {
      this.kind = 10;
      this.target = k4.a_2.e;
   }

   public CallbackAdapter(EditText editText) {
      this.kind = 0;
      this.target = new N0.b_2(editText);
   }

   /**
    * Sets up the token refresher on its own background thread, then registers this adapter through
    * d_2.
    */
   public CallbackAdapter(i3.g app) {
      this.kind = 24;
      app.a();
      p3.h refresher = new p3.h();
      Object[] args = new Object[0];
      p3.h.e.e("Initializing TokenRefresher", args);
      // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
      HandlerThread thread = new HandlerThread("TokenRefresher", 10);
      // start() must come before getLooper(). getLooper() waits for the started thread to create
      // its looper, and returns null if the thread was never started.
      thread.start();
      Looper looper = thread.getLooper();
      refresher.c = new zze(looper);
      app.a();
      String name = app.b;
      refresher.d = new ResultTask(refresher, name);
      this.target = refresher;
      com.google.android.gms.common.api.internal.d_2.b((Application)app.a.getApplicationContext());
      com.google.android.gms.common.api.internal.d_2.e.a(new com.google.android.gms.common.api.internal.G_2(this, 1));
   }

   /**
    * Only a string of exactly one character is mapped. Null, empty or longer input gives
    * E0_2.UNINITIALIZED, so "a" maps through H0_2.c('a') and "ab" does not. Both results use kind
    * 13.
    */
   public static CallbackAdapter fromCharacter(String value) {
      CallbackAdapter adapter;
      Object state;
      if (!TextUtils.isEmpty(value) && value.length() <= 1) {
         state = H0_2.c(value.charAt(0));
         adapter = new CallbackAdapter(state, 13);
      } else {
         state = E0_2.UNINITIALIZED;
         adapter = new CallbackAdapter(state, 13);
      }

      return adapter;
   }

   /**
    * Turns a profile installer result code into a label for the log, then stores the code on the
    * receiver. Code 9 and unknown codes log an empty label.
    */
   @Override
   public void a(int code, Serializable data) {
      Object label;
      switch (code) {
         case 1:
            label = "RESULT_INSTALL_SUCCESS";
            break;
         case 2:
            label = "RESULT_ALREADY_INSTALLED";
            break;
         case 3:
            label = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
         case 4:
            label = "RESULT_NOT_WRITABLE";
            break;
         case 5:
            label = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
         case 6:
            label = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
         case 7:
            label = "RESULT_IO_EXCEPTION";
            break;
         case 8:
            label = "RESULT_PARSE_EXCEPTION";
            break;
         case 9:
         default:
            label = "";
            break;
         case 10:
            label = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
         case 11:
            label = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      }

      // Codes 6, 7 and 8 are logged as errors, with data cast to Throwable. For these codes data
      // must be a Throwable or null, or the cast throws ClassCastException.
      if (code != 6 && code != 7 && code != 8) {
         Log.d("ProfileInstaller", (String)label);
      } else {
         Log.e("ProfileInstaller", (String)label, (Throwable)data);
      }

      // The code is stored for every value, including unknown ones, so target must be the receiver
      // whenever this method can be called.
      ProfileInstallReceiver receiver = (ProfileInstallReceiver)this.target;
      receiver.setResultCode(code);
   }

   /**
    * source must be a TaskCompletionSource. The callback built around it gets the service's
    * answer. Binder failures surface as RemoteException.
    */
   @Override
   public void accept(Object client, Object source) throws RemoteException {
      zzp fidoClient = (zzp)client;
      f2.b_2 callback = new f2.b_2((TaskCompletionSource)source);
      ((zzs)fidoClient.getService()).zzc(callback, (y_2)this.target);
   }

   @Override
   public void b() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   /**
    * Clears every pending callback, finds menu among the showing entries and schedules a task 200
    * ms later with the entry after it. If menu is not showing, nothing is posted. Example: with
    * three entries and menu at index 1, next is entry 2; at index 2, next is null.
    */
   @Override
   public void c(l_2 menu, n_2 item) {
      k.f_2 popup = (k.f_2)this.target;
      Handler handler = popup.f;
      // A null token removes all pending callbacks and messages on this handler, not just those
      // for this menu.
      handler.removeCallbacksAndMessages((Object)null);
      ArrayList showing = popup.i;
      int size = showing.size();
      int index = 0;

      while(true) {
         if (index >= size) {
            index = -1;
            break;
         }

         if (menu == ((k.e_2)showing.get(index)).b) {
            break;
         }

         ++index;
      }

      if (index == -1) {
         return;
      }

      ++index;
      k.e_2 next;
      if (index < showing.size()) {
         next = (k.e_2)showing.get(index);
      } else {
         next = null;
      }

      DeferredTask pending = new DeferredTask(this, next, item, menu, 0);
      long when = SystemClock.uptimeMillis() + 200L;
      // Using menu as the token lets n cancel exactly this task without touching others.
      popup.f.postAtTime(pending, menu, when);
   }

   @Override
   public void d(List points) {
   }

   /**
    * The app bar keeps the insets only when it fits system windows and stores null otherwise.
    * Layout is redone only when the stored value changes.
    */
   @Override
   public r0_2 e(View view, r0_2 insets) {
      AppBarLayout appBar = (AppBarLayout)this.target;
      appBar.getClass();
      WeakHashMap viewMap = T_2.a;
      r0_2 applied;
      if (appBar.getFitsSystemWindows()) {
         applied = insets;
      } else {
         applied = null;
      }

      // Objects.equals treats two nulls as equal, so repeated null insets cause no relayout.
      if (!Objects.equals(appBar.h, applied)) {
         appBar.h = applied;
         boolean willNotDraw;
         // Drawing is enabled only when w is set and the top inset is positive.
         if (appBar.w != null && appBar.getTopInset() > 0) {
            willNotDraw = false;
         } else {
            willNotDraw = true;
         }

         appBar.setWillNotDraw(willNotDraw);
         appBar.requestLayout();
      }

      // The insets are returned unchanged, so they are not consumed here.
      return insets;
   }

   /**
    * For kind 11, the toolbar's menu providers see the item first, in order, and the first that
    * returns true ends the search. After that comes the toolbar's click listener. Without an
    * ActionMenuView listener the result is false. The default branch always returns false.
    */
   @Override
   public boolean f(l_2 menu, MenuItem item) {
      switch (this.kind) {
         case 11: {
            o listener = ((ActionMenuView)this.target).B;
            boolean handled = false;
            if (listener != null) {
               Toolbar toolbar = (Toolbar)((MultiHandler)listener).target;
               Iterator iterator = toolbar.H.b.iterator();
               boolean consumed;

               while(true) {
                  if (!iterator.hasNext()) {
                     consumed = false;
                     break;
                  }

                  if (((Q.o)iterator.next()).c(item)) {
                     consumed = true;
                     break;
                  }
               }

               boolean result;
               if (consumed) {
                  result = true;
               } else {
                  T0_2 clickListener = toolbar.J;
                  if (clickListener != null) {
                     L actionBarListener = (L)clickListener;
                     result = actionBarListener.a.b.a.onMenuItemSelected(0, item);
                  } else {
                     result = false;
                  }
               }

               if (result) {
                  handled = true;
               }

               return handled;
            }

            return handled;
         }
         default: {
            ActionDispatcher dispatcher = ((Toolbar)this.target).P;
            return false;
         }
      }
   }

   @Override
   public void g(p4.b_2 result) {
      ((p4.j_2)this.target).b.a.g();
      G1.a_2 notifier = ((p4.j_2)this.target).i;
      // The flag check and f() run under the notifier's monitor, so they cannot interleave with
      // other code locking it.
      synchronized(notifier) {
         if (notifier.b) {
            notifier.f();
         }
      }

      ((p4.j_2)this.target).j.post(new DispatchRunnable(17, this, result));
   }

   /**
    * Clears the search bar and the keyword, then shows the unfiltered list. Kind 2 is a search
    * list, kind 7 a filtered list, and anything else a group list. Without a search condition only
    * the bar text changes.
    */
   @Override
   public void refresh() {
      switch (this.kind) {
         case 2: {
            SearchListFragment fragment = (SearchListFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchCondition condition = CommonUtils.getSearchCondition(fragment);
            if (condition != null) {
               condition.keyword = "";
               ItemListAdapter adapter = (ItemListAdapter)((RecyclerView)fragment.findCachedViewById(2131231462)).getAdapter();
               if (adapter != null) {
                  // Clear, add and then notify, so the adapter never shows old and new items
                  // together.
                  adapter.clearItems();
                  adapter.addItems(fragment.getDisplayItems());
                  adapter.notifyItemsChanged();
               }
            }
            break;
         }
         case 7: {
            FilteredListFragment fragment = (FilteredListFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchCondition condition = CommonUtils.getSearchCondition(fragment);
            if (condition != null) {
               condition.keyword = "";
               fragment.reloadList();
            }
            break;
         }
         default: {
            GroupListFragment fragment = (GroupListFragment)this.target;
            ((SearchBarView)fragment.findCachedViewById(2131231507)).setSearchText("");
            SearchCondition condition = CommonUtils.getSearchCondition(fragment);
            if (condition != null) {
               condition.keyword = "";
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

   /**
    * Acts only when prefs.s says the current time calls for a new session. The start flag is
    * raised first, and a session starts at once only if the process is in the foreground.
    */
   public void checkForegroundSession() {
      B1_2 tracker = (B1_2)this.target;
      tracker.j();
      u0_2 state = (u0_2)tracker.a;
      i0_2 prefs = state.i;
      u0_2.i(prefs);
      Y1.b_2 clock = state.o;
      clock.getClass();
      if (prefs.s(System.currentTimeMillis())) {
         i0_2 currentPrefs = state.i;
         u0_2.i(currentPrefs);
         // If the app is not in the foreground, this flag stays set and beginSession later starts
         // the session, because it checks the same flag.
         currentPrefs.n.a(true);
         ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
         // getMyMemoryState fills the passed object in place.
         ActivityManager.getMyMemoryState(processInfo);
         // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND
         if (processInfo.importance == 100) {
            Z_2 log = state.j;
            u0_2.k(log);
            log.o.a("Detected application was in foreground");
            clock.getClass();
            this.startNewSession(System.currentTimeMillis());
         }
      }
   }

   /**
    * The holder's listener is read at call time. When it is null the action is dropped.
    */
   @Override
   public void onDeviceInfoAction(DeviceInformationView view) {
      DeviceInfoHolder holder = (DeviceInfoHolder)this.target;
      DeviceInfoActionListener listener = holder.deviceInfoListener;
      if (listener != null) {
         listener.onDeviceInfoAction(view);
      }

   }

   /**
    * kind 3 handles action 8 only. kind 5 handles actions 1, 2, 3 and 5, and the default branch
    * handles 1, 2, 3, 6 and 7. Other actions are ignored.
    */
   @Override
   public void onAction(ToolBarView view, int action) {
      switch (this.kind) {
         case 3: {
            if (action == 8) {
               OptionsFragment options = new OptionsFragment();
               Bundle arguments = new Bundle();
               options.setArguments(arguments);
               ContainerFragment container = (ContainerFragment)this.target;
               container.showFragment(options);
            }
            break;
         }
         case 5: {
            ColorSampleListFragment fragment = (ColorSampleListFragment)this.target;
            if (action != 2 && action != 3) {
               if (action == 1) {
                  fragment.getClass();
                  // Labels follow ColorSpaceMode.values() order, so the preselected index refers
                  // to enum order. Reordering the enum changes which entry is preselected.
                  ArrayList labels = new ArrayList();
                  ColorSpaceMode[] modes = ColorSpaceMode.values();
                  int count = modes.length;

                  for(int index = 0; index < count; ++index) {
                     String label = fragment.getString(modes[index].labelRes);
                     labels.add(label);
                  }

                  String title = fragment.getString(2131821295);
                  // Request code 512 here and 256 in the default branch. The picker reports back
                  // to the fragment passed in.
                  NumberPickerDialogFragment picker = NumberPickerDialogFragment.newInstance(fragment, 512, title, labels);
                  String positive = fragment.getString(2131820653);
                  picker.setPositiveText(positive);
                  String negative = fragment.getString(2131820630);
                  picker.setNegativeText(negative);
                  ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
                  int selected = toolBar.getCurrentDisplayColorInfo().index;
                  picker.setSelectedIndex(selected);
                  picker.show(fragment.getParentFragmentManager(), picker.getClass().getSimpleName());
               } else if (action == 5) {
                  Intent intent = NarrowDownActivity.newIntent(fragment.C(), CommonUtils.getSearchCondition(fragment));
                  fragment.narrowDownLauncher.a(intent);
               }
            } else {
               ViewMode style = view.getCurrentStyle();
               RecyclerView list = (RecyclerView)fragment.findCachedViewById(2131231453);
               RecyclerLayouts.applyLayoutMode(fragment.C(), style, list);
               ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
               // Button 1 is enabled only while the toolbar is in LIST mode.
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
                  picker.setPositiveText(positive);
                  String negative = fragment.getString(2131820630);
                  picker.setNegativeText(negative);
                  ToolBarView toolBar = (ToolBarView)fragment.findCachedViewById(2131231710);
                  int selected = toolBar.getCurrentDisplayColorInfo().index;
                  picker.setSelectedIndex(selected);
                  picker.show(fragment.getParentFragmentManager(), picker.getClass().getSimpleName());
               } else if (action == 7) {
                  // Selection is rebuilt from empty and keyed by adapter position, so the keys go
                  // stale if the list changes. Only MeasurementRows of type 1 are checked; other
                  // rows keep their current checked state.
                  fragment.selectedItems.clear();
                  if (fragment.recyclerView.getAdapter() instanceof ItemListAdapter) {
                     ItemListAdapter adapter = (ItemListAdapter)fragment.recyclerView.getAdapter();

                     for(int index = 0; index < adapter.items.size(); ++index) {
                        if (adapter.getItem(index) instanceof MeasurementRow) {
                           MeasurementRow row = (MeasurementRow)adapter.getItem(index);
                           if (row.type == 1) {
                              row.checked = true;
                              fragment.selectedItems.put(index, row.data);
                           }
                        }
                     }

                     adapter.notifyItemsChanged();
                  }

                  fragment.refreshViews();
               } else if (action == 6) {
                  // Unlike select all, this unchecks every MeasurementRow whatever its type.
                  fragment.selectedItems.clear();
                  if (fragment.recyclerView.getAdapter() instanceof ItemListAdapter) {
                     ItemListAdapter adapter = (ItemListAdapter)fragment.recyclerView.getAdapter();

                     for(int index = 0; index < adapter.items.size(); ++index) {
                        if (adapter.getItem(index) instanceof MeasurementRow) {
                           ((MeasurementRow)adapter.getItem(index)).checked = false;
                        }
                     }

                     adapter.notifyItemsChanged();
                  }

                  fragment.refreshViews();
               }
            } else {
               ViewMode style = ((ToolBarView)fragment.findCachedViewById(2131231710)).getCurrentStyle();
               RecyclerLayouts.applyLayoutMode(fragment.C(), style, fragment.recyclerView);
               // Fragment arguments are kept when the fragment is recreated, so the style is saved
               // there. Nothing is saved when there is no arguments bundle.
               if (fragment.getArguments() != null) {
                  fragment.getArguments().putSerializable("StandardGroupDetailEditFragment.BundleKey.TILE_LIST_STYLE", style);
               }

               fragment.refreshViews();
            }
         }
      }

   }

   /**
    * In the default branch, menu providers are told only when there is no presenter or
    * presenter.l() is false. The dispatcher is told either way.
    */
   @Override
   public void m(l_2 menu) {
      switch (this.kind) {
         case 11: {
            k.j_2 callback = ((ActionMenuView)this.target).w;
            if (callback != null) {
               callback.m(menu);
            }
            break;
         }
         default: {
            Toolbar toolbar = (Toolbar)this.target;
            l.l_2 presenter = toolbar.a.u;
            if (presenter == null || !presenter.l()) {
               Iterator iterator = toolbar.H.b.iterator();

               while(iterator.hasNext()) {
                  Q.o provider = (Q.o)iterator.next();
                  provider.b(menu);
               }
            }

            ActionDispatcher dispatcher = toolbar.P;
            if (dispatcher != null) {
               dispatcher.m(menu);
            }
         }
      }

   }

   /**
    * Removes only the task that c posted with this menu as its token.
    */
   @Override
   public void n(l_2 menu, n_2 item) {
      ((k.f_2)this.target).f.removeCallbacksAndMessages(menu);
   }

   /**
    * kind 15 accepts only an empty app id; any other id throws IllegalStateException. It logs an
    * "_err" event with origin "auto" at the current time. The default branch drops the event with
    * a warning when the app id is empty. The warning is written only if the state is present.
    * Otherwise the event is queued through service.d().
    */
   public void logEvent(String appId, String eventName, Bundle params) {
      switch (this.kind) {
         case 15: {
            boolean noAppId = TextUtils.isEmpty(appId);
            Y0_2 events = (Y0_2)this.target;
            if (!noAppId) {
               events.getClass();
               throw new IllegalStateException("Unexpected call on client side");
            }

            u0_2 state = (u0_2)events.a;
            state.o.getClass();
            events.t("auto", "_err", params, true, true, System.currentTimeMillis());
            break;
         }
         default: {
            boolean noAppId = TextUtils.isEmpty(appId);
            Q1_2 service = (Q1_2)this.target;
            if (noAppId) {
               u0_2 state = service.m;
               if (state != null) {
                  Z_2 log = state.j;
                  u0_2.k(log);
                  log.f.b(eventName, "AppId not known when logging event");
               }
            } else {
               service.d().t(new DeferredTask(this, appId, eventName, params, 9));
            }
         }
      }

   }

   /**
    * Only button 4 reacts. It opens a confirmation dialog with request code 17 and an empty title.
    */
   @Override
   public void onButtonClicked(int button) {
      if (button == 4) {
         J_2 fragment = (OptionsFragment)this.target;
         SimpleDialog confirm = SimpleDialog.newInstance(fragment, 17, "", fragment.getString(2131820949));
         confirm.setPositiveText(fragment.getString(2131820653));
         confirm.setNegativeText(fragment.getString(2131820630));
         confirm.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
      }
   }

   /**
    * Does nothing once the activity is destroyed or finishing, because the views below would
    * belong to a dead window. Layout and view ids are looked up by name in the package taken from
    * h when h succeeded, or in the activity's own package otherwise.
    */
   @Override
   public void onComplete(Task task) {
      OssLicensesActivity activity = (OssLicensesActivity)this.target;
      if (!activity.isDestroyed()) {
         if (activity.isFinishing()) {
            return;
         }

         String packageName = activity.getPackageName();
         String licensePackage = packageName;
         Task packageTask = activity.h;
         if (packageTask.isSuccessful()) {
            licensePackage = (String)activity.h.getResult();
         }

         activity.j = k1.e_2.I(activity, licensePackage);
         LayoutInflater inflater = activity.getLayoutInflater();
         v_2 layoutLookup = activity.j;
         Resources resources = layoutLookup.a;
         int layoutId = resources.getIdentifier("libraries_social_licenses_license_activity", "layout", layoutLookup.b);
         // Inflating from resources.getXml reads the layout from the looked-up package's
         // Resources. inflate(int) would resolve the id against the activity's own resources.
         View content = inflater.inflate(resources.getXml(layoutId), null, false);
         activity.setContentView(content);
         v_2 scrollLookup = activity.j;
         int viewId = scrollLookup.a.getIdentifier("license_activity_scrollview", "id", scrollLookup.b);
         activity.c = (ScrollView)activity.findViewById(viewId);
         v_2 textLookup = activity.j;
         viewId = textLookup.a.getIdentifier("license_activity_textview", "id", textLookup.b);
         activity.d = (TextView)activity.findViewById(viewId);
         Task licenseTask = activity.f;
         // The text comes from f's result when f succeeded. If that is null or empty, the text
         // from zzf.zza is used, and if that is null too, a plain string resource.
         if (licenseTask.isSuccessful()) {
            String license = (String)activity.f.getResult();
            activity.b = license;
         }

         String licenseText = activity.b;
         if (licenseText == null || licenseText.isEmpty()) {
            activity.b = zzf.zza(activity, activity.a, 2131755012);
         }

         if (activity.b == null) {
            activity.b = activity.getString(2131821143);
         }

         TextView textView = activity.d;
         textView.setText(activity.b);
         // When e is 0 the scroll task is not posted.
         if (activity.e == 0) {
            return;
         }

         ScrollView scrollView = activity.c;
         ScanStartTask scrollTask = new ScanStartTask(this, 27);
         scrollView.post(scrollTask);
      }

   }

   /**
    * The dialog uses request code 512 and empty default text. The filter is built from the bar's
    * current text.
    */
   @Override
   public void onSearchBarAction(SearchBarView view) {
      HistoryFragment fragment = (HistoryFragment)this.target;
      fragment.getClass();
      String searchText = view.getSearchText();
      SearchFilter filter = new SearchFilter(searchText);
      String title = fragment.getString(2131820660);
      x_2 input = InputDialogFragment.newInstance(fragment, 512, title, "", filter);
      input.show(fragment.getParentFragmentManager(), input.getClass().getSimpleName());
   }

   /**
    * Records the timestamp and starts a session when the start flag is set. That includes a flag
    * left set by checkForegroundSession, not only one set here on expiry.
    */
   public void beginSession(long timestamp, boolean flag) {
      B1_2 tracker = (B1_2)this.target;
      tracker.j();
      tracker.n();
      u0_2 state = (u0_2)tracker.a;
      i0_2 prefs = state.i;
      u0_2.i(prefs);
      boolean expired = prefs.s(timestamp);
      i0_2 currentPrefs = state.i;
      if (expired) {
         u0_2.i(currentPrefs);
         currentPrefs.n.a(true);
         state.n().r();
      }

      u0_2.i(currentPrefs);
      currentPrefs.r.b(timestamp);
      if (currentPrefs.n.b()) {
         this.startNewSession(timestamp);
      }
   }

   /**
    * Does nothing unless state.c() is true. Otherwise it stores the time, sets "_sid" and logs
    * "_s". It also logs "_ssr" when a referrer is stored, and clears the start flag.
    */
   public void startNewSession(long timestamp) {
      B1_2 tracker = (B1_2)this.target;
      tracker.j();
      u0_2 state = (u0_2)tracker.a;
      if (state.c()) {
         i0_2 prefs = state.i;
         u0_2.i(prefs);
         prefs.r.b(timestamp);
         state.o.getClass();
         // The log shows time since boot, while the events use the wall-clock timestamp passed in.
         long elapsed = SystemClock.elapsedRealtime();
         Long elapsedValue = elapsed;
         Z_2 log = state.j;
         u0_2.k(log);
         log.o.b(elapsedValue, "Session started, time");
         // The session id is the timestamp in whole seconds, truncated. For example 1,234,567 ms
         // gives 1234.
         long sessionId = timestamp / 1000L;
         Long sessionIdValue = sessionId;
         Y0_2 events = state.q;
         u0_2.j(events);
         events.E(timestamp, sessionIdValue, "auto", "_sid");
         u0_2.i(prefs);
         prefs.s.b(sessionId);
         prefs.n.a(false);
         Bundle sessionParams = new Bundle();
         sessionParams.putLong("_sid", sessionId);
         u0_2.j(events);
         events.v("auto", "_s", sessionParams, timestamp);
         String referrer = prefs.x.h();
         if (!TextUtils.isEmpty(referrer)) {
            Bundle referrerParams = new Bundle();
            referrerParams.putString("_ffr", referrer);
            u0_2.j(events);
            events.v("auto", "_ssr", referrerParams, timestamp);
         }
      }

   }

   /**
    * The request always runs. On failure it runs with the literal token "NO_RECAPTCHA" after
    * logging, so a failure never reaches the caller as an exception. A null exception message is
    * appended as "null".
    */
   @Override
   public Object then(Task task) {
      boolean successful = task.isSuccessful();
      RecaptchaRequest request = (RecaptchaRequest)this.target;
      if (!successful) {
         Throwable exception = task.getException();
         com.google.android.gms.common.internal.J_2.h(exception);
         StringBuilder message = (new StringBuilder("Failed to get Recaptcha token, error - ")).append(exception.getMessage()).append("\n\n");
         StringBuilder fullMessage = message.append("Failing open with a fake token.");
         String text = fullMessage.toString();
         Log.e("RecaptchaCallWrapper", text);
         return request.execute("NO_RECAPTCHA");
      } else {
         String token = (String)task.getResult();
         return request.execute(token);
      }
   }
}
