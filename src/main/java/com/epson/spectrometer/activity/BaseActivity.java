/*
 * Shared base for the app's screens: it creates a TaskCallback helper on create and releases it on
 * stop, and on each resume reapplies the keep-screen-on preference and records itself in
 * MultiTypeHolder. A progress dialog is limited to one at a time by the static
 * WaitDialog.isShowing flag, which showProgress sets and dismissProgressDialog or finish clears.
 * Fragments are added through showFragment, and the up button pops the fragment back stack before
 * finishing the activity.
 */
package com.epson.spectrometer.activity;

import app.callback.InsetsListener;
import app.callback.MunsellUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.WaitDialog;
import app.color.ui.BaseFragment;
import app.feature.settings.ActionRunnable;
import app.spectrometer.ui.TaskCallback;
import app.wrapper.MultiTypeHolder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * アクティビティの基底クラス
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Used as the container view id for the progress dialog; 0 adds it without placing it in a
     * layout.
     */
    public static final int DEFAULT_FLAG = 0;
    public TaskCallback helper;

    /**
     * ウィンドウインセットのリスナーをViewに設定する
     *
     * @param activity 対象のアクティビティ
     * @param view     リスナーを設定するView
     */
    public static void applyWindowInsets(Activity activity, View view) {
        // Each call sets a new listener, replacing any insets listener the view already had.
        InsetsListener listener = new InsetsListener(activity, true);
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    @Override
    public final void finish() {

        super.finish();
        // Zero animations close the activity without a transition; the shared flag is cleared so
        // the next screen can show its own progress dialog.
        overridePendingTransition(0, 0);
        WaitDialog.isShowing.set(false);
    }

    /**
     * ProgressDialogを消す
     */
    public final void dismissProgressDialog() {

        List<Fragment> dialogFragments =
                getSupportFragmentManager().getFragments();

        int count = dialogFragments.size();
        for (int i = 0; i < count; i++) {

            String tag = dialogFragments.get(i).getTag();

            // Every fragment in the manager must have a tag, since requireNonNull throws on the
            // first untagged one.
            String str = Objects.requireNonNull(tag);

            // The hash only narrows the case and equals confirms it; a fragment tagged "progress",
            // the tag showProgress uses, is dismissed and must be a WaitDialog, while other tags
            // are left alone.
            switch (str.hashCode()) {

                case 96784904:
                    if (str.equals("error"))
                        break;
                    break;

                case -1001078227:
                    if (str.equals("progress"))
                        ((WaitDialog) dialogFragments.get(i)).dismiss();
                    break;
            }
        }

        // Cleared even when no progress fragment was found, so a later showProgress can add one.
        WaitDialog.isShowing.set(false);
    }

    public void onClickVersion(final View v) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        helper = new TaskCallback(this, this, 0);
    }

    /**
     * ActionBarの戻るボタンが押下された場合に、自身を終了する
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The up button goes through navigateBack; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestart() {

        super.onRestart();
    }

    /**
     * 前のアクティビティに戻る
     */
    public void navigateBack() {

        FragmentManager manager =
                getSupportFragmentManager();
        // Counts the back stack, including a transition in progress. A positive count queues a pop
        // instead of finishing.
        try {
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
                return;
            }

        } catch (Exception e) {
            // An exception from the manager is printed and the method falls through to finish.
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Fragmentを表示する
     *
     * @param fragment 遷移先のFragment
     */
    public final void showFragment(BaseFragment fragment) {
        MunsellUtils.addFragment(getSupportFragmentManager(), 2131231205, fragment);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so a changed preference takes effect when the screen returns.
        updateKeepScreenOn();
        synchronized (MultiTypeHolder.class) {
            MultiTypeHolder.instance.payload = this;
        }
    }

    /**
     * ActionbaTitleのタイトルを設定する
     *
     * @param stringId 表示するタイトルのリソースID
     */
    public final void setActionBarTitle(int stringId) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(stringId);
        }
    }

    /**
     * ActionBarの有効化
     */
    public final void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public final void onStop() {

        super.onStop();
        helper.release();
    }

    /**
     * ProgressDialog表示
     *
     * @param message 表示テキスト
     */
    public final void showProgress(final String message) {

        AtomicBoolean isShowing = WaitDialog.isShowing;
        Fragment dialog;
        synchronized (WaitDialog.class) {
            // getAndSet under the class lock lets one caller build a dialog while the flag is
            // false; later calls do nothing until the flag is cleared.
            if (WaitDialog.isShowing.getAndSet(true)) {
                dialog = null;
            } else {
                WaitDialog waitDialog = new WaitDialog();
                waitDialog.setArguments(BaseDialogFragment.createArgs("", message));
                // The back key does not close it.
                waitDialog.setCancelable(false);
                dialog = waitDialog;
            }
        }
        if (dialog != null) {

            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 12), 100);

            if (dialog.getView() != null) {
                ((ProgressBar) dialog.getView().findViewById(2131230904)).setVisibility(0);
            }

            FragmentManager manager = getSupportFragmentManager();
            manager.getClass();

            FragmentTransaction transaction = manager.beginTransaction();
            // dismissProgressDialog finds the dialog by this "progress" tag.
            transaction.add(DEFAULT_FLAG, dialog, "progress");
            // Commits even after state is saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 画面ロック無効化
     */
    public final void updateKeepScreenOn() {
        // An unset "disabling_sleep" reads as false; true adds FLAG_KEEP_SCREEN_ON and false
        // clears it, so the window follows the current setting.
        if (PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
                .getBoolean("disabling_sleep", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
