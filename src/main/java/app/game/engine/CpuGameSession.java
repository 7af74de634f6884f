/*
 * Runs a single-player game in which one seat is the CPU: after each applied move it either hands
 * the turn back to the human or starts a CPU move. makeComputerMove plays a forced move or a book
 * move at once. Otherwise it posts a PollingTask on m_handlerPollingCPUMove, which keeps asking
 * the engine for its move until one is ready or the time budget runs out. m_runPollingCPUMove
 * holds the pending task, and exits, setPause and undoMove cancel it before the position changes.
 */
package app.game.engine;

import android.os.Handler;
import android.os.SystemClock;

import app.ThreadUtil;
import game.prefs.BaseGameController;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CpuGameSession extends GameSession
{
	public boolean m_bDeepThinking = false;
	public Handler m_handlerPollingCPUMove;
	/**
	 * Per-move search budget in milliseconds; the constructor replaces this default using the
	 * engine level.
	 */
	public int m_nMaxTimePerMove = 5000;
	public PollingTask m_runPollingCPUMove = null;
	public CpuGameSession(BaseGameController engine, GameState gameStart, int baseMillis, boolean bHumanIsFirst) 
	{
		super(GameMode.singlePlayer, engine, gameStart);
		m_handlerPollingCPUMove = new Handler();
		m_players[0] = new Opponent(bHumanIsFirst ? Opponent.OpponentKind.Human : Opponent.OpponentKind.CPU, (byte)0);
		m_players[1] = new Opponent(bHumanIsFirst ? Opponent.OpponentKind.CPU : Opponent.OpponentKind.Human, (byte)1);
		m_bDeepThinking = false;
		// Level 100 or above turns on deep thinking, which is later passed as the first argument
		// of setComputing when the computing phase ends.
		if (engine.getLevel()>=100) m_bDeepThinking = true;
		double x = engine.getLevel() / 100.0;
		// The budget grows with the cube of level/100 and never drops below 400 ms. With
		// baseMillis 5000, level 100 gives 5000, level 50 gives 5000*0.125 = 625, and level 20
		// gives 40, which is raised to 400.
		m_nMaxTimePerMove = (int) Math.max(400.0, baseMillis * x*x*x);
	}
	@Override
	public abstract void passMove();
	@Override
	public int applyMove()
	{
		// super.applyMove calls applyMove again through this override when the next side must
		// pass, so the turn hand-off can also happen in that nested call.
		int moveCount = super.applyMove();
		// Zero comes back for an ended game, or after a pass that the nested call has already
		// handed off, so nothing more is started here.
		if (moveCount==0) return moveCount;
		if (m_players[m_gameView.gameStatus().getPlayerToMove()].kind == Opponent.OpponentKind.Human)
		{
			m_engine.setComputing(m_bDeepThinking, true);
		}
		else
		{
			makeComputerMove(-1);
		}
		return moveCount;
	}
	@Override
	public void exits()
	{
		try
		{
			if ((m_runPollingCPUMove!=null))
			{
				m_runPollingCPUMove.exits();
				m_runPollingCPUMove = null;
			}
		}
		catch (Exception e) { traceException(e, false); }
	}
	@Override
	public boolean isHumanTurn()
	{ 
		return (player(m_gameView.gameStatus().getPlayerToMove()).kind==Opponent.OpponentKind.Human);
	}
	@Override
	public void setPause(boolean bPause)
	{
		if (bPause)
		{
			if (m_runPollingCPUMove!=null)
			{
				m_runPollingCPUMove.exits();
				m_runPollingCPUMove = null;
			}
		}
		else
		if ((m_gameView!=null)&&(m_players[m_gameView.gameStatus().getPlayerToMove()].kind == Opponent.OpponentKind.CPU))
		{
			makeComputerMove(-1);
		}
	}
	@Override
	public void startPlay()
	{
		if (player(gameView().gameStatus().getPlayerToMove()).kind == Opponent.OpponentKind.CPU)
		{
			makeComputerMove(-1);
		}
	}
	@Override
	public int undoMove()
	{
		if (m_gameView==null) return 0;
		if (m_runPollingCPUMove!=null)
		{
			m_runPollingCPUMove.exits();
			m_runPollingCPUMove = null;
		}
		m_engine.setComputing(false, false);
		// with a human to move, the CPU reply is taken back as well
		int minUndo = (m_players[m_gameView.gameStatus().getPlayerToMove()].kind == Opponent.OpponentKind.Human) ? 2 : 1;
		int undone = super.undoMove();
		// GameSession.undoMove returns 1 per call. With a human to move, the first call gives 1 <
		// 2, so a second call takes back the CPU reply too; with the CPU to move, one call is
		// enough.
		if (undone < minUndo) undone += super.undoMove();
		// Whoever is to move after the undo gets the turn; if it is the CPU, it starts thinking
		// again at once.
		if (m_players[m_gameView.gameStatus().getPlayerToMove()].kind == Opponent.OpponentKind.Human)
		{
			m_engine.setComputing(m_bDeepThinking, true);
		}
		else
		{
			makeComputerMove(-1);
		}
		return undone;
	}
	@Override
	public void applyInfoAfterMove(int win) {}

	/**
	* makeComputerMove:<br>
	* 1. Compute moves list and check if available moves 
	* 2. Check for 'opening' moves 
	* 3. Compute best move with polling task
	*/
	public void makeComputerMove(int explimit)
	{
		int moveCount = m_engine.computeMoveList(m_lMoveList);
		long expiresMillis = m_nMaxTimePerMove;
		// A positive explimit replaces the level-based budget for this move only.
		if (explimit>0) expiresMillis = explimit;

		try
		{
			if (false) { throw new CloneNotSupportedException(); }
			// No search is run here. With one legal move, m_engine.getMove() is played after a 400
			// ms pause; with none, the cleared current move is applied.
			if (moveCount<=1)
			{
				if (moveCount==1)
				{
					ThreadUtil.trySleep(400);
					m_gameView.setCurrentMove((Move) m_engine.getMove().clone());
					m_bPassMove = false;
				}
				else
				{
					m_gameView.getCurrentMove().clear();
				}
				applyMove();
				return;
			}
		}
		catch (CloneNotSupportedException e) { traceException(e, false); }
		m_engine.setComputing(true, false);
		
		Move move = null;
		try
		{
			// When getBookMove returns a move for this list and level, it is played after 100 ms
			// without searching; an exception there falls through to the search.
			move = m_gameView.gameStatus().getBookMove(m_lMoveList, m_engine.getLevel());
		}
		catch (Exception e) { traceException(e, false); }
		
		if ((move!=null))
		{
			try
			{
				m_engine.setComputing(m_bDeepThinking, true);
				ThreadUtil.trySleep(100);
				m_gameView.setCurrentMove((Move)move.clone());
				m_bPassMove = false;
				applyMove();
				return;
			}
			catch (Exception e) { traceException(e, false); }
		}
		m_engine.setComputing(true, false);
		
		// Drops any earlier task's pending callback so that only the new task polls.
		if (m_runPollingCPUMove!=null) m_handlerPollingCPUMove.removeCallbacks(m_runPollingCPUMove);
		m_runPollingCPUMove = new PollingTask(expiresMillis, moveCount);
		// The first poll comes after the budget or one second, whichever is shorter.
		m_handlerPollingCPUMove.postDelayed(m_runPollingCPUMove, Math.min(expiresMillis, 1000));
	}

	public class PollingTask implements Runnable 
	{
		/**
		 * Uptime at which the task stops waiting and takes m_engine.getMove(), whatever the search
		 * has reached.
		 */
		public long deadline;
		public final ReentrantLock lock = new ReentrantLock();
		public boolean exited = false;
		public Lock exitLock = new ReentrantLock();
		public long backoffMillis = 256;
		public int moveCount;
		public PollingTask(long expires, int moves) { moveCount = moves; deadline = SystemClock.uptimeMillis() + expires; }

		/**
		 * Runs under exitLock, so it cannot interleave with run; once exited is set, a run that
		 * was already posted returns without rescheduling.
		 */
		public void exits()
		{
			exitLock.lock();
			try
			{
				exited = true;
				m_handlerPollingCPUMove.removeCallbacks(this);
				m_runPollingCPUMove = null;
			}
			finally
			{
				exitLock.unlock();
			}
		}
		
		/**
		 * Returns false and does nothing only when time is left and no best move is present yet.
		 * Otherwise it applies m, or a cleared move when m is null, and returns true.
		 */
		public final boolean tryApplyMove(Move m, boolean timesup)
		{
			lock.lock();
			if ((!timesup)&&(m==null))
			{
				lock.unlock();
				return false;
			}
			try
			{
				m_engine.setComputing(m_bDeepThinking, true);
				try
				{
					if (false) { throw new CloneNotSupportedException(); }
					if (m!=null) m_gameView.setCurrentMove((Move)m.clone());
					else m_gameView.getCurrentMove().clear();
				}
				catch (CloneNotSupportedException e) { traceException(e, false); }
				m_bPassMove = false;
				applyMove();
				return true;
			}
			finally
			{
				lock.unlock();
			}
		}
		@Override
		public void run() 
		{
			exitLock.lock();
			try
			{
				if (exited) return; // don't reschedule
				long now = SystemClock.uptimeMillis();
				boolean move_applied = false;
				try
				{
					if (false) { throw new CloneNotSupportedException(); }
					// A task created with at most one move counts as timed out on its first run.
					boolean timesup = (now >= deadline)||(moveCount<=1);
					Move bestMove = (timesup)?m_engine.getMove():m_engine.getBestMoveIfPresent();
					move_applied = tryApplyMove(bestMove, timesup);
				}
				catch (CloneNotSupportedException e) { traceException(e, false); }
				m_handlerPollingCPUMove.removeCallbacks(this);
				if (move_applied)
				{
					// We found a move. We're done, unless applying it (a pass) started a new task.
					if (m_runPollingCPUMove == this) m_runPollingCPUMove = null;
					return;
				}

				// Exponential back-off, capped by the time left until the deadline
				long pollMillis = Math.max(deadline - now, 0);
				// The back-off doubles before use, so retries come 512, 1024 and 2048 ms apart,
				// each cut to the time left. With a 5000 ms budget, polls come at 1000, 1512, 2536
				// and 4584 ms after creation, then 416 ms later at the deadline, where getMove is
				// taken.
				backoffMillis *= 2;
				pollMillis = Math.min(backoffMillis, pollMillis);

				// Try again later
				m_handlerPollingCPUMove.postDelayed(this, pollMillis);
			}
			finally
			{
				exitLock.unlock();
			}
		}
	}
}
