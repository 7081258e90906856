/*
 * Caches downloaded text and images as files in a directory on external storage, one file per URL
 * and optional category. getCacheFileName turns a URL into a path, the writeToDiskCache overloads
 * fill that path from a stream or a string, and loadFile and loadImage look for the path first and
 * otherwise download, write and read it back. Every disk operation is skipped when external
 * storage is not mounted, and the loaders then return an empty string or null. The singleton holds
 * only a Context and a drawable map; the static members work without it.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class CacheManager {
    /**
     * The path ends with a slash so that file names can be appended directly.
     */
    public static final String CACHE_DIRECTORY = Environment.getExternalStorageDirectory() + "/.qztrainning-cache/";
    public static final String CACHE_MANAGER_TAG = "CacheManager";
    private static CacheManager mInstance = null;
    /**
     * Reused for every getCacheFileName call, one call at a time, and cleared at the start of each one.
     */
    private static StringBuilder builder = null;
    private Context mContext;

    /**
     * loadImage reads this map before touching disk, but no shown method adds entries to it.
     */
    HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>(10);

    static {
        // Runs once at class load. The writers also create the parent directory, so a card mounted
        // later still works.
        if (isSdcardMount()) {
            File cacheDir = new File(CACHE_DIRECTORY);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        builder = new StringBuilder();
    }

    private CacheManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the single instance. The Context from the first call is kept and later ones
     * are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CacheManager(context);
        }
        return mInstance;
    }

    public static void removeCachedFiles(final String category) {
        FilenameFilter filter = new FilenameFilter() {

            public boolean accept(File dir, String filename) {
                // Matches names written with a non-empty category; e.g. category "news" matches
                // qztrainning-news-12345. With an empty category the prefix becomes
                // "qztrainning--", which a name written without a category has only when the URL
                // hash is negative.
                String prefix = "qztrainning-" + category + "-";
				return filename.startsWith(prefix);
            }
        };

        File directory = new File(CACHE_DIRECTORY);
        File[] results = directory.listFiles(filter);
        // listFiles returns null when the directory is missing or cannot be read.
        if (results == null) {
            return;
        }

        boolean r;
        for (File f : results) {
            // The delete result is only logged; a file that fails to delete stays in place.
            r = f.delete();
            Log.d(CACHE_MANAGER_TAG, "Delete " + f.getAbsolutePath() + " " + r);
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
     * Returns null if reading fails and closes the input stream either way.
     */
    public static String readInStream(InputStream in) {
        ByteArrayOutputStream outStream = null;
        String content = null;
        try {
            int BUFFER_SIZE = 1024;
            outStream = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            while ((count = in.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            content = outStream.toString();
        } catch (IOException e) {
            Log.e(CACHE_MANAGER_TAG, "readInStream: " + e.getMessage());
        } finally {
            IOUtils.closeQuite(outStream);
            IOUtils.closeQuite(in);
        }
        return content;
    }

    public static String getCacheFileName(String url) {
        return getCacheFileName(url, "");
    }

    /**
     * 缓存文件名 file:///sdcard/.qztrainning-cache/qztrainning-category-hashcode
     *
     * @param url
     * @param category
     * @return
     */
    public static synchronized String getCacheFileName(String url, String category) {
        // Clears the shared builder under the class lock, so concurrent callers cannot mix their
        // paths.
        builder.setLength(0);
        builder.append(CACHE_DIRECTORY).append("qztrainning-");
        if (!TextUtils.isEmpty(category)) {
            builder.append(category).append("-");
        }
        // The name depends only on the URL's hashCode, so two URLs with equal hashes share one
        // file. E.g. a hash of 12345 with category "img" gives CACHE_DIRECTORY +
        // "qztrainning-img-12345", and with no category it gives "qztrainning-12345".
        builder.append(url.hashCode());
        return builder.toString();
    }

    /**
     * 载入文件
     *
     * @param url
     * @param scanCache
     * @return
     */
    public String loadFile(String url, boolean scanCache, String category) {
        // Returns the file text. Returns "" when storage is unmounted or a local file is missing,
        // and may return null when a read fails.
        String content = "";
        boolean hasCache;
        if (isSdcardMount()) {
            InputStream in = null;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    in = new FileInputStream(url);
                    content = readInStream(in);
                } catch (FileNotFoundException e) {
                }
            } else {
                // With scanCache false the URL is always downloaded again and the cached file is
                // overwritten.
                if (scanCache) {
                    hasCache = hasDiskCache(url, category);
                } else {
                    hasCache = false;
                }

                String cacheFileName = getCacheFileName(url, category);
                if (hasCache) {
                    in = loadFileFromDiskCache(cacheFileName);
                    if (in != null) {
                        content = readInStream(in);
                    }

                } else {
                    try {
                        in = new URL(url).openStream();
                        writeToDiskCache(url, in, category);
                        // Reads the content back from the written file, because writeToDiskCache
                        // has already consumed and closed the network stream. If the write failed,
                        // the file was deleted and this yields null.
                        content = loadFileContentFromDiskCache(cacheFileName);
                    } catch (IOException e) {
                        Log.e(CACHE_MANAGER_TAG, e.getMessage());
                        Log.d(CACHE_MANAGER_TAG, String.format("url:[%s] [%s] ......", url, e.getMessage()));
                    }
                }
            }
            // Covers the local-file and cache-hit paths; a download's stream is already closed by
            // this point.
            IOUtils.closeQuite(in);
        }
        return content;
    }

    public String loadFile(String url) {
        return loadFile(url, true, "");
    }

    public String loadFile(String url, String category) {
        return loadFile(url, true, category);
    }

    /**
     * Looks in the memory map, then the cache file, then downloads when the network is reported
     * available. Any failure yields null.
     */
    public Drawable loadImage(String url, String category) {
        Drawable d = null;
        boolean hasCache;
        SoftReference<Drawable> drawableSoftReference = imageCache.get(url);
        if (drawableSoftReference != null && drawableSoftReference.get() != null) {
            d = drawableSoftReference.get();
        } else if (isSdcardMount()) {
            String cacheFileName = getCacheFileName(url, category);
            hasCache = hasDiskCache(url, category);
            if (hasCache) {
                d = loadDrawableFromDiskCache(cacheFileName);
            } else {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    try {
                        // The download is written to disk before decoding, so the image is decoded
                        // from the file and stays cached for the next call.
                        writeToDiskCache(url, new URL(url).openStream(), category);
                        d = loadDrawableFromDiskCache(cacheFileName);
                    } catch (Exception e) {
                        Log.e(CACHE_MANAGER_TAG, String.format("url:[%s] [%s] ......", url, e.getMessage()));
                    }
                }
            }
        }
        return d;
    }

    public Drawable loadImage(String url) {
        return loadImage(url, "");
    }

    /**
     * Returns false when storage is unmounted, so callers then treat the URL as uncached.
     */
    public static boolean hasDiskCache(String url, String category) {
        boolean isExist = false;
        if (isSdcardMount()) {
            String pathName = getCacheFileName(url, category);
            File file = new File(pathName);
            isExist = file.exists();
        }
        return isExist;
    }

    private Drawable loadDrawableFromDiskCache(String imageFileName) {
        Drawable drawable;

        File file = new File(imageFileName);
        if (file.exists()) {
            // createFromPath yields null if the file cannot be decoded as an image.
            drawable = Drawable.createFromPath(imageFileName);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Returns null when the file is missing or cannot be opened.
     */
    private String loadFileContentFromDiskCache(String cacheFileName) {
        FileInputStream inputStream;
        File file = new File(cacheFileName);
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                return readInStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The caller owns and must close the returned stream, which is null when the file is missing
     * or cannot be opened.
     */
    private InputStream loadFileFromDiskCache(String cacheFileName) {
        InputStream stream = null;

        File file = new File(cacheFileName);
        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
            } catch (IOException e) {
                Log.e(CACHE_MANAGER_TAG, "loadFileFromDiskCache Exception: " + e.getMessage());
            }
        }
        return stream;
    }

    /**
     * Downloads the URI straight into its cache file. Network errors are logged and nothing is
     * written.
     */
    public static void writeToDiskCache(String uri, String category) {

        try {
            InputStream inputStream = new URL(uri).openStream();
            writeToDiskCache(uri, inputStream, category);
        } catch (IOException e) {
            Log.e(CACHE_MANAGER_TAG, "writeToDiskCache Exception: " + e.getMessage());
        }

    }

    public static void writeToDiskCache(String uri) {
        writeToDiskCache(uri, "");
    }

    /**
     * FileWriter uses the platform default charset, the same charset readInStream uses to read the
     * text back.
     */
    public static void writeToDiskCache(String url, String content, String category) {
        if (isSdcardMount()) {
            String cacheFileName = CacheManager.getCacheFileName(url, category);
            File cacheFile = new File(cacheFileName);
            FileWriter fileWriter = null;
            try {
                File parentDir = cacheFile.getParentFile();
                // Recreates the cache directory if it was removed after class load.
                parentDir.mkdirs();
                fileWriter = new FileWriter(cacheFile);
                fileWriter.write(content);
            } catch (IOException e) {
                Log.e(CACHE_MANAGER_TAG, "writeToDiskCache Exception: " + e.getMessage());
                // Deleting on failure keeps hasDiskCache from reporting a half-written entry.
                cacheFile.delete();
            } finally {
                IOUtils.closeQuite(fileWriter);
            }
        }

    }

    /**
     * Copies in 4096-byte chunks and closes both streams, on success and on failure. On failure the
     * file is deleted so that no partial entry counts as cached.
     */
    public static void writeToDiskCache(String uri, InputStream inputStream, String category) {
        if (isSdcardMount()) {
            String cacheFileName = CacheManager.getCacheFileName(uri, category);
            File cacheFile = new File(cacheFileName);
            FileOutputStream fos = null;
            try {
                File parentDir = cacheFile.getParentFile();
                parentDir.mkdirs();
                fos = new FileOutputStream(cacheFile);
                int buffer_size = 4096;
                byte[] buf = new byte[buffer_size];
                int length = 0;
                while ((length = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, length);
                }
                // The explicit flush and closes let a close error reach the catch, which deletes
                // the file. The finally block repeats the closes for the failure path.
                fos.flush();
                inputStream.close();
                fos.close();
            } catch (IOException e) {
                Log.e(CACHE_MANAGER_TAG, "writeToDiskCache Exception: " + e.getMessage());
                cacheFile.delete();
            } finally {
                IOUtils.closeQuite(fos);
                IOUtils.closeQuite(inputStream);
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only media turn every cache operation into a no-op.
     */
    public static boolean isSdcardMount() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
