package app.board;

import app.game.activity.BaseActivity;
import app.game.engine.GameState;
import app.game.engine.GameTree;

public class NotationResetMove extends GameTree {

    /**
     * Ignores the notation and state, so loading any notation just empties the tree.
     */
    @Override
    public void setFromNotation(BaseActivity oContext, String strNotation, GameState oState)
    {
        this.clear();
    }
}
