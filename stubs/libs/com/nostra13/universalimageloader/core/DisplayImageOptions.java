/*
 * Stand-in for Universal Image Loader's display options of its old API (not served in that form):
 * the stub and empty-URL images and which caches keep a loaded image.
 */
package com.nostra13.universalimageloader.core;

public class DisplayImageOptions {
	final int stubImage;
	final int imageForEmptyUrl;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		stubImage = builder.stubImage;
		imageForEmptyUrl = builder.imageForEmptyUrl;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
	}

	public static class Builder {
		private int stubImage;
		private int imageForEmptyUrl;
		private boolean cacheInMemory;
		private boolean cacheOnDisc;

		public Builder showStubImage(int resId) {
			stubImage = resId;
			return this;
		}

		public Builder showImageForEmptyUrl(int resId) {
			imageForEmptyUrl = resId;
			return this;
		}

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
