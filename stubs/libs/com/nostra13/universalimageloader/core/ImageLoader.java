/*
 * Stand-in for Universal Image Loader's ImageLoader of its old API (not served in that form).
 * It shows the stub image, fetches the URL off the UI thread with java.net, decodes it with
 * BitmapFactory and sets it on the ImageView on the UI thread, telling the listener; the caches
 * keep what the options ask for.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final ImageLoader INSTANCE = new ImageLoader();

	private final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	// The URL each view waits for, touched on the UI thread only.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private ImageLoaderConfiguration configuration;

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/** The first configuration stays; later calls are ignored. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}

	public void displayImage(final String url, final ImageView imageView,
			final DisplayImageOptions options, final ImageLoadingListener listener) {
		if (configuration == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before using");
		}
		pending.put(imageView, url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(options.imageForEmptyUrl);
			listener.onLoadingFailed();
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			listener.onLoadingComplete();
			return;
		}
		if (options.stubImage != 0) {
			imageView.setImageResource(options.stubImage);
		}
		listener.onLoadingStarted();
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, options);
				uiHandler.post(new Runnable() {
					public void run() {
						if (bitmap == null) {
							listener.onLoadingFailed();
							return;
						}
						// A recycled view that now shows another URL keeps its new image.
						if (url.equals(pending.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
						listener.onLoadingComplete();
					}
				});
			}
		});
	}

	private Bitmap load(String url, DisplayImageOptions options) {
		try {
			File file = new File(configuration.discCacheDir, Integer.toHexString(url.hashCode()));
			byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : fetch(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				return null;
			}
			if (options.cacheOnDisc && !file.isFile()) {
				configuration.discCacheDir.mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(bytes);
				}
			}
			if (options.cacheInMemory) {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
