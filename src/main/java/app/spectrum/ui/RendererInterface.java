package app.spectrum.ui;

/**
 * What a RendererView draws with; SwatchRenderer holds its paints and path.
 */
public interface RendererInterface {
}
