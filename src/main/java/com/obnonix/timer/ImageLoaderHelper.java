/*
 * Both public methods hand a fixed remote banner to ImageLoaderUtils with HTTP as the prefix, and
 * buildOptions gives each the matching bundled drawable for the empty, loading and failed states,
 * so the view shows the local banner until the remote one arrives or when it fails.
 */
package com.obnonix.timer;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import daldenex.android.lib.ImageLoaderUtils;

/**
 * Loads the main screen's banners, with the same options DrawerView uses for its sub-banner.
 */
public class ImageLoaderHelper {

	private static final String MAIN_BANNER_CN = "http://www.vendor.example/app/JSR/V2/pic/cn/banner.png";
	private static final String MAIN_BANNER_EN = "http://www.vendor.example/app/JSR/V2/pic/eng/banner.png";

	private ImageLoaderHelper() {
	}

	public static void loadMainImageViewCn(ImageView imageView) {
		ImageLoaderUtils.displayImage(ImageLoaderUtils.FilePrefix.HTTP, MAIN_BANNER_CN, imageView,
				buildOptions(R.drawable.banner_df_cn));
	}

	public static void loadMainImageViewEn(ImageView imageView) {
		ImageLoaderUtils.displayImage(ImageLoaderUtils.FilePrefix.HTTP, MAIN_BANNER_EN, imageView,
				buildOptions(R.drawable.banner_df_eng));
	}

	/**
	 * A new options object is built per call; caching in memory and on disk lets repeat loads skip
	 * the network, and resetting the view clears any earlier image before the placeholder appears.
	 */
	private static DisplayImageOptions buildOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(defaultRes)
				.showImageOnLoading(defaultRes)
				.showImageOnFail(defaultRes)
				.build();
	}
}
