package com.elbevik.app.xxt.util.image;

/**
 * Settings for {@link ImageCache}: how much memory its bitmap cache may hold.
 */
public class ImageCacheParams {
	/** Default memory cache size, in kilobytes (5 MB). */
	static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	/**
	 * The memory cache's size in kilobytes. The cache evicts the least recently used bitmaps once
	 * the bitmaps it holds add up to more than this.
	 */
	public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
}
