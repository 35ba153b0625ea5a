/*
 * Supplies ImageWorker's background processBitmap step: it fetches an image URL and returns a
 * Bitmap. When the config asks for resizing, the image goes through a file in the disk cache
 * directory, is decoded with subsampling, and is then optionally rotated and center-cropped to the
 * config's aspect ratio; otherwise the HTTP stream is decoded directly. The constructor warns when
 * there is no network and installs an ImageCache that downloadBitmap needs for its file paths.
 * Each step appends to a StringBuilder that is logged once at the end.
 */
package com.selnerel.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltanor.payment.d.c;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载接口实现
 * 下载网络图片,也可以自定义展示下载进度以及图像结果）
 */
public class ImageLoader extends ImageWorker {
	/**
	 * Subdirectory name handed to the ImageCache created in the constructor.
	 */
	public static final String HTTP_CACHE_DIR = "pics";

	private final static String TAG = "ImageLoader";
	
	public static void LOG(String log) {
		c.c(TAG, log);
	}
	
	
	/**
	 * 初始化
	 */
	private void init(Context context) {
		checkConnection(context);
	}

	/**
	 * Only warns with a toast and a log line; construction and later loads go ahead either way.
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Toast.makeText(context, "No network connection found.", Toast.LENGTH_LONG).show();
			LOG("checkConnection - no connection found");
		}
	}
	
	public ImageLoader(Context context) {
		super(context);
		init(context);
		setImageCache(new ImageCache(context, HTTP_CACHE_DIR));
	}
	
	/**
	 * Rotates about the bitmap's center. On success the input is recycled, so callers must use
	 * only the returned bitmap. A null input, a zero degree or an OutOfMemoryError returns the
	 * input unchanged.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {

		if ((degree != 0) && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can hand back its source, so the input is recycled only when a
				// separate bitmap was made.
				if (bitmap != rotated) {
					bitmap.recycle();
					bitmap = rotated;
				}

			} catch (OutOfMemoryError ex) {
				// 内存不足时返回未旋转的原图
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 按目标尺寸缩放解码文件中的图片
	 */
	private Bitmap decodeScaleBitmapFromFile(String fp, int reqWidth, int reqHeight, StringBuilder sbuf) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 这允许我们只检查图像的尺寸而不是实际加载（和内存分配）到内存中
		BitmapFactory.decodeFile(fp, options);

		// The smaller ratio is the side that needs less shrinking. For example, a 2000x1500 file
		// asked for at 400x500 gives min(5.0, 3.0) = 3.0.
		final float factor = Math.min((float) options.outWidth / reqWidth, (float) options.outHeight / reqHeight);
		if (sbuf != null) {
			sbuf.append("文件信息[");
			sbuf.append(options.outWidth);
			sbuf.append('x');
			sbuf.append(options.outHeight);
			sbuf.append("]*");
			sbuf.append(factor);
		}
		// Factors up to 1.5 decode at full size. A factor of 3.0 gives inSampleSize 3, and 1.6
		// rounds to 2.
		options.inSampleSize = factor > 1.5f ? Math.round(factor) : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fp, options);
	}

	/**
	 * 下载URL文件
	 * 
	 * @param urlString
	 *            请求的URL
	 * @param sbuf
	 *            日志信息
	 * @return 文件，下载失败时为 null
	 */
	public File downloadBitmap(String urlString, StringBuilder sbuf) {
		// The same URL-derived path serves both the cache check and the download target.
		final File file = new File(mImageCache.createFilePath(urlString));

		if (mImageCache.containsImgFile(urlString)) {
			sbuf.append("readFromCache ");
			return file;
		}

		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;

		try {

			sbuf.append("onLine&Cache ");
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
			out = new BufferedOutputStream(new FileOutputStream(file), 8192);

			int value;
			// Copies one byte at a time; the 8192-byte buffers on both streams keep this from
			// hitting the socket and file per byte.
			while ((value = in.read()) != -1) {
				out.write(value);
			}

			mImageCache.containsImgFile(urlString);

			return file;

		} catch (final IOException e) {
			e.printStackTrace();

		} finally {
			// Runs on every exit. A return inside finally replaces the try's return, so a failed
			// close yields null even after the copy completed.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					sbuf.append("loading failed ");
					// The file may lack its last bytes: it is neither kept nor returned.
					file.delete();
					return null;
				}
			}
		}
		// Reached when opening or copying threw an IOException.
		return null;
	}

	/**
	 * 由 `BitmapWorkerTask` 在后台调用：下载图片，并按配置缩放、旋转和裁剪
	 * 
	 * @param urlString
	 * @param config 
	 * @return
	 */
	protected Bitmap processBitmap(final String urlString, ImageConfig config) {
		LOG("processBitmap:"+urlString);
		
		// Nothing is decoded without both a URL and a config; the URL is still logged above.
		if (TextUtils.isEmpty(urlString) || config == null) {
			return null;
		}

		Bitmap bitmap = null;
		InputStream in = null;
		ImgUtils.disableConnectionReuseIfNecessary();
		File cacheFile = null;
		StringBuilder sbuf = new StringBuilder();

		try {
			// Only this branch writes the file to disk; the else branch keeps nothing on disk.
			if (config.needResize()) {
				// 从本地或远程下载URL
				cacheFile = downloadBitmap(urlString, sbuf);
				if (cacheFile != null) {
					bitmap = decodeScaleBitmapFromFile(cacheFile.toString(), 
							config.getWidth(), config.getHeight(), sbuf);

					sbuf.append(" 缩放后[");
					sbuf.append(bitmap.getWidth());
					sbuf.append('x');
					sbuf.append(bitmap.getHeight());
					sbuf.append(']');

					if (bitmap != null) {
						// Turns landscape images upright by rotating -90 degrees, only when the
						// config allows it.
						if (config.isRotate() && bitmap.getWidth() > bitmap.getHeight()) {
							bitmap = rotate(bitmap, -90);

							sbuf.append(" 旋转后[");
							sbuf.append(bitmap.getWidth());
							sbuf.append('x');
							sbuf.append(bitmap.getHeight());
							sbuf.append(']');
						}
						int targetWidth = config.getWidth();
						int w1 = bitmap.getWidth();
						// This is the width the bitmap's height allows at the target aspect ratio.
						// For a 300x400 target and a 250x300 bitmap: w1=250, w2=300*300/400=225,
						// so w=225 and h=225*400/300=300.
						int w2 = bitmap.getHeight() * config.getWidth() / config.getHeight();
						int w = Math.min(targetWidth, Math.min(w1, w2));
						int h = w * config.getHeight() / config.getWidth();

						sbuf.append(" tgt[w1:");
						sbuf.append(targetWidth);
						sbuf.append(" w2:");
						sbuf.append(w1);
						sbuf.append(" w3:");
						sbuf.append(w2);
						sbuf.append(" w:");
						sbuf.append(w);
						sbuf.append(" h:");
						sbuf.append(h);
						sbuf.append("]");

						if (config.needCut()) {
							// Scales and center-crops to w by h, recycling the previous bitmap.
							bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						}

						sbuf.append(" 裁剪后[");
						sbuf.append(bitmap.getWidth());
						sbuf.append('x');
						sbuf.append(bitmap.getHeight());
						sbuf.append(']');
						sbuf.append(' ');
					}
				}
			} else {
				sbuf.append("onLine ");
				final URL url = new URL(urlString);
				final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				urlConnection.disconnect();

				sbuf.append(" src w[");
				sbuf.append(bitmap.getWidth());
				sbuf.append("] h[");
				sbuf.append(bitmap.getHeight());
				sbuf.append("] ");
			}

			// Logs only the last ten characters of the URL.
			sbuf.append(urlString.substring(urlString.length()-10));	
			
		} catch (final Exception e) {
			sbuf.append(" loading failed:");
			sbuf.append(e.toString());
		}

		LOG(sbuf.toString());

		return bitmap;
	}
}
