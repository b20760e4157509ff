/*
 * Holds the request ResultCode values and shows remote images in ImageViews with rounded corners,
 * using one shared AsyncImageLoader. Each load method asks the loader for the drawable. When it
 * comes back at once, it is set directly. Otherwise the callback sets it later. Both paths cast to
 * BitmapDrawable and round the bitmap before showing it.
 */
package com.telvolix.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class TelvoLixUtils {

	/**
	 * 
	 * 请求结果参数
	 */
	public enum ResultCode { 
		SUCCESS,        // 成功 
		NO_RESULT,        // 无结果
		TIMEOUT, // 超时 
		PARSE_ERROR,      // 解析错误 
		INVALID_URL,       // URL错误 
		NOT_FOUND,     // 找不到 
		ACCESS_DENIED,   // 访问被拒绝 
	    GENERAL_ERROR,       // 一般性错误 
	    SDCARD_ERROR,        // SDCARD错误 
	    OPERATION_CANCELLED, // 操作取消 
	}

	
	/**
	 * A single static loader serves every call, so whatever it keeps between loads is shared by
	 * all callers.
	 */
	private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * 加载网络图片
	 * @param url			图片地址
	 */
	public static void loadImage(final String url, final ImageView imageview) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageview.setImageBitmap(ImageUtils.toRoundCorner(
								((BitmapDrawable) imageDrawable).getBitmap(), 5));
					}
				});
		if (cacheImage != null) {
			imageview.setImageBitmap(ImageUtils.toRoundCorner(
					((BitmapDrawable) cacheImage).getBitmap(), 5));
		}
	}
	
	/**
	 * 加载网络图片
	 * @param url					图片地址
	 */
	public static void loadImage(final String url, final ImageView imageview, Boolean isImage) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageview.setImageBitmap(ImageUtils.toRoundCorner(
								((BitmapDrawable) imageDrawable).getBitmap(), 5));
					}
				});
		if (cacheImage != null) {
			imageview.setImageBitmap(ImageUtils.toRoundCorner(
					((BitmapDrawable) cacheImage).getBitmap(), 5));
		}
	}
	
	/**
	 * 加载网络图片
	 * @param url					图片地址
	 * @param imageview		加载到指定imageview
	 */
	public static void loadImageToSrc(final String url, final ImageView imageview) {
		Log.i("img url->",url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						// The tag check drops a late image when the view's tag no longer equals
						// this URL. The caller must set the tag to the URL beforehand, or the
						// callback never shows anything.
						if (imageview.getTag() != null && imageview.getTag().equals(url) && imageDrawable != null) {
							imageview.setImageBitmap(ImageUtils.toRoundCorner(
									((BitmapDrawable) imageDrawable).getBitmap(), 10));
						}
					}
				});
		// A corner radius of 10 is used here, against 5 in both loadImage forms.
		if (cacheImage != null) {
			imageview.setImageBitmap(ImageUtils.toRoundCorner(
					((BitmapDrawable) cacheImage).getBitmap(), 10));
		}
	}

	
}
