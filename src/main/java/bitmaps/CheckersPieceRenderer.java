package bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class CheckersPieceRenderer {

	/**
	 * A round piece of the given colour filling a size x size bitmap: a border of the given width
	 * in a contrasting shade, and an inner ring at the given distance from the edge.
	 */
	public static Bitmap checkersPiece(int colour, int size, int ring, int border) {
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float centre = size / 2f;
		int shade = (Color.red(colour) + Color.green(colour) + Color.blue(colour)) / 3 > 127 ? Color.BLACK : Color.WHITE;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colour);
		canvas.drawCircle(centre, centre, centre - border / 2f, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(shade);
		if (border > 0) {
			paint.setStrokeWidth(border);
			canvas.drawCircle(centre, centre, centre - border / 2f, paint);
		}
		if (ring > 0 && ring < centre) {
			paint.setStrokeWidth(Math.max(1, border));
			canvas.drawCircle(centre, centre, centre - ring, paint);
		}
		return bmp;
	}
}
