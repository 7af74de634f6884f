/*
 * Base for a game position that records which player moves next, clones itself, and parses,
 * applies and resets moves.
 */
package app.game.engine;

import java.util.ArrayList;

public abstract class GameState implements Cloneable
{
	public byte			m_nPlayerToMove = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone already copies all fields shallowly, including m_nPlayerToMove.
		GameState o = (GameState)super.clone();
		o.m_nPlayerToMove = this.m_nPlayerToMove;
		
		return o;
	}

	public abstract Move createMove(String str);
	public abstract Move createMoveFromNotation(String notation);
	public abstract void applyMove(Move move);
	public byte getPlayerToMove() { return m_nPlayerToMove; }
	public void setPlayerToMove(byte val) {m_nPlayerToMove = val;}
	
	public abstract boolean reset();
	
	public Move getBookMove(ArrayList<Move> moveList, int minOpeningMoves)
	{
		return null;
	}
}
