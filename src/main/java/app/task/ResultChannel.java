package app.task;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Hands each delivered loader result to the receivers registered at that moment (no replay of an
 * earlier result). A receiver is dropped when its lifecycle is destroyed. Used on the main thread.
 */
public final class ResultChannel<T> {
    private final ArrayList<Consumer<T>> receivers = new ArrayList<>();

    public final void observe(LifecycleOwner owner, Consumer<T> receiver) {
        receivers.add(receiver);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                receivers.remove(receiver);
            }
        });
    }

    public final void deliver(T value) {
        for (Consumer<T> receiver : new ArrayList<>(receivers)) {
            receiver.accept(value);
        }
    }
}
