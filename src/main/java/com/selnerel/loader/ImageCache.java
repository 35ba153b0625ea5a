/*
 * Two-level bitmap cache: an in-memory LruCache sized by bitmap size, and a DiskLruCache in a
 * directory named by the params. All three constructors go through init, which builds each level
 * only when its params flag is on. A disabled level, or a disk cache that fails to open, stays
 * null, and the guarded lookups then return null or false. addBitmapToCache writes to the levels
 * picked by bit flags and never replaces an existing entry.
 */
package com.selnerel.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.daltanor.payment.d.c;

import java.io.File;

public class ImageCache {

    /**
     * Public flag bits for addBitmapToCache. CACHE_TO_FULL is 1 | 2 = 3 and selects both levels;
     * CACHE_TO_NOTHING (0) selects neither.
     */
    public static final int CACHE_TO_SDCARD = 0x1;
    public static final int CACHE_TO_MEMORRY = 0x2;
    public static final int CACHE_TO_FULL = (CACHE_TO_SDCARD | CACHE_TO_MEMORRY);
    public static final int CACHE_TO_NOTHING = 0;

    /**
     * Masks tested against the cacheFlags argument. They hold the same bits as CACHE_TO_SDCARD and
     * CACHE_TO_MEMORRY, so those public values pass the tests.
     */
    private static final int CACHE_SDCARD_FLITER = 0x1;
    private static final int CACHE_MEMORRY_FLITER = 0x2;

    private static final String TAG = "ImageCache";

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int DEFAULT_COMPRESS_QUALITY = 70;
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50; // 50MB
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;

    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruCache mDiskCache;

    public ImageCache(Context c, String uniqueName) {
        init(c, new ImageCacheParams(uniqueName));
    }

    public ImageCache(Context c, ImageCacheParams params) {
        init(c, params);
    }

    /**
     * Builds a memory-only cache: the disk level is off, so getBitmapFromDiskCache returns null
     * and containsImgFile returns false.
     */
    public ImageCache(Context c) {
        ImageCacheParams params = new ImageCacheParams("pics");
        params.diskCacheEnabled = false;
        init(c, params);
    }

    private void init(Context c, ImageCacheParams params) {
        // The directory is resolved even when the disk level is off; it is opened below only when
        // that level is enabled.
        File dir = DiskLruCache.getDiskCacheDir(c, params.uniqueName);
        if (params.diskCacheEnabled) {
            mDiskCache = DiskLruCache.openCache(c, dir, params.diskCacheSize);
            // openCache may return null, and then the disk level stays absent: containsImgFile
            // returns false and getBitmapFromDiskCache returns null.
            if (mDiskCache != null) {
                mDiskCache.setCompressParams(params.compressFormat, params.compressQuality);
            }
            if (params.clearDiskCacheOnStart && mDiskCache != null) {
                mDiskCache.clearCache();
            }
        }

        // Set up memory cache
        if (params.memoryCacheEnabled) {
            // sizeOf sets how capacity is counted, so memCacheSize bounds the sum of getBitmapSize
            // values rather than the number of entries.
            mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return ImgUtils.getBitmapSize(bitmap);
                }
            };
        }
    }

    public boolean containsImgFile(String key) {
        if (mDiskCache != null) {
            return mDiskCache.containsKey(key);
        }
        return false;
    }

    public String createFilePath(String key) {
        return mDiskCache.createFilePath(key);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        Bitmap memBitmap = null;

        if (mMemoryCache != null) {
            memBitmap = mMemoryCache.get(key);
            if (c.bt && memBitmap != null) {
                Log.d(TAG, "Memory cache hit");
            }
        }
        return memBitmap;
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (mDiskCache != null) {
            return mDiskCache.get(key);
        }
        return null;
    }

    public void addBitmapToCache(String key, Bitmap data, int cacheFlags) {
        // LruCache rejects null keys and values, so null input is dropped here before it reaches
        // either level.
        if (key == null || data == null) {
            return;
        }

        // Example: CACHE_TO_FULL (3) & 2 = 2 and 3 & 1 = 1, so both levels are written.
        // CACHE_TO_SDCARD (1) & 2 = 0, so memory is skipped.
        if (((cacheFlags & CACHE_MEMORRY_FLITER) > 0)&& (mMemoryCache != null)) {
            // An existing entry is kept, not replaced. The get also marks the key as most recently
            // used.
            if (mMemoryCache.get(key) == null) {
                mMemoryCache.put(key, data);
            }
        }

        if (((cacheFlags & CACHE_SDCARD_FLITER) > 0) && (mDiskCache != null)) {
            if (!mDiskCache.containsKey(key)) {
                mDiskCache.put(key, data);
            }
        }
    }

    /**
     * Disk entries are removed only on request; the memory level is emptied on every call.
     */
    public void clearCaches(boolean clear_sdcard_cache) {
        if (clear_sdcard_cache)
            mDiskCache.clearCache();
        mMemoryCache.evictAll();
    }

    /**
     * Settings read once by init. Changing them after the ImageCache is built does not resize or
     * reopen its levels.
     */
    public static class ImageCacheParams {
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;

        public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
        public String uniqueName;
        public boolean clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;

        public ImageCacheParams(String name) {
            uniqueName = name;
        }
    }
}
