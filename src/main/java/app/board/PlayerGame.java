/*
 * Runs an analysis session as AnalysisGame does, except that passing a move does nothing.
 */
package app.board;

import app.game.engine.AnalysisGame;
import app.game.engine.GameState;
import game.prefs.BaseGameController;

public class PlayerGame extends AnalysisGame {

    public PlayerGame(BaseGameController oGameController, GameState oGameState) {
        super(oGameController, oGameState);
    }

    @Override
    public void passMove() {
        // NOP
    }
}
