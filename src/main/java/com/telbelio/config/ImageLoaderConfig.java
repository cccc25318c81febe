package com.telbelio.config;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.main.R;

import java.io.File;

/**
 * The one ImageLoader setup, the same as the screens' own initImageLoader() copies, with the disk
 * cache in cacheDir.
 */
public class ImageLoaderConfig {

	public static void initImageLoader(Context context, String cacheDir) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true)
				.build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Without a usable cacheDir ImageLoader keeps its default cache in the app's cache dir.
		File dir = new File(cacheDir);
		if (dir.isDirectory() || dir.mkdirs()) {
			builder.diskCache(new UnlimitedDiskCache(dir));
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
