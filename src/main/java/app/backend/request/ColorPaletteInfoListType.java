/*
 * Gson type token that keeps the full generic List type, so JSON arrays deserialize into
 * ColorPaletteInfoResponse elements.
 */
package app.backend.request;

import com.google.gson.reflect.TypeToken;
import com.epson.port.backend.data.BackendData;

import java.util.List;

public final class ColorPaletteInfoListType extends TypeToken<List<? extends BackendData.ColorPaletteInfoResponse>> {
}
