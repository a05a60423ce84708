package app.colorimetry;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Comparison ΔE: a colour difference uses the formula it is given. The pair is the first of
 * Sharma, Wu and Dalal's CIEDE2000 test data (ΔE00 2.0425); the CIE76 and CIE94 values follow from
 * their definitions, CIE94 with the standard as the reference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorDifferenceTest {

    @Test
    public void eachFormulaGivesItsValueForTheSamePair() {
        ColorSpectrumPair d50 = new ColorSpectrumPair(ColorModeConverter.D50, ObserverAngle.Angle2Deg);
        ColorEntry standard = new ColorEntry(new ColorValue2(50.0, 2.6772, -79.7751, d50));
        ColorEntry sample = new ColorEntry(new ColorValue2(50.0, 0.0, -82.7485, d50));
        ColorConditions[] formulas = {ColorConditions.CIE76, ColorConditions.CIE94GraphicsArts, ColorConditions.CIE94Textiles, ColorConditions.CIEDE2000};
        double[] expected = {4.0011, 1.3950, 1.4230, 2.0425};
        for (int i = 0; i < formulas.length; i++) {
            ColorDifference difference = new ColorDifference(standard, sample, formulas[i], ColorModeConverter.D50, ObserverAngle.Angle2Deg);
            assertEquals(formulas[i].name(), expected[i], difference.getDeltaE(), 5e-4);
        }
    }
}
