package app.backend.request;

import app.json.TypeCapture;
import com.epson.port.backend.data.BackendData;

import java.util.List;

/**
 * The subclass keeps the full generic list type readable at runtime despite erasure.
 */
public final class ColorPaletteInfoListType extends TypeCapture<List<? extends BackendData.ColorPaletteInfoResponse>> {
}
