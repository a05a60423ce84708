/*
 * One observer class serves three LiveData streams, chosen by kind: 0 passes L gradation bitmaps
 * to the fragment's slider, 1 passes ab bitmaps to its ab view, and any other value renders a
 * GamutState into the gamut label and icon. onChanged casts the value to the type its kind
 * expects, so each instance must observe the matching LiveData.
 */
package com.epson.pelronex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer
{
    public LiveDataObserver(final ColorPickFragment   target,
                            final int                 kind)
    {
        this.kind = kind;
        this.owner = target;
    }

    @Override
    public final void onChanged(Object value)
    {

        switch (kind)
        {
        case 0:
            {
                ColorPickFragment owner = this.owner;
                LBitmapInfo value2 = ((LBitmapInfo)value);
                LValueSlider slider = owner.lValueSlider;
                // Locks the slider, which LValueSlider.onDraw also holds while reading bitmapInfo.
                synchronized (slider)
                {
                    slider.bitmapInfo = value2;
                    slider.invalidate();
                }
            }
            break;
        case 1:
            {
                owner.abPickView.setAbBitmapInfo(((AbBitmapInfo)value));
            }
            break;
        default:
            {
                final Fragment owner = this.owner;
                final GamutState state = ((GamutState)value);
                // Each view is looked up by numeric resource id on every change, and a missing
                // view is skipped.
                TextView textView = owner.getView().findViewById(2131231434);
                if (null != textView)
                {
                    int visibility;
                    String s;

                    switch (state)
                    {
                    // CALCULATING and any unlisted state hide the label with empty text, while
                    // both gamut results show their string.
                    default:
                    case CALCULATING:
                        s = "";
                        visibility = View.GONE;
                        break;
                    case IN_GAMUT:
                        s = owner.getString(2131820611);
                        visibility = View.VISIBLE;
                        break;
                    case OUT_OF_GAMUT:
                        s = owner.getString(2131820617);
                        visibility = View.VISIBLE;
                        break;
                    }

                    textView.setVisibility(visibility);
                    textView.setText(s);
                }

                ImageView gamutImage = owner.getView().findViewById(2131231381);

                if (null != gamutImage)
                {
                    // The icon shows only for OUT_OF_GAMUT and stays hidden while calculating or
                    // in gamut.
                    switch (state)
                    {
                    case CALCULATING:
                    case IN_GAMUT:
                        gamutImage.setVisibility(View.GONE);
                        break;
                    default:
                        gamutImage.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            break;
        }
    }

    public final ColorPickFragment   owner;
    public final int                 kind;
}
