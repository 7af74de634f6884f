/*
 * Draws one player's bar as an Android view: a wallpaper or flat background, a highlight gradient
 * and red frame while the clock runs, a color disc or icon, the name, an optional clock and piece
 * count, and a blinking dot. Layout is based on m_nLargeUnit, one sixteenth of the width, which
 * onMeasure and onSizeChanged set. m_nTime is advanced by updateTimes from uptime deltas against
 * m_nLastTime, and a TickRunnable reposts itself on m_handler to redraw on whole-second
 * boundaries. runTime, resume and stop start and halt that chain, and the Bundle from
 * onSaveInstanceState is read back by restoreSavedStatus.
 */
package app.game.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import app.game.activity.BaseActivity;
import bitmaps.BitmapUtils;

@SuppressWarnings("HardCodedStringLiteral")
public abstract class BarPlayerView extends View {

	/**
	 * Periodic tick that accrues time and redraws; it holds the view weakly, so a queued tick does
	 * not keep the view reachable, and once the view is gone run does nothing and the chain ends.
	 */
	public static class TickRunnable implements Runnable {

		public WeakReference<BarPlayerView> barPlayerRef = null;
		/**
		 * Taken when the view builds m_runContinuously, so ticks align to whole seconds since view
		 * construction, not since the timer started.
		 */
		public final long                   start        = SystemClock.uptimeMillis();

		public TickRunnable(final BarPlayerView barPlayer) {
			this.barPlayerRef = new WeakReference<BarPlayerView>(barPlayer);
		}

		@Override
		public void run() {
			BarPlayerView player = null;
			if (barPlayerRef != null) player = barPlayerRef.get();
			if (player != null) {
				final long cuTime = SystemClock.uptimeMillis() - start;
				// Compute how much time should elapse before the next tick
				final long delay = ((cuTime / 1000) + 1) * 1000 - cuTime;
				player.updateTimes();
				player.invalidate();
				// Clearing the queue first keeps a single pending tick; otherwise calls from
				// resume or runTime would add parallel chains and tick faster.
				player.m_handler.removeCallbacksAndMessages(null);
				player.m_handler.postDelayed(this, delay);
			}
		}

	}

	/**
	 * RIGHT mirrors the layout horizontally; all four positions select a different highlight
	 * gradient.
	 */
	public enum Position {
		TOP, BOTTOM, LEFT, RIGHT
	}

	/**
	 * off hides the clock and moves the name lower; countDown and countUp set the sign of what
	 * updateTimes adds.
	 */
	public enum TimerKind {
		off, countDown, countUp
	}

	/**
	 * Bundle keys shared by onSaveInstanceState and restoreSavedStatus.
	 */
	public static final String NAME      = "name";
	public static final String NUMPIECES = "numPieces";
	public static final String RUNTIME   = "runtime";
	public static final String SAVETIME  = "time";
	public static final String TIMERKIND = "timerKind";

	/**
	 * Only stored and returned; drawing keys the highlight on m_bTimeRunning instead.
	 */
	public boolean             m_bMyTurn;

	public boolean             m_bTimeRunning    = false;
	public boolean             m_bToDraw         = true;
	public int                 m_color           = -1;
	/**
	 * Wraps m_wallpaper in prepareOffLineDraws so the contour is painted into the bitmap once
	 * rather than every frame.
	 */
	public Canvas              m_canvas          = new Canvas();
	public BaseActivity        m_context;
	public int                 m_desiredHeight;
	public Rect                m_rect            = new Rect();
	/**
	 * m_desiredHeight is used by onMeasure only when the parent does not fix the height.
	 */
	public int                 m_nLabSize        = 8;

	/**
	 * One sixteenth of the view width; every horizontal coordinate is a multiple of it or of rad.
	 */
	public int                 m_nLargeUnit;

	/**
	 * Uptime of the last accrual; updateTimes adds only the span since this value.
	 */
	public long                m_nLastTime       = 0L;
	public int                 m_nTime           = 0;

	public Paint               m_paint           = new Paint();

	public Position            m_position;
	public int                 m_numPieces       = 0;
	public Bitmap              m_wallpaper       = null;

	public String              m_name            = "";
	public boolean             m_bShowNPieces    = false;
	public TimerKind           m_timerKind       = TimerKind.off;

	public Bitmap              m_icon            = null;
	/**
	 * m_nTime holds milliseconds and may go negative in countDown mode.
	 */
	public Runnable            m_runContinuously = new TickRunnable(this);
	public Handler             m_handler         = new Handler();
	public LinearGradient      m_highlightGrad   = null;

	public BarPlayerView(final BaseActivity context, final String name, final int color, final TimerKind timerKind) {
		this(context, name, color, timerKind, Position.TOP);
	}

	public BarPlayerView(final BaseActivity context, final String name, final int color, final TimerKind timerKind,
			final Position position) {
		super(context);
		m_context = context;
		// m_position starts null, so this always rebuilds the gradient, but the width is still
		// zero here, so m_highlightGrad stays null until onSizeChanged.
		setPosition(position);
		// A null name is replaced by "***".
		m_name = name == null ? "***" : name;
		m_color = color;
		m_numPieces = 0;
		m_nTime = 0;
		m_icon = null;
		m_bShowNPieces = false;
		m_nLastTime = SystemClock.uptimeMillis();
		m_timerKind = timerKind;
		m_bTimeRunning = false;
		m_handler.removeCallbacksAndMessages(null);
		m_bToDraw = true;
	}

	/**
	 * Two one-pixel outlines, a light one on the edge and a dark one inset by a pixel.
	 */
	private void drawContourRect(final int left, final int top, final int right, final int bottom, final Canvas canvas) {
		m_paint.reset();
		m_paint.setStyle(Style.STROKE);
		m_paint.setColor(0xAAEEEEEE);
		Rect rect = new Rect(left, top, right, bottom);
		canvas.drawRect(rect, m_paint);
		m_paint.setColor(0xAA111111);
		rect.set(left + 1, top + 1, right - 1, bottom - 1);
		canvas.drawRect(rect, m_paint);
	}

	private void drawThinking(final Canvas canvas) {
		if (m_bTimeRunning)
			try {
				// Same radius formula as drawStaticPositionToCanvas, so the dot tracks the disc.
				final float rad = Math.min(m_nLargeUnit * 2 - 4, getHeight() / 2);

				m_paint.reset();
				m_paint.setAntiAlias(true);
				m_paint.setStyle(Style.FILL);

				// Bit 10 of m_nTime flips the dot between 0.8*rad and 1.2*rad roughly each second,
				// e.g. m_nTime 1500 gives 1500/1024 = 1, so 1.2*rad; in countDown a negative time
				// gives -1 and 0.4*rad.
				float x = rad * 0.8f + ((m_nTime / 1024) % 2) * rad * .4f;
				float y = getHeight() / 2;
				if (m_position == Position.RIGHT) x = m_nLargeUnit * 16 - x;

				// RadialGradient rejects a non-positive radius; for left-side positions a
				// non-positive rad makes x non-positive too, so the dot is skipped.
				if (x > 0) {
					final RadialGradient shader = new RadialGradient(x, y, 0.2f * rad, Color.BLUE, Color.RED,
							TileMode.CLAMP);
					m_paint.setShader(shader);
					canvas.drawCircle(x, y, 0.2f * rad, m_paint);
					m_paint.setShader(null);

				}
			} catch (final Exception e) {
				Log.e("BarPlayer:drawThinking", "Cannot draw shader or circle " + e.getMessage());
			}
	}

	public int getColorBackground() {
		return 0xFFCCCDB6;
	}

	public int getHighlightGradientColor() {
		return 0xAAFFEE22;
	}

	/**
	 * 0 means no wallpaper.
	 */
	public abstract int getRDrawableBackground();

	/**
	 * No zero padding: 3,725,000 ms gives h=1, m=2, s=5 and "1h : 2 : 5".
	 */
	private String getTime() {
		final int s = m_nTime / 1000 % 60;
		final int m = m_nTime / (60 * 1000) % 60;
		final int h = m_nTime / (1000 * 3600);
		if (h == 0) return Integer.toString(m) + " : " + Integer.toString(s);
		return Integer.toString(h) + "h : " + Integer.toString(m) + " : " + Integer.toString(s);
	}

	/**
	 * Fills the whole canvas through the gradient, then frames it in red with a stroke of one
	 * twentieth of the smaller side, at least 1, e.g. 480x60 gives 3.
	 */
	private void highlightPlayerTurn(final Canvas canvas) {
		if (m_bTimeRunning)
			try {
				m_paint.reset();
				m_paint.setDither(true);
				m_paint.setAntiAlias(true);

				m_paint.setShader(m_highlightGrad);
				m_paint.setStyle(Style.FILL);
				canvas.drawPaint(m_paint);
				m_paint.setShader(null);

				m_paint.setStyle(Style.STROKE);
				m_paint.setColor(Color.RED);
				m_rect.left = 1;
				m_rect.top = 1;
				m_rect.bottom = getHeight() - 1;
				m_rect.right = getWidth() - 1;
				m_paint.setStrokeWidth(Math.max(1, Math.min(getWidth(), getHeight()) / 20.0f));
				canvas.drawRect(m_rect, m_paint);
			} catch (final Exception e) {
				Log.e("BarPlayer:highl...rTurn", e.getMessage());
			}
	}

	/**
	 * Each gradient fades from the highlight color to 0, fully transparent, and CLAMP keeps the
	 * far side transparent; TOP fades up from the bottom edge to mid-height, BOTTOM down from the
	 * top edge, LEFT and RIGHT run slightly diagonally from the top centre.
	 */
	private synchronized void updateHiglightGradient() {
		final int width = getWidth();
		final int height = getHeight();
		if (width > 0 && height > 0) {
			final int color = getHighlightGradientColor();
			switch (m_position) {
				case TOP:
					m_highlightGrad = new LinearGradient(0, height, 0, height / 2, color, 0, TileMode.CLAMP);
					break;
				case BOTTOM:
					m_highlightGrad = new LinearGradient(0, 0, 0, height / 2, color, 0, TileMode.CLAMP);
					break;
				case LEFT:
					m_highlightGrad = new LinearGradient(width / 2, 0, width * 17 / 32, height / 2, color, 0,
							TileMode.CLAMP);
					break;
				case RIGHT:
					m_highlightGrad = new LinearGradient(width / 2, 0, width * 15 / 32, height / 2, color, 0,
							TileMode.CLAMP);
					break;
			}
		} else
			m_highlightGrad = null;
	}

	/**
	 * Nothing is drawn until the view has a size.
	 */
	public void drawStaticPositionToCanvas(final Canvas canvas) {
		if (getWidth() != 0 && getHeight() != 0) {
			if (m_bToDraw) {
				prepareOffLineDraws();
			}
			if (m_wallpaper != null)
				canvas.drawBitmap(m_wallpaper, 0, 0, null);
			else
				canvas.drawColor(getColorBackground());

			highlightPlayerTurn(canvas);
			m_paint.reset();
			m_paint.setShadowLayer(0, 0, 0, 0);
			m_paint.setShader(null);
			m_paint.setAntiAlias(true);
			m_paint.setStyle(Style.FILL);

			// With no clock the name sits two thirds down; otherwise mid-height leaves room for
			// the time below.
			final int cy = m_timerKind == TimerKind.off ? getHeight() * 2 / 3 : getHeight() / 2;
			// E.g. width 480 and height 60 give unit 30, rad min(56, 30) = 30, labSize 24, cx 30,
			// or 450 for RIGHT.
			final int rad = Math.min(m_nLargeUnit * 2 - 4, getHeight() / 2);
			final int labSize = Math.max((int) (rad * 0.8), 8);
			final int cx = m_position != Position.RIGHT ? rad : m_nLargeUnit * 16 - rad;

			m_paint.setColor(m_color);
			if (m_icon != null) {
				m_rect.left = (int) (cx - rad * 0.8f);
				m_rect.right = (int) (cx + rad * 0.8f);
				m_rect.top = (int) (getHeight() / 2 - rad * 0.8f);
				m_rect.bottom = (int) (getHeight() / 2 + rad * 0.8f);
				canvas.drawBitmap(m_icon, null, m_rect, m_paint);
			} else
				canvas.drawCircle(cx, getHeight() / 2, 0.8f * rad, m_paint);

			m_paint.reset();
			// -1 - c equals ~c, so the text takes the complementary RGB of the background with
			// full alpha.
			m_paint.setColor(0xFF000000 | ((-1) - getColorBackground()));
			m_paint.setTextSize(labSize);
			final int x = m_position != Position.RIGHT ? rad * 3 : m_nLargeUnit * 16 - rad * 3;
			m_paint.setTextAlign(m_position != Position.RIGHT ? Align.LEFT : Align.RIGHT);
			// breakText counts the characters that fit in 16*unit - 3*rad pixels, e.g. 480 - 90 =
			// 390, and the name is cut to that many.
			final String name = m_name.substring(0, m_paint.breakText(m_name, true, m_nLargeUnit * 16 - rad * 3, null));
			canvas.drawText(name, x, cy, m_paint);

			m_paint.setTextSize(labSize * 0.8f);
			// height*2/2 - 4 is the bottom edge less four pixels.
			if (m_timerKind != TimerKind.off) canvas.drawText(" " + getTime() + " ", x, getHeight() * 2 / 2 - 4, m_paint);
			if (m_bShowNPieces) {
				m_paint.setTextSize(labSize);
				// The count uses the complement of the player color so it stands out on the disc.
				m_paint.setColor(0xFF000000 | ((-1) - m_color));
				m_paint.setTextAlign(Align.CENTER);
				final String s = Integer.toString(m_numPieces);
				m_paint.getTextBounds(s, 0, s.length(), m_rect);
				final int yy = getHeight() / 4;
				// m_rect now holds the text bounds; half their height is added so the digits sit
				// around the quarter-height line.
				canvas.drawText(s, cx, yy + (m_rect.bottom - m_rect.top) / 2, m_paint);
			}
			// Drawn last so the dot lies on top of the disc.
			drawThinking(canvas);
		}
	}

	public void exits() {
	}

	public String getUserName() {
		return m_name;
	}

	public boolean isMyTurn() {
		return m_bMyTurn;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		drawStaticPositionToCanvas(canvas);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// EXACTLY keeps the parent's height, AT_MOST caps m_desiredHeight by it, and UNSPECIFIED
		// uses m_desiredHeight; the width is always taken from the spec.
		switch (hMode) {
			case MeasureSpec.EXACTLY:
				break;
			case MeasureSpec.AT_MOST:
				height = Math.min(m_desiredHeight, height);
				break;
			default:
				height = m_desiredHeight;
		}
		setMeasuredDimension(width, height);
		m_bToDraw = true;
		m_nLargeUnit = width / 16;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		final Bundle state = new Bundle();
		state.putString(NAME, m_name);
		state.putInt(SAVETIME, m_nTime);
		state.putBoolean(RUNTIME, m_bTimeRunning);
		state.putInt(NUMPIECES, m_numPieces);
		// Stored as an ordinal, which restoreSavedStatus indexes into values(), so the enum order
		// must stay fixed between save and restore.
		state.putByte(TIMERKIND, (byte) m_timerKind.ordinal());
		return state;
	}

	@Override
	public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds only on a real, nonzero size change.
		if (w != oldw || h != oldh)
			if (w != 0 && h != 0) {
				updateHiglightGradient();
				m_bToDraw = true;
				m_nLargeUnit = w / 16;
			}
	}

	public void prepareOffLineDraws() {
		try {
			m_wallpaper = null;
			// The resource is decoded scaled to the view size; any failure leaves m_wallpaper null
			// and the flat background color is used.
			if (getRDrawableBackground() > 0) try {
				m_wallpaper = BitmapUtils.decodeSampledBitmapFromResource(m_context.getResources(),
						getRDrawableBackground(), getWidth(), getHeight());
			} catch (final Throwable e) {
				m_wallpaper = null;
			}
			if (m_wallpaper != null) m_canvas.setBitmap(m_wallpaper);
			drawContourRect(0, 0, getWidth() - 1, getHeight() - 1, m_canvas);
		} catch (final Throwable e) {
			m_wallpaper = null;
		}
		// Cleared even after a failure, so decoding is not retried every frame, only after the
		// next size or position change.
		m_bToDraw = false;
	}

	public void restoreSavedStatus(final Bundle savedState) {
		if (savedState != null) {
			final String name = savedState.getString(NAME);
			if (name != null) m_name = name;
			m_nTime = savedState.getInt(SAVETIME);
			m_bTimeRunning = savedState.getBoolean(RUNTIME);
			m_numPieces = savedState.getInt(NUMPIECES);
			m_timerKind = TimerKind.values()[savedState.getByte(TIMERKIND)];
			// m_bTimeRunning is already set, so runTime skips its change branch and only restarts
			// the tick chain; resume then resets m_nLastTime and runs a tick.
			runTime(m_bTimeRunning);
		}
		resume();
	}

	public void resume() {
		// Resetting the reference time keeps the span while paused out of m_nTime.
		m_nLastTime = SystemClock.uptimeMillis();
		m_handler.removeCallbacksAndMessages(null);
		if (m_bTimeRunning) m_runContinuously.run();
		invalidate();
	}

	public void runTime(final boolean bRunTimer) {
		if (m_bTimeRunning != bRunTimer) {
			m_bTimeRunning = bRunTimer;
			// Starting resets the reference time so earlier time is not counted; stopping accrues
			// time up to now.
			if (m_bTimeRunning) m_nLastTime = SystemClock.uptimeMillis();
			updateTimes();
			invalidate();
		}
		m_handler.removeCallbacksAndMessages(null);
		// Pending ticks are always cleared, but the chain restarts only when running with a
		// visible clock.
		if (bRunTimer && m_timerKind != TimerKind.off) m_runContinuously.run();
	}

	public void setColor(final int color) {
		m_color = color;
		invalidate();
	}

	public void setDesiredHeight(final int height) {
		m_desiredHeight = height;
	}

	public void setIcon(final Bitmap icon) {
		m_icon = icon;
		invalidate();
	}

	public void setMyTurn(final boolean myTurn) {
		m_bMyTurn = myTurn;
	}

	public void setName(final String name) {
		if (name != null) {
			m_name = name;
			invalidate();
		}
	}

	public void setNumPieces(final int n) {
		m_numPieces = n;
		m_bShowNPieces = true;
		invalidate();
	}

	public void setPosition(final Position position) {
		if (m_position != position) {
			m_position = position;
			m_bToDraw = true;
			updateHiglightGradient();
		}
	}

	/**
	 * No redraw here; the value shows at the next invalidate.
	 */
	public void setTime(final int nTime) {
		m_nTime = nTime;
	}

	public void stop() {
		// Accrues time and cancels ticks but leaves m_bTimeRunning set, so a later resume restarts
		// ticking.
		updateTimes();
		m_handler.removeCallbacksAndMessages(null);
	}

	public void updateTimes() {
		final long now = SystemClock.uptimeMillis();
		// E.g. countDown with m_nTime 60000, m_nLastTime 1000 and now 3500 leaves 57500; with off
		// only m_nLastTime advances.
		if (m_timerKind == TimerKind.countDown)
			m_nTime -= now - m_nLastTime;
		else if (m_timerKind == TimerKind.countUp)
			m_nTime += now - m_nLastTime;

		m_nLastTime = now;
	}
}
