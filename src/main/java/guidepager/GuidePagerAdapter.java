/*
 * Feeds a ViewPager with guide pages. Each position gets a new fragment whose arguments carry that
 * position's HTML path, and the page loads that path into a WebView when its view is created.
 */
package guidepager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per guide HTML path; each page shows its HTML file in a WebView.
 */
public final class GuidePagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList htmlPaths;
    /**
     * The count is fixed at construction, so later changes to htmlPaths do not reach getCount.
     */
    public final int pageCount;

    public GuidePagerAdapter(FragmentManager fragmentManager, ArrayList htmlPaths) {
        // Only the page on screen is resumed; neighbouring pages stay merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.htmlPaths = htmlPaths;
        this.pageCount = htmlPaths.size();
    }

    @Override
    public Fragment getItem(int position) {
        GuidePageFragment page = new GuidePageFragment();
        Bundle args = new Bundle();
        // The path is kept in arguments so the page can be rebuilt from saved state after
        // recreation.
        args.putString(GuidePageFragment.KEY_URL, (String) htmlPaths.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public static class GuidePageFragment extends Fragment {
        static final String KEY_URL = "url";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(inflater.getContext());
            webView.loadUrl(requireArguments().getString(KEY_URL));
            return webView;
        }
    }
}
