package app.presets;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.database.ColorProfileContract;
import app.util2.CommonUtils;
import app.wrapper.MultiTypeHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The ICC profiles of one device type (0 RGB, 1 CMYK) as the color_profile table holds them. The
 * row marked selected is the profile in use; registerCmmProfile moves the mark.
 */
public final class ProfileStore extends CommonUtils {
    public final int type;

    public ProfileStore(int type) {
        this.type = type;
    }

    @Override
    public ChoiceItem[] getComponents() {
        ArrayList<ChoiceItem> items = new ArrayList<>();
        Cursor cursor = MultiTypeHolder.getContext().getContentResolver().query(ColorProfileContract.CONTENT_URI, null,
                "type = ?", new String[]{String.valueOf(type)}, "_id");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    items.add(new ChoiceItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("data_path")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("bundled")) == 1));
                }
            } finally {
                cursor.close();
            }
        }
        return items.toArray(new ChoiceItem[0]);
    }

    /**
     * The selected profile; the first one when none is marked, null when the type has none.
     */
    @Override
    public ChoiceItem getComponent() {
        Cursor cursor = MultiTypeHolder.getContext().getContentResolver().query(ColorProfileContract.CONTENT_URI, null,
                "type = ? AND selected = 1", new String[]{String.valueOf(type)}, "_id");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new ChoiceItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("data_path")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("bundled")) == 1);
                }
            } finally {
                cursor.close();
            }
        }
        ChoiceItem[] items = getComponents();
        return items.length > 0 ? items[0] : null;
    }

    /**
     * Adds an imported profile file as a user profile of this type and puts it in use. A null item
     * (the file could not be copied) changes nothing; a file that the colour library refuses (it
     * does not come into use) leaves neither its row nor its file.
     */
    @Override
    public void setComponent(ChoiceItem item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("name", item.name);
        values.put("selected", 0);
        values.put("bundled", item.preset ? 1 : 0);
        values.put("data_path", item.path);
        Uri uri = MultiTypeHolder.getContext().getContentResolver().insert(ColorProfileContract.CONTENT_URI, values);
        if (uri != null) {
            int id = (int) ContentUris.parseId(uri);
            registerCmmProfile(id);
            if (getComponent().id != id) {
                MultiTypeHolder.getContext().getContentResolver().delete(ColorProfileContract.CONTENT_URI, "_id = ?",
                        new String[]{String.valueOf(id)});
                new File(item.path).delete();
            }
        }
    }

    public ChoiceItem current() {
        return getComponent();
    }

    /** A snapshot of the profile in use, to compare with after the user changes it. */
    public ChoiceItem copy() {
        ChoiceItem item = getComponent();
        return item == null ? null : new ChoiceItem(item.id, item.name, item.path, item.preset);
    }
}
