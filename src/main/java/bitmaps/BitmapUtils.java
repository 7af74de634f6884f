package bitmaps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

public final class BitmapUtils {

	public static int dpi2px(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Decodes the resource sampled down by powers of two while it stays at least the requested
	 * size, so a large image costs no more memory than it needs.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
			sampleSize *= 2;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * With bExactSize the sampled bitmap is then scaled to exactly the requested size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight,
			boolean bExactSize) {
		Bitmap bmp = decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
		if (!bExactSize || bmp == null || (bmp.getWidth() == reqWidth && bmp.getHeight() == reqHeight))
			return bmp;
		return Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
	}
}
