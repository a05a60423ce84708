package com.epson.pelronex;

import app.colorimetry.ColorEntry;
import app.measure.ColorMeasurementConditions;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import app.core.AppContext;

/**
 * Checks on the TaskWorker thread whether a color lies inside the gamut under the current light
 * source and viewing angle. It then posts IN_GAMUT or OUT_OF_GAMUT to the view model's gamutState,
 * which LiveDataObserver turns into label and icon visibility.
 */
public final class GamutTask
    implements Task2
{
    public GamutTask(final ColorPickViewModel  viewModel,
                     final double              aValue,
                     final double              bValue,
                     final double              lValue)
    {
        this.viewModel = viewModel;
        this.aValue = aValue;
        this.bValue = bValue;
        // cValue holds the constructor's lValue argument.
        this.cValue = lValue;
    }

    @Override
    public final void run()
    {
        ColorMeasurementConditions conditions =
            AppContext.getInstance().queryParams.conditions;

        ColorSpectrumPair c0 = new ColorSpectrumPair(conditions.lightSource, conditions.viewingAngle);

        double aValue = this.aValue;
        double bValue = this.bValue;
        double cValue = this.cValue;

        ColorValue2 cv = new ColorValue2(aValue, bValue, cValue, c0);
        ColorEntry  e  = new ColorEntry(cv);

        var g = (e.isInGamut2() ? GamutState.IN_GAMUT : GamutState.OUT_OF_GAMUT);
        // postValue is used because run executes on the TaskWorker thread, and LiveData's setValue
        // is only allowed on the main thread.
        viewModel.gamutState.postValue(g);
    }

    @Override
    public final TaskType getType()
    {
        return TaskType.GAMUT;
    }

    public final ColorPickViewModel viewModel;

    public final double aValue;
    public final double bValue;
    public final double cValue;
}
