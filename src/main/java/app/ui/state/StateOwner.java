package app.ui.state;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also hands out its StateRegistry.
 */
public interface StateOwner extends LifecycleOwner {
    StateRegistry getSavedStateRegistry();
}
