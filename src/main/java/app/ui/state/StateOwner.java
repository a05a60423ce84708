package app.ui.state;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A lifecycle owner that also hands out its SavedStateRegistry.
 */
public interface StateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
