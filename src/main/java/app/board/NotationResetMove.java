package app.board;

import app.game.activity.BaseActivity;
import app.game.engine.GameState;
import app.game.engine.GameTree;

import java.util.ArrayDeque;
import java.util.Deque;

public class NotationResetMove extends GameTree {

    /**
     * Rebuilds the tree from the notation that GameTree.notation writes for this game: move
     * numbers and "..." are skipped, and each move is read by the state's createMoveFromNotation.
     * A variation in parentheses becomes an alternative of the move before it. The tree is left at
     * its root.
     */
    @Override
    public void setFromNotation(BaseActivity oContext, String strNotation, GameState oState)
    {
        this.clear();
        Deque<Node> variations = new ArrayDeque<Node>();
        for (String token : strNotation.trim().split("\\s+"))
        {
            if (token.equals("("))
            {
                // the variation starts from the position before the move it replaces
                variations.push(current());
                gotoParent();
            }
            else if (token.equals(")"))
            {
                if (!variations.isEmpty())
                    setCurrent(variations.pop());
            }
            else if (!token.isEmpty() && !token.endsWith("."))
                gotoChild(oState.createMoveFromNotation(token), variations.isEmpty());
        }
        gotoRoot();
    }
}
