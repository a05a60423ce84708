package app.pelronex.ui

/**
 * Events on a comparison view model that tell the colour picker tab which comparison screen
 * supplies its colours.
 */
sealed class ColorPaletteCallback {
    class SetDeviceHost(val host: ComparisonHost) : ColorPaletteCallback()

    object ClearDeviceHost : ColorPaletteCallback()
}
