/*
 * Displays one ColorEntry. newInstance puts the entry and an initial tab tag into the arguments.
 * onViewCreated restores the entry from saved state or the arguments, builds a tab pager, selects
 * the tab whose tag matches, and fills the colour preview, source icon, buttons and title cover.
 * initObservers creates a device lifecycle observer bound to the view lifecycle, and onPause
 * cancels its connection through release. For that reason onViewCreated must have run before the
 * fragment pauses. onSaveInstanceState writes the entry back under the same key so a recreated
 * fragment shows the same colour.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;
import app.device.cache.DeviceLifecycleListener;

import app.auth.ResultCallback;
import app.tabs.TabSelectionListener;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


/**
 * Shows one color entry with a tab pager, a color preview, source icons, a title cover and three
 * action buttons (tone the colour, add it to a standard group, compare it).
 */
public class ColorInfoFragment extends BaseFragment {
    /**
     * The preview and icon code dereferences this without a null check, so either the arguments or
     * the saved state must supply it.
     */
    public ColorEntry colorInfo;
    public DeviceLifecycleListener observer;

    /**
     * The tag is stored only in the arguments and never in saved state, so after recreation the
     * initial tab is still chosen from the arguments.
     */
    public static ColorInfoFragment newInstance(ColorEntry colorInfo, ColorViewType tag) {
        ColorInfoFragment f = new ColorInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("BundleKey.COLOR_INFO", colorInfo);
        args.putSerializable("BundleKey.TAB_TAG", tag);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.color_library_fragmen_layout, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        setActionBarTitle(getString(R.string.title_single_color));
    }

    @Override
    public final void onPause() {
        super.onPause();

        // release dereferences the observer, so it relies on initObservers having run in
        // onViewCreated.
        release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initObservers();

        // 画面情報の復帰
        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments; all three places use the same
            // COLOR_INFO key.
            colorInfo = (ColorEntry) MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.COLOR_INFO", ColorEntry.class);
        } else {
            Bundle bundle = getArguments();
            colorInfo = null;
            if (getArguments() != null) {
                colorInfo = (ColorEntry) MunsellUtils.getSerializableCompat(bundle, "BundleKey.COLOR_INFO", ColorEntry.class);
            }
        }

        //タブの初期設定
        final ViewPager2 pager = (ViewPager2) findViewById(R.id.tabContent);
        // Swiping is disabled, so pages change only when a tab is selected.
        pager.setUserInputEnabled(false);
        TabPagerAdapter2 pagerAdapter = new TabPagerAdapter2(this, this, 2);
        pager.setAdapter(pagerAdapter);

        TabLayout tLay = (TabLayout) findViewById(R.id.tabLayout);
        //タブ・ページの連動
        new TabLayoutMediator(tLay, pager, new ResultCallback(16)).attach();

        tLay.addOnTabSelectedListener(new TabSelectionListener(this, 2));

        Bundle b = getArguments();
        // The tag defaults to DEFAULT only when there are no arguments at all.
        ColorViewType tab = ColorViewType.DEFAULT;
        if (b != null) {
            tab = (ColorViewType) MunsellUtils.getSerializableCompat(b, "BundleKey.TAB_TAG", ColorViewType.class);
        }

        // Selects the first tab whose tag equals the requested one by identity; if none matches,
        // no select call is made and the layout's own selection stays.
        for (int i = 0; i < tLay.getTabCount(); i++) {
            TabLayout.Tab targetTab = tLay.getTabAt(i);
            ColorViewType tag = (ColorViewType) targetTab.getTag();
            if (tag == tab) {
                targetTab.select();
                break;
            }
        }

        //色味の設定
        ColorGraphView colorView = (ColorGraphView) findViewById(R.id.target_single_color);
        colorView.setSingleColor(colorInfo);

        //アイコンの設定
        if (colorInfo.sourceKind == 2) {

            ImageView hexadecimal_cover_icon = (ImageView) findViewById(R.id.hexadecimal_cover_icon);

            hexadecimal_cover_icon.setVisibility(View.VISIBLE);
        }
        else if (colorInfo.createMethod > 1) {

            ImageView colorIcon = (ImageView) findViewById(R.id.color_icon);
            colorIcon.setVisibility(View.VISIBLE);
            int createMethod = colorInfo.createMethod;
            colorIcon.setImageResource(createMethod <= 1 ? 0 : MunsellUtils.hueIcons[createMethod - 2]);
        }

        //ボタンの初期設定
        TextView shareBtn = (TextView) findViewById(R.id.share);
        // The three buttons share one dispatcher class, and each gets its own action code (0, 1,
        // 2).
        shareBtn.setOnClickListener(new ClickDispatcher(this, 0));

        TextView copyBtn = (TextView) findViewById(R.id.copy);
        copyBtn.setOnClickListener(new ClickDispatcher(this, 1));

        ImageButton excludeBtn = (ImageButton) findViewById(R.id.exclude);
        excludeBtn.setOnClickListener(new ClickDispatcher(this, 2));

        View main_cover = findViewById(R.id.main_cover);

        String main_title;
        // The title is the category's value when a category exists, else the picture's name, else
        // empty. An empty title leaves the cover's visibility as the layout set it.
        if (colorInfo != null && colorInfo.category != null) {
            main_title = colorInfo.category.value;
        } else if (colorInfo != null) {
            main_title = colorInfo.picture != null ? colorInfo.picture.name : "";
            if (main_title == null) main_title = "";
        } else {
            main_title = "";
        }
        if (!main_title.isEmpty()) {
            main_cover.setVisibility(View.VISIBLE);
            TextView hexadecimal_cover_text = main_cover.findViewById(R.id.hexadecimal_cover_text);
            hexadecimal_cover_text.setText(main_title);
        }
    }

    public void initObservers() {
        observer = new DeviceLifecycleListener(getViewLifecycleOwner());

        new ScanResultListener2(this, getViewLifecycleOwner(), 4);
    }

    public void release() {

        observer.cancelConnection();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The entry is written only when present, so a null entry adds nothing to the bundle.
        ColorEntry info = colorInfo;
        if (info != null) {
            outState.putSerializable("BundleKey.COLOR_INFO", info);
        }
    }
}
