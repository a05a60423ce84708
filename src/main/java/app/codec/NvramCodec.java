package app.codec;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the device's NVRAM record into the text fields of the device upload: a run of
 * (tag, length, value) items, tag n going to slot n - 1. Numbers are little-endian and unsigned;
 * times are four bytes (hour, day, month, two-digit year) and are written like the upload's
 * SendDateTime; the battery's manufacture date is the smart-battery packed date.
 */
public final class NvramCodec {
    /** Tags 1 to 29. */
    private static final int SLOTS = 29;

    private NvramCodec() {
    }

    public static String[] decode(byte[] data) {
        String[] slots = new String[SLOTS];
        int i = 0;
        while (i + 2 <= data.length) {
            int tag = data[i] & 0xff;
            int length = data[i + 1] & 0xff;
            int start = i + 2;
            i = start + length;
            // A truncated item and tags past the table end the record.
            if (i > data.length || tag < 1 || tag > SLOTS) {
                break;
            }
            slots[tag - 1] = field(tag, data, start, length);
        }
        return slots;
    }

    private static String field(int tag, byte[] data, int start, int length) {
        switch (tag) {
            // serial number
            case 1:
                return text(data, start, length);
            // first filling, time of the highest and of the lowest temperature
            case 2:
            case 9:
            case 11:
                return time(data, start);
            // battery manufacture date: (year - 1980) * 512 + month * 32 + day
            case 14: {
                int packed = (int) number(data, start, length);
                return String.format(Locale.US, "%04d%02d%02d", 1980 + (packed >> 9), (packed >> 5) & 0xf, packed & 0x1f);
            }
            default:
                break;
        }
        // status history: two-byte code, then the time it was recorded
        if (tag >= 16 && tag <= 25) {
            return number(data, start, 2) + "," + time(data, start + 2);
        }
        // firmware history: the time it was written, then its version
        if (tag >= 26) {
            return time(data, start) + "," + text(data, start + 4, length - 4);
        }
        return String.valueOf(number(data, start, length));
    }

    private static long number(byte[] data, int start, int length) {
        long value = 0;
        for (int k = length - 1; k >= 0; k--) {
            value = (value << 8) | (data[start + k] & 0xff);
        }
        return value;
    }

    private static String time(byte[] data, int start) {
        return String.format(Locale.US, "20%02d%02d%02dT%02d0000Z",
                data[start + 3] & 0xff, data[start + 2] & 0xff, data[start + 1] & 0xff, data[start] & 0xff);
    }

    /** ASCII up to the first zero byte. */
    private static String text(byte[] data, int start, int length) {
        int end = start;
        while (end < start + length && data[end] != 0) {
            end++;
        }
        return new String(data, start, end - start, StandardCharsets.US_ASCII);
    }
}
