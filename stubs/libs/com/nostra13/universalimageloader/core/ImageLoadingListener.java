/*
 * Stand-in for Universal Image Loader's listener of its old API (not served in that form):
 * told on the UI thread when a load starts, fails or completes.
 */
package com.nostra13.universalimageloader.core;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
