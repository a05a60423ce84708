package app.spectrum.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import render.SwatchRenderer;

/**
 * View that draws a swatch outline and its fills as described by its renderer.
 */
public abstract class RendererView extends View {
    /**
     * The Renderer.
     */
    public RendererInterface renderer;

    /**
     * {@inheritDoc}
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public RendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the renderer.
     *
     * @return the renderer
     */
    public RendererInterface getRendererInterface() {
        return renderer;
    }

    /**
     * {@inheritDoc}
     * Draws the outline, then either a full fill, two triangle fills or a diagonal line.
     *
     * @param canvas Canvas
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn, not even the outline, while no renderer is set.
        RendererInterface renderer = this.renderer;
        if (null != renderer) {
            // The renderer must be a SwatchRenderer. Its paints and path are reused on every draw.
            SwatchRenderer impl = (SwatchRenderer) renderer;
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            Paint borderPaint = (Paint) impl.borderPaint;
            // Keep the stroke inside the view bounds
            float inset = borderPaint.getStrokeWidth() / 2.0F;
            // left also serves as the top edge, because the inset is the same on all sides. With
            // stroke width 4 on a 100×100 view, the outline runs from 2 to 98.
            float left = inset + 0.0F;
            float right = width - inset;
            float bottom = height - inset;
            Path path = (Path) impl.path;
            path.reset();
            path.moveTo(left, left);
            path.lineTo(left, bottom);
            path.lineTo(right, bottom);
            path.lineTo(right, left);
            path.lineTo(left, left);
            // With neither paint and no solid fill, the outline also gets a diagonal from
            // bottom-left to top-right.
            if (impl.firstPaint == null && impl.secondaryPaint == null && !impl.singleColorMode) {
                path.moveTo(0.0F, height);
                path.lineTo(width, 0.0F);
            }
            path.close();
            // The outline is drawn first, so the fills below paint over it.
            canvas.drawPath(path, borderPaint);
            // A solid fill covers the whole canvas with the first paint's color. secondaryPaint is
            // ignored, and a null first paint draws nothing more.
            if (impl.singleColorMode) {
                Paint fillPaint = (Paint) impl.firstPaint;
                if (fillPaint != null) {
                    canvas.drawColor(fillPaint.getColor());
                }
            } else {
                if (impl.firstPaint == null && impl.secondaryPaint == null) {
                    canvas.drawLine(0.0F, height, width, 0.0F, borderPaint);
                }
                Paint firstPaint = (Paint) impl.firstPaint;
                // When both paints are set, the first color also fills the whole canvas under the
                // triangles.
                if (firstPaint != null && impl.secondaryPaint != null) {
                    canvas.drawColor(firstPaint.getColor());
                }
                // This draws the top-left triangle above the diagonal.
                if (impl.firstPaint != null) {
                    path.reset();
                    path.moveTo(0.0F, 0.0F);
                    path.lineTo(0.0F, height);
                    path.lineTo(width, 0.0F);
                    path.lineTo(0.0F, 0.0F);
                    path.close();
                    canvas.drawPath(path, (Paint) impl.firstPaint);
                }
                // This draws the bottom-right triangle below the same diagonal.
                if (impl.secondaryPaint != null) {
                    path.reset();
                    path.moveTo(width, height);
                    path.lineTo(width, 0.0F);
                    path.lineTo(0.0F, height);
                    path.lineTo(width, height);
                    path.close();
                    canvas.drawPath(path, (Paint) impl.secondaryPaint);
                }
            }
        }
    }

    /**
     * Sets the renderer and applies the outline color to it.
     *
     * @param renderer the renderer
     */
    public void setRendererInterface(RendererInterface renderer) {

        // A null renderer is stored without touching any paint.
        if (null != renderer) {
            Context context = getContext();
            SwatchRenderer impl = ((SwatchRenderer) renderer);
            int resId = 2131034243;
            ((Paint) impl.borderPaint).setColor(ContextCompat.getColor(context, resId));
        }
        this.renderer = renderer;
    }
}
