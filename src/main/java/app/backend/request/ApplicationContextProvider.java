/*
 * Acts as a lazy supplier whose result depends on kind. Kind 0 builds an object from the
 * application context. Any other kind reports that the activity is fully drawn and yields null.
 */
package app.backend.request;

import android.content.Context;
import android.support.v4.media.session.ContextFactories;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.functions.Function0;

public final class ApplicationContextProvider implements Function0<Object> {

    public final int kind;
    public final Context context;

    public ApplicationContextProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // The object is built from getApplicationContext() rather than the context that
                // was passed in.
                return ContextFactories.createForContext(this.context.getApplicationContext());
            default:
                // Here the context is the activity itself.
                ((FragmentActivity) this.context).reportFullyDrawn();
                // This branch always returns null. The cast above throws ClassCastException when
                // the context is not a FragmentActivity.
                return null;
        }
    }
}
