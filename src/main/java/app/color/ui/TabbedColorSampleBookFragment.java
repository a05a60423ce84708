/*
 * Hosts a ViewPager2 whose pages are reached only through a linked TabLayout. onViewCreated
 * attaches the TabLayoutMediator, selects the first tab, and disables the second tab and clears
 * its text when the current screen state is INPUT_COLOR_GROUP or PORT_SYNC_PALETTE. onResume sets
 * the action bar title, may launch a guide, and selects the first tab again when
 * topViewModel.secondaryData holds true. The screen state from BinaryCodec decides both the title
 * and the tab lock.
 */
package app.color.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.auth.ResultCallback;
import app.codec.BinaryCodec;
import app.enums.FilterType;
import com.epson.spectrometer.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class TabbedColorSampleBookFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427469, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The title is set when there is no screen state or the screen is
        // MODIFY_COLOR_SAMPLE_BOOK; other screens keep their current title.
        ScreenState screenState = BinaryCodec.getScreenState(this);
        if (screenState != null) {
            if (screenState.screen == ScreenType.MODIFY_COLOR_SAMPLE_BOOK) {
                this.setActionBarTitle(this.getString(2131820646));
            }
        } else {
            this.setActionBarTitle(this.getString(2131820646));
        }

        {
            // Guide number 4 is launched through guideLauncher only when shouldShowGuide allows it
            // for this context.
            if (shouldShowGuide(this.getAppContext(), 4)) {
                Intent intent = this.createGuideIntent(4);
                guideLauncher.launch(intent);
            }

            Object bool = topViewModel.secondaryData.getValue();
            // Null or a non-Boolean value counts as false, so the first tab is reselected only for
            // an explicit true.
            boolean value = Boolean.TRUE.equals(bool);

            if (value) {
                TabLayout tabLayout = (TabLayout) findViewById2(R.id.tabs);
                TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                if (tabAt != null) {
                    tabAt.select();
                }
            }
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager2 viewPager = (ViewPager2) findViewById2(R.id.view_pager);
        // Swiping is off, so pages change only when a tab is selected.
        viewPager.setUserInputEnabled(false);
        TabPagerAdapter2 pagerAdapter = new TabPagerAdapter2(this, this, 3);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById2(R.id.tabs);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new ResultCallback(20));
        // attach() creates the tabs from the pager's adapter, so getTabAt in the loop below must
        // come after it.
        mediator.attach();

        // The loop bound is the length of FilterType.values(2), not the adapter's page count.
        for (int index = 0; index < FilterType.values(2).length; ++index) {
            if (index == 0) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(index);
                tabAt.select();
            }

            boolean shouldDisable;
            {

                {
                    ScreenState currentState = BinaryCodec.getScreenState(this);
                    if (currentState != null) {
                        // A missing screen state leaves the tab enabled.
                        if (currentState.screen == ScreenType.INPUT_COLOR_GROUP || currentState.screen == ScreenType.PORT_SYNC_PALETTE) {
                            shouldDisable = true;
                        } else {
                            shouldDisable = false;
                        }

                    } else shouldDisable = false;
                }


                if (shouldDisable && index == 1) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(index);
                    // The tab's text is cleared, and its view, reached through the TabLayout's
                    // first child, is disabled, so it cannot be tapped.
                    tabAt.setText("");
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    View tabViewpat = tabStrip.getChildAt(index);
                    tabViewpat.setEnabled(false);
                    // continue skips the second check for this index.
                    continue;
                }
            }

            {
                ScreenState currentState = BinaryCodec.getScreenState(this);
                if (currentState != null) {
                    if (currentState.screen == ScreenType.INPUT_COLOR_GROUP) {
                        shouldDisable = true;
                    } else {
                        shouldDisable = false;
                    }
                } else {
                    shouldDisable = false;
                }

            }

            if (shouldDisable && index == 1) {
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                View tabViewpat = tabStrip.getChildAt(index);
                tabViewpat.setEnabled(false);
            }

        }
    }
}
