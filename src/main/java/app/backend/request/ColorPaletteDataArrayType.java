/*
 * Gson type token that keeps the ColorPaletteDataList array type for deserializing JSON.
 */
package app.backend.request;

import com.google.gson.reflect.TypeToken;
import com.epson.port.backend.data.BackendData;

public final class ColorPaletteDataArrayType extends TypeToken<BackendData.ColorPaletteDataList[]> {
}
