package com.epson.pelronex;

import android.app.Application;

import androidx.lifecycle.T_2;

import app.loader.HttpStack;

public final class ColorPickViewModelFactory
    extends HttpStack
{
    /**
     * noOutOfGamut is not kept; each call to b returns a new ColorPickViewModel.
     */
    public ColorPickViewModelFactory(final Application application, final boolean noOutOfGamut)
    {
        super(11);
        this.application = application;
    }

    @Override
    public final T_2 b(final Class klass)
    {
        return new ColorPickViewModel(application);
    }

    public final Application application;
}
