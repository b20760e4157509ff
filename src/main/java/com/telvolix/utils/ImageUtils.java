/*
 * Offers two stateless bitmap helpers: one draws a rounded mask and paints the source through it,
 * and the other rescales to a fixed size.
 */
package com.telvolix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/**
	 * 圆角图片: a copy of bitmap with its corners rounded to the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, so the clipped corners end up transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), pixels, pixels, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 缩放图片 to width x height pixels.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int width, int height) {
		// The filter flag smooths the result. The aspect ratio is not kept, so 200x100 scaled to
		// 50x50 comes out squashed.
		return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width,
				height, true));
	}
}
