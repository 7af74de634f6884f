/*
 * Two-player session with both seats human, so every turn is a human turn and the pause, exit and
 * post-move hooks do nothing; passing is left to subclasses.
 */
package app.game.engine;

import game.prefs.BaseGameController;

public abstract class TwoPlayerGameSession extends GameSession
{
	public TwoPlayerGameSession(BaseGameController engine, GameState gameStart)
	{
		super(GameMode.twoPlayers, engine, gameStart);
		for(int i = 0; i < 2; i++)
		{
			m_players[i] = new Opponent(Opponent.OpponentKind.Human, (byte)i);
		}
	}
	@Override
	public abstract void passMove();
	@Override
	public boolean isHumanTurn() { return true; }
	@Override
	public void applyInfoAfterMove(int win) {}
	@Override
	public void exits() {}
	@Override
	public void setPause(boolean bPause) {}
	@Override
	public int undoMove()
	{
		return super.undoMove();
	}	
}
