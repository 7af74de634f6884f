/*
 * Keeps a background engine evaluation of the current position on screen while two humans move
 * freely. computeCPUMove shows a book move when the game state has one. Otherwise it starts the
 * engine and posts a PollCPUAnalysis runnable on m_handlerPollCPUAnalysis. Each run reads the
 * engine's best move and score, redraws, reports them and posts itself again. analyse, applyMove
 * and undoMove restart or stop this cycle, while exits, setPause and undoMove drop the poller.
 */
package app.game.engine;

import android.os.Handler;

import game.prefs.BaseGameController;
import app.game.activity.BaseActivity;
import app.resources2.StringRes;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AnalysisGame extends	GameSession
{
	public class PollCPUAnalysis implements Runnable
	{
		public Lock lock = new ReentrantLock();
		public long delay;
		
		public PollCPUAnalysis (int moveCount)
		{
			delay = 128;
		}
		
		/**
		 * Removes the pending post and clears the session's poller reference under the same lock
		 * that run holds, so it does not interleave with a poll in progress.
		 */
		public void exits()
		{
    		lock.lock();
    		try
    		{
    			m_handlerPollCPUAnalysis.removeCallbacks(this);
    			m_runPollCPUAnalysis = null;
    		} finally
    		{
    			lock.unlock();
    		}
		}

		@Override
		public void run ()
		{
			lock.lock();
			
			// Drops any other pending post of this runnable, so only the repost at the end of this
			// run stays queued.
			m_handlerPollCPUAnalysis.removeCallbacks(this);
			try
			{
			try
			{
				if (false) { throw new CloneNotSupportedException(); }
				Move moveAnalyse = m_engine.getMove();
			
				// A null move means the engine has no best move yet, and the display then shows
				// "-".
				if (moveAnalyse!=null)
				{
					m_isBookMove = m_engine.bestMoveIsBookMove();
					m_analyzedScore = m_engine.getCurrentScore();
			
					if (!moveAnalyse.equals(m_analyzeMove))
					{
						// Keeps a clone rather than the engine's object, and equals against it
						// detects when the best move changes.
						m_analyzeMove = (Move)moveAnalyse.clone();
						// A change sets 64, which the doubling below turns into 128 ms. While the
						// move stays the same, the next polls run after 256, 512, 1024 and then
						// 2000 ms each.
						delay = 64;
					}
				}
				else
				{
					m_analyzeMove = null;
				}
			
				drawPosition();
			
				String strMove = ((m_analyzeMove != null) ? m_analyzeMove.toNotation(m_gameView.gameStatus()) : "-");
				// Book moves are labelled with the book-move string instead of a numeric score.
				if (m_isBookMove)
					m_gameView.gameManager().updateAnalysedScore(strMove, m_gameView.getContext().getString(StringRes.bookMove));
				else
					m_gameView.gameManager().updateAnalysedScore(strMove, m_analyzedScore);
			
			} catch (CloneNotSupportedException ex)
			{
				((BaseActivity) m_gameView.getContext()).traceException(ex, false);
			}
			
			// Poll again, backing off up to the refresh time
			delay = Math.min(delay*2, m_refreshTime);
			// The delay is in milliseconds and is capped by m_refreshTime.
			m_handlerPollCPUAnalysis.postDelayed(this, delay);
	
			} finally
			{
				lock.unlock();
			}
		}
	};
	
	/**
	 * Upper bound in milliseconds on the poll delay.
	 */
	public int					m_refreshTime;
	public Handler				m_handlerPollCPUAnalysis;
	public PollCPUAnalysis		m_runPollCPUAnalysis;
	
	public AnalysisGame(BaseGameController engine, GameState gameState)
	{
		super(GameMode.analysis, engine, gameState);
		// Created without a Looper argument, so it posts to the thread that constructs the
		// session.
		m_handlerPollCPUAnalysis = new Handler();
		m_runPollCPUAnalysis = null;
		m_refreshTime = 2000;

    	// Both sides are human, so the user moves either side while the engine only analyses.
    	m_players[0] = new Opponent (Opponent.OpponentKind.Human, (byte) 0);
    	m_players[1] = new Opponent (Opponent.OpponentKind.Human, (byte) 1);
	}

    @Override
    public boolean analyse (boolean bAnalyse)
    {
    	// Each call clears the shown move and score, even when the analysing state does not
    	// change.
    	m_analyzeMove = null;
    	m_gameView.gameManager().updateAnalysedScore(null, null);
    	
    	// Analysis starts or stops only on a real change, and the method returns the resulting
    	// state.
    	if (m_analysing!=bAnalyse) {
	    	m_analysing = bAnalyse;
			if (m_analysing)
			{
				computeCPUMove();
			} else
			{
				m_engine.setComputing(false, false);
				if (m_runPollCPUAnalysis!=null)
				{
					m_runPollCPUAnalysis.exits();
					m_runPollCPUAnalysis = null;
				}
			}
    	}

		drawPosition();

		return m_analysing;
    }
		
    @Override
    public int applyMove()
    {
    	int countMoves = super.applyMove();

    	if (m_analysing)
    	{
	    	// Resets the displayed score to 0 before analysis restarts on the new position.
	    	m_gameView.gameManager().updateAnalysedScore(null, 0);
	    	computeCPUMove();
    	}

    	return countMoves;
    }
    
    @Override
    public int undoMove()
    {
    	// Returns 0 without undoing anything when there is no view.
    	if (m_gameView==null)
    		return 0;
    	
    	// Stop polling and the engine before the position goes back, then analyse the position
    	// reached.
    	if (m_runPollCPUAnalysis!=null)
    	{
    		m_runPollCPUAnalysis.exits();
    		m_runPollCPUAnalysis = null;
    	}

    	m_engine.setComputing(false, false);

    	int undone = super.undoMove();
    	if (m_analysing)
    		computeCPUMove();
    	return undone;
    }
    
	public void computeCPUMove()
	{
		// Each analysis sets level 100, removes any queued poll and stops the engine before the
		// new position is set up.
		m_engine.setLevel(100);
		if (m_runPollCPUAnalysis!=null)
			m_handlerPollCPUAnalysis.removeCallbacks(m_runPollCPUAnalysis);
			
		m_engine.setComputing(false, false);
		drawPosition();
			
		Move mBook = null;
			
		try
		{
			// The base GameState implementation returns null here, which leads to engine analysis.
			// Any exception is traced and treated as no book move.
			mBook = m_gameView.gameStatus().getBookMove(m_lMoveList, 101);

			// When a book move is found, the engine is not started and no poller is posted, so the
			// display keeps the book move.
			if (mBook!=null)
			{
				m_analyzeMove = mBook;
				String bestBook = (m_analyzeMove!=null) ? m_analyzeMove.toNotation(m_gameView.gameStatus()) : "-";
				m_gameView.gameManager().updateAnalysedScore(bestBook, m_gameView.getContext().getString(StringRes.bookMove));
			}
		} catch (Exception ex)
		{
			traceException(ex, false);
			mBook = null;
		}
			
		if (mBook==null)
		{
			// The move list is handed to the engine before it is switched on. The first poll
			// follows 64 ms later, and the poller's own delay starts at 128 ms.
			int	moveCount = m_engine.computeMoveList(m_lMoveList);
				
			m_engine.setComputing(true, false);
			
			m_runPollCPUAnalysis = new PollCPUAnalysis (moveCount);
			m_handlerPollCPUAnalysis.postDelayed(m_runPollCPUAnalysis, 64);
	    }
	    
		drawPosition();
	}
    
    @Override
	public boolean isHumanTurn()
	{
		// Always true, because both players are human in analysis.
		return true;
	}
	
	@Override
	public void initEngine()
	{
		super.initEngine();
	}
	
	@Override
	public void exits()
	{
		try
		{
			// Failures while stopping the poller are traced through the activity rather than
			// propagated.
			if (m_runPollCPUAnalysis!=null)
			{
				m_runPollCPUAnalysis.exits();
				m_runPollCPUAnalysis = null;
			}

		} catch (Exception ex)
		{
			((BaseActivity) m_gameView.getContext()).traceException(ex, false);
		}
	}
	
	@Override
	public void applyInfoAfterMove(int win)
	{
		
	}
	
	@Override
	public abstract void passMove();

	@Override
	public void setPause(boolean bPause) {
		// Only pausing acts here. Passing false does not restart polling.
		if (bPause)
		{
			if (m_runPollCPUAnalysis!=null)
			{
				m_runPollCPUAnalysis.exits();
				m_runPollCPUAnalysis = null;
			}
		}
	}
	
}	// class AnalysisGame
