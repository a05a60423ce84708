package com.epson.pelronex;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies ColorPickViewModel instances to ViewModelProvider, passing only the Application.
 */
public final class ColorPickViewModelFactory
    implements ViewModelProvider.Factory
{
    /**
     * noOutOfGamut is not kept; each call to create returns a new ColorPickViewModel.
     */
    public ColorPickViewModelFactory(final Application application, final boolean noOutOfGamut)
    {
        this.application = application;
    }

    @Override
    public final <T extends ViewModel> T create(final Class<T> klass)
    {
        // The requested class is ignored, so the unchecked cast holds only when klass is
        // ColorPickViewModel or one of its supertypes.
        return (T) new ColorPickViewModel(application);
    }

    public final Application application;
}
