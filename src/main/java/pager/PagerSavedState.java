/*
 * Saved pager state: the current position plus a nested Parcelable, written after the base class
 * data. The parcel constructor must read fields in the same order writeToParcel writes them: base
 * data, then position, then state.
 */
package pager;

import savedstate.BaseSavedState;
import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class PagerSavedState extends BaseSavedState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR =
            new ParcelableCreator(1);
    public int position;
    public Parcelable state;
    public ClassLoader classLoader;

    public PagerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // A null loader falls back to this class's own loader, which is then also stored in
        // classLoader.
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        this.position = source.readInt();
        this.state = source.readParcelable(loader);
        this.classLoader = loader;
    }

    @Override
    public String toString() {
        // Yields, for example, FragmentPager.SavedState{1b2c3d position=2}, with the identity hash
        // in hex.
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position=" + position + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(position);
        out.writeParcelable(state, flags);
    }

    public PagerSavedState(Parcelable superState) {
        super(superState);
    }
}
