package app.feature.settings

import app.palette.PaletteInfoMessage

/**
 * Receives a palette with the cloud service's answer about it, or null when the request failed.
 */
interface PaletteInfoCallback {
    fun onPaletteInfo(data: PaletteInfoMessage?)
}
