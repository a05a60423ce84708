/*
 * Stores and reads one ScreenState under a single key in three places: a fragment's arguments, an
 * intent's extras and an activity's RESULT_OK result intent. The several names for each operation
 * all delegate to getScreenState, putScreenState, readScreenState or deliverScreenState, so they
 * behave the same.
 */
package app.codec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.elraren.ScreenState;

/**
 * Carries the ScreenState of an input (picker) flow: in a fragment's arguments and in an intent under
 * "InputResultMediator.BundleKey.INPUT_RESULT", and back to the caller as a RESULT_OK activity result.
 * A fragment or intent without one is not in an input flow (null).
 */
public final class BinaryCodec {
    /**
     * Writers and readers must use this same key, or a stored state reads back as null.
     */
    public static final String KEY = "InputResultMediator.BundleKey.INPUT_RESULT";

    private BinaryCodec() {
    }

    public static ScreenState getScreenState(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        // No arguments means no state, and a value of another type under the key would fail the
        // cast.
        return arguments == null ? null : (ScreenState) arguments.getSerializable(KEY);
    }

    public static ScreenState screenStateFromFragment(Fragment fragment) {
        return getScreenState(fragment);
    }

    public static ScreenState currentScreenState(Fragment fragment) {
        return getScreenState(fragment);
    }

    public static ScreenState findOwner(Fragment fragment) {
        return getScreenState(fragment);
    }

    public static void putScreenState(Fragment fragment, ScreenState state) {
        Bundle arguments = fragment.getArguments();
        // A fragment without arguments gets a new Bundle first, so the state stays in the
        // arguments the fragment is recreated from.
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        arguments.putSerializable(KEY, state);
    }

    public static void attachScreenState(Fragment fragment, ScreenState state) {
        putScreenState(fragment, state);
    }

    public static void attach(Fragment fragment, ScreenState state) {
        putScreenState(fragment, state);
    }

    public static ScreenState readScreenState(Intent intent) {
        // Returns null when the intent holds nothing under the key.
        return (ScreenState) intent.getSerializableExtra(KEY);
    }

    public static ScreenState fromIntent(Intent intent) {
        return readScreenState(intent);
    }

    public static ScreenState screenStateFromIntent(Intent intent) {
        return readScreenState(intent);
    }

    public static ScreenState getScreenStateFrom(Intent intent) {
        return readScreenState(intent);
    }

    public static void deliverScreenState(Activity activity, ScreenState state) {
        // Replaces any result already set on the activity, and the caller receives it once the
        // activity finishes.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(KEY, state));
    }

    public static void applyScreenState(Activity activity, ScreenState state) {
        deliverScreenState(activity, state);
    }

    public static void openScreen(Activity activity, ScreenState state) {
        deliverScreenState(activity, state);
    }
}
