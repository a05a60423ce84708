package render;

import android.graphics.Paint;
import android.graphics.Path;

import app.spectrum.ui.RendererInterface;

/**
 * Paints and path of a RendererView swatch: an outline, and one or two fill colours split along the
 * diagonal (or one solid fill).
 */
public final class SwatchRenderer implements RendererInterface {
    public final Paint borderPaint = new Paint();
    public final Path path = new Path();
    public Paint firstPaint;
    public Paint secondaryPaint;
    public boolean singleColorMode;

    public SwatchRenderer() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0F);
        borderPaint.setAntiAlias(true);
    }

    public void setPrimaryColor(int color) {
        if (firstPaint == null) {
            firstPaint = new Paint();
            firstPaint.setStyle(Paint.Style.FILL);
            firstPaint.setAntiAlias(true);
        }
        firstPaint.setColor(color);
    }
}
