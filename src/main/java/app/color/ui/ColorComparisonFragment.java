/*
 * Hosts one comparison child fragment in the layout_comparison container and picks it from the
 * mode stored in the arguments. showModeFragment reads the standard color and scan flag from the
 * arguments and clears the shared ScanSession's queued request. It then stores the standard color
 * as the session's pending request and builds the child for the mode. onResume stops and resets
 * any ComparisonController in ScanSession.scanResult. When there is none outside SINGLE mode, it
 * rewrites the mode to SINGLE and rebuilds the child. The stateObserver made in onViewCreated is
 * released in onPause.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;
import app.main.CallbackAdapter;
import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonLineFragment;
import app.device.ColorComparisonSingleFragment;
import app.device.DeviceHubActivity;
import app.device.cache.ScanSession;
import app.spectrometer.ui.TaskCallback;
import app.elraren.ComparisonController;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.DeviceInformationView;

public class ColorComparisonFragment extends BaseFragment {
   /**
    * Set by showModeFragment, and fetched again from the container in onResume so it points at the
    * restored child after the fragment is recreated.
    */
   public DeviceHubActivity modeFragment = null;
   public TaskCallback stateObserver;

   public final void showModeFragment() {
      FragmentManager fm = getChildFragmentManager();
      ComparisonMode mode = getMode();
      ColorEntry standardColor =
              getArguments() != null ? (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.STANDARD_COLOR", ColorEntry.class) : null;
      boolean needRequestScan =
              getArguments() != null ? getArguments().getBoolean("BundleKey.NEED_REQUEST_SCAN", false) : false;
      ScanSession cache = ScanSession.INSTANCE;
      // The queued request is cleared under the session's lock before the pending request is set.
      // A missing standard color leaves the pending request null too.
      synchronized(cache) {
         cache.queuedRequest = null;
      }
      cache.pendingRequest = standardColor;
      // Only SINGLE gets the scan flag, and GROUP gets an empty bundle. LINE and CHART share the
      // line fragment and tell each other apart by the mode in its arguments. If getMode yields a
      // value that no branch tests, such as null, no child is added and modeFragment keeps its old
      // value.
      if (mode == ComparisonMode.SINGLE) {
         modeFragment = new ColorComparisonSingleFragment();
         Bundle bundle = new Bundle();
         bundle.putSerializable("ColorComparisonSingleFragment.BundleKey.NEED_REQUEST_SCAN", needRequestScan);
         modeFragment.setArguments(bundle);
         MunsellUtils.addFragment(fm, R.id.layout_comparison, modeFragment);
      } else if (mode == ComparisonMode.GROUP) {
         modeFragment = new ColorComparisonGroupFragment();
         Bundle bundle = new Bundle();
         modeFragment.setArguments(bundle);
         MunsellUtils.addFragment(fm, R.id.layout_comparison, modeFragment);
      } else if (mode == ComparisonMode.LINE) {
         modeFragment = new ColorComparisonLineFragment();
         Bundle bundle = new Bundle();
         bundle.putSerializable("ColorComparisonLineFragment.BundleKey.COMPARISON_MODE", mode);
         modeFragment.setArguments(bundle);
         MunsellUtils.addFragment(fm, R.id.layout_comparison, modeFragment);
      } else if (mode == ComparisonMode.CHART) {
         modeFragment = new ColorComparisonLineFragment();
         Bundle bundle = new Bundle();
         bundle.putSerializable("ColorComparisonLineFragment.BundleKey.COMPARISON_MODE", mode);
         modeFragment.setArguments(bundle);
         MunsellUtils.addFragment(fm, R.id.layout_comparison, modeFragment);
      }
   }

   public final ComparisonMode getMode() {
      // With no arguments at all the mode falls back to DEFAULT, which is SINGLE.
      return getArguments() != null ? (ComparisonMode) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.MODE", ComparisonMode.class) : ComparisonMode.DEFAULT;
   }

   public final void updateDeviceInfo() {
      Context context = getAppContext();
      DeviceInformationView deviceView = (DeviceInformationView) findViewById2(R.id.view_color_comparison_device);
      deviceView.update(context);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_product_color_compare, container, false);
   }

   @Override
   public final void onPause() {
      super.onPause();
      // stateObserver is set only in onViewCreated, which the fragment lifecycle runs before
      // onPause.
      stateObserver.release();
   }

   @Override
   public final void onResume() {
      super.onResume();
      updateDeviceInfo();
      FragmentManager fm = getChildFragmentManager();
      Fragment fragment = fm.findFragmentById(R.id.layout_comparison);
      if (fragment != null && fragment instanceof DeviceHubActivity) {
         modeFragment = (DeviceHubActivity) fragment;
      }
      ComparisonController controller = ScanSession.INSTANCE.scanResult;
      // Example: in GROUP mode with no controller, the arguments switch to SINGLE and a single
      // child is shown. In SINGLE mode with no controller, nothing happens.
      if (controller != null || getMode() == ComparisonMode.SINGLE) {
         if (controller != null) {
            controller.stopMeasuring();
            controller.reset();
         }
      } else {
         if (getMode() != ComparisonMode.SINGLE) {
            getArguments().putSerializable("BundleKey.MODE", ComparisonMode.SINGLE);
            showModeFragment();
         }
         return;
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Only a fresh view builds the child here. On restore, the child fragment manager brings
      // back the earlier child itself.
      if (savedInstanceState == null) {
         showModeFragment();
      } else {
         ComparisonMode mode = getMode();
         if (getMode() != mode) {
            getArguments().putSerializable("BundleKey.MODE", mode);
            showModeFragment();
         }
      }
      stateObserver = new TaskCallback(this, getViewLifecycleOwner(), 1);
      DeviceInformationView deviceView = (DeviceInformationView) findViewById2(R.id.view_color_comparison_device);
      deviceView.setOnClickListener(new CallbackAdapter(this, 1));
      deviceView.update(getAppContext());
   }
}
