/*
 * A two-level bitmap cache. The memory level is an LRU shared by every ImageCache in the process;
 * the disk level is PNG files in the app cache folder, named by the MD5 of the key. get checks
 * memory first, then decodes the file and copies the result into memory. put writes to whichever
 * levels the caller asks for.
 */
package com.melbera.storeplugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmaps by key, in memory and in the cache folder on disk.
 */
public class ImageCache {
    /**
     * The capacity is 8 MiB counted in bitmap bytes. A 1000x1000 ARGB_8888 bitmap (4,000,000
     * bytes) takes just under half of it.
     */
    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final File dir;

    public ImageCache(Context context) {
        dir = new File(context.getCacheDir(), "images");
    }

    private File file(String key) {
        return new File(dir, UrlUtils.toFileName(key));
    }

    public Bitmap get(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = file(key);
        bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            memory.put(key, bitmap);
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap, boolean inMemory, boolean onDisk) {
        if (inMemory) {
            memory.put(key, bitmap);
        }
        // The folder is created on the first disk write. If it cannot be made, the disk write is
        // skipped without notice.
        if (onDisk && (dir.isDirectory() || dir.mkdirs())) {
            try (OutputStream out = new FileOutputStream(file(key))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
