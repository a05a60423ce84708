/*
 * Decodes two binary port payloads, a full palette record and a text record, into the slots of a
 * caller's results array. Each parser sets status to the error it is about to test for and throws
 * on failure. One catch turns any other exception into ParseError, so the finally block always
 * writes the status and whatever values were parsed so far. Slot 0 is left to the caller.
 */
package app.nortera;

import app.colorimetry.ColorEntry;
import app.measure.ColorProfileRef;
import app.measure.ColorQueryParams;
import colormodel.ColorModeConverter;
import colormodel.ColorValue;
import colormodel.ObserverAngle;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses port response payloads and writes the parse status and the parsed values
 * into the given result array, starting at index 1.
 */
public abstract class ResponseParser implements ResponseSink {

    // Maps the light source code read from a payload to the code used for the light source lookup.
    public static int mapSettingCode(int code) {
        // Each listed code from 81 to 92 maps to itself minus 64, for example 88 to 24; codes 84
        // to 86 and any other unlisted code pass through unchanged.
        switch (code) {
            case 0: return 2;
            case 48: return 0;
            case 50: return 1;
            case 81: return 17;
            case 82: return 18;
            case 83: return 19;
            case 87: return 23;
            case 88: return 24;
            case 89: return 25;
            case 90: return 26;
            case 91: return 27;
            case 92: return 28;
            default: return code;
        }
    }

    // Layout: version at bytes 2-3, ASCII name at bytes 4-35, codes at bytes 40-42,
    // color count at byte 44, then three bytes per color.
    public static void parseFullResponse(byte[] data, Object[] results) {
        String paletteName = null;
        ArrayList colors = null;
        ColorQueryParams queryParams = null;
        ParseStatus status = ParseStatus.NoError;

        try {
            int length = data.length;
            status = ParseStatus.FormatError;
            // Under 45 bytes, the header and the count byte at index 44 are not present.
            if (length < 45) throw new IllegalArgumentException();
            int count = data[44] & 255;
            // Example: a count byte of 2 requires exactly 2 * 3 + 45 = 51 bytes; any other length
            // is a FormatError.
            if (data.length != count * 3 + 45) throw new IllegalArgumentException();
            // ByteBuffer reads big-endian, and version 0 is accepted only when bytes 2 and 3 are
            // both zero.
            int version = ByteBuffer.wrap(data).getShort(2) & 65535;
            if (version != 0) {
                status = ParseStatus.UnSupportedVersion;
                throw new IllegalArgumentException();
            }
            // All 32 name bytes are kept, including any padding, with no trimming.
            paletteName = new String(Arrays.copyOfRange(data, 4, 36), StandardCharsets.US_ASCII);
            // Failures from here on are reported as ParseError.
            status = ParseStatus.NoError;

            int profileCode = data[40] & 255;
            int lightCode = data[41] & 255;
            int angleCode = data[42] & 255;
            ArrayList colorList = new ArrayList();
            colors = colorList;
            for (int i = 0; i < count; i++) {
                int xi = 45 + i * 3;
                // Each component is the unsigned byte, 0 to 255, widened to double.
                double x = data[xi] & 255;
                double y = data[xi + 1] & 255;
                double z = data[xi + 2] & 255;
                colorList.add(new ColorEntry(new ColorValue(x, y, z)));
            }
            // Observer angle codes 0 and 1 become 2 and 10; any other byte is passed to
            // ObserverAngle.fromCode as read.
            if (angleCode == 0) {
                angleCode = 2;
            } else if (angleCode == 1) {
                angleCode = 10;
            }
            int settingCode = mapSettingCode(lightCode);
            // queryParams is assigned before the null checks, so on a ParseError results[3] may
            // hold params with a null member; the values are complete only when the status is
            // NoError.
            queryParams = new ColorQueryParams();
            queryParams.factor = ColorProfileRef.fromCode(profileCode);
            queryParams.conditions.lightSource = ColorModeConverter.fromCode(settingCode);
            queryParams.conditions.viewingAngle = ObserverAngle.fromCode(angleCode);
            if (queryParams.factor == null) throw new IllegalArgumentException();
            if (queryParams.conditions.lightSource == null) throw new IllegalArgumentException();
            if (queryParams.conditions.viewingAngle == null) throw new IllegalArgumentException();
        } catch (Exception e) {
            if (status == ParseStatus.NoError) status = ParseStatus.ParseError;
        } finally {
            // results must have at least five slots, or this finally block itself throws
            // ArrayIndexOutOfBoundsException.
            results[1] = status;
            results[2] = paletteName;
            results[3] = queryParams;
            results[4] = colors;
        }
    }

    // Layout: version at bytes 2-3, then ASCII text from byte 4 to the end.
    public static void parseStringResponse(byte[] data, Object[] results) {
        String hueString = null;
        ParseStatus status = ParseStatus.NoError;

        try {
            // At least five bytes are required: a four-byte header plus one text byte.
            if (data.length < 5) {
                status = ParseStatus.FormatError;
                throw new IllegalArgumentException();
            }
            int version = ByteBuffer.wrap(data).getShort(2) & 65535;
            if (version != 0) {
                status = ParseStatus.UnSupportedVersion;
                throw new IllegalArgumentException();
            }
            // Text runs from byte 4 to the end, decoded as US-ASCII with no trimming.
            hueString = new String(Arrays.copyOfRange(data, 4, data.length), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            if (status == ParseStatus.NoError) status = ParseStatus.ParseError;
        } finally {
            // results needs at least three slots; on failure, hueString stays null.
            results[1] = status;
            results[2] = hueString;
        }
    }
}
