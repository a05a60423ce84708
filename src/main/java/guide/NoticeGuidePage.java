package guide;

import androidx.fragment.app.Fragment;

import guidepager.GuideCallbacks;

/**
 * A page of the notice guide. A click on its close control finishes the guide through listener.
 */
public class NoticeGuidePage extends Fragment {
    public GuideCallbacks listener;
}
