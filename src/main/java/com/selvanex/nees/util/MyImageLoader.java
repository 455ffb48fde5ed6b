/*
 * Gives the app one shared wrapper around the global Universal-Image-Loader instance, which the
 * first getInstance call builds. Its constructor sets up the loader with memory and disk caching,
 * unless the loader was already initialised elsewhere. displayImage passes straight to that
 * loader, and getOption builds new options with a placeholder image on each call.
 */
package com.selvanex.nees.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader的封装。第一次使用时初始化ImageLoader（内存和磁盘缓存）。
 */
public class MyImageLoader {

	private static MyImageLoader instance;
	private ImageLoader imageLoader;

	public static MyImageLoader getInstance() {
		if (instance == null) {
			instance = new MyImageLoader();
		}
		return instance;
	}

	private MyImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// init is skipped when it has already run, because ImageLoader.getInstance returns one
		// global loader that holds a single configuration.
		if (!imageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).defaultDisplayImageOptions(options)
					.build();
			imageLoader.init(config);
		}
	}

	/**
	 * 加载中、地址为空和加载失败时都显示defaultRes的显示选项
	 */
	public DisplayImageOptions getOption(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 显示图片，uri可以是网络地址或"file://"+本地路径
	 */
	public void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView);
	}

	/**
	 * 工程里没有Application类，调用处也不传Context，这里取当前进程的Application
	 */
	private static Context getApplicationContext() {
		try {
			// Reflection reaches ActivityThread.currentApplication; any failure, such as the
			// method being absent, is rethrown as an IllegalStateException.
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
