/*
 * Stand-in for Universal Image Loader's configuration of its old API (not served in that form):
 * it keeps the folder that the disc cache writes to.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import java.io.File;

public class ImageLoaderConfiguration {
	final File discCacheDir;

	private ImageLoaderConfiguration(File discCacheDir) {
		this.discCacheDir = discCacheDir;
	}

	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(new File(context.getCacheDir(), "uil-images"));
	}
}
