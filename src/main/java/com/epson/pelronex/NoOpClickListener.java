package com.epson.pelronex;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
public final class NoOpClickListener
    implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
    }
}
