package com.selnerel.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.daltanor.payment.d.c;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";

	private static final int FADE_IN_TIME = 200;

	protected Context mContext;
	protected ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;
	private Bitmap mLoadingBitmap;
	private Bitmap mFailedBitmap;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	
	public static void LOG(String log) {
		c.b(ImageWorker.class, log);
	}

	/**
	 * This returns false only when the same URL is already loading into this view, so no duplicate
	 * task starts. In every other case any older task is cancelled with interruption.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.imgUrl;
			// imgUrl is set only in doInBackground. A queued task that has not started yet never
			// matches, so it is cancelled and replaced.
			if (bitmapData != null && bitmapData.equals(data)) {
				return false;
			} else {
				bitmapWorkerTask.cancel(true);
				if (c.bt) {
					LOG("cancelPotentialWork " + data);
				}
			}
		}
		return true;
	}

	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			if (c.bt) {
				LOG("cancelWork " + bitmapWorkerTask.imgUrl);
			}
		}
	}

	/**
	 * A task is found only through an AsyncDrawable. Once the final drawable replaces it, the view
	 * has no task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// The transparent first layer makes the bitmap fade in over 200 ms.
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(0x00FFFFFF),
					new BitmapDrawable(mContext.getResources(), bitmap)
			});

			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Nothing is bound to a view here. The result reaches only the listener.
	 */
	public void downLoadImage(String imgUrl, ImgLoadListener listener) {
		BitmapWorkerTask task = new BitmapWorkerTask(listener, ImageConfig.getDefCfg());
		task.execute(imgUrl);
	}
	
	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Load an image specified by the URL into an ImageView (override {@link ImageWorker#processBitmap(String, ImageConfig)} to define the processing logic). 
	 * A memory and disk cache will be used
	 * if an {@link ImageCache} has been set using {@link ImageWorker#setImageCache(ImageCache)}. 
	 * If the image is found in the memory cache, it is set immediately, otherwise a background task 
	 * will be created to asynchronously load the bitmap.
	 * 
	 * @param imgUrl The URL of the image to download.
	 * @param imageView The ImageView to bind the downloaded image to.
	 */
	@SuppressWarnings("deprecation")
	public void loadImage(
			String imgUrl, ImageView imageView, ImgLoadListener listener, 
			int memCacheType, ImageConfig config) {
		if (config == null) {
			config = ImageConfig.getDefCfg();
		}
		
		Bitmap bitmap = null;

		if (mImageCache != null) {
			// The key comes from the config, so one URL under different configs gives separate
			// entries.
			bitmap = mImageCache.getBitmapFromMemCache(config.getImgUrlKey(imgUrl));
		}

		if (bitmap != null) {
			LOG(String.format("Load FromMemCache w[%d] h[%d] url[%s]", 
					bitmap.getWidth(), bitmap.getHeight(), imgUrl));
			
			// A memory hit is set synchronously without fading, but the listener still receives
			// FADE_IN_TIME.
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				listener.finished(bitmap, FADE_IN_TIME);
			}
			
		} else if (cancelPotentialWork(imgUrl, imageView)) {
			// The AsyncDrawable must be on the view before execute. If it is not,
			// getAttachedImageView in the background does not find this task, and every step is
			// skipped.
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView, listener, memCacheType, config);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), mLoadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(imgUrl);
		}
	}
	
	
	/**
	 * The actual AsyncTask that will asynchronously download the image.
	 */
	private class BitmapWorkerTask extends AsyncTaskAdv<String, Integer, Bitmap> {
		private String imgUrl;
		/**
		 * A weak reference keeps the task from holding a detached view alive.
		 */
		private final WeakReference imageViewReference;
		private boolean imgDownLoadTag = false;
		private ImageConfig imageConfig;
		private int cacheType;
		private boolean imgLoaded = false;
		private ImgLoadListener listener;

		public BitmapWorkerTask(ImageView imageView, ImgLoadListener listener, int cacheType, ImageConfig imageConfig) {
			imageViewReference = new WeakReference(imageView);
			this.listener = listener;
			this.imageConfig = imageConfig;
			this.cacheType = cacheType;
		}

		/**
		 * Constructor if you want to use ImageLoader.downLoadImage, the result will return to listener.finished(bitmap)
		 * @param listener
		 */
		public BitmapWorkerTask(ImgLoadListener listener, ImageConfig config) {
			// The view reference is always null here, so getAttachedImageView always returns null.
			// The download-only branch therefore never depends on it.
			imageViewReference = new WeakReference(null);
			imgDownLoadTag = true;
			imageConfig = config;
			this.listener = listener;
		}
		/**
		 * Background processing.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			
			imgUrl = params[0];
			final String imgUrlKey = imageConfig.getImgUrlKey(imgUrl);

			String state = ""; 
			Bitmap bitmap = null;

			// Download-only mode: use the disk cache if present, otherwise fetch and store the image
			if (imgDownLoadTag) {
				imgLoaded = false;
				if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
					// This checks only whether the file exists. Disk-only caching is fixed for this
					// mode.
					imgLoaded = mImageCache.containsImgFile(imgUrlKey);
					if (!imgLoaded) {
						bitmap = processBitmap(imgUrl, imageConfig);
						if (bitmap != null) {
							mImageCache.addBitmapToCache(imgUrlKey, bitmap, ImageCache.CACHE_TO_SDCARD);
							imgLoaded = true;
						}
					} else { 
						bitmap = mImageCache.getBitmapFromDiskCache(imgUrlKey);
					}
				}
			} else {
				// Try and retrieve the image from the disk cache
				if (mImageCache != null 
						&& !isCancelled() 
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					bitmap = mImageCache.getBitmapFromDiskCache(imgUrlKey);
					state = "Load FromDiskCache";
				}

				// If the bitmap was not found in the disk cache, download it
				if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
					bitmap = processBitmap(imgUrl, imageConfig);
					state = "Load FromNetwork";
				}

				// If the bitmap was downloaded, then add it to the cache 
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(imgUrlKey, bitmap, cacheType);
				}
			}
			
			LOG(String.format("%s w[%d] h[%d] url[%s]", 
					state, bitmap == null ? 0 : bitmap.getWidth(), 
					bitmap == null ? 0 : bitmap.getHeight(), imgUrlKey));
			
			return bitmap;
		}
		
		/**
		 * Returns the ImageView associated with this task as long as the ImageView's task still
		 * points to this task as well. Returns null otherwise.
		 */
		private ImageView getAttachedImageView() {
			// Identity comparison stops a view that has been rebound to another URL from receiving
			// this task's result.
			final ImageView imageView = (ImageView) imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			super.onCancelled(bitmap);
			if (listener != null ) {
				listener.canceled();
			}
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Download-only mode passes FADE_IN_TIME/2 only under early exit when the image was
			// not loaded or the task was cancelled. Otherwise it passes 200 ms, even for a null
			// bitmap.
			if (imgDownLoadTag) {
				if (listener != null) {
					if (!imgLoaded || isCancelled()) {
						if (mExitTasksEarly) {
							listener.finished(bitmap, FADE_IN_TIME/2);
							return;
						}
					}
					listener.finished(bitmap, FADE_IN_TIME);
				}
				return;
			}
			
			// A dropped result shows the failed placeholder instead of a stale image.
			if (isCancelled() || mExitTasksEarly) {
				bitmap = null;
			}

			final ImageView imageView = getAttachedImageView();
			// With no attached view, nothing is shown and the listener is not called.
			if (imageView != null) {
				if (bitmap != null) {
					LOG("setImageBitmap " + imageView.getClass().getSimpleName() + ":" + bitmap.getWidth() + "*" + bitmap.getHeight());
					setImageBitmap(imageView, bitmap);
					if (listener != null) {
						listener.finished(bitmap, FADE_IN_TIME);
					}
				} else {
					LOG("setFailedBitmap " + imageView.getClass().getSimpleName());
					setImageBitmap(imageView, mFailedBitmap);
					if (listener != null) {
						listener.finished(bitmap, FADE_IN_TIME/2);
					}

				}
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (listener != null) {
				// Only the first progress value is forwarded.
				listener.progress(values[0]);
			}
		}
	}
	
	
	/**
	 * Loads and processes the bitmap for the given URL in the background thread.
	 * @param bitmapUrl 
	 * @param config 
	 */
	protected abstract Bitmap processBitmap(String bitmapUrl, ImageConfig config);

	/**
	 * Set placeholder bitmap that shows when the the background thread is running.
	 * @param bitmap
	 * bitmap Bitmap to use for the loading image
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is running.
	 * @param resId
	 * resId Resource id of loading image
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * Set the bitmap that shows when loading the image failed.
	 * @param resId
	 * resId Resource id of failed image
	 */
	public void setFailedImage(int resId) {
		mFailedBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle 
	 * disk and memory bitmap caching.
	 */
	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * If set to true, running tasks skip their remaining work and deliver no bitmap to the ImageView.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress.
	 * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
	 * required, and makes sure that only the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference keeps the placeholder drawable from keeping a finished task alive.
		 */
		private final WeakReference bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return (BitmapWorkerTask) bitmapWorkerTaskReference.get();
		}
	}

	
	public interface ImgLoadListener {
		public void progress(int progress);
		public void finished(Bitmap bitmap, int duration);
		public void canceled();
	}
}
