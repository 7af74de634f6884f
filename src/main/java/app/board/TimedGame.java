/*
 * Runs a network session over the given connection as NetworkGame does, except that requests to
 * pause or to pass a move are ignored.
 */
package app.board;

import app.bluetooth.ConnectionManager;
import app.game.engine.GameState;
import app.game.engine.NetworkGame;
import game.prefs.BaseGameController;

public class TimedGame extends NetworkGame {

    public TimedGame(BaseGameController oGameController, GameState oGameState, boolean bLocalPlayer, ConnectionManager oConn) {
        super(oGameController, oGameState, bLocalPlayer, oConn);
    }

    @Override
    public void setPause(boolean bPause) {
        // Pausing is ignored
    }

    @Override
    public void passMove() {
        // NOP
    }
}
