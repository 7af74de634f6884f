package app.board;

import app.game.activity.BaseActivity;
import app.game.engine.GameState;
import app.game.engine.GameTree;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class NotationResetMove extends GameTree {

    /**
     * Rebuilds the tree from the notation that GameTree.notation writes for this game: move
     * numbers and "..." are skipped, points are named as in the variant's layout, "from-to" is a
     * move, a lone point a placement and "xTaken" a capture. A variation in parentheses becomes an
     * alternative of the move before it. The tree is left at its root.
     */
    @Override
    public void setFromNotation(BaseActivity oContext, String strNotation, GameState oState)
    {
        this.clear();
        List<String> positions = Arrays.asList(((MorrisBoard) oState).getRulesVariant().layout.positions);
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
            {
                int x = token.indexOf('x');
                String move = x < 0 ? token : token.substring(0, x);
                int dash = move.indexOf('-');
                byte from = (byte) (dash < 0 ? -1 : positions.indexOf(move.substring(0, dash)));
                byte to = (byte) positions.indexOf(move.substring(dash + 1));
                byte taken = (byte) (x < 0 ? -1 : positions.indexOf(token.substring(x + 1)));
                gotoChild(new MorrisMove(from, to, taken), variations.isEmpty());
            }
        }
        gotoRoot();
    }
}
