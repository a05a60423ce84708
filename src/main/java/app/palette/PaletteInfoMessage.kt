package app.palette

import app.colorimetry.ColorInfo
import com.epson.port.backend.data.BackendData

/**
 * A palette with the cloud service's answer about it (null when no answer came), sent as one
 * handler message.
 */
class PaletteInfoMessage(
    @JvmField val first: ColorInfo,
    @JvmField val second: BackendData.ColorPaletteInfoResponse?
)
