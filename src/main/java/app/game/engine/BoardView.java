/*
 * Base class for a game board drawn on a SurfaceView. Subclasses supply the layout, the offline
 * pre-rendering and the drawing of a GameState, while this class handles measuring, the surface
 * callbacks, redraws, preferences, sounds and the end-game, draw and resign dialogs. A redraw runs
 * drawPosition, then prepareOfflineDraws once whenever m_bToDraw is set, then lockCanvas,
 * copyGUIPosition2Canvas and drawPositionToCanvas. Sizes from onMeasure or surfaceChanged go
 * through setBoardSizeFromViewSize before drawing. Move handling is forwarded to the GameSession,
 * which the constructor links back to this view; state is saved to a Bundle and restored by
 * initAfterConstructor before the engine starts.
 */
package app.game.engine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.game.GameManager;
import game.prefs.Preferences;
import app.game.activity.GameActivity;
import app.resources2.StringRes;
import app.sound.SoundManager;

abstract public class BoardView extends SurfaceView implements
		View.OnTouchListener, SurfaceHolder.Callback {
	/**
	 * Bundle keys shared by onSaveInstanceState and restoreState; changing a value stops older
	 * saved bundles from restoring.
	 */
	public final String ANALYSING = "analysing";
	public final String MOVES_TREE = "movesTree";
	public final String MOVES_LINE = "movesLine";

	/**
	 * References to open dialogs, so a repeated request does not stack a second copy while one is
	 * showing.
	 */
	public Dialog m_endGameDialog = null;
	public Dialog m_dialogPropDraw = null;
	public AlertDialog m_dialogResign = null;

	public final long start = SystemClock.uptimeMillis();
	public int m_nViewWidth;
	public int m_nViewHeight;
	/**
	 * While true, the next drawPosition or copyGUIPosition2Canvas calls prepareOfflineDraws and
	 * then clears it; size changes, side swaps and forced refreshes set it again.
	 */
	public boolean m_bToDraw = true; // prepare the offline draws at first
										// draw
	public SurfaceHolder m_oSurfaceHolder;
	public SoundManager m_SoundManager = null;

	public boolean m_bSwapSides = false;

	public abstract GameTree createGameTree();

	public Rect m_BoardRect = new Rect();
	public Rect m_ExtBoardRect = new Rect();
	public Rect m_BarRect = new Rect();

	public GameSession m_gameController = null;

	/**
	 * Stays -1 until a result is recorded; winnerDialogGeneral reads a negative winner as a draw.
	 */
	public int m_lastWinner = -1;
	public GameState m_gameStatus = null;
	public GameManager m_gameManager = null;
	/**
	 * 0 means no preferred height, so onMeasure falls back to the spec size.
	 */
	public int m_desiredHeight = 0;

	public abstract void setBoardSizeFromViewSize();

	public abstract void prepareOfflineDraws();

	@Override
	public abstract boolean onTouch(View v, MotionEvent event);

	public abstract void drawMove(GameState gameStatus);

	public abstract void drawPositionToCanvas(Canvas c, GameState gameStatus);

	public abstract void winnerDialog(int iWinner, int iReason);

	/**
	 * Registers the view as its own surface callback and touch listener and resets the manager's
	 * turn to 0. Restoring state and starting the engine happen later in initAfterConstructor, not
	 * here.
	 */
	@SuppressLint("NewApi")
	public BoardView(Context context, GameManager gameManager,
			GameSession gameController, GameState gameStatus) {
		super(context);
		m_gameManager = gameManager;
		m_gameStatus = gameStatus;
		m_gameController = gameController;

		// Create the reference to our SurfaceHolder
		m_oSurfaceHolder = getHolder();

		// register our interest in hearing about changes to our surface
		m_oSurfaceHolder.addCallback(this);

		// register our interest in touch events
		setOnTouchListener(this);

		// Both links are null-checked here, so the view can be built without a manager or a
		// session.
		if (m_gameManager != null)
			m_gameManager.setTurn((byte) 0);
		if (m_gameController != null)
			m_gameController.setGameView(this);
	}

	public abstract Preferences getPrefs();

	/**
	 * @return the m_gameManager
	 */
	public GameManager gameManager() {
		return m_gameManager;
	}

	/**
	 * @return the m_gameStatus
	 */
	public GameState gameStatus() {
		return m_gameStatus;
	}

	/**
	 * @return the move list of the game controller
	 */
	public ArrayList<Move> getMoveList() {
		return m_gameController.getMoveList();
	}

    @Override
    public void onDraw(Canvas canvas) {
        drawPositionToCanvas(canvas, m_gameStatus);
    }

	/*
	 * @see android.view.SurfaceView#onMeasure(int, int)
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always taken from the spec; height depends on the mode. Example: AT_MOST 800
        // with desired 600 gives 600, and with desired 0 gives 800; EXACTLY always gives the spec
        // size. The board layout is then recomputed before the measured size is reported.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        m_nViewWidth = specWidth;
        switch(heightMode) {
            // Covers AT_MOST and any other mode that is neither EXACTLY nor UNSPECIFIED, capping
            // the desired height at the spec size.
            default:    // MeasureSpec.AT_MOST:
                if (desiredHeight() <= 0)
                    m_nViewHeight = specHeight;
                else
                    m_nViewHeight = Math.min(desiredHeight(), specHeight);
                break;
            case MeasureSpec.EXACTLY:
                m_nViewHeight = specHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                if (desiredHeight() <= 0)
                    m_nViewHeight = specHeight;
                else
                    m_nViewHeight = desiredHeight();
                break;
        }
        setBoardSizeFromViewSize();
        setMeasuredDimension(m_nViewWidth, m_nViewHeight);
    }
	
	/**
	* @param desiredHeight the desiredHeight to set
	*/
	public void setDesiredHeight(int desiredHeight) {
		// Negative values are stored as 0, which onMeasure reads as no preference.
		this.m_desiredHeight = desiredHeight > 0 ? desiredHeight : 0;
	}
	
	// return the desired view size for control in layouts
    public int desiredHeight() {
		return m_desiredHeight;
	}

    /*
        * (non-Javadoc)
        *
        * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int,
        * int, int)
        */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The real surface size replaces the measured values. m_bToDraw is set so that
        // prepareOfflineDraws runs again for the new size before the redraw.
        m_nViewWidth = width;
        m_nViewHeight = height;
        setBoardSizeFromViewSize();
        m_bToDraw = true;
        drawPosition();
    }

    public int getViewWidth() {
		return m_nViewWidth;
	}

    public int getViewHeight() {
		return m_nViewHeight;
	}

    /*
         * (non-Javadoc)
         *
         * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
         */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // drawPosition draws nothing until both view sizes are positive, so an early call here is
        // harmless.
        drawPosition();
    }

    /**
     * @param bPause
     */
    public void setPause(boolean bPause) {
        // implement in extended classes if timer should be stopped when the
        // game is paused
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** helper to recycle a bitmap if it is available */
	public void tryRecycle(Bitmap bmp) {
		// A null bitmap is ignored. Failures are traced only when the context is a GameActivity;
		// otherwise they are dropped.
		if (bmp != null) {
			try {
				bmp.recycle();
			} catch (Throwable e) {
				if (getContext() instanceof GameActivity)
					((GameActivity) getContext()).traceException(e,
							false);
			}
		}
	}
	
	/** return a copy of the bitmap scaled to the given height and width */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		// Each axis is scaled separately. Example: a 100x50 bitmap with newHeight 200 and newWidth
		// 300 gives scaleWidth 3.0 and scaleHeight 4.0. Note that height comes before width in the
		// parameters.
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	/**
	 * Synchronized so two callers cannot interleave lockCanvas and unlockCanvasAndPost on the same
	 * holder. If prepareOfflineDraws throws, nothing is drawn and m_bToDraw stays true, so the
	 * next call retries.
	 */
	public synchronized void drawPosition() {
		if (m_nViewHeight <= 0 || m_nViewWidth <= 0)
			return;
		Canvas g = null;
		try {
			try {
				if (m_bToDraw) {
					prepareOfflineDraws();
					m_bToDraw = false;
				}
			} catch (Exception e) {
				if (getContext() instanceof GameActivity)
					((GameActivity) getContext()).traceException(e,
							false);
				return;
			}
			// lockCanvas can return null when the surface is not available; only a canvas that was
			// actually locked is posted in the finally block.
			g = m_oSurfaceHolder.lockCanvas();
			if (g != null) {
				copyGUIPosition2Canvas(g, null);
			}
		} finally {
			if (g != null) {
				// Draw the new image
				m_oSurfaceHolder.unlockCanvasAndPost(g);
			}
		}
	}

	/** copy the position from the GUI as prepared to the canvas for printing ...
	 * @param c Canvas
	 * @param state GameState
	 */
	public void copyGUIPosition2Canvas(Canvas c, GameState state) {
		// The prepare step is repeated here so callers drawing onto their own canvas also get
		// prepared resources. When called from drawPosition, the flag is already cleared.
		try {
			if (m_bToDraw) {
				prepareOfflineDraws();
				m_bToDraw = false;
			}
		} catch (Exception e) {
			if (getContext() instanceof GameActivity)
				((GameActivity) getContext()).traceException(e,
						false);
			return;
		}
		// A null state draws the view's current m_gameStatus.
		drawPositionToCanvas(c, state == null ? m_gameStatus : state);
	}

	public void setDrawType(int newDrawZoomLevel, int newStringGrid) {
		// set the dimensions in all cases for the correct rendering
		m_bToDraw = true;
		drawPosition();
	}

	public void refreshView(boolean bForce) {
		if (bForce)
			m_bToDraw = true;
		drawPosition();
	}

	public void swapSides() {
		// Flipping orientation invalidates the prepared drawings, so the flag is set before the
		// redraw.
		m_bSwapSides = !m_bSwapSides;
		m_bToDraw = true;
		drawPosition();
	}

	/** vibrate out if needed ... */
	public void vibrate(long lengthMilliseconds) {
		// Vibrates only when the preferences enable it; failures are traced through the
		// GameActivity context.
		if (isVibration())
			try {
				((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE))
						.vibrate(lengthMilliseconds);
			} catch (Exception e) {
				((GameActivity) getContext()).traceException(e,
						false);
			}
	}

	/**
	 * true if designated to show the availableMoves on touch
	 */
	public boolean isShowAvailableMoves() {
		return getPrefs().isShowAvailableMoves();
	}

	/**
	 * true if designated to show the touched element
	 */
	public boolean isShowTouched() {
		return getPrefs().isShowTouched();
	}
	
	/**
	 * true if designated to show the last move
	 */
	public boolean isShowLastMove() {
		return getPrefs().isShowLastMove();
	}

	/**
	 * @return the m_bSwapSides
	 */
	public boolean isSwapSides() {
		return m_bSwapSides;
	}

	/**
	 * true if vibration is enabled in the preferences
	 */
	public boolean isVibration() {
		return getPrefs().isVibration();
	}
	
	public boolean isSoundFX() {
		return getPrefs().isSoundFX();
	}


	/**
	 * notify the view that the game ended with the given winner
	 * 
	 * @param lastWinner
	 * 
	 */
	public void endedGame(int lastWinner) {
		m_lastWinner = lastWinner;
	}

	/**
	 * @return if we are waiting now for a move of the user
	 */
	public boolean isWaitingForMove() {
		// True only when it is a human's turn and the session's game has not ended.
		return m_gameController.isHumanTurn() && !m_gameController.isEndedGame();
	}

	/** for the GUI behavior as specific for the game variant
	 * @param state
	 */
	public void applyMoveToGameStatus(GameState state) {
		state.applyMove(getCurrentMove());
	}

	/**
	 * Order matters: the saved bundle (a null one is ignored) is applied before initEngine, so the
	 * engine starts from the restored position, and only then is the board drawn.
	 */
	public void initAfterConstructor(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
		m_gameController.initEngine();
		drawPosition();
	}

	/** identifies the sound effects */
	public interface SoundEffect {
		int getResID();

		int ordinal();
	}

	public int playSound(SoundEffect sound) {
		return playSound(sound, 1.0f);
	}
	
	public int playSound(SoundEffect sound, float rate) {
		// Returns 0 when sound effects are off or playback throws; otherwise it returns the
		// SoundManager's result.
		int ret = 0;
		if (isSoundFX()) {
			try {
				ret = m_SoundManager.playSound(sound.ordinal(), rate);
			} catch (Exception e) {
				((GameActivity) getContext()).traceException(e,
						false);
			}
		}
		return ret;
	}

	public boolean analyse(boolean toDo) {
		// Only AnalysisGame sessions can analyse; any other session returns false.
		if (m_gameController instanceof AnalysisGame)
			return ((AnalysisGame)m_gameController).analyse(toDo);
		else
			return false;
	}

	public Move getCurrentMove() {
		return m_gameController.getCurrentMove();
	}

	/**
	 * The manager is sized to the array length and each effect is registered under its ordinal. A
	 * sound that fails to load is traced and skipped, and the rest are still added.
	 */
	public void initSoundManager(Context context, SoundEffect [] sounds) {
		m_SoundManager = new SoundManager();
		if (m_SoundManager != null) {
			m_SoundManager.initSounds(context, sounds.length);
			for (SoundEffect sound : sounds) {
				try {
					m_SoundManager.addSound(sound.ordinal(), sound.getResID());
				} catch (Exception e) {
					((GameActivity) getContext()).traceException(e,
							false);
				}
			}
		}
	}

	public void startPlay() {
		m_gameController.startPlay();
	}

	public boolean isHumanTurn() {
		return m_gameController.isHumanTurn();
	}

	public void userOfferDraw(int themeResId) {
		boolean res = false;
		// singlePlayer and any unlisted mode ask the session; twoPlayers accepts at once. online
		// and bluetooth return when offerDraw is true and show the refusal otherwise. analysis
		// always ends as refused.
		switch (m_gameController.getGameMode()) {
		default:
		case singlePlayer:
			res = m_gameController.offerDraw(); 
			break;
		case twoPlayers: 
			res = true;
			break;
		case online:
		case bluetooth:
			if (m_gameController.offerDraw())
				return;
			break;
		case analysis:
			break;
		}
		if (res)
			finishGameWithDraw();
		else drawRefused();
	}

	public void drawRefused() {
		Toast toast = Toast.makeText(getContext(), StringRes.refusedDraw, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void proposeDraw(int themeResId) {
		// A new dialog is built unless one exists and is showing. It is not cancelable, so only
		// its two buttons close it, and both clear the reference. A themeResId of 0 keeps the
		// view's own context theme.
		if (m_dialogPropDraw == null || !m_dialogPropDraw.isShowing()) {
			DialogInterface.OnClickListener propDrawDialogListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						finishGameWithDraw();
					}
					//else - continue game
					try {
						m_dialogPropDraw = null;
						dialog.cancel();
					} catch (Exception e) {
					}
				}
			};
			Context ctx = themeResId != 0 ? new ContextThemeWrapper(this.getContext(), themeResId) : this.getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
					.setTitle(StringRes.draw)
					.setMessage(StringRes.proposedDraw)
					.setCancelable(false) // modal
					.setPositiveButton(StringRes.acceptDraw,
							propDrawDialogListener)
					.setNegativeButton(StringRes.refuseDraw,
							propDrawDialogListener);
			m_dialogPropDraw = builder.create();
		}
		m_dialogPropDraw.show();
	}

	/** change the current position of the game by the notation given */
	public boolean setFromNotation(String notation) {
		// The board is redrawn only when the session accepts the notation.
		if (m_gameController.setFromNotation(notation)) {
			drawPosition();
			return true;
		} else return false;
	}

	// -------------------------------------------------------
	public void cancelEndGameDialog() {
		// need cancel the end game dialog if exists
		if (m_endGameDialog != null) {
			try {
				// Errors are ignored and the reference is cleared, so the next winnerDialogGeneral
				// builds a fresh dialog.
				m_endGameDialog.cancel();
			} catch (Exception e) {
			}
			m_endGameDialog = null;
		}
	}

	public void winnerDialogGeneral(int iWinner, String winnerTitle) {
		final int namePosition = iWinner;
		// The winner is recorded and the board redrawn first, even when a dialog is already
		// showing and the method returns early.
		m_lastWinner = iWinner;
		try {
			drawPosition();
		} catch (Exception e) {
		}
		if (m_endGameDialog != null && m_endGameDialog.isShowing()) {
			return;
		}
		try {
			m_gameManager.setEndedGame();
			String title = winnerTitle;
			String msg = null;
			// A negative winner is a draw. Otherwise the title is generic in analysis mode, or a
			// win or loss title depending on whether the winning seat is Human. Example: winner 1
			// with no format string gives "The Winner: " plus player name 1 and a newline.
			if (iWinner < 0) {
				title = m_gameManager.getEndGameDrawTitle();
				msg = m_gameManager.getStringDraw() + "\n";
			} else {
				if (m_gameController.getGameMode() == GameMode.analysis)
					title = m_gameManager.getEndGameGenericTitle();
				else
						title = m_gameController.player((byte)iWinner).kind == Opponent.OpponentKind.Human?
							   m_gameManager.getEndGamePlayerWinTitle(): m_gameManager.getEndGamePlayerLoseTitle();
				msg = m_gameManager.getPlayersNames()[namePosition];
				String format = m_gameManager
						.getPlayerWinIn2PlayerModeString();
				if (format != null)
					msg = String.format(format, msg);
				else
					msg = "The Winner: " + msg;
				msg += '\n';
			}
			// The caller's title is added to the message as an extra line; the dialog title comes
			// from the manager.
			if (winnerTitle != null && winnerTitle.length() > 0)
				msg += "\n" + winnerTitle;
			DialogInterface.OnClickListener endGameDialogListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Positive restarts through restartGame, neutral only closes the dialog, and
					// negative closes it and quits through the manager.
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Restart the game with same specifications
						restartGame(m_gameManager, dialog);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						dialog.cancel();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// End the game
						dialog.cancel();
						BoardView.this.m_gameManager.quitGame(null, false);
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// Non-analysis modes get Exit. singlePlayer and twoPlayers also get Restart and a way
			// back to the game, online and bluetooth get Exit alone, and analysis gets only the
			// way back. Any exception is swallowed, so the dialog may not appear.
			if (m_gameController.getGameMode() != GameMode.analysis) {
					builder.setNegativeButton(StringRes.exit,
						endGameDialogListener);
					if (m_gameController.getGameMode() == GameMode.singlePlayer || m_gameController.getGameMode() == GameMode.twoPlayers)
						builder.setPositiveButton(StringRes.restart,
								endGameDialogListener).setNeutralButton(
							StringRes.goBackToGame, endGameDialogListener);
			} else
				builder.setNeutralButton(StringRes.goBackToGame,
						endGameDialogListener);
			if (title != null)
				builder.setTitle(title);
			if (msg != null)
				builder.setMessage(msg);
			m_endGameDialog = builder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The dialog is cancelled before the manager starts the new game.
	 */
	public void restartGame(GameManager gameManager, DialogInterface dialog) {
		if (dialog != null)
			dialog.cancel();
		gameManager.startNewGame(null);
	}

	public MoveList notationGame() {
		// The session's notation is built once on demand and then reused from its field.
		if (m_gameController.m_notationGame == null)
			m_gameController.buildNotationGame();
		return m_gameController.m_notationGame;
	}

	public void setWinner(int winner)
	{
		m_lastWinner = winner;
	}

	public int getWinner() {
		return m_lastWinner;
	}

	public void exits() {
		m_gameController.exits();
		System.gc(); 
	}

	@Override
	public Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		Bundle state = new Bundle();
		//save the analyser and game status:
		state.putString(MOVES_TREE, m_gameController.notation());
		java.util.ArrayList<String> moves = new ArrayList<String>();
		for (Move move : m_gameController.currentLine())
			moves.add(move.toString());
		state.putStringArrayList(MOVES_LINE, moves);
		state.putBoolean(ANALYSING, m_gameController.isAnalysing());

		// end
		return state;
	}

	/**
	 * Order matters: the tree is rebuilt from notation first, then the saved line is replayed on
	 * it, then analysis is switched. A missing ANALYSING key reads as false.
	 */
	public void restoreState(Bundle gameState) {
		if (gameState == null) //this can happen!
			return;
		String movesTree = gameState.getString(MOVES_TREE);
		m_gameController.setFromNotation(movesTree);
		ArrayList<Move> moves = recoverMoves(gameState, MOVES_LINE);
		m_gameController.applyMoveList(moves, null);
		Boolean analyse = gameState.getBoolean(ANALYSING);
		m_gameController.analyse(analyse);
	}

	/**
	 * savedState must be a Bundle. Each string is parsed by m_gameStatus.createMove, and an empty
	 * or missing list gives null instead of an empty list.
	 */
	public ArrayList<Move> recoverMoves(Parcelable savedState, String idBundle) {
		ArrayList<Move> vMove = new ArrayList<Move>();
		Bundle gameState = (Bundle)savedState;
		ArrayList<String> movesArray = gameState.getStringArrayList(idBundle);
		if (movesArray != null && movesArray.size() > 0) {
            for (String strMove : movesArray)
                vMove.add(m_gameStatus.createMove(strMove));
		}
        return vMove.isEmpty() ? null : vMove;
	}

	public void userResign() {
		userResign(false);
	}

	public void nextMove() {
		m_gameController.nextMove();
	}

	public void backMove() {
		m_gameController.backMove();
	}

	public void undoMove() {
		m_gameController.undoMove();
	}

	public void gotoMove(int move, int variation) {
		m_gameController.gotoMove(move, variation);
	}

	public void gotoMove(int move) {
		m_gameController.gotoMove(move);
	}

	public void userResign(boolean noConfirmation) {
		// Does nothing while a resign dialog is already showing. With noConfirmation, winnerDialog
		// is called directly, without the dialog.
		if (m_dialogResign == null || !m_dialogResign.isShowing()) {
			DialogInterface.OnClickListener resign = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						m_dialogResign = null;
						dialog.cancel();
					} catch (Exception e) {
					}
					// On confirm, the session is ended and the board redrawn. Outside twoPlayers,
					// the winner is seat 1 when seat 0 is Human, else seat 0, and the session then
					// resigns. In twoPlayers, the winner is the side not to move, for example 1
					// when player 0 is to move.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						m_gameController.setEndedGame(true);
						drawPosition();
						if (m_gameController.getGameMode() != GameMode.twoPlayers) {
							winnerDialog(m_gameController.player((byte) 0).kind == Opponent.OpponentKind.Human ? 1 : 0, 0);
							m_gameController.resign();
						} else
							winnerDialog(1 - gameStatus().getPlayerToMove(), 0);
					}
				}
			};

			if (noConfirmation)
				winnerDialog(m_gameController.player((byte) 0).kind == Opponent.OpponentKind.Human? 0: 1, 0);
			else {
				m_dialogResign = new AlertDialog.Builder(getContext())
						.setTitle(StringRes.resign)
						.setMessage(StringRes.resignConfirmation)
						.setPositiveButton(StringRes.resign, resign)
						.setNegativeButton(StringRes.no, resign).create();
				m_dialogResign.show();
			}
		}
	}

	public void finishGameWithDraw() {
		// The session is marked ended before the redraw and the dialog.
		m_gameController.setEndedGame(true);
		drawPosition();
		winnerDialog(-1, 0); // -1 marks a draw
	}

	public void setGameStatus(GameState gameStatus) {
		m_gameStatus = gameStatus;
	}

	public String notation() {
		// Returns an empty string when no session is attached.
		return m_gameController != null ?  m_gameController.notation() : "";
	}

	public void setCurrentMove(Move move) {
		m_gameController.setCurrentMove(move);
	}

}
