/*
 * Caches bitmaps by string key, with its limit counted in kilobytes of pixel data rather than in
 * entries.
 */
package app.device.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int i) {
        super(i);
    }

    @Override
    public final int sizeOf(String str, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
