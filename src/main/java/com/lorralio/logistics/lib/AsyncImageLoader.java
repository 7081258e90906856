/*
 * Loads images by URL through a memory map of soft references, the disk cache and a background
 * download, returning at once whatever is already available. A memory hit or a disk-cache file is
 * returned directly. Otherwise one of five pool threads runs CacheManager.loadImage, and the
 * callback fires with the result on the Handler's thread. Construct the loader on a thread with a
 * Looper, because the no-argument Handler binds to the constructing thread.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Synchronized because pool threads write entries while the caller's thread reads them. Soft
	 * references let the garbage collector reclaim drawables under memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * MAX_THREDD may be used before its declaration because it is a compile-time constant.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREDD);
	private Handler mHandler = new Handler();
        private Context mContext;
	private static final int MAX_THREDD = 5;
	public AsyncImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * Returns the drawable when it is in memory or on disk, and null when a download was queued.
	 * The callback is used only in the queued case, and only if the download produces a non-null
	 * drawable.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable drawable = null;
		if (mImageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = mImageCache.get(imageUrl);
			// A cleared soft reference falls through to the disk check, which reloads the image
			// and replaces the entry.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
                // The disk check uses an empty category, which matches the name
                // CacheManager.loadImage(url) writes, so files saved under another category are
                // not found here. A hit is decoded on the caller's thread.
                if(CacheManager.hasDiskCache(imageUrl, "")) {
                    drawable = CacheManager.getInstance(mContext).loadImage(imageUrl);
                    mImageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                } else {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = CacheManager.getInstance(mContext).loadImage(imageUrl);
					// 缓存
					if (drawable != null) {
						mImageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
                }
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
