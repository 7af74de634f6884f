/*
 * Runs a two-player session exactly as TwoPlayerGameSession does, except that passing a move does
 * nothing.
 */
package app.board;

import app.game.engine.GameState;
import app.game.engine.TwoPlayerGameSession;
import game.prefs.BaseGameController;

public class NormalGame extends TwoPlayerGameSession {

    public NormalGame(BaseGameController oGameController, GameState oGameState ) {
        super(oGameController, oGameState);
    }

    @Override
    public void passMove() {
        // NOP
    }
}
