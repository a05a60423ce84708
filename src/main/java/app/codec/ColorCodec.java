package app.codec;

import android.database.Cursor;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Small shared helpers: string joining, nullable cursor columns, showing dialogs and the language
 * segment of help URLs.
 */
public final class ColorCodec {

    /** Language code used when the device language has no code of its own (English). */
    public static final int defaultLanguageCode = 1;

    private static final String[] LANGUAGE_SEGMENTS = {
            "en", "ja", "de", "fr", "it", "nl", "es", "pt", "ru", "ko", "zh-cn", "zh-tw", "tr"
    };

    private ColorCodec() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Same as concat: builds "head" + ids + "tail" for an IN clause. */
    public static String buildInClause(Object... parts) {
        return concat(parts);
    }

    /** The int value of the column, or null when the column holds NULL. */
    public static Integer getNullableId(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index);
    }

    public static Integer getLong(Cursor cursor, String column) {
        return getNullableId(cursor, column);
    }

    public static void show(DialogFragment dialog, FragmentManager manager) {
        dialog.show(manager, dialog.getClass().getSimpleName());
    }

    public static void showDialog(DialogFragment dialog, FragmentManager manager) {
        show(dialog, manager);
    }

    /** Path segment of the help pages for a language code of MunsellUtils.getLanguageCode. */
    public static String languageSegment(int languageCode) {
        if (languageCode < 1 || languageCode > LANGUAGE_SEGMENTS.length) {
            languageCode = defaultLanguageCode;
        }
        return LANGUAGE_SEGMENTS[languageCode - 1];
    }

    /** URL path segment for a language code string. */
    public static String encode(String languageCode) {
        try {
            return URLEncoder.encode(languageCode == null ? "" : languageCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creation method code sent to the server for a colour's source kind. */
    public static int sourceCode(int sourceKind) {
        return sourceKind;
    }

    /** The error for an iterator that was expected to be empty. */
    public static IllegalStateException unexpectedElement(Iterator<?> iterator) {
        return new IllegalStateException("unexpected element: " + iterator.next());
    }
}
