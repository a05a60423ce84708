/*
 * Reacts to a toggle by restarting ab-plane rendering. It reads the fine switch and the current
 * lightness from the fragment, starts the view model's worker on first use, and then queues new
 * bitmap tasks.
 */
package com.epson.pelronex;

import android.widget.CompoundButton;

public final class FragmentCheckedListener
    implements CompoundButton.OnCheckedChangeListener
{
    public FragmentCheckedListener(final ColorPickFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        final ColorPickFragment fragment = this.fragment;
        final ColorPickViewModel viewModel = fragment.viewModel;

        // Reads fineSwitch itself rather than isChecked, so the result is the same whichever
        // button fired.
        int flags = fragment.fineSwitch.isChecked() ? 1 : 0;

        final float lValue = (float)fragment.lValue;

        // ワーカースレッドが未起動なら起動する
        if (null == viewModel.worker)
        {
            (viewModel.worker = new TaskWorker()).start();
        }

        viewModel.enqueueAbBitmaps(flags, lValue);
    }

    public final ColorPickFragment fragment;
}
