/*
 * Connects the CPU game session base to this game by passing the controller, game state, search
 * time limit in milliseconds and first-player flag straight through, and overrides passMove to do
 * nothing.
 */
package app.board;

import app.game.engine.CpuGameSession;
import app.game.engine.GameState;
import game.prefs.BaseGameController;

public class MorrisGameSession extends CpuGameSession {

    public MorrisGameSession(BaseGameController gameController,
                             GameState gameState,
                             int maxSearchTimeInMilliSeconds,
                             boolean bHumanIsFirst) {
        super(gameController, gameState, maxSearchTimeInMilliSeconds, bHumanIsFirst);
    }

    @Override
    public void passMove() {
    }
}
