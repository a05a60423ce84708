package app.backend.request;

import app.json.TypeCapture;
import com.epson.port.backend.data.BackendData;

/**
 * The subclass keeps the array element type readable at runtime.
 */
public final class ColorPaletteDataArrayType extends TypeCapture<BackendData.ColorPaletteDataList[]> {
}
