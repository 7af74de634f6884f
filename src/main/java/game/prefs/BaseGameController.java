package game.prefs;

import java.util.ArrayList;

import app.game.engine.GameState;
import app.game.engine.Move;

/**
 * The engine behind a game session. It runs its search loop on its own thread (run()), and the
 * session asks it for legal moves, the game's end and the computer's move.
 */
public interface BaseGameController extends Runnable {

	/**
	 * Ordinals are the codes of checkWinDrawLose: none, side to move wins, draw, side to move
	 * loses.
	 */
	enum GameOutcome {
		None, Win, Draw, Lose
	}

	int checkWinDrawLose(boolean bCheckTerminatedGame);

	int computeMoveList(ArrayList<Move> arlMoves);

	Move getBestMoveIfPresent();

	Move getMove();

	int getLevel();

	void setLevel(int nLevel);

	void prepareEngine();

	void setComputing(boolean bComputing, boolean bSafeStop);

	void setPause(boolean bSetPause, boolean bSafeStop);

	void setStatus(GameState status, int changeKind);

	boolean bestMoveIsBookMove();

	boolean isDrawAcceptable(int scoreCenti);

	void exits();

	int getCurrentScore();
}
