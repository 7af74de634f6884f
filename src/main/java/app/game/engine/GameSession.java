/*
 * Keeps the state of one game shown on a BoardView: a stack of position snapshots taken before
 * each move, a GameTree of played and branch moves, the notation list built from that tree, the
 * two players, and the engine that lists legal moves and judges results. applyMove, applyMoveList,
 * nextMove, undoMove and backMove change these together in a fixed order. They snapshot the
 * position, move in the tree, apply the move to the view's status, tell the engine, recompute the
 * legal moves, then check for an ended game and redraw. Subclasses supply turn handling, passing
 * and pausing. setGameView must run first, because it creates the tree and most methods read the
 * view.
 */
package app.game.engine;

import android.os.Handler;
import android.util.Log;

import app.ThreadUtil;
import game.prefs.ActivityCallback;
import game.prefs.BaseGameController;
import app.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public abstract class GameSession
{
	public BoardView m_gameView = null;
	public BaseGameController m_engine = null;
	
	/**
	 * One snapshot per applied move, each holding the position before that move. undoMove and
	 * backMove pop them, and notation reads the first one as the starting position.
	 */
	public LinkedList<GameState> m_boardHistory = new LinkedList<GameState>();
	/**
	 * Legal moves of the current position, refilled by each computeMoveList call.
	 */
	public ArrayList<Move> m_lMoveList = new ArrayList<Move>();
	public Move m_oCurrentMove = null;
	public Move m_analyzeMove = null;
	public int m_analyzedScore = 0;
	public boolean m_isBookMove = false;
	public boolean m_bEndedGame = false;
	/**
	 * Set while a forced pass is being applied; applyMove clears it two seconds later through
	 * m_handler.
	 */
	public boolean m_bPassMove = false;
	public boolean m_analysing = false;
	public static final String s_dots = "...";
	public MoveList m_notationGame;
	public GameTree m_gameTree;
	public Handler m_handler = new Handler();
	
	public GameMode m_eGameMode;
	public Opponent[] m_players = new Opponent[2];
	
	public GameSession(GameMode gameMode, BaseGameController engine, GameState gameState)
	{
		m_gameView = null;
		m_engine = engine;
		m_eGameMode = gameMode;
	}
	public void startPlay() { }
	public abstract boolean isHumanTurn();
	public boolean isEndedGame() { return m_bEndedGame; }
	public void setEndedGame(boolean bValue) { m_bEndedGame = bValue; }
	public boolean isPassMove() { return m_bPassMove; }
	public abstract void passMove();
	public void applyInfoAfterMove(int win) {};
	public void acceptedDraw() {}
	public abstract void setPause(boolean bPause);
	public boolean isAnalysing() { return m_analysing; }
	public boolean analyse(boolean active) { return false; }
	public Move getCurrentMove() { return m_oCurrentMove; }
	public void setCurrentMove(Move move) { m_oCurrentMove = move; }
	public Move AnalyzeMove() { return m_analyzeMove; }
	public void traceException(Throwable e, boolean logOnly) 
	{
		// Errors go to the view's context when it is an ActivityCallback, or else a BaseActivity;
		// in any other case they are dropped.
		if ((m_gameView!=null)&&(m_gameView.getContext()!=null)&&(m_gameView.getContext() instanceof ActivityCallback))
			((ActivityCallback)m_gameView.getContext()).traceException(e, false);
		else
		if ((m_gameView!=null)&&(m_gameView.getContext()!=null)&&(m_gameView.getContext() instanceof BaseActivity))
			((BaseActivity)m_gameView.getContext()).traceException(e, false);
	}
	public MoveList buildNotationGame()
	{
		m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());
		return m_notationGame;
	}
	public Vector<Move> currentLine()
	{
		return m_gameTree.movesToCurrent();
	}
	public int applyMove()
	{
		m_gameView.gameStatus().getBookMove(m_lMoveList, m_engine.getLevel());
		if (m_bPassMove) drawPosition();
		m_engine.setComputing(false, false);
		// For an ended game nothing is recorded and 0 is returned.
		if (m_bEndedGame) return 0;
		m_gameView.drawMove(m_gameView.gameStatus());
		
		try
		{
			// The snapshot is taken before applyMoveToGameStatus, so undo restores the position
			// the move was played from.
			m_boardHistory.add((GameState)m_gameView.gameStatus().clone());
			m_gameTree.gotoChild((Move)m_oCurrentMove.clone(), true);
			
			// The half-move index is read before the notation is rebuilt and set afterwards to
			// that value plus one for the move just added.
			int midx = m_notationGame.halfMove();
			m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());
			m_notationGame.setHalfMove(midx + 1);
		}
		catch (CloneNotSupportedException e) { traceException(e, true); }
		
		m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());
		m_gameView.gameManager().setTurn( m_gameView.gameStatus().getPlayerToMove() );
		
		m_oCurrentMove.clear();
		
		// The engine learns the new position (mode 0) before computeMoveList, so the count belongs
		// to the side now to move.
		m_engine.setStatus(m_gameView.gameStatus(), 0); // DoMove
		int moveCount = m_engine.computeMoveList(m_lMoveList);
		drawPosition();
		if (checkIfGameEnded(moveCount)) return moveCount;
		
		// check if must pass the move
		if (moveCount==0)
		{
			// When the side to move has no legal move, the subclass's passMove is called, and then
			// applyMove recurses with the current move already cleared. The pass flag stays set
			// for two seconds, and a failing passMove clears it at once.
			m_bPassMove = true;
			try
			{
				passMove();
				drawPosition();
				m_handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						m_bPassMove = false;
					}
				}, 2000);
			}
			catch (Exception e)
			{
				m_bPassMove = false;
			}
			applyMove();
		}
		// This is the count for the position right after this move, so 0 also comes back after a
		// pass.
		return moveCount;
	}
	/**
	 * Replays movelist from a reset position, storing snapshots and tree nodes as applyMove does
	 * but without drawing each move; a clone failure stops the replay at that move.
	 */
	public void applyMoveList(List<Move> movelist, List<Move> tailmoves)
	{
		m_boardHistory.clear();
		m_gameTree.gotoRoot();
		m_gameView.gameStatus().reset();
		m_engine.setStatus(m_gameView.gameStatus(), 2); // Init

		int mcount = 0;
		if (movelist!=null)
		for (Move m : movelist)
		{
			mcount++;
			try
			{
				m = (Move)(m.clone());
				m_boardHistory.add((GameState)m_gameView.gameStatus().clone());
				m_gameTree.gotoChild(m, true);
				m_oCurrentMove = (Move)m.clone();
			}
			catch (CloneNotSupportedException e)
			{
				traceException(e, true);
				return;
			}
			
			m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());
			m_gameView.gameManager().setTurn( m_gameView.gameStatus().getPlayerToMove() );
			m_oCurrentMove.clear();
			m_engine.setStatus(m_gameView.gameStatus(), 0); // DoMove
		}
		
		// tailmoves are only added to the tree below the node reached. Saving and restoring
		// current leaves them unplayed, ready for nextMove.
		GameTree.Node current = m_gameTree.current();
		if (tailmoves!=null)
		for (Move m : tailmoves)
		{
			try
			{
				m = (Move)(m.clone());
				if (false) { throw new CloneNotSupportedException(); }
				m_gameTree.gotoChild(m, true);
			}
			catch (CloneNotSupportedException e)
			{
				traceException(e, true);
				return;
			}
		}
		m_gameTree.setCurrent(current);
		
		// update notation status
		m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());
		// The half-move index equals the number of replayed moves, e.g. 3 after a movelist of
		// three moves.
		m_notationGame.setHalfMove(mcount);
		
		// check move count
		int moveCount = m_engine.computeMoveList(m_lMoveList);
		checkIfGameEnded(moveCount);
		drawPosition();
	}
	public int nextMove() { return nextMove(-1); }
	/**
	 * make next move with branch selection {childSelect} for notation playback.
	 * {childSelect=-1} is ignored 
	 */
	public int nextMove(int childSelect)
	{
		if (m_gameView==null) return 0;
		int moveCount = 0;
		try 
		{ 
			if (m_gameTree.hasChild())
			{
				if (childSelect<0)
					m_oCurrentMove = (Move)m_gameTree.gotoChild().move().clone();
				else
					m_oCurrentMove = (Move)m_gameTree.gotoChild(childSelect, true).move().clone();					
				
				m_boardHistory.add((GameState)m_gameView.gameStatus().clone());
				m_gameView.applyMoveToGameStatus(m_gameView.gameStatus());
				m_notationGame.incHalfMove();
				m_oCurrentMove.clear();
				m_analyzeMove = null;
				m_engine.setStatus(m_gameView.gameStatus(), 0); // DoMove
			}
			moveCount = m_engine.computeMoveList(m_lMoveList);
			checkIfGameEnded(moveCount);
		}
		catch (CloneNotSupportedException e) { traceException(e, false); }
		
		// update notation status if in playback mode
		if (childSelect>=0)
		{
			int midx = m_notationGame.halfMove();
			m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());
			m_notationGame.setHalfMove(midx);
		}
		m_gameView.gameManager().setTurn( m_gameView.gameStatus().getPlayerToMove() );
		drawPosition();
		return moveCount;
	}
	public void gotoMove(int mindex) { gotoMove(mindex, -1); }
	/**
	 * Steps back or forward until the half-move index equals mindex, then plays one more move on
	 * branch childSelect.
	 */
	public void gotoMove(int mindex, int childSelect)
	{
		while ((m_notationGame.halfMove()>mindex)) backMove();
		while ((m_notationGame.halfMove()<mindex)) nextMove();
		if (m_notationGame.halfMove()==mindex) nextMove(childSelect);
	}
	public int undoMove()
	{
		if (m_gameView==null) return 0;
		int moveCount = 0;
		// Pops snapshots until a position with legal moves is reached, so a pass is undone
		// together with the move before it; each popped move is also removed from the tree and the
		// notation.
		while ((moveCount==0)&&(m_boardHistory.size()>0))
		{
			m_bEndedGame = false;
			GameState g = m_boardHistory.removeLast();
			if (g!=null)
			{
				m_gameTree.undoMove();
				// With player 0 to move in the restored position, the undone ply opened the last
				// notation row, so the row is dropped; otherwise only that row's ply 1 is cleared.
				if (g.getPlayerToMove()==0) m_notationGame.moves().remove(m_notationGame.moves().size() - 1);
				else m_notationGame.lastMove().setPly(1, null);
				m_notationGame.decHalfMove();
				m_gameView.setGameStatus(g);
				m_gameView.getCurrentMove().clear();
				m_engine.setStatus(m_gameView.gameStatus(), 1); // UndoMove
				moveCount = m_engine.computeMoveList(m_lMoveList);
				m_analyzeMove = null;
				drawPosition();
				ThreadUtil.trySleep(100);
			}
		}
		m_gameView.gameManager().setTurn( m_gameView.gameStatus().getPlayerToMove() );
		drawPosition();
		// Returns 1 whatever was popped, and CpuGameSession.undoMove relies on that count.
		return 1;
	}
	/**
	 * Works like undoMove, but the tree only moves to the parent, so the undone moves stay
	 * available to nextMove and no notation rows are removed; returns the legal move count.
	 */
	public int backMove()
	{
		if (m_gameView==null) return 0;
		int moveCount = 0;
		while ((moveCount==0)&&(m_boardHistory.size()>0))
		{
			m_bEndedGame = false;
			GameState g = m_boardHistory.removeLast();
			if (g!=null)
			{
				m_gameTree.gotoParent();
				m_gameView.setGameStatus(g);
				m_gameView.getCurrentMove().clear();
				m_analyzeMove = null;
				m_engine.setStatus(m_gameView.gameStatus(), 1); // UndoMove
				moveCount = m_engine.computeMoveList(m_lMoveList);
				m_notationGame.decHalfMove();
				checkIfGameEnded(moveCount);
			}
		}
		m_gameView.gameManager().setTurn( m_gameView.gameStatus().getPlayerToMove() );
		drawPosition();
		return moveCount;
	}
	public boolean checkIfGameEnded(int moveCount)
	{
		int win = m_engine.checkWinDrawLose(moveCount!=0);
		// Only the low byte of win selects the GameOutcome (win 0x0102 picks values()[2]); the
		// full value goes to applyInfoAfterMove and winnerDialog.
		BaseGameController.GameOutcome gameOutcome = BaseGameController.GameOutcome.values()[win & 0xff];
		applyInfoAfterMove(win);
		if (gameOutcome!=BaseGameController.GameOutcome.None)
		{
			// Win credits the side to move, Lose credits the other side, and Draw gives -1; only
			// these three outcomes end the game.
			byte winner = m_gameView.gameStatus().getPlayerToMove();
			m_bEndedGame = false;
			switch (gameOutcome)
			{
				// player to move wins
				case Win: winner = m_gameView.gameStatus().getPlayerToMove(); m_bEndedGame = true; break;
				// opponent of the player to move wins
				case Lose: winner = (byte)(1 - m_gameView.gameStatus().getPlayerToMove()); m_bEndedGame = true; break;
				// draw
				case Draw: winner = -1; m_bEndedGame = true; break;
				default: m_bEndedGame = false;
			}

			if (m_bEndedGame)
			{
				m_gameView.setWinner(winner);
				m_gameView.endedGame(winner);
				drawPosition();

				m_gameView.gameManager().setTurn((byte)-1);
				m_gameView.winnerDialog(winner, win);
				return true;
			}
		}
		else
		{
			m_gameView.setWinner(-1);
		}
		return false;
	}
	public boolean offerDraw()
	{
		// Two humans always agree to a draw; otherwise the engine decides for the first seat held
		// by the CPU.
		if ((m_players[0].kind==Opponent.OpponentKind.Human)&&(m_players[1].kind==Opponent.OpponentKind.Human)) return true;
		for(int i = 0; i < 2; i++)
		if (m_players[i].kind==Opponent.OpponentKind.CPU)
			return m_engine.isDrawAcceptable(i);
		return false;
	}
	public void resign()
	{
	}
	public void exits()
	{
	}
	public void drawPosition()
	{
		m_gameView.drawPosition();
	}
	public String dots() { return s_dots; }
	public GameMode getGameMode() { return m_eGameMode; }
	public boolean setFromNotation(String sourceNotation)
	{
		gameView().gameStatus().reset();
		if (sourceNotation != null)
			m_gameTree.setFromNotation((BaseActivity)m_gameView.getContext(), sourceNotation, m_gameView.gameStatus());
		
		// With the history cleared, undo cannot go back past the loaded game, while the tree keeps
		// the parsed moves for navigation.
		m_boardHistory.clear();
		buildNotationGame();
		initEngine();
		return true;
	}
	public String notation()
	{
		GameState status = null;
		try 
		{
			// The start position is the first snapshot, or a reset copy of the current status when
			// nothing has been played.
			if (m_boardHistory.size()>0) status = (GameState)m_boardHistory.get(0).clone();
			else { status = (GameState)m_gameView.gameStatus().clone(); if (status!=null) status.reset(); }
		}
		catch (CloneNotSupportedException ignore) { Log.e("Notation", "Status do not implement clone() method!"); }
		
		return m_gameTree.notation(status);
	}
	public BoardView gameView()
	{
		return m_gameView;
	}
	/**
	 * Must run before any move method, since it creates the GameTree they all use.
	 */
	public void setGameView(BoardView value)
	{
		m_gameView = value;
		m_gameTree = m_gameView.createGameTree();
	}
	public ArrayList<Move> getMoveList()
	{
		return m_lMoveList;
	}
	public Opponent player(int idx)
	{
		return player((byte)idx);
	}
	public Opponent player(byte idx)
	{
		return m_players[idx];
	}
	public void initEngine()
	{
		m_engine.setStatus(gameView().gameStatus(), 2); // Init
		m_engine.computeMoveList(m_lMoveList);
	}
}
